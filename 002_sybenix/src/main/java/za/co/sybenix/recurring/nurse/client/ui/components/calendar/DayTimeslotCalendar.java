/*
 * A day view is drawn as a column of Timeslot rows under a header label, inside a vertically
 * scrolling composite. drawIt2 rebuilds everything: removeAllControls disposes the old rows and
 * saves their appointments in currentAppointments. One row is then made per slot from startHour to
 * endHour on the stored date, and the saved appointments are added back. This runs at
 * construction, on resize, and from the setters for date, hours, slot length, label length and row
 * height. Colour, font and header-font setters only store values for the next rebuild. Each row's
 * listeners copy the row's snapped selected time or its selected appointment into this class, then
 * notify the one external listener.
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
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class DayTimeslotCalendar extends Composite {

	/**
	 * Formats each row's start time as that row's label, for example "06:00".
	 */
	private SimpleDateFormat sim = new SimpleDateFormat("HH:mm");

	private Calendar date = Calendar.getInstance();

	/**
	 * Rows span startHour to endHour in steps of this length, so the defaults give 12 rows of 60
	 * minutes.
	 */
	private int timeslotLengthInMinutes = 60;

	private int startHour = 6;

	private int endHour = 18;

	private int labelLength = 50;

	private int timeslotHeight = 20;

	/**
	 * Even rows use the label1 and timeslot1 colours, and odd rows use the label2 and timeslot2
	 * colours.
	 */
	private java.awt.Color label1Color = java.awt.Color.WHITE;

	private java.awt.Color label2Color = java.awt.Color.WHITE;

	private java.awt.Color timeslot1Color = java.awt.Color.WHITE;

	private java.awt.Color timeslot2Color = java.awt.Color.WHITE;

	private Composite calendarComposite;

	private ScrolledComposite scrolledComposite;

	private Calendar selectedDate;

	private Appointment selectedAppointment;
	
	private AppointmentSelectedListener selectListener;
	
	private SelectedDateChangedListener dateListener;
	
	private Label calendarheader;
	
	private String header = "";
	
	/**
	 * Holds the rows of the latest rebuild, in top-to-bottom order.
	 */
	private Collection timeslots;
	
	private Color appointmentColor;
	
	private int defaultNewAppointmentTimeInMinutes = 30;
	
	private Font font;
	
	private Font headerFont;
	
	private java.awt.Color headerBackground = java.awt.Color.WHITE;
	
	private int snapToTime = 15;
	
	private boolean tempAppointmentIsOverlapping = false;
	
	/**
	 * Carries appointments across a rebuild: removeAllControls fills it, and the end of drawIt2
	 * replays it.
	 */
	private Collection currentAppointments = new ArrayList();
	
	/**
	 * Create the control.
	 * @param parent
	 * @param style
	 */
	public DayTimeslotCalendar(Composite parent, int style) {
		super(parent, style);
		
		FillLayout thisLayout = new FillLayout();
		setLayout(thisLayout);
		setSize(516, 375);

		{
			// Scrolling is vertical only; drawIt2 sets the content height from the row count.
			scrolledComposite = new ScrolledComposite(this, SWT.V_SCROLL);
			calendarComposite = new Composite(scrolledComposite, SWT.NONE);
			calendarComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			
			calendarheader = new Label(calendarComposite, SWT.NONE);
			calendarheader.setBounds(0, 0, 61, 39);
			calendarheader.setText(header);			
			
			calendarComposite.setSize(500, 375);
			scrolledComposite.setContent(calendarComposite);
			
		}
		drawIt2();
		addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				drawIt2();
			}
			
		});
	}
	
	/**
	 * Recomputed on each call; it becomes true as soon as any row reports its temporary
	 * appointment as overlapping.
	 */
	public boolean isTempAppointmentIsOverlapping() {
		tempAppointmentIsOverlapping = false;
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
	
	public void setHeaderBackground(java.awt.Color headerBackground) {
		this.headerBackground = headerBackground;
	}

	public void setHeaderFont(Font headerFont)
	{
		this.headerFont = headerFont;
	}
	
	@Override
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * The temporary appointment becomes selectedAppointment and is added to each row whose
	 * isInSlot accepts it. removeTempAppointment clears it from every row.
	 */
	public void addTempAppointment(Appointment app) {
		if (isInDay(app)) {
			selectedAppointment = app;
			if (timeslots != null) {
				Iterator iter = timeslots.iterator();
				while (iter.hasNext()) {
					Timeslot el = (Timeslot) iter.next();
					if (el.isInSlot(app))
						el.addTempAppointment(app);
				}	
			}
		}
	}
	
	public void removeTempAppointment() {
		if (timeslots != null) {
			Iterator iter = timeslots.iterator();
			while (iter.hasNext()) {
				Timeslot el = (Timeslot) iter.next();
				el.removeTempAppointment();
			}	
		}
	}
	
	/**
	 * Holds a single listener, so a later call replaces the earlier one.
	 */
	public void addAppointmentSelectListener(AppointmentSelectedListener listener) {
		this.selectListener = listener;
	}
	
	public void addDateChangedListener(SelectedDateChangedListener listener) {
		this.dateListener = listener;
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

	/**
	 * The text is applied at once; the header font and background wait for the next rebuild.
	 */
	public void setHeader(String header) {
		this.header = header;
		if (calendarheader != null)
			calendarheader.setText(header);
	}
	
	private boolean isInDay(Appointment app) {
		if (app.getStartTime().getTime().equals(date.getTime()) || app.getEndTime().getTime().equals(date.getTime()))
			return true;
		if (app.getStartTime().getTime().after(date.getTime()) && app.getEndTime().getTime().before(date.getTime()))
			return true;
		return true;
	}
	/**
	 * The appointment goes to each row whose isInSlot accepts it, so one appointment may appear in
	 * several rows.
	 */
	public void addAppointment(Appointment app) {
		if (isInDay(app)) {
			if (timeslots != null) {
				Iterator iter = timeslots.iterator();
				while (iter.hasNext()) {
					Timeslot el = (Timeslot) iter.next();
					if (el.isInSlot(app))
						el.addAppointment(app);
				}	
			}
		}
	}
	
	public Calendar getSelectedDate() {
		return selectedDate;
	}
	
	/**
	 * Appointments must be removed from the rows before drawIt2 runs. Otherwise its
	 * removeAllControls would save whatever the rows still hold, and the rebuild would add them
	 * back.
	 */
	public void deleteAllAppointments() {
		Iterator rows = timeslots.iterator();
		while (rows.hasNext())
			currentAppointments.addAll(((Timeslot) rows.next()).getCurrentAppointments());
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
		drawIt2();
	}
	
	/**
	 * This method is public and can be called alone, but it leaves the calendar without rows until
	 * drawIt2 runs. An appointment held by several rows is saved once. The header label is not a
	 * Timeslot, so it survives.
	 */
	public void removeAllControls() 
	{
		if(calendarComposite != null)
		{
			Control[] cons = calendarComposite.getChildren();
			currentAppointments.clear();
			for(int i=0;i<cons.length;i++)
			{
				if(cons[i] instanceof Timeslot)
					{
						Collection timeslotApps = ((Timeslot)cons[i]).getCurrentAppointments();
						Iterator iter = timeslotApps.iterator();
						while (iter.hasNext()) {
							Appointment el = (Appointment) iter.next();
							if (!currentAppointments.contains(el))
								currentAppointments.add(el);
						}	
						cons[i].dispose();
					}
			}
		}
	}
	
	public void updateCalendar() {
		drawIt2();
	}
	
	private void drawIt2()
	{
		removeAllControls();
		int numOfTimeslots = getNumberOfTimeslots();
		
		// The header takes a 30-pixel strip at the top, which is why rows start at y 30 and the
		// content height adds 30.
		calendarheader.setSize(getBounds().width, 30);
		calendarheader.setText(header);
		calendarheader.setFont(headerFont);
		calendarheader.setBackground(SWTResourceManager.getColor(
				headerBackground.getRed(), headerBackground.getGreen(), headerBackground
						.getBlue()));
		calendarheader.setAlignment(SWT.CENTER);
		
		// For example, 12 rows of 20 pixels give a height of 270; if that is taller than the view,
		// the scrolled composite scrolls.
		calendarComposite.setSize(getBounds().width, numOfTimeslots
				* timeslotHeight + 30);
		int yplace = 30;
		
		// cal starts at startHour on the stored date and moves forward one slot per row. t1 and t2
		// are copies, so each row keeps its own times.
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
			timeslot.setStartTime(t1);
			cal.add(Calendar.MINUTE,timeslotLengthInMinutes);
			Calendar t2 = Calendar.getInstance();
			t2.setTime(cal.getTime());
			timeslot.setEndTime(t2);
			timeslot.setLabelText(sim.format(timeslot.getStartTime().getTime()));
			timeslot.setFont(font);
			if (appointmentColor != null)
				timeslot.setAppointmentColor(appointmentColor);
			if (i % 2 == 0) {
				timeslot.setTimeslotBackGround(new java.awt.Color(
						timeslot1Color.getRed(), timeslot1Color.getGreen(),
						timeslot1Color.getBlue()));
				timeslot.setLabelBackGround(new java.awt.Color(label1Color
						.getRed(), label1Color.getGreen(), label1Color
						.getBlue()));
			} else {
				timeslot.setTimeslotBackGround(new java.awt.Color(
						timeslot2Color.getRed(), timeslot2Color.getGreen(),
						timeslot2Color.getBlue()));
				timeslot.setLabelBackGround(new java.awt.Color(label2Color
						.getRed(), label2Color.getGreen(), label2Color
						.getBlue()));
			}
			// The final timeslot variable ties each listener to its own row.
			timeslot.addDateChangedListener(new SelectedDateChangedListener() {
				public void changeEvent() {
					selectedDate = timeslot.getSelectedTime();
					selectedDate = snapToTime(selectedDate);
					if (dateListener != null)
						dateListener.changeEvent();
				}
			});
			
			timeslot.addAppointmentSelectListener(new AppointmentSelectedListener() {

				public void appointmentSelectedEvent(MouseEvent e) {
					selectedAppointment = timeslot.getSelectedAppointment();
					if (selectListener != null)
						selectListener.appointmentSelectedEvent(e);
				}
				
			});
			// Keeps the header above the rows in drawing order.
			calendarheader.moveAbove(null);
			timeslots.add(timeslot);
			yplace += timeslotHeight;
		}
		Iterator iter = currentAppointments.iterator();
		while (iter.hasNext()) {
			Appointment el = (Appointment) iter.next();
			addAppointment(el);
		}
	}
	
	/**
	 * Rounds the minute to the nearest multiple of snapToTime, rounding ties down, and changes the
	 * given Calendar. With a value of 15, minute 7 gives 0, minute 8 gives 15, minute 52 gives 45,
	 * and minute 53 gives 60, which a lenient Calendar carries into the next hour. A snapToTime of
	 * 0 throws ArithmeticException.
	 */
	private Calendar snapToTime(Calendar selectedDate) {
		int minutes = selectedDate.get(Calendar.MINUTE);
		int temp = minutes % snapToTime;
		if (temp > snapToTime / 2)
			temp = (minutes / snapToTime) + 1;
		else
			temp = (minutes / snapToTime);
		minutes = temp * snapToTime;
		selectedDate.set(Calendar.MINUTE, minutes);
		return selectedDate;
	}
	/**
	 * The four colour setters only store their value; the rows pick up the colours at the next
	 * rebuild.
	 */
	public void setLabel1BackGround(java.awt.Color color) {
		label1Color = color;
	}

	public void setLabel2BackGround(java.awt.Color color) {
		label2Color = color;
	}

	public void setTimeslot1BackGround(java.awt.Color color) {
		timeslot1Color = color;
	}

	public void setTimeslot2BackGround(java.awt.Color color) {
		timeslot2Color = color;
	}

	public int getEndHour() {
		return endHour;
	}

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

	/**
	 * The passed Calendar itself is kept and set to hour 0, minute 0, so the caller's object
	 * changes. Seconds and milliseconds are left as they are.
	 */
	public void setDate(Calendar date) {
		this.date = date;
		this.date.set(Calendar.MINUTE, 0);
		this.date.set(Calendar.HOUR_OF_DAY, 0);
		drawIt2();
	}
	
	/**
	 * Counts the whole minutes from startHour to endHour on the stored date and divides by the
	 * slot length, truncating. For example, 6 to 18 at 45 minutes gives 16 rows; at 50 minutes it
	 * gives 14, and the last 20 minutes get no row. A zero slot length returns 1 instead of
	 * dividing. An endHour not above startHour yields no rows.
	 */
	private int getNumberOfTimeslots() {
		Calendar temp1 = Calendar.getInstance();
		temp1.setTime(date.getTime());
		temp1.set(Calendar.HOUR_OF_DAY,startHour);
		temp1.set(Calendar.MINUTE,0);
		Calendar temp2 = Calendar.getInstance();
		temp2.setTime(date.getTime());
		temp2.set(Calendar.HOUR_OF_DAY,endHour);
		temp2.set(Calendar.MINUTE,0);		
		long totalTimeInMinutes = ((temp2.getTimeInMillis() - temp1
				.getTimeInMillis()) / 1000 / 60);
		if(timeslotLengthInMinutes == 0)
			return 1;
		return (int) (totalTimeInMinutes / timeslotLengthInMinutes);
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
	
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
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
}
