/*
 * Shows the second step, a day view for the chosen date filled with the nurse's existing
 * appointments, where the user places a new timeslot and sets its length. Choosing a time draws a
 * temporary appointment of the current default length, and the duration spinner redraws it. After
 * each change the calendar's overlap flag is read and validateInput decides whether Finish is
 * enabled. setUser, setNurse and setAppointmentForPerson must be called before open, because
 * building the dialog area reads them and loads the appointments, and after close the caller reads
 * getTimeslotSelected and getDuration.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import com.swtdesigner.SWTResourceManager;

import java.awt.Color;
import java.util.Calendar;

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
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppReqAppointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.Appointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppointmentSelectedListener;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.DayTimeslotCalendar;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.SelectedDateChangedListener;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class RescheduleAppointmentWizzardPage2 extends TitleAreaDialog {
    /**
     * Read-only display of the selected slot's start.
     */
    private org.eclipse.swt.widgets.Text dateWithoutminutes;
    private org.eclipse.swt.widgets.Text selectedNurse;
    private static final Logger LOG =
        Logger.getLogger(RescheduleAppointmentWizzardPage2.class);
    private Calendar date;
    private Button finishButton;
    private DayTimeslotCalendar dayTimeslotCalendar;
    private UserTO user;
    private RoleTO nurse;
    private Calendar timeslotSelected;
    /**
     * Stays 0 until the spinner changes or validateInput succeeds; the caller adds it to the start
     * to get the new end.
     */
    private int duration;
    private Spinner durationSpinner;
    private String appointmentForPerson;
    /**
     * Last overlap result read from the calendar after the temporary appointment changed; while
     * true, validateInput keeps Finish disabled.
     */
    private boolean AppointmentIsOverlapping;
	/**
	 * Length in minutes of the appointment being moved, used as both the initial default length
	 * and the initial spinner value.
	 */
	private int previousDuration;

    public int getDuration() {
        return duration;
    }

    public void setUser(UserTO user) {
        this.user = user;
    }

    public void setNurse(RoleTO nurse) {
        this.nurse = nurse;
    }

    public Calendar getTimeslotSelected() {
        return timeslotSelected;
    }


    public RescheduleAppointmentWizzardPage2(Shell parentShell, Calendar date, int prevDuration) {
        super(parentShell);
        this.date = date;
        this.previousDuration = prevDuration;
    }



    protected Control createDialogArea(Composite parent) {
    	
        Composite area = (Composite)super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        container.setLayout(new FillLayout());
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        ScrolledComposite scrolledComposite = new ScrolledComposite(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        
        Composite composite = new Composite(scrolledComposite, SWT.NONE);
		composite.setLocation(0, 0);

		int xplace = 0;
							
		dayTimeslotCalendar = new DayTimeslotCalendar(composite, SWT.NONE);
		// A missing or non-numeric hour property makes parseInt throw, so the dialog area is not
		// built.
		dayTimeslotCalendar.setStartHour(Integer.parseInt(ClientProperties.getInstance().getProperty("calendar.start.hour")));
		dayTimeslotCalendar.setEndHour(Integer.parseInt(ClientProperties.getInstance().getProperty("calendar.end.hour")));
			
		// Slots are 15 minutes and placements snap to 15-minute marks.
		dayTimeslotCalendar.setTimeslotLengthInMinutes(15);
		dayTimeslotCalendar.setSnapToTime(15);
		
		// user must already be set here, since its name fills the header.
		dayTimeslotCalendar.setHeader(user.getFirstName()+" "+user.getSurname());
		dayTimeslotCalendar.setAppointmentColor(new Color(0xff,0x80,0xff));
				
				
		dayTimeslotCalendar.setTimeslotHeight(60);
		dayTimeslotCalendar.setLabelLength(35);
		dayTimeslotCalendar.setHeaderBackground(new Color(0x00,0x80,0xFF));
        dayTimeslotCalendar.setHeaderFont(SWTResourceManager.getFont("", 18, SWT.BOLD));
        dayTimeslotCalendar.setTimeslot1BackGround(new Color(0xFF,0xFF,0xFF));
        dayTimeslotCalendar.setTimeslot2BackGround(new Color(0xEF,0xEF,0xEF));
        dayTimeslotCalendar.setLabel2BackGround(new Color(240,240,240));
		dayTimeslotCalendar.setLabel1BackGround(new Color(255,255,255));
		dayTimeslotCalendar.setAppointmentColor(new Color(0xC2,0xE5,0xFF));
		dayTimeslotCalendar.setBounds(xplace, 0, 250,272);
		
		// New slots start with the old appointment's length, so the first placement matches the
		// original duration.
		dayTimeslotCalendar.setDefaultNewAppointmentTimeInMinutes(previousDuration);
		
		dayTimeslotCalendar.setDate(date);        

		dayTimeslotCalendar.addAppointmentSelectListener(new AppointmentSelectedListener() {
				public void appointmentSelectedEvent(MouseEvent e) {
	        		// Clicking an existing appointment clears the shown slot and nurse and
	        		// disables the spinner, but timeslotSelected keeps its last value, so
	        		// validation still judges that slot.
	        		LOG.info("Appointment selected "+dayTimeslotCalendar.getSelectedAppointment().getDescription());
	        		dateWithoutminutes.setText("");
	        		selectedNurse.setText("");	        		
	        		durationSpinner.setEnabled(false);
	        		validateInput();
	        	}
	    	});
		
		dayTimeslotCalendar.addDateChangedListener(new SelectedDateChangedListener() {
					
			public void changeEvent() {
		   	   // Builds the temporary appointment from the selected time plus the default length,
		   	   // e.g. 10:00 with 30 minutes gives 10:00 to 10:30.
		   	   AppDetailTO appreq = new AppDetailTO();
		   	   appreq.setStartTimeStamp(dayTimeslotCalendar.getSelectedDate().getTimeInMillis());
		   	   
		   	   Calendar cal = Calendar.getInstance();
		   	   cal.setTime(dayTimeslotCalendar.getSelectedDate().getTime());	
		   	   cal.add(Calendar.MINUTE, dayTimeslotCalendar.getDefaultNewAppointmentTimeInMinutes());
		   	   appreq.setEndTimeStamp(cal.getTimeInMillis());
		   	   
		   
		   	   	Appointment temp = new AppReqAppointment(appreq); 
	        	dayTimeslotCalendar.removeTempAppointment();
	        	temp.setDescription("New Appointment timeslot");
	        	
	        	dayTimeslotCalendar.addTempAppointment(temp);
		   	   
		   	  dateWithoutminutes.setText(Util.formatDateToDateTime(dayTimeslotCalendar.getSelectedAppointment().getStartTime().getTime()));
	        	// The start is read from the calendar's selected appointment once the temporary
	        	// one has been added.
	        	timeslotSelected = dayTimeslotCalendar.getSelectedAppointment().getStartTime();
	        	
	        	selectedNurse.setText(dayTimeslotCalendar.getHeader());
	        	durationSpinner.setEnabled(true);
	        	// Read after adding, so the flag reflects the new block.
	        	AppointmentIsOverlapping = dayTimeslotCalendar.isTempAppointmentIsOverlapping();
	        	validateInput();
			}});		
		
		xplace += 250;
		
		durationSpinner = new Spinner(composite, SWT.BORDER);
		durationSpinner.setEnabled(false);
		// Set after the range is widened to 5..120, so a value up to 120 is kept. A value below 5
		// is raised to 5.
		durationSpinner.setMaximum(120);
		durationSpinner.setMinimum(5);
		durationSpinner.setSelection(previousDuration);
		durationSpinner.setBounds(442, 276, 55, 25);
		// The modify and selection listeners do the same work; if both fire for one change, the
		// second just recomputes the same state.
		durationSpinner.addModifyListener(	
				new ModifyListener () {
					
			public void modifyText(ModifyEvent e) {
				LOG.info("Duration changed");
				// The spinner value becomes the calendar's default length, which
				// updateTempAppointment uses for the end time.
				dayTimeslotCalendar.setDefaultNewAppointmentTimeInMinutes(durationSpinner.getSelection());
            	
				duration = durationSpinner.getSelection();
	        	// This read comes before the block is redrawn; updateTempAppointment reads the
	        	// flag again afterwards, and that later value is the one validated.
	        	AppointmentIsOverlapping = dayTimeslotCalendar.isTempAppointmentIsOverlapping();
	        	
	        	updateTempAppointment();	        	
			}});
		
		
		durationSpinner.addSelectionListener(
				new SelectionAdapter() {
					
					public void widgetSelected(SelectionEvent e) {
						LOG.info("Duration changed");
						dayTimeslotCalendar.setDefaultNewAppointmentTimeInMinutes(durationSpinner.getSelection());
		            	
						duration = durationSpinner.getSelection();
			        	AppointmentIsOverlapping = dayTimeslotCalendar.isTempAppointmentIsOverlapping();
			        	
			        	updateTempAppointment();
					}});
		
	


        
        
        selectedNurse = new org.eclipse.swt.widgets.Text(composite, SWT.BORDER);
		
		selectedNurse.setEditable(false);
		selectedNurse.setBounds(106, 305, 207, 25);
		

		
		Label selectedNurseLabel = new Label(composite, SWT.NONE);
		selectedNurseLabel.setText("Selected nurse");
		selectedNurseLabel.setBounds(4, 309, 75, 15);
		
		
		

		
		Label selectedTimeslotLabel = new Label(composite, SWT.NONE);
		selectedTimeslotLabel.setText("Selected timeslot");
		selectedTimeslotLabel.setBounds(4, 279, 85, 15);
		

        
        dateWithoutminutes = new org.eclipse.swt.widgets.Text(composite, SWT.BORDER);
        dateWithoutminutes.setEditable(false);
        dateWithoutminutes.setBounds(106, 276, 207, 25);
        
        Label durationLabel = new Label(composite, SWT.NONE);
        durationLabel.setText("Duration");
        durationLabel.setBounds(395, 285, 45, 15);
		composite.setSize(510, 342);
		scrolledComposite.setContent(composite);
		
		
        // If setAppointmentForPerson was not called, string concatenation makes the title end in
        // "null".
        setTitle("Reschedule appointment for "+appointmentForPerson);
        setMessage("Please select timeslot");
        
        // Existing appointments are loaded last, once the calendar and fields exist.
        addAppointments();
        return area;

    }


	/**
	 * Redraws the temporary block at the selected time with the current default length, e.g. 14:00
	 * with the spinner at 45 gives 14:00 to 14:45, then refreshes the overlap flag, the shown
	 * start and the validation; timeslotSelected stays as it is because only the length changes.
	 */
	private void updateTempAppointment() {
		dayTimeslotCalendar.removeTempAppointment();
		
		AppDetailTO appreq = new AppDetailTO();
		appreq.setStartTimeStamp(dayTimeslotCalendar.getSelectedDate().getTimeInMillis());
		   	   
		   	   Calendar cal = Calendar.getInstance();
		   	   cal.setTime(dayTimeslotCalendar.getSelectedDate().getTime());	
		   	   cal.add(Calendar.MINUTE, dayTimeslotCalendar.getDefaultNewAppointmentTimeInMinutes());
		   	   appreq.setEndTimeStamp(cal.getTimeInMillis());
		   	   appreq.setComments("Temporary appointment");
		   	   
		   	   Appointment temp = new AppReqAppointment(appreq);
	            temp.setDescription("New appointment timeslot");
	            
            
            dayTimeslotCalendar.removeTempAppointment();
            dayTimeslotCalendar.addTempAppointment(temp);
            AppointmentIsOverlapping = dayTimeslotCalendar.isTempAppointmentIsOverlapping();
            
           
	   	   
	   	  dateWithoutminutes.setText(Util.formatDateToDateTime(dayTimeslotCalendar.getSelectedAppointment().getStartTime().getTime()));
	  
        
        validateInput();
		}

	private void addAppointments() {
        AppDetailTO[] appreqs = (AppDetailTO[])null;
        LOG.info("Getting appreqs for nurse id "+user.getId());
        // Fetches the nurse's appointments for this dialog's date; a null result leaves the day
        // empty.
        appreqs = AppReqServiceManager.getInstance().getAppreqsByDate(nurse,date);    
        if (appreqs != null) {
            LOG.info("Got appreqs for nurse id "+user.getId()+" size is "+appreqs.length);
            for (int j = 0; j < appreqs.length; j++) {
                Appointment app = new AppReqAppointment(appreqs[j]);
                // Entries without a contact person are labelled as personal appointments.
                if(appreqs[j].getContactPerson()!=null)
                	app.setDescription(appreqs[j].getContactPerson().getFirstName()+" "+appreqs[j].getContactPerson().getSurname());
                else
                	app.setDescription("Personal Appointment");
                dayTimeslotCalendar.addAppointment(app);
            }
        }
    }


    private void doActions() {        
        addAppointments();
    }

    protected void buttonPressed(int buttonId) {
        setReturnCode(buttonId);
        close();
    }


    private boolean validateInput() {
        
        // The past check runs first against the current moment, so a slot earlier today fails even
        // though the first step accepted today's date; at 09:15, for example, an 08:00 slot is
        // rejected.
        if(timeslotSelected != null && timeslotSelected.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            setErrorMessage("Timeslot selected must be in the future!");
            finishButton.setEnabled(false);
            return false;
        }
        
        // Finish also needs a nurse and a chosen slot.
        if (nurse == null || timeslotSelected == null ) {
            setErrorMessage("Please select timeslot and nurse");
            finishButton.setEnabled(false);
            return false;
        } else if(AppointmentIsOverlapping)
        {
        	setErrorMessage("Selected timeslot is overlapping with another appointment.  Please select another timeslot or change the appointment duration.");
            finishButton.setEnabled(false);
            // The overlapping temporary block is taken off the calendar, so the user must place a
            // new slot or change the duration.
            dayTimeslotCalendar.removeTempAppointment();
            return false;
        }else {
            setErrorMessage(null);
            // On success the spinner value is copied into duration, so it is set even if the
            // spinner was never touched.
            duration = durationSpinner.getSelection();
            finishButton.setEnabled(true);
            setMessage(null);
            return true;
        }

        
    }


    protected void createButtonsForButtonBar(Composite parent) {

        createButton(parent, IDialogConstants.BACK_ID,
                                         IDialogConstants.BACK_LABEL, false);
        finishButton =
                createButton(parent, IDialogConstants.FINISH_ID, IDialogConstants.FINISH_LABEL,
                             true);
        // Finish starts disabled, and only a successful validateInput enables it.
        finishButton.setEnabled(false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,
                     false);
    }

    protected Point getInitialSize() {
        return new Point(523, 491);
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Fastlane MedPerson");
    }

    public void setAppointmentForPerson(String appointmentForPerson) {
        this.appointmentForPerson = appointmentForPerson;
    }
}
