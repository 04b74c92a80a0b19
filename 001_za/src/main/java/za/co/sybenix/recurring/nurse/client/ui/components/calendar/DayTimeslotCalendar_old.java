/*
 * A scrollable SWT day view that stacks one Timeslot control per interval between startHour and
 * endHour under a 30-pixel header label, and places appointments in the slots they fall in.
 * drawIt2 does every rebuild. removeAllControls first gathers the appointments the old slots still
 * hold and disposes those slots, then new slots are created and the gathered appointments are
 * added back, so appointments survive each redraw. The hour, slot-length, label-length, height and
 * date setters rebuild at once, while the font and colour setters take effect only at the next
 * rebuild. Clicks inside a slot update selectedDate or selectedAppointment through per-slot
 * listeners, which then call the single registered outer listener.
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
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class DayTimeslotCalendar_old extends Composite {

	/**
	 * Formats each slot's start time as its label, so a slot starting at six in the morning reads
	 * 06:00.
	 */
	private SimpleDateFormat sim = new SimpleDateFormat("HH:mm");

	private Calendar date = Calendar.getInstance();

	/**
	 * Together with startHour and endHour this sets the slot count; the defaults give (18 - 6) *
	 * 60 / 60 = 12 slots.
	 */
	private int timeslotLengthInMinutes = 60;

	private int startHour = 6;

	private int endHour = 18;

	private int labelLength = 50;

	/**
	 * Pixel height of every slot; the content area is the slot count times this, plus 30 for the
	 * header.
	 */
	private int timeslotHeight = 20;

	/**
	 * AWT colours: slots with an even index take the "1" colours and slots with an odd index take
	 * the "2" colours, so rows alternate.
	 */
	private Color label1Color = Color.WHITE;

	private Color label2Color = Color.WHITE;

	private Color timeslot1Color = Color.WHITE;

	private Color timeslot2Color = Color.WHITE;

	private Composite calendarComposite;

	private ScrolledComposite scrolledComposite;

	private Calendar selectedDate = Calendar.getInstance();

	private Appointment selectedAppointment;

	private AppointmentSelectedListener selectListener;

	private SelectedDateChangedListener dateListener;

	private Label calendarheader;

	private String header = "";

	/**
	 * Replaced by a new list on every drawIt2; the constructor draws once, so it is filled before
	 * any public method runs.
	 */
	private Collection timeslots;

	private Color appointmentColor;

	private int defaultNewAppointmentTimeInMinutes = 30;

	private Font font;

	private Font headerFont;

	private Color headerBackground = Color.WHITE;

	/**
	 * Minute step used to round a clicked time; it must not be zero, because snapToTime divides by
	 * it.
	 */
	private int snapToTime = 15;

	private boolean tempAppointmentIsOverlapping = false;

	/**
	 * Holds appointments between disposing the old slots and filling the new ones;
	 * removeAllControls fills it without duplicates and drawIt2 reads it back.
	 */
	private Collection currentAppointments = new ArrayList();

	private SelectionListener scrollListener;

	private int scrollPosition;

	private Point scrollbarPoint;

	/**
	 * FillLayout makes the ScrolledComposite fill this control, and each resize redraws so the
	 * slot widths follow the new width.
	 */
	public DayTimeslotCalendar_old(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		setSize(516, 375);

		scrolledComposite = new ScrolledComposite(this, SWT.V_SCROLL);

		calendarComposite = new Composite(scrolledComposite, SWT.NONE);
		calendarComposite.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));

		calendarheader = new Label(calendarComposite, SWT.NONE);
		calendarheader.setBounds(0, 0, 61, 39);
		calendarheader.setText(header);

		calendarComposite.setSize(500, 375);

		scrolledComposite.setContent(calendarComposite);
		drawIt2();

		this.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				drawIt2();
			}

		});
	}

	/**
	 * Clears the flag on every call and stops at the first slot that reports an overlap, so the
	 * result reflects only the current temp appointment.
	 */
	public boolean isTempAppointmentIsOverlapping() {
		tempAppointmentIsOverlapping = false;
		// iterator over all timeslots

		Iterator iter = timeslots.iterator();
		while (iter.hasNext()) {
			Timeslot el = (Timeslot) iter.next();
			if (el.isTempAppointmentOverLapping()) {
				tempAppointmentIsOverlapping = true;
				break;
			}
		}

		return tempAppointmentIsOverlapping;
	}

	public int getSnapToTime() {
		return snapToTime;
	}

	public void setSnapToTime(int snapToTime) {
		this.snapToTime = snapToTime;
	}

	public void setHeaderBackground(Color headerBackground) {
		this.headerBackground = headerBackground;
	}

	public void setHeaderFont(Font headerFont) {
		this.headerFont = headerFont;
	}

	/**
	 * Keeps the font for the timeslots without passing it to the base control; the slots get it
	 * only at the next drawIt2.
	 */
	@Override
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Add a temporary appointment to the calendar.
	 * 
	 * When you add a single temporary appointment multiple temporary appointment objects are added to the corresponding timeslots 
	 * which together make up the temporary appointment time. 
	 * 
	 * When you remove the temporary appointment all temporary appointments in all timeslots will be removed.
	 */

	public void addTempAppointment(Appointment app) {
		if (!isInDay(app)) {
			return;
		} else {
			// The appointment becomes the selected one even if no slot takes it.
			selectedAppointment = app;
		}

		if (timeslots != null) {
			// iterator over all timeslots

			Iterator iter = timeslots.iterator();
			while (iter.hasNext()) {
				Timeslot el = (Timeslot) iter.next();
				if (el.isInSlot(app)) {
					el.addTempAppointment(app);
				}
			}
		}
	}

	/**
	 * Clears the temp appointment from every slot, so a caller replaces it by calling this and
	 * then addTempAppointment.
	 */
	public void removeTempAppointment() {

		if (timeslots != null) {
			// iterator over all timeslots

			Iterator iter = timeslots.iterator();
			while (iter.hasNext()) {
				Timeslot el = (Timeslot) iter.next();
				el.removeTempAppointment();
			}
		}
	}

	/**
	 * Only one listener is kept and a second call replaces the first; the scroll and date-changed
	 * listeners work the same way.
	 */
	public void addAppointmentSelectListener(AppointmentSelectedListener listener) {
		selectListener = listener;
	}

	public void addScrollListener(SelectionListener listener) {
		scrollListener = listener;
	}

	public int getScrollPosition() {
		return scrollPosition;
	}

	public void setScrollPosition(int pos, Point point) {
		// Moves both the scrollbar and the content origin, then update repaints the composite at
		// once.
		scrolledComposite.getVerticalBar().setSelection(pos);
		scrolledComposite.setOrigin(point);
		calendarComposite.update();
	}

	public Point getScrollbarPoint() {
		return scrollbarPoint;
	}

	public void addDateChangedListener(SelectedDateChangedListener listener) {
		dateListener = listener;
	}

	public Color getAppointmentColor() {
		return appointmentColor;
	}

	public void setAppointmentColor(Color appointmentColor) {
		this.appointmentColor = appointmentColor;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
		// The label exists once the constructor has run, and drawIt2 sets the text again on every
		// rebuild.
		if (calendarheader != null) {
			calendarheader.setText(header);
		}
	}

	private boolean isInDay(Appointment app) {

		if (app.getStartTime().getTime().equals(date.getTime()) || app.getEndTime().getTime().equals(date.getTime())) {
			// For the purpose of this it should be included in day.
			return true;
		} else if (app.getStartTime().getTime().after(date.getTime())
				&& app.getEndTime().getTime().before(date.getTime())) {
			// For the purpose of this it should be included in day.
			return true;
		}

		return true;

	}

	/**
	 * Adds the appointment to every timeslot it falls in.
	 */
	public void addAppointment(Appointment app) {
		if (!isInDay(app)) {
			return;
		}
		if (timeslots != null) {
			// iterator over all timeslots

			Iterator iter = timeslots.iterator();
			while (iter.hasNext()) {
				Timeslot el = (Timeslot) iter.next();
				// One appointment can go into several slots; removeAllControls later reduces those
				// copies to one entry.
				if (el.isInSlot(app)) {
					el.addAppointment(app);
				}
			}
		}
	}

	public Calendar getSelectedDate() {
		return selectedDate;
	}

	/**
	 * Removing each appointment from the slots first matters: drawIt2 calls removeAllControls,
	 * which re-collects whatever the slots still hold. Clearing only the list would bring
	 * everything back. Those added since the last redraw are in the slots only.
	 */
	public void deleteAllAppointments() {
		// Slot contents are gathered first because appointments added since the last redraw are
		// held only in the slots.
		Iterator rows = timeslots.iterator();
		while (rows.hasNext()) {
			currentAppointments.addAll(((Timeslot) rows.next()).getCurrentAppointments());
		}
		Iterator iter = currentAppointments.iterator();
		while (iter.hasNext()) {

			Appointment element = (Appointment) iter.next();

			Iterator iterator = timeslots.iterator();
			while (iterator.hasNext()) {
				Timeslot ts = (Timeslot) iterator.next();
				ts.removeTempAppointment();
				ts.removeAppointment(element);
			}

		}
		currentAppointments.clear();
		// The redraw disposes the now-empty slots and builds new ones with nothing to restore.
		drawIt2();
	}

	public void removeAllControls() {
		if (calendarComposite != null) {

			// dispose all current timeslots, keeping their appointments for redrawing
			Control[] cons = calendarComposite.getChildren();
			// Cleared first so that the list holds exactly the appointments of the slots about to
			// be disposed.
			currentAppointments.clear();
			for (int i = 0; i < cons.length; i++) {
				if (cons[i] instanceof Timeslot) {

					
					Collection timeslotApps = ((Timeslot) cons[i])
							.getCurrentAppointments();
					Iterator iter = timeslotApps.iterator();
					while (iter.hasNext()) {
						Appointment el = (Appointment) iter.next();
						// An appointment that spans several slots is returned by each of them; the
						// contains check keeps one entry, so it is added back only once.
						if (!currentAppointments.contains(el)) {
							currentAppointments.add(el);
						}
					}
					
					// Only Timeslot children are disposed; the header label is kept and reused.
					cons[i].dispose();
				}
			}
		}
	}

	/**
	 * Public way to rebuild after changes whose setters do not redraw, such as fonts and colours.
	 */
	public void updateCalendar() {
		drawIt2();
	}

	/**
	 * Populates the scrollable area with timeslots.
	 */
	private void drawIt2() {

		// remove all current timeslots
		removeAllControls();

		// Computed before the header is set up because the composite height depends on it.
		int numOfTimeslots = getNumberOfTimeslots();

		// set up the header

		calendarheader.setSize(getBounds().width, 30);
		calendarheader.setText(header);
		calendarheader.setFont(headerFont);
		// The AWT header colour is turned into an SWT colour from its RGB parts, so
		// headerBackground must not be null here.
		calendarheader.setBackground(SWTResourceManager.getColor(headerBackground.getRed(), headerBackground.getGreen(),
				headerBackground.getBlue()));
		calendarheader.setAlignment(SWT.CENTER);

		// For example, 12 slots of 20 pixels give a content height of 12 * 20 + 30 = 270, with the
		// first 30 pixels left for the header.
		calendarComposite.setSize(getBounds().width, (numOfTimeslots * timeslotHeight) + 30);

		int yplace = 30;

		// cal is a cursor of its own, so the selected date survives the redraw.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date.getTime());
		cal.set(Calendar.HOUR_OF_DAY, startHour);
		cal.set(Calendar.MINUTE, 0);

		timeslots = new ArrayList();

		for (int i = 0; i < numOfTimeslots; i++) {
			final Timeslot timeslot = new Timeslot(calendarComposite, SWT.NONE);

			timeslot.setLabelLength(labelLength);
			timeslot.setBounds(0, yplace, getBounds().width, timeslotHeight);
			timeslot.setLabelLength(labelLength);

			Calendar t1 = Calendar.getInstance();
			t1.setTime(cal.getTime());
			// Each slot gets its own Calendar copy because cal keeps moving forward; sharing cal
			// would leave every slot with the last time.
			timeslot.setStartTime(t1);

			// With startHour 6 and 60-minute slots, slot 0 covers 06:00 to 07:00, and slot 1
			// starts where slot 0 ends.
			cal.add(Calendar.MINUTE, timeslotLengthInMinutes);

			Calendar t2 = Calendar.getInstance();
			t2.setTime(cal.getTime());
			timeslot.setEndTime(t2);

			timeslot.setLabelText(sim.format(timeslot.getStartTime().getTime()));
			timeslot.setFont(font);
			if (appointmentColor != null) {
				timeslot.setAppointmentColor(appointmentColor);
			}
			if (i % 2 == 0) {
				timeslot.setTimeslotBackGround(new Color(timeslot1Color.getRed(), timeslot1Color.getGreen(), timeslot1Color.getBlue()));
				timeslot.setLabelBackGround(new Color(label1Color.getRed(), label1Color.getGreen(), label1Color.getBlue()));
			} else {
				timeslot.setTimeslotBackGround(new Color(timeslot2Color.getRed(), timeslot2Color.getGreen(), timeslot2Color.getBlue()));
				timeslot.setLabelBackGround(new Color(label2Color.getRed(), label2Color.getGreen(), label2Color.getBlue()));
			}
			timeslot.addDateChangedListener(new SelectedDateChangedListener() {
				@Override
				public void changeEvent() {
					// The slot's time is rounded before any outer listener reads getSelectedDate;
					// any failure is printed and rethrown as unchecked.
					try {
						selectedDate = timeslot.getSelectedTime();
						selectedDate = snapToTime(selectedDate);
					} catch (Throwable t) {
						t.printStackTrace();
						throw new RuntimeException(t);
					}
					if (dateListener != null) {
						dateListener.changeEvent();
					}
				}
			});
			timeslot.addAppointmentSelectListener(new AppointmentSelectedListener() {
				@Override
				public void appointmentSelectedEvent(MouseEvent e) {
					// Copies the clicked appointment into this calendar's selection, so
					// getSelectedAppointment gives the outer listener the right answer.
					selectedAppointment = timeslot.getSelectedAppointment();

					if (selectListener != null) {
						selectListener.appointmentSelectedEvent(e);
					}
				}
			});

			// Keeps the header label above the newly created slot.
			calendarheader.moveAbove(null);

			timeslots.add(timeslot);
			yplace += timeslotHeight;
		}

		
		// Adds the appointments gathered by removeAllControls into the new slots.
		Iterator iter = currentAppointments.iterator();
		while (iter.hasNext()) {
			Appointment el = (Appointment) iter.next();
			addAppointment(el);
		}
	}

	/**
	 * Rounds the minutes to the nearest multiple of snapToTime.
	 */
	private Calendar snapToTime(Calendar selectedDate) {
		// Ties round down: with snapToTime 15, minute 37 leaves 7, which is not above 7, so the
		// result is 2 * 15 = 30. Minute 38 leaves 8, so it becomes (2 + 1) * 15 = 45. Minute 53
		// becomes 60, which the lenient Calendar carries into the next hour.
		int minutes = selectedDate.get(Calendar.MINUTE);
		int temp = minutes % snapToTime;

		if (temp > snapToTime / 2) {
			temp = (minutes / snapToTime) + 1;
		} else {
			temp = (minutes / snapToTime);
		}
		minutes = temp * snapToTime;

		// Changes the given Calendar in place and returns that same object.
		selectedDate.set(Calendar.MINUTE, minutes);
		return selectedDate;
	}

	/**
	 * The colour setters do not redraw, so call updateCalendar or resize the control for the
	 * change to show.
	 */
	public void setLabel1BackGround(Color color) {
		this.label1Color = color;
	}

	public void setLabel2BackGround(Color color) {
		this.label2Color = color;
	}

	public void setTimeslot1BackGround(Color color) {
		this.timeslot1Color = color;
	}

	public void setTimeslot2BackGround(Color color) {
		this.timeslot2Color = color;
	}

	public int getEndHour() {
		return endHour;
	}

	/**
	 * Each hour or length setter rebuilds the slots at once and carries the appointments across.
	 */
	public void setEndHour(int endHour) {
		this.endHour = endHour;
		drawIt2();
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
		drawIt2();
	}

	public int getTimeslotLengthInMinutes() {
		return timeslotLengthInMinutes;
	}

	public void setTimeslotLengthInMinutes(int timeslotLengthInMinutes) {
		this.timeslotLengthInMinutes = timeslotLengthInMinutes;
		drawIt2();
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
		this.date.set(Calendar.MINUTE, 0);
		this.date.set(Calendar.HOUR, 0);
		drawIt2();
	}

	/**
	 * Measures the minutes from start to end on the current date and drops any remainder. From 6
	 * to 18 with 50-minute slots, 720 / 50 = 14 slots, so the last 20 minutes get no slot. A
	 * length of zero gives one slot instead of a division by zero.
	 */
	private int getNumberOfTimeslots() {
		Calendar temp1 = Calendar.getInstance();
		temp1.setTime(date.getTime());
		temp1.set(Calendar.HOUR_OF_DAY, startHour);
		temp1.set(Calendar.MINUTE, 0);

		Calendar temp2 = Calendar.getInstance();
		temp2.setTime(date.getTime());
		temp2.set(Calendar.HOUR_OF_DAY, endHour);
		temp2.set(Calendar.MINUTE, 0);

		long totalTimeInMinutes = (temp2.getTimeInMillis() - temp1.getTimeInMillis()) / 1000 / 60;

		if (timeslotLengthInMinutes == 0) {
			return 1;
		} else {
			return (int) (totalTimeInMinutes / timeslotLengthInMinutes);
		}
	}

	public int getLabelLength() {
		return labelLength;
	}

	public void setLabelLength(int labelLength) {
		this.labelLength = labelLength;
		drawIt2();
	}

	public int getTimeslotHeight() {
		return timeslotHeight;
	}

	public void setTimeslotHeight(int timeslotHeight) {
		this.timeslotHeight = timeslotHeight;
		drawIt2();
	}

	@Override
	public void dispose() {

		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	protected void checkSubclass() {

	}

	public Appointment getSelectedAppointment() {
		return selectedAppointment;
	}

	public void setDefaultNewAppointmentTimeInMinutes(int defaultNewAppointmentTimeInMinutes) {
		this.defaultNewAppointmentTimeInMinutes = defaultNewAppointmentTimeInMinutes;
	}

	public int getDefaultNewAppointmentTimeInMinutes() {
		return defaultNewAppointmentTimeInMinutes;
	}

	/**
	 * Moves each existing slot to the given date without rebuilding.
	 */
	public void moveSlotDatesTo(Calendar selDate) {
		Iterator i = timeslots.iterator();
		while (i.hasNext()) {
			Timeslot ts = (Timeslot) i.next();
			ts.moveSlotDateTo(selDate);
		}
	}

	public void setSelectedDate(Calendar selDate) {
		// Copies the instant into the existing selectedDate and date objects instead of keeping
		// selDate, then moves the slots rather than redrawing.
		this.selectedDate.setTimeInMillis(selDate.getTimeInMillis());
		this.date.setTimeInMillis(selDate.getTimeInMillis());
		moveSlotDatesTo(selDate);
	}

}
