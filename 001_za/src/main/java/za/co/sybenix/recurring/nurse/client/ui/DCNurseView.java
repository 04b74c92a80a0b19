/*
 * Shows an Eclipse view where a user picks a date and an active medical worker, then sees, books
 * into and deletes from that worker's appointments for the day. The left group holds a month
 * calendar and the worker list. The right group stays hidden until a worker is chosen; it holds a
 * timeslot calendar that populateCalendar fills from the appointment service for the picked date.
 * The field meds is kept in the same order as the list's entries, so each handler finds the chosen
 * worker as meds at the list's selection index. Booking and deletion both go through the
 * appointment service and then reload the calendar.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.awt.Color;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.YesNoMessage;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppReqAppointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.Appointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppointmentSelectedListener;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.DayTimeslotCalendar;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.SelectedDateChangedListener;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class DCNurseView extends ViewPart {

	public static final String ID_VIEW = "za.co.sybenix.recurring.nurse.client.ui" + ".DCNurseView";

	Composite composite;
	private Group pickerGroup;
	private List nurseList;
	private SWTCalendar calendar;
	private Label medLabel;
	private DayTimeslotCalendar medCalendar;
	private Label nurseLabel;

	private Group medGroup;
	
	/**
	 * Roles behind nurseList, index for index; populateMedPersons replaces the full service result
	 * with the sorted, active-only subset, so a list selection index picks the matching role.
	 */
	private RoleTO[] meds;

	public DCNurseView() {
		super();
	}

	public void createPartControl(final Composite parent) {
		parent.setSize(664, 521);
		{
			this.composite = new Composite(parent, SWT.NONE);
			GridLayout compositeLayout = new GridLayout();
			composite.setLayout(compositeLayout);
			{
				this.pickerGroup = new Group(composite, SWT.NONE);
				GridLayout pickerGroupLayout = new GridLayout();
				pickerGroupLayout.makeColumnsEqualWidth = true;
				pickerGroup.setLayout(pickerGroupLayout);
				GridData pickerGroupData = new GridData();
				pickerGroupData.verticalAlignment = GridData.FILL;
				pickerGroupData.horizontalAlignment = GridData.FILL;
				pickerGroupData.grabExcessVerticalSpace = true;
				pickerGroup.setLayoutData(pickerGroupData);
				{
					// Date picker for the day being shown; each change moves the timeslot
					// calendar's date and reloads it through calendarDateChanged.
					this.calendar = new SWTCalendar(pickerGroup, SWT.NONE);
					calendar.addSWTCalendarListener(new SWTCalendarListener(){
						
						public void dateChanged(SWTCalendarEvent evt) {
							calendarDateChanged(evt);
						}
					});
				}
				{
					this.nurseLabel = new Label(pickerGroup, SWT.NONE);
					nurseLabel.setText("Available medical workers");
				}
				{
					GridData nurseListData = new GridData();
					nurseListData.horizontalAlignment = GridData.FILL;
					nurseListData.verticalAlignment = GridData.FILL;
					nurseListData.grabExcessVerticalSpace = true;
					this.nurseList = new List(pickerGroup, SWT.BORDER | SWT.V_SCROLL);
					nurseList.setLayoutData(nurseListData);
					nurseList.addSelectionListener(new SelectionAdapter(){
						public void widgetSelected(SelectionEvent evt) {
							nurseListWidgetSelected(evt);
						}						
					});
				}				
			}
			{
				this.medGroup = new Group(composite, SWT.NONE);
				GridLayout medGroupLayout = new GridLayout();
				medGroupLayout.makeColumnsEqualWidth = true;
				GridData medGroupData = new GridData();
				medGroupData.grabExcessVerticalSpace = true;
				medGroupData.grabExcessHorizontalSpace = true;
				medGroupData.verticalAlignment = GridData.FILL;
				medGroupData.horizontalAlignment = GridData.FILL;
				medGroup.setLayoutData(medGroupData);
				medGroup.setLayout(medGroupLayout);
				// Stays hidden until a worker is chosen in nurseList; nurseListWidgetSelected
				// makes it visible after loading that worker's appointments.
				medGroup.setVisible(false);
				{
					this.medLabel = new Label(medGroup, SWT.NONE);
					medLabel.setText("Selected medical worker calendar");
				}
				{
					this.medCalendar = new DayTimeslotCalendar(medGroup,SWT.NONE);
					GridData medCalendarLData = new GridData();
					medCalendarLData.grabExcessHorizontalSpace = true;
					medCalendarLData.grabExcessVerticalSpace = true;
					medCalendarLData.horizontalAlignment = GridData.FILL;
					medCalendarLData.verticalAlignment = GridData.FILL;
					medCalendar.setLayoutData(medCalendarLData);
					// Each slot is 15 minutes and 60 pixels tall, and new times snap to 15 minute
					// steps, so one hour spans four slots.
					medCalendar.setTimeslotHeight(60);
					medCalendar.setTimeslotLengthInMinutes(15);
					medCalendar.setSnapToTime(15);
					medCalendar.setHeader ("Medical worker's calendar");
					// The visible hour range comes from client properties; Integer.parseInt throws
					// NumberFormatException if either key is missing or not a whole number, which
					// aborts building the view.
					medCalendar.setStartHour(Integer.parseInt(ClientProperties.getInstance().getProperty("calendar.start.hour"))); //$NON-NLS-1$
					medCalendar.setEndHour(Integer.parseInt(ClientProperties.getInstance().getProperty("calendar.end.hour"))); //$NON-NLS-1$
					medCalendar.setHeaderBackground	(new Color(0,128,255));
					medCalendar.setHeaderFont(SWTResourceManager.getFont("", 18, SWT.BOLD));
					medCalendar.setTimeslot1BackGround(new Color(255,255,255)); 
					medCalendar.setTimeslot2BackGround(new Color(239,239,239)); 
					medCalendar.setLabel2BackGround(new Color(240,240,240)); 
					medCalendar.setLabel1BackGround(new Color(255,255,255));
					medCalendar.setAppointmentColor(new Color(194,229,255));
					medCalendar.addAppointmentSelectListener(new AppointmentSelectedListener(){

						public void appointmentSelectedEvent(MouseEvent e) {
							// The cast relies on every appointment in this calendar being an
							// AppReqAppointment, which holds for those added by populateCalendar
							// and by the booking handler below.
							AppReqAppointment app = (AppReqAppointment)medCalendar.getSelectedAppointment();
							AppDetailTO appDetails = app.getAppReqDetailsTO();
							// only appointments with originator type 6 can be deleted
							if (appDetails.getOriginator().getType().getId() == 6L){
								YesNoMessage message = new YesNoMessage("Delete appointment");
								if (message.userSelectedYes())
								{
									// After a confirmed delete, the same worker's day is reloaded
									// so the removed slot disappears.
									AppReqServiceManager.getInstance().deletePersonalAppointment(appDetails);	
									populateCalendar(meds[nurseList.getSelectionIndex()]);
								}							
							}							
						}
					});
					medCalendar.addDateChangedListener(new SelectedDateChangedListener() {
						
                        public void changeEvent() {
                            // Clicking a time starts a booking: a placeholder of the default
                            // length marks the clicked slot while the dialog is open, for example
                            // 09:00 with a 30 minute default spans 09:00 to 09:30.
                            medCalendar.removeTempAppointment();
                            AppDetailTO appreq = new AppDetailTO();                            
                            appreq.setStartTimeStamp(medCalendar.getSelectedDate().getTimeInMillis());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(medCalendar.getSelectedDate().getTime());
                            cal.add(Calendar.MINUTE, medCalendar.getDefaultNewAppointmentTimeInMinutes());                          
                            
                            appreq.setEndTimeStamp(cal.getTimeInMillis());
                            appreq.setComments("Temporary appointment");
                            appreq.setLocation("");
                            Appointment temp = new AppReqAppointment(appreq);
                            temp.setDescription("New appointment timeslot");                            
                            medCalendar.addTempAppointment(temp);                            
                            
                            AppointmentInfo  appInfo = new AppointmentInfo (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NONE);                            
                            appInfo.open();
                            //removing temp app after selection
                            medCalendar.removeTempAppointment();
                            // On OK, a second placeholder with the chosen duration is added only
                            // so the calendar can test it for overlap; cancelling returns with
                            // nothing booked.
                            if (appInfo.isOk()){
                                appreq = new AppDetailTO(); 
                                appreq.setStartTimeStamp(medCalendar.getSelectedDate().getTimeInMillis());
                                
                                cal = Calendar.getInstance();
                                cal.setTime(medCalendar.getSelectedDate().getTime());
                                // The end time is the clicked start plus the entered duration, for
                                // example 14:15 plus 45 minutes gives 15:00.
                                cal.add(Calendar.MINUTE, appInfo.getDuration());              
                                
                                appreq.setEndTimeStamp(cal.getTimeInMillis());
                                appreq.setComments(appInfo.getDescription());
                                appreq.setLocation("");
                                temp = new AppReqAppointment(appreq);
                                temp.setDescription(appreq.getComments());
                                medCalendar.addTempAppointment(temp);
                            }else{
                                return;
                            }
                            // The overlap result is read while the placeholder is still present,
                            // because the check depends on it; removing it afterwards keeps it out
                            // of the reloaded calendar.
                            boolean overlapping = medCalendar.isTempAppointmentIsOverlapping();
                            medCalendar.removeTempAppointment();
                            if (overlapping){

                                    new  MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                                                    "Appointment overlapping" ,
                                                    null ,                                       
                                                    "Appointment is overlapping with a existing appointment" ,
                                                     MessageDialog.INFORMATION ,
                                                     new String[] { "OK" } ,
                                                     SWT.NONE).open();

                            }else{
                    		    // The booking names the logged-in user, the worker selected in
                    		    // nurseList and the request built above, and the reload then shows
                    		    // the new appointment.
                    		    AppReqServiceManager.getInstance().bookWorkRelatedAppointment(ClientSecurityManager.getInstance().getUser(),meds[nurseList.getSelectionIndex()], appreq);
                    		    populateCalendar(meds[nurseList.getSelectionIndex()]);
                            }							
						}						
					});
				}				
			}
			// Two columns put the picker group and the calendar group side by side; the layout
			// reads this value when it lays out the children.
			compositeLayout.numColumns = 2;
			// Filling the list needs nurseList to exist, so this runs after all widgets are built.
			populateMedPersons();
		}
	}

	/**
	 * Rebuilds the timeslot calendar from the appointments returned for the role and the month
	 * picker's date. An appointment whose originator type id is neither 1 nor 6 is labelled with
	 * the contact person's name and the policy number, the alpha prefix joined directly to the
	 * digits; types 1 and 6 show their comments instead.
	 */
	private void populateCalendar (RoleTO role){
		medCalendar.deleteAllAppointments();
		medCalendar.deleteAllAppointments();
		// The date comes from the month picker, not the timeslot calendar, so the two must agree;
		// calendarDateChanged keeps them in step.
		AppDetailTO[] apps = AppReqServiceManager.getInstance().getAppreqsByDate(role,calendar.getCalendar());
		
		for (int i=0;i<apps.length;i++){
			if (apps[i].getOriginator().getType().getId()!=1L&&apps[i].getOriginator().getType().getId()!=6L){
				Appointment app = new AppReqAppointment(apps[i]);
				app.setDescription(apps[i].getContactPerson().getFirstName()+" "+apps[i].getContactPerson().getSurname()+"\nPolicy number: "+apps[i].getPolicyNoAlpha()+""+apps[i].getPolicyNo());
				medCalendar.addAppointment(app);
			}else{
				Appointment app = new AppReqAppointment(apps[i]);
				app.setDescription(apps[i].getComments());
				medCalendar.addAppointment(app);
			}
		}
	}
		
	/**
	 * Builds the worker list entries and skips inactive users. Each entry reads region (or "<no
	 * region>" when null), a bar, first name and surname, then the username in brackets. A TreeMap
	 * keyed on that text sorts the entries alphabetically, so region orders the list first; two
	 * roles with the same text keep only the later one.
	 */
	private void populateMedPersons(){
		Map<String, RoleTO> medPersonCombos = new TreeMap<String, RoleTO>();
        this.meds = new UserServiceManager().getNurses();
        for(RoleTO role : meds)
        {
            UserTO medPerson = role.getUser();
            if(!medPerson.isActive())
                continue;

            StringBuilder description = new StringBuilder();
            description.append(medPerson.getRegion() == null ? "<no region>" : medPerson.getRegion());
            description.append(" | ");
            description.append(medPerson.getFirstName());
            description.append(" ");
            description.append(medPerson.getSurname());
            description.append("   [");
            description.append(medPerson.getUsername());
            description.append("]");
            medPersonCombos.put(description.toString(), role);
        }

        for(String medPersonDescription : medPersonCombos.keySet())
            nurseList.add(medPersonDescription);
        
        // The map's values iterate in key order, so replacing meds with them keeps meds aligned
        // with the entries just added to nurseList.
        this.meds = medPersonCombos.values().toArray( new RoleTO[0] );
	}

	public void setFocus() {
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * The group is hidden while the calendar is rebuilt and shown afterwards; the first selection
	 * is what first reveals it.
	 */
	private void nurseListWidgetSelected(SelectionEvent evt) {
		medGroup.setVisible(false);
		populateCalendar(meds[nurseList.getSelectionIndex()]);
		medGroup.setVisible(true);	
	}
	
	/**
	 * The timeslot calendar's date is updated even with no worker selected, so a later selection
	 * shows the right day; reloading needs a selection because meds is indexed by it.
	 */
	private void calendarDateChanged(SWTCalendarEvent evt){
		medCalendar.setSelectedDate(calendar.getCalendar());
		if (nurseList.getSelectionIndex() < 0)
			return;
		populateCalendar(meds[nurseList.getSelectionIndex()]);
	}

}
