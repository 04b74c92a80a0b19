/*
 * Shows one calendar time slot as an SWT composite: a time label on the left and a clickable area
 * on the right, where each held appointment is drawn as its own Label, placed and sized by its
 * minutes within the slot. addAppointment and addTempAppointment keep only appointments that
 * isInSlot accepts, and every change or resize runs updateControls, which lays out both areas and
 * rebuilds the appointment labels. Start and end times must be set before appointments are added,
 * because isInSlot reads them. A click on the empty area becomes selectedTime and notifies the
 * date listener; a click on an appointment label sets selectedAppointment and notifies the select
 * listener.
 */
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

public class Timeslot extends Composite {

	/**
	 * The left label shows labelText; the right area takes clicks on empty time and lies beneath
	 * the appointment labels.
	 */
	private final Label timeslotLabelArea;
	private final Label timeslotArea;
	private String labelText;
	/**
	 * Width in pixels of the left label; the right area and the appointment labels start one pixel
	 * past it.
	 */
	private int labelLength;
	/**
	 * startTime and endTime hold the caller's Calendar objects by reference, so moveSlotDateTo
	 * changes them in place; selectedTime comes from the last click on the empty area.
	 */
	private Calendar startTime, endTime, selectedTime;
	private Appointment selectedAppointment;
	private Font font;
	/**
	 * Raw collection of Appointment objects that passed isInSlot; the temporary appointment is
	 * held here as well.
	 */
	private Collection appointments = new ArrayList();
	private Appointment tempAppointment;
	private SelectedDateChangedListener listener;
	private AppointmentSelectedListener selectListener;
	private Color appointmentColor;
	/**
	 * Rebuilt on each draw with one entry per held appointment, in iteration order.
	 */
	private Label[] appointmentLabels;

