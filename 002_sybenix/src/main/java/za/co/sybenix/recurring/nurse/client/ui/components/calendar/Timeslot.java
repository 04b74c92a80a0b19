package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

import com.swtdesigner.SWTResourceManager;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This class represents a timeslot within a timeslot calendar
 * 
 * 
 */
public class Timeslot extends Composite {

	/**
	 * Holds the time label on the left; timeslotArea takes the remaining width.
	 */
	private final Label timeslotLabelArea;

	private final Label timeslotArea;

	private String labelText;

	private int labelLength;

	private Calendar startTime;

	private Calendar endTime;

	private Calendar selectedTime;
	
	private Appointment selectedAppointment;

	private Font font;

	/**
	 * Holds only appointments that passed isInSlot when they were added.
	 */
	private Collection appointments = new ArrayList();

	private Appointment tempAppointment;

	private SelectedDateChangedListener listener;

	private AppointmentSelectedListener selectListener;
	
	private Color appointmentColor;
	
	private Label appointmentLabels[];

	/**
	 * Create a timeslot with two main areas, the timeslot label area, larger
	 * date area for displaying appointments
	 * 
	 * @param parent
	 * @param style
	 */
	public Timeslot(Composite parent, int style) {
		super(parent, style);
		// Every resize lays out both areas again and rebuilds all appointment labels.
		addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				updateControls();
			}
		});

		timeslotLabelArea = new Label(this, SWT.CENTER | SWT.HORIZONTAL | SWT.WRAP);
		timeslotLabelArea.setBounds(0, 0, 50, 20);

		timeslotArea = new Label(this, SWT.NONE);
		timeslotArea.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// Works out the clicked time before notifying, so the listener can read it through
				// getSelectedTime.
				calculateTime(e.x, e.y);

				if (listener != null) {
					listener.changeEvent();
				}
			}
		});
		timeslotArea.setBounds(50, 0, 0, 15);
		// labelLength is still 0 here, so the label area has no width until setLabelLength and a
		// resize.
		updateControls();
	}

	/**
	 * The Appointment color used for each of the appointments in the timeslot
	 * 
	 */
	public Color getAppointmentColor() {
		return appointmentColor;
	}

	/**
	 * Set the appointment color to be used for rendering the appoitments, the
	 * color is passed as an AWT object
	 * 
	 */
	public void setAppointmentColor(Color appointmentColor) {
		this.appointmentColor = appointmentColor;
	}

	/**
	 * Add a real appointment to the timeslot calendar if it falls within the
	 * timeslot
	 * 
	 */
	public void addAppointment(Appointment app) {

		// Appointments outside the slot are silently ignored.
		if (isInSlot(app)) {
			appointments.add(app);
			updateControls();
		}
	}

	/**
	 * Get the current appointments for the calendar
	 * 
	 */
	public Collection getCurrentAppointments() {
		// Returns the internal collection itself; changes made through it are not drawn until the
		// next updateControls.
		return appointments;
	}

	/**
	 * Remove a real appointment from the calendar
	 * 
	 */
	public void removeAppointment(Appointment app) {
		appointments.remove(app);
		updateControls();
	}

	/**
	 * Add a temporary appointment when the user selects a time slot on the
	 * calendar
	 * 
	 */
	public void addTempAppointment(Appointment app) {
		// The appointment is recorded as temporary even if it falls outside the slot and is not
		// drawn.
		tempAppointment = app;
		addAppointment(app);
	}

	/**
	 * Get the temporary appointment on the calendar if included or null if not
	 * applicable
	 * 
	 */
	public Appointment getTempAppointment() {
		return tempAppointment;
	}

	/**
	 * Remove the temporary appointment from the calendar if included
	 * 
	 */
	public void removeTempAppointment() {
		// With no temporary appointment this removes null, which changes nothing, but it still
		// redraws.
		removeAppointment(tempAppointment);
		tempAppointment = null;
	}

	/**
	 * Add a date changed listener for the time slot. <code>changeEvent</code>
	 * will be called when the user clicks a time within the slot
	 * 
	 */
	public void addDateChangedListener(SelectedDateChangedListener listener) {
		// Only one listener is kept; a second call replaces the first.
		this.listener = listener;
	}

	/**
	 * Add appointment select event listener called when the appointment is
	 * selected by the user
	 * 
	 */
	public void addAppointmentSelectListener(
			AppointmentSelectedListener listener) {
		this.selectListener = listener;
	}

	/**
	 * Set the start time for the time slot
	 * 
	 */
	public void setStartTime(Calendar slotStartTime) {
		this.startTime = slotStartTime;
	}

	/**
	 * Get the start time for the time slot
	 * 
	 */
	public Calendar getStartTime() {
		return startTime;
	}

	/**
	 * Set the end time for the time slot
	 * 
	 */
	public void setEndTime(Calendar slotEndTime) {
		this.endTime = slotEndTime;
	}

	/**
	 * Get the end time for the time slot
	 * 
	 */
	public Calendar getEndTime() {
		return endTime;
	}

	/**
	 * Set the color of the time label region. The color is an AWT object
	 * 
	 */
	public void setLabelBackGround(Color color) {
		timeslotLabelArea.setBackground(SWTResourceManager.getColor(color
				.getRed(), color.getGreen(), color.getBlue()));
	}

	/**
	 * Set the color of the timeslot region. The color is an AWT object
	 * 
	 */
	public void setTimeslotBackGround(Color color) {
		timeslotArea.setBackground(SWTResourceManager.getColor(color.getRed(),
				color.getGreen(), color.getBlue()));
	}

	/**
	 * Gets the length of the time label in pixels
	 * 
	 */
	public int getLabelLength() {
		return labelLength;
	}

	/**
	 * Sets the label length in pixels used by the calendar
	 * 
	 */
	public void setLabelLength(int labelLength) {
		this.labelLength = labelLength;
	}

	/**
	 * Gets the time label text
	 * 
	 */
	public String getLabelText() {
		return labelText;
	}

	/**
	 * Set the time label text, this can be used for example to set the time for
	 * the time slot
	 * 
	 */
	public void setLabelText(String labelText) {
		this.labelText = labelText;
		timeslotLabelArea.setText(labelText);

	}

	/**
	 * Update the controls on the calendar, this is called if any appointments
	 * updated on the calendar
	 * 
	 */
	private void updateControls() {
		timeslotLabelArea.setBounds(0, 0, labelLength, getSize().y);
		// The timeslot area starts one pixel to the right of the label area.
		timeslotArea.setBounds(labelLength + 1, 0, getSize().x - labelLength,
				getSize().y);
		drawAppointments();

	}

	/**
	 * Detect whether the temp appointment overlaps any of the other
	 * appointments (not the temp appointment) on the calendar. Returns false
	 * if there is no temp appointment in the calendar
	 * 
	 */
	public boolean isTempAppointmentOverLapping() {
		// if no temp appointment just return false right away
		if (tempAppointment == null) {
			return false;
		}

		Appointment app = tempAppointment;

		// The temporary appointment is in this collection too, so it is skipped below.
		for (Iterator iter = appointments.iterator(); iter.hasNext();) {
			Appointment el = (Appointment) iter.next();
			if (el == app) {
				continue;
			}

			// test to see if start time overlaps
			if (app.getStartTime().getTime()
					.after(el.getStartTime().getTime())
					&& app.getStartTime().getTime().before(
							el.getEndTime().getTime())) {
				return true;
			}

			// test to see if end time overlaps
			if (app.getEndTime().getTime()
					.after(el.getStartTime().getTime())
					&& app.getEndTime().getTime().before(
							el.getEndTime().getTime())) {
				return true;
			}
			
			// test to see if overlaps at all
			if (!app.getStartTime().getTime()
					.after(el.getStartTime().getTime())
					&& !app.getEndTime().getTime().before(
							el.getEndTime().getTime())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Test to see if the entry fits in the timeslot
	 * 
	 */
	public boolean isInSlot(Appointment app) {
		// test start time
		if (app.getStartTime().getTime().equals(startTime.getTime())) {
			return true;
		}

		if (app.getStartTime().getTime()
				.after(startTime.getTime())
				&& app.getStartTime().getTime().before(
						endTime.getTime())) {
			return true;
		}

		// test end time
		if (app.getEndTime().getTime().equals(endTime.getTime())) {
			return true;
		}

		if (app.getEndTime().getTime()
				.after(startTime.getTime())
				&& app.getEndTime().getTime().before(
						endTime.getTime())) {
			return true;
		}

		// test full time
		if (app.getStartTime().getTime().before(
				startTime.getTime())
				&& app.getEndTime().getTime().after(
						endTime.getTime())) {
			return true;
		}

		return false;
	}

	/**
	 * Remove all the appointment labels from the timeslot area. This is used in
	 * conjunction with drawAppointments to refresh the appointments used by the
	 * timeslot
	 * 
	 */
	private void removeAllAppointments() {

		if (appointmentLabels != null) {

			for (int i = 0; i < appointmentLabels.length; i++) {
				if (appointmentLabels[i] != null) {
					appointmentLabels[i].dispose();
				}
			}
		}

	}

	/**
	 * Draw appointments on the time slot. The appointments represented by
	 * contols
	 * 
	 */
	private void drawAppointments() {

		// Labels are disposed and recreated on every draw, so a label reference is only valid
		// until the next redraw.
		removeAllAppointments();

		if (appointments == null) {
			return;
		}

		// Slot start and end must both be set before anything can be drawn.
		if (endTime == null || startTime == null) {
			return;
		}

		long endMinutes = endTime.getTimeInMillis() / 1000 / 60;
		long startMinuts = startTime.getTimeInMillis() / 1000 / 60;
		long slotLength = endMinutes - startMinuts;

		// Minutes per pixel: a 60 minute slot 120 pixels high gives 0.5.
		double pixelValue = slotLength / (double) getSize().y;

		appointmentLabels = new Label[appointments.size()];
		int i = 0;
		for (Iterator iter = appointments.iterator(); iter.hasNext();) {

			final Appointment el = (Appointment) iter.next();

			if (isInSlot(el)) {

				// get the y pixel
				long minutesToAdd = (el.getStartTime()
						.getTimeInMillis() / 1000 / 60)
						- startMinuts;
				// Pixels from the top: starting 15 minutes into that slot gives 15 / 0.5 = 30. An
				// appointment starting before the slot gets a negative y.
				Double mouseY = new Double(minutesToAdd / pixelValue);
				Long yLength = new Long(el.getEndTime()
						.getTimeInMillis()
						/ 1000 / 60
						- el.getStartTime().getTimeInMillis()
						/ 1000 / 60);
				appointmentLabels[i] = new Label(this, SWT.NONE);
				appointmentLabels[i].setLocation(labelLength + 1,
						mouseY.intValue());
				SimpleDateFormat sim = new SimpleDateFormat("HH:mm");

				appointmentLabels[i].setText(el.getDescription() + "\n" + el.getSuburb() + "\n"+ el.getAppLocation() + "\n Time:"
						+ sim.format(el.getStartTime().getTime()) + " to "
						+ sim.format(el.getEndTime().getTime()));
				// The white default is stored in the field and used from then on.
				if (appointmentColor == null) {
					appointmentColor = java.awt.Color.WHITE;
				}
				appointmentLabels[i].setBackground(SWTResourceManager.getColor(
						appointmentColor.getRed(), appointmentColor.getGreen(),
						appointmentColor.getBlue()));
				
				
				// Clips the label so it ends at the bottom of the timeslot area.
				if (mouseY.intValue() + yLength.intValue() > timeslotArea.getSize().y) {
					appointmentLabels[i].setSize(getSize().x
							- labelLength, timeslotArea.getBounds().height-mouseY.intValue());
				} else {
					// Height is scaled from minutes: 30 minutes in a 60 minute, 120 pixel slot
					// gives 60 pixels.
					appointmentLabels[i].setSize(getSize().x
							- labelLength, new Double(yLength.intValue()
							* (double) getSize().y / slotLength).intValue());
				}
				// Puts the label on top of the timeslot area so it is visible and receives the
				// mouse clicks.
				appointmentLabels[i].moveAbove(null);
				appointmentLabels[i].setCursor(SWTResourceManager
						.getCursor(SWT.CURSOR_HAND));

				appointmentLabels[i].setToolTipText((el.getDescription() + "\n"
						+ "Start time: " + sim.format(el.getStartTime()
						.getTime()) + "\nEnd time: "
						+ sim.format(el.getEndTime().getTime()) + "\nLocation: " + el.getAppLocation()));

				appointmentLabels[i].addMouseListener(new MouseAdapter() {
					@Override
					public void mouseDown(MouseEvent e) {
						if (
								selectListener != null) {
							// The selection is recorded only when a select listener is registered.
							selectedAppointment = el;
							selectListener.appointmentSelectedEvent(e);
						}
					}
				});
			}

			i++;
		}

	}

	/**
	 * Has no effect; appointments are moved to the front when they are drawn
	 * 
	 */
	public void bringAppsToFront() {

	}

	/**
	 * Calculate the time from the genrated mouse click. In other words what
	 * time slot was clicked on
	 * 
	 */
	private void calculateTime(int mouseX, int mouseY) {

		// Start and end must be set before the first click or this throws a NullPointerException.
		long endMinutes = endTime.getTimeInMillis() / 1000 / 60;
		long startMinuts = startTime.getTimeInMillis() / 1000 / 60;
		long slotLength = endMinutes - startMinuts;

		double pixelValue = slotLength / (double) getSize().y;

		// get the y pixel
		int minutesToAdd = (int) (mouseY * pixelValue);
		Calendar date = Calendar.getInstance();
		date.setTime(startTime.getTime());
		date.add(Calendar.MINUTE, minutesToAdd);
		selectedTime = date;

	}

	/**
	 * Dispose any controls
	 */
	@Override
	public void dispose() {
		super.dispose();

	}

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Get the selected time within the time slot, this is used to get the time
	 * for the selected time on the slot
	 * 
	 */
	public Calendar getSelectedTime() {
		return selectedTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#getFont()
	 */
	@Override
	public Font getFont() {
		// Returns the font stored by setFont, which is null until it is called, not the inherited
		// control font.
		return font;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#setFont(org.eclipse.swt.graphics.Font)
	 */
	@Override
	public void setFont(Font font) {
		this.font = font;
		timeslotLabelArea.setFont(font);
		timeslotArea.setFont(font);
	}

	/**
	 * The selected appointment object if any Appointments are selected within a
	 * timeslot
	 * 
	 */
	public Appointment getSelectedAppointment() {
		return selectedAppointment;
	}

}
