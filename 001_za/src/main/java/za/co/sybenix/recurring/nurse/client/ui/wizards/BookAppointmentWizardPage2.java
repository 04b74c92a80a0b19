/*
 * Shows a booking dialog with one day timeslot calendar per active nurse of a suburb, placed side
 * by side, for the date picked in a small month calendar. doCalendars rebuilds the nurse list and
 * calendars whenever that date changes, then addAppointments loads each nurse's existing bookings
 * into the calendar at the same index. Clicking a slot places a temporary appointment and records
 * the nurse, start time, calendar index and overlap flag in shared fields; validateInput then
 * decides whether Next is enabled. The duration spinner resizes the temporary appointment on the
 * calendar last picked. Callers read getNurse, getTimeslotSelected and getDuration after the
 * dialog closes with the pressed button's id as return code.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import com.swtdesigner.SWTResourceManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.suburb.SuburbServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendar;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendarEvent;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendarListener;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppReqAppointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.Appointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppointmentSelectedListener;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.DayTimeslotCalendar;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.SelectedDateChangedListener;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;

public class BookAppointmentWizardPage2 extends TitleAreaDialog {

	/**
	 * Read-only field showing the chosen slot's start time, formatted by
	 * Util.formatDateToDateTime.
	 */
	private Text dateWithoutminutes;
	private Text selectedNurse;
	private static final Logger LOG = Logger.getLogger(BookAppointmentWizardPage2.class);
	private Calendar date;
	private String suburbName;
	private Button nextButton;
	/**
	 * Active nurses for the suburb, sorted by first name, surname and username; nurses[i] always
	 * belongs to calendars[i].
	 */
	private RoleTO[] nurses;
	private DayTimeslotCalendar[] calendars;
	/**
	 * Nurse whose calendar last had a slot clicked; stays null until the first click.
	 */
	private RoleTO nurse;
	private Calendar timeslotSelected;
	/**
	 * Appointment length in minutes, seeded by the constructor and kept in step with the spinner.
	 */
	private int duration;
	private Spinner durationSpinner;
	/**
	 * Index of the calendar last clicked; it is 0 before any click, so spinner changes then target
	 * the first calendar.
	 */
	private int nurseID;
	private String title;
	private Composite composite;
	private SWTCalendar calendar;
	/**
	 * Overlap state reported by the clicked calendar for its temporary appointment, read by
	 * validateInput.
	 */
	private boolean AppointmentIsOverlapping;

	public int getDuration() {
		return duration;
	}

	public RoleTO getNurse() {
		return nurse;
	}

	public Calendar getTimeslotSelected() {
		return timeslotSelected;
	}


	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public BookAppointmentWizardPage2(Shell parentShell, Calendar date,
			String suburbName, int appointmentDuration, String title) {
		// Only stores the arguments; the widgets are built later in createDialogArea, which reads
		// date, suburbName, duration and title.
		super(parentShell);
		this.date = date;
		this.suburbName = suburbName;
		this.duration = appointmentDuration;
		this.title = title;
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new FillLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Scrolls because the nurse calendars sit 250 pixels apart and can grow wider than the
		// dialog.
		ScrolledComposite scrolledComposite = new ScrolledComposite(container, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		
		composite = new Composite(scrolledComposite, SWT.NONE);
		// Starting size only; doCalendars resizes the composite once it knows how many calendars
		// it placed.
		composite.setSize(570, 500);
		composite.setLocation(0, 0);
		
			
		
		selectedNurse = new Text(composite, SWT.BORDER);
		selectedNurse.setEditable(false);
		selectedNurse.setBounds(355, 375, 166, 25);
		
		Label selectedNurseLabel = new Label(composite, SWT.NONE);
		selectedNurseLabel.setText("Selected nurse");
		selectedNurseLabel.setBounds(250, 375, 90, 15);
		
		Label selectedTimeslotLabel = new Label(composite, SWT.NONE);
		selectedTimeslotLabel.setText("Selected timeslot");
		selectedTimeslotLabel.setBounds(250, 345, 90, 15);
		
		dateWithoutminutes = new Text(composite, SWT.BORDER);
		dateWithoutminutes.setEditable(false);
		dateWithoutminutes.setBounds(355, 345, 165, 25);
		
		Label durationLabel = new Label(composite, SWT.NONE);
		durationLabel.setText("Duration");
		durationLabel.setBounds(250, 320, 45, 15);
		
		durationSpinner = new Spinner(composite, SWT.BORDER);
		// Duration is limited to 10 through 120 minutes.
		durationSpinner.setMinimum(10);
		durationSpinner.setMaximum(120);
		// The selection is set before the listener is attached, so building the area does not fire
		// modifyText.
		durationSpinner.setSelection(duration);
		durationSpinner.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {

			    LOG.info("Duration changed modify");
			    if(durationSpinner.getSelection() <10){
			    	durationSpinner.setSelection(10);
			    }
			    // Every calendar gets the new default length so a later click uses it, but only
			    // the calendar at nurseID has its temporary appointment redrawn.
			    for(int i=0;i<calendars.length;i++){
			    	calendars[i].setDefaultNewAppointmentTimeInMinutes(durationSpinner.getSelection());
			    	duration = durationSpinner.getSelection();
			    	// Any exception from the redraw is discarded, so the new duration is kept even
			    	// when that calendar cannot redraw.
			    	try{
			    		if(i==nurseID)
			    			updateTempAppointment(i);
			    	}catch(Exception e1){
			    		
			    	}
			    }
			}
		});
		durationSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

			}
		});
		durationSpinner.setMaximum(120);
		durationSpinner.setBounds(355, 315, 55, 25);
		
		calendar = new SWTCalendar(composite,SWT.NONE);
		calendar.setCalendar(date);
		calendar.addSWTCalendarListener(new SWTCalendarListener() {
			public void dateChanged(SWTCalendarEvent arg0) {
			    // A new date rebuilds every nurse calendar and reloads bookings for that day.
			    doCalendars();
			    
			}
		});
		calendar.setBounds(5, 310, 180, 150);
		
		
		scrolledComposite.setContent(composite);
		this.setTitle(title);
		// Builds the first set of calendars for the date passed to the constructor.
		doCalendars();
		return area;
	}


	private void doCalendars()  {
		// The month calendar is the source of the date used by the nurse calendars and by
		// addAppointments.
		date = calendar.getCalendar();
		// Old calendars are disposed first; otherwise their widgets would stay on the composite
		// under the new ones.
		if(calendars != null){
			for(int i=0;i<calendars.length;i++){
				calendars[i].dispose();
			}
		}
		int xplace =0;
		// The suburb is looked up by name, and nurses are then fetched by that suburb's name.
		SuburbTO sub  = SuburbServiceManager.getInstance().getSuburb(suburbName);
		RoleTO[] allNurses = AppReqServiceManager.getInstance().getNursePerSuburb(sub.getSuburbName());
		List activeNurses = new ArrayList();
		for(int i=0;i<allNurses.length;i++){
			if(allNurses[i].getUser().isActive())
				activeNurses.add(allNurses[i]);
		}
		// Keys like "Anna_Smith_asmith" sort before "Ben_Adams_badams"; two nurses with the same
		// key leave only the later one in the map.
		TreeMap nursesSorted = new TreeMap();
		for(Iterator iter=activeNurses.iterator();iter.hasNext();){
			RoleTO role = (RoleTO)iter.next();
			String sortable = role.getUser().getFirstName() + "_" + role.getUser().getSurname() + "_" + role.getUser().getUsername();
			nursesSorted.put(sortable, role);
		}
		// TreeMap values come out in ascending key order, giving the display order of the
		// calendars.
		List sortedNurses = new ArrayList(nursesSorted.values());
		nurses = new RoleTO[sortedNurses.size()];
		int sortedIndex =0;
		for(Iterator iter= sortedNurses.iterator();iter.hasNext();){
			RoleTO roleTo = (RoleTO)iter.next();
			nurses[sortedIndex] = roleTo;
			sortedIndex++;
		}
		
		// With no nurses the arrays are empty, nothing is drawn, and the error tells the user to
		// go back.
		if(nurses.length ==0){
			this.setErrorMessage("No nurses for the selected suburb on the system.  Use back button to select a different suburb or register a nurse for this suburb");
		}
		calendars = new DayTimeslotCalendar[nurses.length];

		LOG.debug("Amount of nurses for suburb: " + nurses.length);
		
		for(int i = 0; i < nurses.length; i++) {
		    LOG.debug("Adding Nurse calender for nurse :" + nurses[i].getUser().getFirstName() + " " + nurses[i].getUser().getSurname());
			DayTimeslotCalendar cal = new DayTimeslotCalendar(composite,SWT.NONE);
			// Each calendar stays hidden until all are built and positioned, then all are shown
			// together.
			cal.setVisible(false);
			cal.setHeader("Nurse name");
			cal.setHeader(nurses[i].getUser().getFirstName() + " " + nurses[i].getUser().getSurname());
			
			cal.setSnapToTime(15);
			cal.setAppointmentColor(new Color(255, 128, 255));
			cal.setTimeslotHeight(60);
			cal.setTimeslotLengthInMinutes(15);
			cal.setLabelLength(35);
			cal.setHeaderBackground(new Color(0,128, 255));
			cal.setHeaderFont(SWTResourceManager.getFont("", 18, 1));
			cal.setTimeslot1BackGround(new Color(255,255,255));
			cal.setTimeslot2BackGround(new Color(239,239,239));
			cal.setLabel2BackGround(new Color(240,240,240));
			cal.setLabel1BackGround(new Color(255,255,255));
			cal.setAppointmentColor(new Color(194, 229, 255));
			// Calendars are 250 pixels wide, so nurse 0 sits at x 0, nurse 1 at 250, nurse 2 at
			// 500.
			cal.setBounds(xplace, 0, 250, 292);
			cal.setDate(date);
			cal.setDefaultNewAppointmentTimeInMinutes(duration);
			// Start and end hours come from client properties; Integer.parseInt throws
			// NumberFormatException if either is missing or not a number.
			cal.setStartHour(Integer.parseInt(ClientProperties.getInstance().getProperty("calendar.start.hour")));
			cal.setEndHour(Integer.parseInt(ClientProperties.getInstance().getProperty("calendar.end.hour")));
			cal.addAppointmentSelectListener(new AppointmentSelectedListener() {
				// Clicking an existing appointment empties both text fields and revalidates, while
				// nurse and timeslotSelected keep their last values.
				public void appointmentSelectedEvent(MouseEvent arg0) {
					LOG.info("KABLAM:    Appointment selected " + cal.getSelectedAppointment().getDescription());
					dateWithoutminutes.setText("");
					selectedNurse.setText("");
					validateInput();
					
				}
			});
			
			// Copy of the loop index for the listener, used to map this calendar back to its
			// nurse.
			final int nID = i;
			
			cal.addDateChangedListener(new SelectedDateChangedListener() {
				public void changeEvent() {
					// Temporary appointments are cleared on every calendar, so at most one nurse
					// shows a proposed slot at a time.
					for(int j=0;j<calendars.length;j++){
						calendars[j].removeTempAppointment();
					}
					// The temporary appointment runs from the clicked time for the default length;
					// for example 09:15 with 30 minutes ends at 09:45.
					AppDetailTO appreq = new AppDetailTO();
					appreq.setStartTimeStamp(cal.getSelectedDate().getTimeInMillis());
					Calendar cal2 = Calendar.getInstance();
					cal2.setTime(cal.getSelectedDate().getTime());
					cal2.add(Calendar.MINUTE,cal.getDefaultNewAppointmentTimeInMinutes());
					appreq.setEndTimeStamp(cal2.getTimeInMillis());
					appreq.setComments("Temporary appointment");
					appreq.setLocation("");
					Appointment temp= new AppReqAppointment(appreq);
					temp.setDescription("New appointment timeslot");
					cal.removeTempAppointment();
					cal.addTempAppointment(temp);
					
					dateWithoutminutes.setText(Util.formatDateToDateTime(cal.getSelectedAppointment().getStartTime().getTime()));
					// The nurse is taken by this calendar's index, since calendars[i] belongs to
					// nurses[i].
					nurse = nurses[nID];
					timeslotSelected = cal.getSelectedAppointment().getStartTime();
					selectedNurse.setText(cal.getHeader());
					nurseID = nID;
					// Overlap is checked only against this calendar's own bookings.
					AppointmentIsOverlapping = cal.isTempAppointmentIsOverlapping();
					validateInput();
				}
			});
			
			calendars[i] = cal;
			xplace +=250;
			
			
		}
		for(int i = 0; i < calendars.length; i++) {
			calendars[i].setVisible(true);
		}
		// Width is at least 500; three nurses give 750 by 460.
		int place = Math.max(xplace, 500);
		composite.setSize(place, 460);
		// Bookings are loaded after the array is filled, because addAppointments puts nurse i's
		// bookings into calendars[i].
		addAppointments();
	
	}
	

	/**
	 * Redraws the temporary appointment on one calendar with its current default length and start;
	 * unlike a click, it leaves nurse, nurseID and timeslotSelected unchanged.
	 */
	private void updateTempAppointment(int calendarNumber){
		calendars[calendarNumber].removeTempAppointment();
		AppDetailTO appreq = new AppDetailTO();
		appreq.setStartTimeStamp(calendars[calendarNumber].getSelectedDate().getTimeInMillis());
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(calendars[calendarNumber].getSelectedDate().getTime());
		cal2.add(Calendar.MINUTE,calendars[calendarNumber].getDefaultNewAppointmentTimeInMinutes());
		appreq.setEndTimeStamp(cal2.getTimeInMillis());
		appreq.setComments("Temporary appointment");
		appreq.setLocation("");
		Appointment temp= new AppReqAppointment(appreq);
		temp.setDescription("New appointment timeslot");
		calendars[calendarNumber].removeTempAppointment();
		calendars[calendarNumber].addTempAppointment(temp);
		dateWithoutminutes.setText(Util.formatDateToDateTime(calendars[calendarNumber].getSelectedAppointment().getStartTime().getTime()));
		AppointmentIsOverlapping = calendars[calendarNumber].isTempAppointmentIsOverlapping();
		validateInput();
	}
	
	
	private void updateTempAppointment2(int calendarNumber,int minutes){
		calendars[calendarNumber].removeTempAppointment();
		AppDetailTO appreq = new AppDetailTO();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(calendars[calendarNumber].getSelectedDate().getTimeInMillis());
		cal.set(Calendar.MINUTE,minutes);
		appreq.setStartTimeStamp(cal.getTimeInMillis());
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(calendars[calendarNumber].getSelectedDate().getTime());
		cal2.add(Calendar.MINUTE,calendars[calendarNumber].getDefaultNewAppointmentTimeInMinutes());
		appreq.setEndTimeStamp(cal2.getTimeInMillis());
		appreq.setComments("Temporary appointment");
		appreq.setLocation("");
		Appointment temp= new AppReqAppointment(appreq);
		temp.setDescription("New appointment timeslot");
		calendars[calendarNumber].removeTempAppointment();
		calendars[calendarNumber].addTempAppointment(temp);
		dateWithoutminutes.setText(Util.formatDateToDateTime(calendars[calendarNumber].getSelectedAppointment().getStartTime().getTime()));
		validateInput();
	}
	
	
	private RoleTO getNurse(String name){
		for(int i=0;i<nurses.length;i++){
			String nursename = nurses[i].getUser().getFirstName()+ " " + nurses[i].getUser().getSurname();
			if(nursename.equalsIgnoreCase(name))
				return nurses[i];
		}
		return null;
	}

	private void addAppointments()  {
		try{
		AppDetailTO[] appreqs = null;
		// Each nurse's bookings for the selected date go into the calendar at the same index.
		for(int i = 0; i < nurses.length; i++) {
		    LOG.info("Getting appreqs for nurse id " + nurses[i].getId());
			appreqs = AppReqServiceManager.getInstance().getAppreqsByDateFast(nurses[i], date);
			// A null result leaves that nurse's calendar without bookings.
			if(appreqs != null) {
			    LOG.info("Got appreqs for nurse id " + nurses[i].getId() + " size is " + appreqs.length);
				for(int j = 0; j < appreqs.length; j++) {
					Appointment app = new AppReqAppointment(appreqs[j]);
					// Bookings with a contact person show the name and the policy prefix joined to
					// the number; others show as personal.
					if(appreqs[j].getContactPerson()!=null)
						app.setDescription(appreqs[j].getContactPerson().getFirstName() + " " + appreqs[j].getContactPerson().getSurname() + "\nPolicy number: " + appreqs[j].getPolicyNoAlpha() + appreqs[j].getPolicyNo());
					else
						app.setDescription("Personal Appointment");
					calendars[i].addAppointment(app);
				}
			}
			
		}
		}catch(Throwable t){
			t.printStackTrace();
			throw new RuntimeException(t);
		}
	}

	private void doActions() {
		addAppointments();
	}
	
	/**
	 * Closes the dialog with the pressed button's id as return code.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// Back, Next and Cancel all close the dialog; the caller tells them apart by the return
		// code, such as IDialogConstants.BACK_ID.
		setReturnCode(buttonId);
		close();
	}
	
	
		
	private boolean validateInput(){
		// The past-time check runs first, so a slot earlier than now is rejected even before the
		// nurse check.
		if(timeslotSelected!=null && timeslotSelected.getTimeInMillis()<Calendar.getInstance().getTimeInMillis()){
			this.setErrorMessage("Timeslot selected must be in the future!");
			nextButton.setEnabled(false);
			return false;
		}
			
		// Next is enabled only when a nurse and a slot are chosen, the slot is not in the past,
		// and it does not overlap.
		if((nurse!=null) && (timeslotSelected!=null)){
			if(AppointmentIsOverlapping){
				this.setErrorMessage("Selected timeslot is overlapping with another appointment.  Please select another timeslot or change the appointment duration.");
				nextButton.setEnabled(false);
				return false;
			}
			else{
				this.setErrorMessage(null);
				// On success the duration is taken from the spinner, so getDuration returns the
				// length shown.
				duration = durationSpinner.getSelection();
				nextButton.setEnabled(true);
				this.setMessage(null);
				return true;
			}
		}
		else{
			this.setErrorMessage("Please select timeslot and nurse");
			nextButton.setEnabled(false);
			return false;
		}
	}
	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.BACK_ID,
				IDialogConstants.BACK_LABEL, false);
		nextButton = createButton(parent, IDialogConstants.NEXT_ID,
				IDialogConstants.NEXT_LABEL, true);
		// Next starts disabled and only validateInput turns it on, so the dialog cannot advance
		// without a valid slot.
		nextButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(586, 635);
	}
	@Override
	protected void configureShell(Shell newShell) {
	      super.configureShell(newShell);
	      newShell.setText("Fastlane DC");
	   }
}