	/**
	 * @wbp.parser.constructor
	 */
	public Timeslot(Composite parent, int style) {
		super(parent, style);
		// Pixel positions depend on the composite's height, so every resize lays out both areas
		// and redraws the appointments.
		this.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				updateControls();
			}
		});

		timeslotLabelArea = new Label(this, SWT.WRAP | SWT.HORIZONTAL | SWT.CENTER);
		timeslotLabelArea.setBounds(0, 0, 50, 20);

		timeslotArea = new Label(this, SWT.NONE);
		timeslotArea.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				calculateTime(e.x, e.y);
				// Expects a listener set through addDateChangedListener before the first click,
				// because it is called with no check; calculateTime runs first so getSelectedTime
				// is current when the listener reads it.
				listener.changeEvent();
			}
		});
		timeslotArea.setBounds(50, 0, 0, 15);

		// At this point the size is zero and no times are set, so this only sets empty bounds; the
		// real layout comes with the first resize.
		updateControls();
	}

	public Color getAppointmentColor() {
		return appointmentColor;
	}

	public void setAppointmentColor(Color appointmentColor) {
		this.appointmentColor = appointmentColor;
	}

	/**
	 * An appointment outside the slot is dropped without any signal to the caller.
	 */
	public void addAppointment(Appointment app) {
		if (this.isInSlot(app)) {
			this.appointments.add(app);
			this.updateControls();
		}
	}

	/**
	 * Returns the live collection, so changes made through it do not trigger a redraw.
	 */
	public Collection getCurrentAppointments() {
		return this.appointments;
	}

	public void removeAppointment(Appointment app) {
		this.appointments.remove(app);
		this.updateControls();
	}

	/**
	 * The temporary appointment is remembered even when isInSlot rejects it, so getTempAppointment
	 * can return one that is not in the collection.
	 */
	public void addTempAppointment(Appointment app) {
		this.tempAppointment = app;
		this.addAppointment(app);
	}

	public Appointment getTempAppointment() {
		return this.tempAppointment;
	}

	public void removeTempAppointment() {
		this.removeAppointment(tempAppointment);
		this.tempAppointment = null;
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void addDateChangedListener(SelectedDateChangedListener listener) {
		this.listener = listener;
	}
	
	public void addAppointmentSelectListener(AppointmentSelectedListener listener) {
		this.selectListener = listener;
	}

	public void setStartTime(Calendar slotStartTime) {
		this.startTime = slotStartTime;
	}

	public Calendar getStartTime() {
		return this.startTime;
	}

	public void setEndTime(Calendar slotEndTime) {
		this.endTime = slotEndTime;
	}

	public Calendar getEndTime() {
		return this.endTime;
	}

	/**
	 * Builds an SWT color with the same RGB values through SWTResourceManager.
	 */
	public void setLabelBackGround(Color color) {
		timeslotLabelArea.setBackground(SWTResourceManager.getColor(color.getRed(), color.getGreen(), color.getBlue()));
	}

	public void setTimeslotBackGround(Color color) {
		timeslotArea.setBackground(SWTResourceManager.getColor(color.getRed(), color.getGreen(), color.getBlue()));
	}

	public int getLabelLength() {
		return this.labelLength;
	}

	/**
	 * Stores the width only; it takes effect at the next resize or appointment change.
	 */
	public void setLabelLength(int labelLength) {
		this.labelLength = labelLength;
	}

	public String getLabelText() {
		return this.labelText;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
		this.timeslotLabelArea.setText(labelText);
	}

	private void updateControls() {
		// Both areas take the composite's full height, which drawAppointments uses as its scale.
		timeslotLabelArea.setBounds(0, 0, labelLength, this.getSize().y);
		timeslotArea.setBounds(labelLength + 1, 0, this.getSize().x - labelLength, this.getSize().y);
		drawAppointments();

	}

	/**
	 * The temporary appointment is also in the collection, so it is compared against itself. That
	 * self-comparison is skipped, so it never matches. Merely touching another appointment at an
	 * edge is not an overlap.
	 */
	public boolean isTempAppointmentOverLapping() {
		
		if (tempAppointment == null) {
			return false;
		}

		Appointment app = tempAppointment;
		Iterator iter = this.appointments.iterator();
		while (iter.hasNext()) {
			Appointment existing = (Appointment)iter.next();
			// For a temporary 09:30–10:30 and an existing 10:00–11:00, the first test holds (09:30
			// is before 11:00 and 10:30 is after 10:00), so an overlap is reported.
			if (existing != app && app.getStartTime().getTime().before(existing.getEndTime().getTime()) && 
					(app.getEndTime().getTime().after(existing.getStartTime().getTime())))			{					
				return true;	
			} 
			else if (app.getEndTime().getTime().after(existing.getStartTime().getTime()) &&
					(app.getEndTime().getTime().before(existing.getEndTime().getTime())))			{
				
				return true;
			} 
			else if (app.getStartTime().getTime().before(existing.getStartTime().getTime()) &&
					(app.getEndTime().getTime().after(existing.getEndTime().getTime())))			{
				
				return true;				
			} 
			else {
				continue;
			}
		}
		
		return false;
	}

	/**
	 * An appointment belongs to the slot if its start or end lies inside the slot bounds, its start
	 * is the slot start or its end the slot end, or if it spans the whole slot. For slot
	 * 09:00–10:00, an appointment from 08:30 to 09:00 only touches it and does not belong.
	 */
	public boolean isInSlot(Appointment app) {
		
		// The tests run in order and the first match returns true; startTime and endTime are read
		// without a null check.
		if (app.getStartTime().getTime().equals(startTime.getTime()))		{
			return true;
		} 
		else if (app.getStartTime().getTime().after(startTime.getTime()) && 
				(app.getStartTime().getTime().before(endTime.getTime())))		{					
			return true;	
		} 
		else if (app.getEndTime().getTime().equals(endTime.getTime()))		{
			return true;
		}					
		else if (app.getEndTime().getTime().after(startTime.getTime()) &&
		(app.getEndTime().getTime().before(endTime.getTime())))		{
			return true;
		} 
		else if (app.getStartTime().getTime().before(startTime.getTime()) &&
				(app.getEndTime().getTime().after(endTime.getTime())))		{
			return true;				
		} 
		else {
			return false;
		}
	}

	private void removeAllAppointments() {
		if (this.appointmentLabels != null) {
			for (int i = 0; i < this.appointmentLabels.length; i++) {
				// appointments outside the slot leave an empty entry
				if (appointmentLabels[i] != null) {
					appointmentLabels[i].dispose();
				}
			}
		}

	}

	private void drawAppointments() {
		// Old labels are disposed before the early return, so clearing the times or the
		// appointments also clears the display.
		this.removeAllAppointments();

		if ((this.appointments == null) || (this.endTime == null) || (this.startTime == null)) {
			return;
		}

		long endMinutes = this.endTime.getTimeInMillis() / 1000 / 60;
		long startMinutes = this.startTime.getTimeInMillis() / 1000 / 60;
		long slotLength = endMinutes - startMinutes;
		double height = this.getSize().y;
		double slotMinutes = slotLength;
		// pixelValue is minutes per pixel: a 60-minute slot 120 pixels high gives 0.5.
		double pixelValue = slotMinutes / height;

		appointmentLabels = new Label[appointments.size()];

		int i = 0;
		for (Iterator iter = appointments.iterator(); iter.hasNext();) {
			final Appointment appointment = (Appointment) iter.next();

			if (isInSlot(appointment)) {

				// For an appointment starting at 09:30 in a 09:00 slot this is 30, giving a top
				// offset of 30 / 0.5 = 60 pixels; an appointment that began before the slot gives
				// a negative offset above the top edge.
				long minutesToAdd = appointment.getStartTime().getTimeInMillis() / 1000 / 60 - startMinutes;

				Double topOffset = new Double(minutesToAdd / pixelValue);

				Long appointmentLength = new Long((appointment.getEndTime().getTimeInMillis() / 1000 /60) - ( appointment.getStartTime().getTimeInMillis() / 1000 /60));

				appointmentLabels[i] = new Label(this, SWT.NONE);
				appointmentLabels[i].setLocation(labelLength + 1, topOffset.intValue());

				SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
				appointmentLabels[i].setText(appointment.getDescription() + "\n" + appointment.getSuburb() +"\n"+ appointment.getAppLocation() +  "\n Time:"
						+ timeFormat.format(appointment.getStartTime().getTime() )
						+ " to " +timeFormat.format(appointment.getEndTime().getTime()) );

                // White becomes the default and is stored in the field, so getAppointmentColor
                // returns white after the first draw.
                if(appointmentColor == null){
                    appointmentColor = Color.WHITE;
                }
				appointmentLabels[i].setBackground(SWTResourceManager.getColor(appointmentColor.getRed(), appointmentColor.getGreen(), appointmentColor.getBlue()));

				// A 45-minute appointment scales to 45 × 120 / 60 = 90 pixels; with a 60-pixel
				// offset it would end at 150, past the 120-pixel area, so it is cut to 120 − 60 =
				// 60 pixels.
				int lengthInPixels = new Double(appointmentLength.intValue() * height / slotMinutes).intValue();
				if (topOffset.intValue() + lengthInPixels > this.timeslotArea.getSize().y) {
					appointmentLabels[i].setSize(this.getSize().x - labelLength, this.timeslotArea.getBounds().height - topOffset.intValue());
				} else {
					appointmentLabels[i].setSize(this.getSize().x - labelLength, lengthInPixels);
				}			

				// Raising the label above its siblings, the right area included, lets it show and
				// receive clicks instead of the area beneath.
				appointmentLabels[i].moveAbove(null);
				appointmentLabels[i].setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
				appointmentLabels[i].setToolTipText(appointment.getDescription() + "\nStart time: " + timeFormat.format(appointment.getStartTime().getTime()) 
						+ "\nEnd time: " + timeFormat.format(appointment.getEndTime().getTime()) + "\nLocation: " + appointment.getAppLocation() );

				// Each label captures its own appointment; selectedAppointment is set before the
				// listener runs so the listener can read it, and only when a select listener
				// exists.
				appointmentLabels[i].addMouseListener(new MouseAdapter() {
					public void mouseDown(MouseEvent e) {
					   if(selectListener != null){
						   selectedAppointment = appointment;
						   selectListener.appointmentSelectedEvent(e);
					   }

					}										
				});

			}
			// The index advances for every appointment, so entries for skipped ones stay null.
			i++;
		}
	}

	public void bringAppsToFront() {
	}

	private void calculateTime(int mouseX, int mouseY) {
		long endMinutes = this.endTime.getTimeInMillis() / 1000 / 60;
		long startMinutes = this.startTime.getTimeInMillis() / 1000 / 60;
		long slotLength = endMinutes - startMinutes;
		double height = this.getSize().y;
		double slotMinutes = slotLength;
		double pixelValue = slotMinutes / height;

		// Truncates the minutes: y = 45 in a 60-minute, 120-pixel slot gives 22.5, so the selected
		// time is the slot start plus 22 minutes.
		int minutesToAdd = (int) (mouseY * pixelValue);

		// A fresh Calendar keeps selectedTime apart from startTime.
		Calendar date = Calendar.getInstance();
		date.setTime(startTime.getTime());
		date.add(Calendar.MINUTE, minutesToAdd);
		selectedTime = date;

	}

	public void dispose() {
		super.dispose();
	}

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	public Calendar getSelectedTime() {
		return selectedTime;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
		this.timeslotLabelArea.setFont(font);
		this.timeslotArea.setFont(font);
	}

	public Appointment getSelectedAppointment() {
		return selectedAppointment;
	}
	
	/**
	 * Only the date fields are set, so both Calendars keep their time of day; the appointment
	 * labels are not redrawn by this call.
	 */
	public void moveSlotDateTo(Calendar newDate){
		startTime.set(Calendar.YEAR, newDate.get(Calendar.YEAR));
		startTime.set(Calendar.MONTH, newDate.get(Calendar.MONTH));
		startTime.set(Calendar.DAY_OF_YEAR, newDate.get(Calendar.DAY_OF_YEAR));
	
		endTime.set(Calendar.YEAR, newDate.get(Calendar.YEAR));
		endTime.set(Calendar.MONTH, newDate.get(Calendar.MONTH));
		endTime.set(Calendar.DAY_OF_YEAR, newDate.get(Calendar.DAY_OF_YEAR));
		
	}
 
}
