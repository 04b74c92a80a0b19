/*
 * Renders one day as a vertical, scrollable stack of Timeslot rows under a 30-pixel header, and
 * passes appointments and mouse selections between the rows and one outer listener of each kind.
 * drawIt2 rebuilds everything. removeAllControls gathers the booked appointments from the old rows
 * into currentAppointments and disposes those rows. New rows are then built from startHour to
 * endHour, and each gathered appointment is added back to every row that accepts it. Setters for
 * hours, slot length, label length, row height and date redraw at once, while font and color
 * setters only take effect at the next redraw.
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
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class DayTimeslotCalendar extends Composite{

	/**
	 * Formats each row's start time as its 24-hour label, for example 06:00.
	 */
	private SimpleDateFormat sim = new SimpleDateFormat("HH:mm");

	/**
	 * The day shown; drawIt2 and getNumberOfTimeslots copy it and set their own hour and minute,
	 * so only its day part matters there.
	 */
	private Calendar date = Calendar.getInstance();

	/**
	 * Length of one row in minutes; with the default hours 6 to 18 and 60 minutes, the day has 12
	 * rows.
	 */
	private int timeslotLengthInMinutes = 60;

	private int startHour = 6;

	private int endHour = 18;

	private int labelLength = 50;

	/**
	 * Height of each row in pixels; rows are stacked below the 30-pixel header.
	 */
	private int timeslotHeight = 20;

	/**
	 * The 1 colors are used for even-indexed rows, counting from 0, and the 2 colors for odd ones.
	 */
	private Color label1Color = Color.WHITE;

	private Color label2Color = Color.WHITE;

	private Color timeslot1Color = Color.WHITE;

	private Color timeslot2Color = Color.WHITE;

	private Composite calendarComposite;

	private ScrolledComposite scrolledComposite;

	private Calendar selectedDate = Calendar.getInstance();

	private Appointment selectedAppointment;

	private SelectionListener scrollListener;

	private AppointmentSelectedListener selectListener;

	private SelectedDateChangedListener dateListener;

	private Label calendarheader;

	private String header = "";

	/**
	 * Timeslot rows in top-to-bottom order, replaced by a new list on each redraw.
	 */
	private Collection timeslots;

	private Color appointmentColor;

	private int defaultNewAppointmentTimeInMinutes = 30;

	private Font font;

	private Font headerFont;

	private Color headerBackground = Color.WHITE;

	/**
	 * Minutes to which a clicked time is rounded by snapToTime; it must not be zero, since it is
	 * used as a divisor there.
	 */
	private int snapToTime = 15;

	private boolean tempAppointmentIsOverlapping = false;

	/**
	 * Holds booked appointments between the disposal of the old rows and their re-adding to the
	 * new ones.
	 */
	private Collection currentAppointments = new ArrayList();

	/**
	 * Saved on each vertical scroll while a scroll listener is set, so a caller can restore the
	 * view through setScrollPosition.
	 */
	private int scrollPosition;

	private Point scrollbarPoint;

	/**
	 * Create the composite
	 */
	public DayTimeslotCalendar(Composite parent, int style) {
		super(parent, style);

		this.setLayout(new FillLayout());
		this.setSize(516, 375);


		// Only a vertical bar is created; each redraw sets the content width to the widget's
		// width, so nothing scrolls sideways.
		this.scrolledComposite = new ScrolledComposite(this, SWT.V_SCROLL);
		this.scrolledComposite.getVerticalBar().addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {


			}

			public void widgetSelected(SelectionEvent e) {
				if(scrollListener!=null){
					// Position and origin are stored before the listener runs, so the listener can
					// read them through the getters.
					scrollPosition = scrolledComposite.getVerticalBar().getSelection();
					scrollbarPoint = scrolledComposite.getOrigin();
					scrollListener.widgetSelected(e);
				}
			}
		});

		this.calendarComposite = new Composite(scrolledComposite, SWT.NONE);
		calendarComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		this.calendarheader = new Label(calendarComposite, SWT.NONE);
		this.calendarheader.setBounds(0,0,61,39);
		this.calendarheader.setText(this.header);

		// The ScrolledComposite does not size its content here, so the size is set by hand;
		// drawIt2 later resets it to fit the rows.
		calendarComposite.setSize(500, 375);

		scrolledComposite.setContent(calendarComposite);
		// Builds the first rows, so timeslots is not null once the constructor returns.
		this.drawIt2();


		this.addControlListener(new ControlAdapter(){
			public void controlResized(ControlEvent e) {
				// A resize rebuilds all rows at the new width and carries the booked appointments
				// across.
				drawIt2();
			}
		});

	}

	public Point getScrollbarPoint() {
		return scrollbarPoint;
	}

	/**
	 * Asks each row whether its temporary appointment overlaps and stops at the first yes; the
	 * result is also kept in the field.
	 */
	public boolean isTempAppointmentIsOverlapping() {
		tempAppointmentIsOverlapping = false;
		Iterator iter = this.timeslots.iterator();

		while(iter.hasNext()){
			Timeslot el = (Timeslot)iter.next();
			if(el.isTempAppointmentOverLapping()){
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
	 * Overrides the Composite method: the font is only stored and reaches the rows at the next
	 * redraw.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Marks app as the selected appointment and places it as a temporary appointment in every row
	 * whose isInSlot accepts it, so one appointment can sit in several rows.
	 */
	public void addTempAppointment(Appointment app){

		if(this.isInDay(app)){
			this.selectedAppointment = app;

			if(this.timeslots!=null){
				Iterator iter = this.timeslots.iterator();
				while(iter.hasNext()){
					Timeslot el = (Timeslot)iter.next();
					if(el.isInSlot(app)){
						el.addTempAppointment(app);
					}
				}
			}
		}
	}

	/**
	 * Clears the temporary appointment from every row; booked appointments stay.
	 */
	public void removeTempAppointment(){
		if(this.timeslots!=null){
			Iterator iter = this.timeslots.iterator();
			while(iter.hasNext()){
				Timeslot el = (Timeslot)iter.next();
				el.removeTempAppointment();
			}
		}
	}

	/**
	 * Only one listener is kept, and a later call replaces it; the same holds for
	 * addScrollListener and addDateChangedListener.
	 */
	public void addAppointmentSelectListener(AppointmentSelectedListener listener){
		this.selectListener = listener;
	}


	public void addScrollListener(SelectionListener listener){
		this.scrollListener = listener;
	}

	public int getScrollPosition() {
		return scrollPosition;
	}
	/**
	 * Restores values taken from getScrollPosition and getScrollbarPoint; update repaints at once.
	 */
	public void setScrollPosition(int pos, Point point) {
		this.scrolledComposite.getVerticalBar().setSelection(pos);
		this.scrolledComposite.setOrigin(point);
		this.calendarComposite.update();
	}

	public void addDateChangedListener(SelectedDateChangedListener listener){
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
	 * The label exists once the constructor has run, and each redraw also reapplies the text.
	 */
	public void setHeader(String header) {
		this.header = header;
		if(this.calendarheader!=null){
			this.calendarheader.setText(header);
		}
	}

	private boolean isInDay(Appointment app){

		if(app.getStartTime().getTime().equals(this.date.getTime()) ||
				app.getEndTime().getTime().equals(this.date.getTime())){
			return true;
		}
		else if(app.getStartTime().getTime().after(this.date.getTime()) && app.getEndTime().getTime().before(this.date.getTime()))
		{
			return true;
		}
		return true;
	}

	/**
	 * Books app into every row that isInSlot accepts; it only enters currentAppointments when the
	 * next redraw gathers it.
	 */
	public void addAppointment(Appointment app){

		if(this.isInDay(app)){
			if(this.timeslots!=null){
				Iterator iter = this.timeslots.iterator();
				while(iter.hasNext()){
					Timeslot el = (Timeslot)iter.next();
					if(el.isInSlot(app)){
						el.addAppointment(app);
					}
				}
			}
		}
	}

	public Calendar getSelectedDate() {
		return selectedDate;
	}

	public void deleteAllAppointments(){
		// Appointments must be taken out of the slots before drawIt2 runs, since drawIt2 gathers
		// whatever the slots still hold. Those added since the last redraw are in the slots only.
		Iterator rows = this.timeslots.iterator();
		while(rows.hasNext()){
			this.currentAppointments.addAll(((Timeslot)rows.next()).getCurrentAppointments());
		}
		Iterator iter = this.currentAppointments.iterator();
		while(iter.hasNext()){
			Appointment element = (Appointment)iter.next();
			Iterator i = this.timeslots.iterator();
			while (i.hasNext()) {
				Timeslot ts = (Timeslot) i.next();

				ts.removeTempAppointment();
				ts.removeAppointment(element);
			}
		}
		this.currentAppointments.clear();
		this.drawIt2();
	}

	/**
	 * Before the slots are disposed, their appointments are gathered into currentAppointments so
	 * drawIt2 can put them back into the new slots. An appointment spanning several slots appears
	 * in each, hence the contains check. A slot's temporary appointment is not gathered, so a
	 * redraw does not turn it into a booked one. The header is not a Timeslot and survives.
	 */
	public void removeAllControls(){

		if(this.calendarComposite!=null){
			Control[] cons = this.calendarComposite.getChildren();
			this.currentAppointments.clear();
			for (int i = 0; i < cons.length; i++) {
				if(cons[i] instanceof Timeslot){
					Collection timeslotApps = ((Timeslot)cons[i]).getCurrentAppointments();
					Iterator iter = timeslotApps.iterator();
					while(iter.hasNext()){
						Appointment el = (Appointment)iter.next();
						if(!this.currentAppointments.contains(el) && el != ((Timeslot)cons[i]).getTempAppointment()){
							this.currentAppointments.add(el);
						}
					}
					cons[i].dispose();
				}
			}
		}
	}

	public void updateCalendar(){
		this.drawIt2();
	}

	/**
	 * Called by the constructor, the resize listener, updateCalendar, deleteAllAppointments and
	 * the layout setters.
	 */
	private void drawIt2(){
		this.removeAllControls();
		int numOfTimeslots = this.getNumberOfTimeslots();

		//draw header
		this.calendarheader.setSize(this.getBounds().width, 30);
		this.calendarheader.setText(this.header);
		this.calendarheader.setFont(this.headerFont);
		// The header color is a java.awt.Color, so its RGB parts are turned into an SWT color
		// through SWTResourceManager.
		this.calendarheader.setBackground(SWTResourceManager.getColor(headerBackground.getRed(), headerBackground.getGreen(), headerBackground.getBlue()));
		this.calendarheader.setAlignment(SWT.CENTER);

		// Example: 12 rows of 20 pixels give a content height of 270, which sets how far the bar
		// can scroll.
		this.calendarComposite.setSize(this.getBounds().width, numOfTimeslots*this.timeslotHeight + 30);

		int yplace = 30;
		// cal is a cursor of its own, so the selected date survives the redraw.
		final Calendar cal = Calendar.getInstance();
		cal.setTime(this.date.getTime());
		// Rows start on the hour; with startHour 6 and 60-minute rows, the first row runs from
		// 06:00 to 07:00.
		cal.set(Calendar.HOUR_OF_DAY, this.startHour);
		cal.set(Calendar.MINUTE, 0);

		timeslots = new ArrayList();

		for(int i=0;i<numOfTimeslots;i++){
			final Timeslot timeslot = new Timeslot(this.calendarComposite, SWT.NONE);
			timeslot.setLabelLength(this.labelLength);
			timeslot.setBounds(0, yplace, this.getBounds().width, this.timeslotHeight);
			timeslot.setLabelLength(this.labelLength);

			// Each row gets its own Calendar copies, since cal keeps moving forward.
			Calendar t1 = Calendar.getInstance();
			t1.setTime(cal.getTime());
			timeslot.setStartTime(t1);

			cal.add(Calendar.MINUTE, this.timeslotLengthInMinutes);
			Calendar t2 = Calendar.getInstance();
			t2.setTime(cal.getTime());
			timeslot.setEndTime(t2);
			timeslot.setLabelText(sim.format(timeslot.getStartTime().getTime()));
			timeslot.setFont(this.font);
			if(this.appointmentColor!=null){
				timeslot.setAppointmentColor(appointmentColor);
			}


			if(i%2==0){
				timeslot.setTimeslotBackGround(new Color(this.timeslot1Color.getRed(), timeslot1Color.getGreen(), timeslot1Color.getBlue()));
				timeslot.setLabelBackGround(new Color(this.label1Color.getRed(), label1Color.getGreen(), label1Color.getBlue()));
			}
			else{
				timeslot.setTimeslotBackGround(new Color(this.timeslot2Color.getRed(), timeslot2Color.getGreen(), timeslot2Color.getBlue()));
				timeslot.setLabelBackGround(new Color(this.label2Color.getRed(), label2Color.getGreen(), label2Color.getBlue()));
			}


			timeslot.addDateChangedListener(new SelectedDateChangedListener(){
				public void changeEvent() {
					// The clicked time comes from the row and is rounded by snapToTime before the
					// outer listener hears of it; any failure is printed and rethrown unchecked.
					try{
						selectedDate =timeslot.getSelectedTime();
						selectedDate = snapToTime(selectedDate);
					}catch(Throwable t){
						t.printStackTrace();
						throw new RuntimeException(t);
					}
					dateListener.changeEvent();
				}
			});

			timeslot.addAppointmentSelectListener(new AppointmentSelectedListener(){

				public void appointmentSelectedEvent(MouseEvent e) {
					// The row's selection becomes the calendar's, and the outer listener is told
					// only if one is set.
					selectedAppointment = timeslot.getSelectedAppointment();
					if(selectListener!=null){
						selectListener.appointmentSelectedEvent(e);
					}
				}

			});

			// Keeps the header above the rows in drawing order.
			this.calendarheader.moveAbove(null);
			this.timeslots.add(timeslot);
			yplace = yplace + this.timeslotHeight;
		}

		// Puts back the appointments gathered by removeAllControls; after deleteAllAppointments
		// the collection is empty, so the day stays blank.
		Iterator iter = this.currentAppointments.iterator();

		while(iter.hasNext()){
			Appointment el = (Appointment)iter.next();
			this.addAppointment(el);
		}
	}

	/**
	 * Rounds to a multiple of snapToTime, rounding down when the remainder is at most
	 * snapToTime/2. With 15, 52 minutes leaves 7, which is not above 7, so the result is 45; 53
	 * leaves 8, so the result is 60, which a lenient Calendar carries into the next hour. The
	 * passed Calendar is changed and returned.
	 */
	private Calendar snapToTime(Calendar selectedDate) {
		int minutes = selectedDate.get(Calendar.MINUTE);
		int temp = minutes%this.snapToTime;
		if(temp>this.snapToTime/2){
			temp = minutes/this.snapToTime+1;
		}else{
			temp = minutes/this.snapToTime;
		}
		minutes = temp*this.snapToTime;
		selectedDate.set(Calendar.MINUTE, minutes);
		return selectedDate;
	}


	/**
	 * The color setters only store the color; call updateCalendar to apply it.
	 */
	public void setLabel1BackGround(Color color){
		this.label1Color = color;

	}
	public void setLabel2BackGround(Color color){
		this.label2Color = color;

	}
	public void setTimeslot1BackGround(Color color){
		this.timeslot1Color = color;

	}
	public void setTimeslot2BackGround(Color color){
		this.timeslot2Color = color;

	}


	public int getEndHour() {
		return endHour;
	}


	/**
	 * Changing the hours rebuilds the rows at once and keeps the booked appointments.
	 */
	public void setEndHour(int endHour) {
		this.endHour = endHour;
		this.drawIt2();
	}


	public int getStartHour() {
		return startHour;
	}


	public void setStartHour(int startHour) {
		this.startHour = startHour;
		this.drawIt2();
	}


	public int getTimeslotLengthInMinutes() {
		return timeslotLengthInMinutes;
	}


	/**
	 * Zero gives a single row, as getNumberOfTimeslots shows, and that row starts and ends at
	 * startHour.
	 */
	public void setTimeslotLengthInMinutes(int timeslotLengthInMinutes) {
		this.timeslotLengthInMinutes = timeslotLengthInMinutes;
		this.drawIt2();
	}


	public Calendar getDate() {
		return date;
	}


	/**
	 * The given Calendar is kept, not copied, and its hour and minute are set to 0, so the
	 * caller's object changes too.
	 */
	public void setDate(Calendar date) {
		this.date = date;
		this.date.set(Calendar.MINUTE, 0);
		this.date.set(Calendar.HOUR_OF_DAY, 0);
		this.drawIt2();
	}


	/**
	 * Counts whole rows between startHour and endHour on the shown day and drops any remainder.
	 * For example, 6 to 18 with 45-minute rows gives 720/45 = 16, while 50-minute rows give 14 and
	 * leave 20 minutes unshown.
	 */
	private int getNumberOfTimeslots(){
		Calendar temp1 = Calendar.getInstance();
		temp1.setTime(this.date.getTime());
		temp1.set(Calendar.HOUR_OF_DAY, this.startHour);
		temp1.set(Calendar.MINUTE, 0);

		Calendar temp2 = Calendar.getInstance();
		temp2.setTime(this.date.getTime());
		temp2.set(Calendar.HOUR_OF_DAY, this.endHour);
		temp2.set(Calendar.MINUTE, 0);

		long totalTimeInMinutes = ((temp2.getTimeInMillis() - temp1.getTimeInMillis())/1000)/60;
		if(timeslotLengthInMinutes==0){
			return 1;
		}
		return (int)(totalTimeInMinutes / this.timeslotLengthInMinutes);
	}


	public int getLabelLength() {
		return labelLength;
	}


	public void setLabelLength(int labelLength) {
		this.labelLength = labelLength;
		this.drawIt2();
	}


	public int getTimeslotHeight() {
		return timeslotHeight;
	}


	public void setTimeslotHeight(int timeslotHeight) {
		this.timeslotHeight = timeslotHeight;
		this.drawIt2();
	}





	public void dispose() {
		super.dispose();
	}

	/**
	 * Left empty so that SWT allows this Composite subclass, since the default check would throw.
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
		return this.defaultNewAppointmentTimeInMinutes;
	}

	/**
	 * Asks each current row to move its times to the day of selDate; no redraw takes place.
	 */
	public void moveSlotDatesTo(Calendar selDate) {
		Iterator i = this.timeslots.iterator();
		while (i.hasNext()) {
			Timeslot ts = (Timeslot) i.next();
			ts.moveSlotDateTo(selDate);
		}
	}

	/**
	 * Copies the full instant of selDate, time of day included, into both selectedDate and date,
	 * then shifts the rows without rebuilding them.
	 */
	public void setSelectedDate(Calendar selDate) {
		this.selectedDate.setTimeInMillis(selDate.getTimeInMillis());
		this.date.setTimeInMillis(selDate.getTimeInMillis());
		this.moveSlotDatesTo(selDate);

	}

}
