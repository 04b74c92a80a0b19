/*
 * Builds the workbench view that shows a nurse's day of appointments and acts on them through
 * AppReqServiceManager. Picking a date in the date picker runs sWTCalendar1DateChanged, which
 * calls updateCalendar to fetch that day's AppDetailTO array and place each entry on the day
 * calendar. Clicking an empty slot (calendarClicked) stages a temporary personal appointment on
 * the second tab. Clicking an existing entry (appointmentSelected) fills the first tab, the client
 * list and the form list, and sets currentApp and currentClient for the action toolbar. Each
 * toolbar action first copies the typed comments, the language choice and any added forms into
 * currentApp with updateCurrentDetails, then calls the service and sets the picker to its own date
 * again to refresh the view.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.cloudgarden.resource.SWTResourceManager;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ws.rs.ProcessingException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.client.TNPlugin.actions.AppointmentDoneAction;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.tools.PdfFileManager;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppReqAppointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.Appointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppointmentSelectedListener;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.DayTimeslotCalendar;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.PersonalAppointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.SelectedDateChangedListener;
import za.co.sybenix.recurring.nurse.client.ui.tools.ContinuousProgressBar;
import za.co.sybenix.recurring.nurse.client.ui.tools.ProgressAction;
import za.co.sybenix.recurring.nurse.client.ui.wizards.RescheduleAppointmentWizzard;
import za.co.sybenix.recurring.nurse.util.DBHelper;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.exceptions.EntityNotFoundException;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.FormDTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.AppReqLockedException;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormService;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormServiceRest;

/**
 * Holds the widgets as fields so that the handlers below can fill them in, hide them or show them.
 * It also keeps the state shared between handlers: the fetched day, the selected appointment and
 * client, the forced tab index and the forms added since the last save.
 */
public class NewNurseCalendarView extends ViewPart {

	/**
	 * Public constant that identifies this view. It is only declared here and not read anywhere in
	 * this class.
	 */
	public static final String ID_VIEW = "za.co.sybenix.recurring.nurse.client.ui.NewNurseCalendarView";
	/**
	 * Duration in minutes that updateTempAppointment returns both the calendar default and the
	 * spinner to after an overlap. It equals the 15-minute slot length set on the day calendar in
	 * createPartControl, and it lies inside the spinner's range of 5 to 120.
	 */
	private static final int DEFAULT_TIMESLOT = 15;
	private ToolItem clientCancelledBtn;
	private ToolItem clientDeclinedBtn;
	private Label label3;
	private Composite clientDetailsComposite;
	private ToolItem toolItem3;
	private ToolItem toolItem5;
	private Text referenceNumber;
	private Label label8;
	private Label label7;
	private Label labelInteractive;
	private Text venue;
	private Text contactPerson;
	private Label label21;
	private Label label20;
	private Text details;
	private Text branch;
	private Label label19;
	private Label label18;
	private Composite composite4;
	private ScrolledComposite scrolledComposite1;
	private Button loadAppointmentsBtn;
	private Button lanEng;
	private Button lanAfr;
	private ToolItem rescheduleAppointmentBtn;
	private ToolItem updateDetailsBtn;
	private ToolItem nurseCancelledBtn;
	private Label label9;
	private ToolItem appointmentDone;
	private ToolItem viewForms;
	private TabItem personal;
	private TabItem appointments;
	private TabFolder tabFolder1;
	private Button deleteAppointmentButton;
	private Button cancelButton;
	private Label minutesLabel_1;
	private Label durationLabel;
	private Text personalAppDescr_1;
	private Label descriptionLabel_1;
	private Text dateSelectedField_1;
	private Label fromDateLabel_1;
	private Button bookAppointmentButton_1;
	private ToolItem toolItem1;
	private ToolItem toolItem21;
	private ToolItem toolItem31;
	private ToolItem toolItem41;
	private ToolItem toolItem51;
	private ToolItem toolItem61;
	private ToolItem toolItem71;
	private Spinner durationSpinner;
	private Group personalAppGroup;
	private Text newComments;
	private ToolItem toolItem4;
	private ToolItem toolItem6;
	private ToolItem toolItem7;
	private Text appTime;
	private Label label16;
	private DayTimeslotCalendar dayTimeslotCalendar1;
	private Composite composite3;
	private SWTCalendar sWTCalendar1;
	private Composite calendarComposite;
	private Composite appointmentComposite;
	private StyledText comments;
	private Label label17;
	private Label label15;
	private Text additionalRequirements;
	private Label label14;
	private Text contactDetails;
	private Label label13;
	private Label label12;
	private Text dc;
	private Label label11;
	private Label label23;
	private Label label118;
	private Text broker;
	private Label label10;
	private Text idNumber;
	private Text interactive;
	private Text clientNumber;
	private Label label6;
	private ToolItem toolItem2;
	private ToolBar toolBar2;
	private Label label5;
	private List forms;
	private Composite formselectionComposite;
	private Text policyNumber;
	private Label label4;
	private Text name;
	private Label label1;
	private List clients;
	private Composite composite2;
	private Composite composite1;
	private Composite mainCom;
	private ToolBar actionToolbar;
	/**
	 * Read once, when the controls are created. updateCalendar loads nothing while it is null, and
	 * isARequirementHidden and addAdditionalForm compare its id with a requirement's medPerson
	 * string.
	 */
	private UserTO user;
	/**
	 * The result of the last updateCalendar fetch. It is set to null before each fetch, so it
	 * stays null after a failed fetch or when the user has no role of type 1, and the load button
	 * then reports a failure.
	 */
	private AppDetailTO[] appReqDetailsTO;
	/**
	 * The appointment that the toolbar actions change and send. Only appointmentSelected assigns
	 * it, and only for entries whose originator type id is neither 1 nor 6. It therefore stays
	 * null until such an entry has been clicked.
	 */
	private AppDetailTO currentApp;
	/**
	 * The client found by getSelectedClient from the client list. The form list, the open-form
	 * action, the work-folder action, addAdditionalForm and the language write-back in
	 * updateCurrentDetails all read it.
	 */
	private AppClientTO currentClient;
	/**
	 * Index of the tab that the tab folder is forced back to: 0 for request details and 1 for the
	 * personal tab. Only calendarClicked and appointmentSelected change it.
	 */
	private int tabSelected;

	public NewNurseCalendarView() {

	}

	/**
	 * Builds the whole widget tree at once. At the top is a hidden action toolbar. Below it is a
	 * two-column area: on the left the date picker, the load button and the day calendar; on the
	 * right the hidden tab folder. Fields are assigned in this order because listeners attached
	 * earlier read widgets that are created later, so any reordering must keep every widget built
	 * before the first date event can fire.
	 */
	public void createPartControl(Composite parent) {
		parent.setSize(64, 64);
		// The user is fetched before any widget exists, so the first date change already finds it
		// for the role lookup in updateCalendar.
		user = ClientSecurityManager.getInstance().getUser();
		{

			parent.setSize(793, 1057);
			{
				mainCom = new Composite(parent, SWT.NONE);
				GridLayout gridLayoutMain = new GridLayout();
				mainCom.setLayout(gridLayoutMain);

				{
					GridData toolBar1LData = new GridData();
					toolBar1LData.grabExcessHorizontalSpace = true;
					toolBar1LData.horizontalAlignment = GridData.FILL;
					toolBar1LData.horizontalSpan = 0;
					toolBar1LData.minimumHeight = 26;
					toolBar1LData.verticalAlignment = GridData.FILL;
					toolBar1LData.verticalSpan = 2;
					actionToolbar = new ToolBar(mainCom, SWT.FLAT);
					actionToolbar.setLayoutData(toolBar1LData);
					actionToolbar.setBackground(SWTResourceManager.getColor(255, 255, 210));
					actionToolbar.setForeground(SWTResourceManager.getColor(255, 255, 255));
					actionToolbar.setFont(SWTResourceManager.getFont("Arial", 8, 0, false, false));
					actionToolbar.setSize(783, 25);
					// The toolbar starts hidden. Only appointmentSelected shows it, and only for a
					// request-type entry. updateCalendar, calendarClicked and reloadDay hide it
					// again, so its buttons are reachable only while currentApp is set.
					actionToolbar.setVisible(false);
					{
						// Client cancelled, Client declined and Nurse cancelled all go through
						// requestComments. Each passes the name of an AppReqServiceManager method,
						// which is looked up by reflection once the comments dialog is confirmed.
						clientCancelledBtn = new ToolItem(actionToolbar, SWT.NONE);
						clientCancelledBtn.setText("Client cancelled");
						clientCancelledBtn.setWidth(0);
						
						clientCancelledBtn.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								clientCancelledBtnWidgetSelected(evt);
							}
						});
					}
					{
						toolItem1 = new ToolItem(actionToolbar, SWT.SEPARATOR);
						toolItem1.setText("");
					}
					{
						clientDeclinedBtn = new ToolItem(actionToolbar, SWT.NONE);
						clientDeclinedBtn.setText("Client declined");
						clientDeclinedBtn.setWidth(0);
						
						clientDeclinedBtn.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								clientDeclinedBtnWidgetSelected(evt);
							}
						});
					}
					{
						toolItem21 = new ToolItem(actionToolbar, SWT.SEPARATOR);
						toolItem21.setText("");
					}
					{
						// Reschedule runs RescheduleAppointmentWizzard on currentApp and refreshes
						// the day unless the wizard was cancelled.
						rescheduleAppointmentBtn = new ToolItem(actionToolbar, SWT.NONE);
						rescheduleAppointmentBtn.setText("Reschedule");
						
						rescheduleAppointmentBtn.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								rescheduleAppointmentBtnWidgetSelected(evt);
							
							}
						});
					}
					{
						toolItem31 = new ToolItem(actionToolbar, SWT.SEPARATOR);
						toolItem31.setText("");
					}
					{
						nurseCancelledBtn = new ToolItem(actionToolbar, SWT.NONE);
						nurseCancelledBtn.setText("Nurse cancelled");
						
						nurseCancelledBtn.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								nurseCancelledBtnWidgetSelected(evt);
							}
						});
					}
					{
						toolItem41 = new ToolItem(actionToolbar, SWT.SEPARATOR);
						toolItem41.setText("");
					}
					{
						// Update details saves the typed comments and the language choice to the
						// server without closing the appointment.
						updateDetailsBtn = new ToolItem(actionToolbar, SWT.NONE);
						updateDetailsBtn.setText("Update details");
						
						updateDetailsBtn.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								updateDetailsBtnWidgetSelected(evt);
							}
						});
					}
					{
						toolItem51 = new ToolItem(actionToolbar, SWT.SEPARATOR);
						toolItem51.setText("");
					}
					{
						// Opens a dialog listing what the server holds for currentApp. Connection
						// failures are turned into a message for the user.
						viewForms = new ToolItem(actionToolbar, SWT.NONE);
						viewForms.setText("View forms on server");
						viewForms.setToolTipText("Click here to view the forms currently on the server for this policy");
						
						viewForms.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								viewFormsWidgetSelected(evt);
							}
						});
					}
					{
						toolItem61 = new ToolItem(actionToolbar, SWT.SEPARATOR);
						toolItem61.setText("");
					}
					{
						// Appointment done shows a long notice first and then hands the view to
						// AppointmentDoneAction.
						appointmentDone = new ToolItem(actionToolbar, SWT.NONE);
						appointmentDone.setText("Appointment done");
						appointmentDone.setToolTipText("Appointment done");
						
						appointmentDone.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								appointmentDoneWidgetSelected(evt);
							}
						});
					}
					{
						toolItem71 = new ToolItem(actionToolbar, SWT.SEPARATOR);
						toolItem71.setText("");
					}
				}
				{
					GridData composite1LData = new GridData();
					composite1LData.horizontalAlignment = GridData.FILL;
					composite1LData.verticalAlignment = GridData.BEGINNING;
					composite1LData.grabExcessHorizontalSpace = true;
					composite1LData.grabExcessVerticalSpace = true;
					composite1 = new Composite(mainCom, SWT.NONE);
					GridLayout composite1Layout = new GridLayout();
					composite1Layout.numColumns = 2;
					composite1.setLayout(composite1Layout);
					composite1.setLayoutData(composite1LData);
					{
						{
							GridData calendarCompositeLData = new GridData();
							calendarCompositeLData.horizontalAlignment = GridData.FILL;
							calendarCompositeLData.verticalAlignment = GridData.FILL;
							calendarCompositeLData.grabExcessVerticalSpace = true;
							calendarComposite = new Composite(composite1, SWT.NONE);
							GridLayout calendarCompositeLayout = new GridLayout();
							calendarCompositeLayout.numColumns = 2;
							calendarComposite.setLayout(calendarCompositeLayout);
							calendarComposite.setLayoutData(calendarCompositeLData);
							{
								// The only listener on the picker is sWTCalendar1DateChanged.
								// Setting the picker's calendar anywhere in this class is how the
								// day gets refreshed.
								sWTCalendar1 = new SWTCalendar(calendarComposite, SWT.NONE);
								GridData sWTCalendar1LData = new GridData();
								sWTCalendar1LData.widthHint = 226;
								sWTCalendar1LData.heightHint = 155;
								sWTCalendar1LData.horizontalAlignment = GridData.CENTER;
								sWTCalendar1LData.horizontalSpan = 2;
								sWTCalendar1.setLayoutData(sWTCalendar1LData);
								
								sWTCalendar1.addSWTCalendarListener(new SWTCalendarListener() {
									public void dateChanged(SWTCalendarEvent evt) {
										sWTCalendar1DateChanged(evt);
									}
								});
							}
						
							{
								// Copies data for the appointments of the day last fetched by
								// updateCalendar, not for whatever date the picker shows now. The
								// tooltip text explains this offline use to the user.
								loadAppointmentsBtn = new Button(calendarComposite, SWT.PUSH 
										| SWT.CENTER);
								loadAppointmentsBtn.setText("Load appointments for date");
								String note = "Clicking this button will load all the appointment\n" +
										"details for the above date to the computer's local database.\n\n" +
										"This gives you the ability to view the appointments as \n" +
										"well as prepopulate the requirement forms without being\n" +
										"connected to the network.\n\n" +
										"Once connected you can make the appointment done.";
								GridData loadAppointmentsBtnLData = new GridData();
								loadAppointmentsBtnLData.horizontalAlignment = GridData.CENTER;
								loadAppointmentsBtnLData.widthHint = 169;
								loadAppointmentsBtnLData.heightHint = 24;
								loadAppointmentsBtnLData.verticalAlignment = GridData.END;
								loadAppointmentsBtnLData.horizontalSpan = 2;
								loadAppointmentsBtn.setLayoutData(loadAppointmentsBtnLData);
								loadAppointmentsBtn.setToolTipText(note);
								loadAppointmentsBtn.setFont(SWTResourceManager.getFont("Tahoma", 8, 1, false, false));
								
								loadAppointmentsBtn.addSelectionListener(new SelectionAdapter() {
									public void widgetSelected(SelectionEvent evt) {
										loadAppointmentsBtnWidgetSelected(evt);
									}
								});
							}
							{
								label23 = new Label(calendarComposite, SWT.NONE);
								GridData label23LData = new GridData();
								label23LData.widthHint = 102;
								label23LData.heightHint = 3;
								label23.setLayoutData(label23LData);
								label23.setText("");
							}
							{
								composite3 = new Composite(calendarComposite, SWT.NONE);
								FillLayout composite3Layout = new FillLayout(org.eclipse.swt.SWT.HORIZONTAL);
								GridData composite3LData = new GridData();
								composite3LData.verticalAlignment = GridData.BEGINNING;
								composite3LData.grabExcessVerticalSpace = true;
								composite3LData.grabExcessHorizontalSpace = true;
								composite3LData.widthHint = 283;
								composite3LData.horizontalSpan = 2;
                                composite3LData.heightHint = 500;
								composite3.setLayoutData(composite3LData);
								composite3.setLayout(composite3Layout);
								composite3.setBackground(SWTResourceManager.getColor(212, 208, 200));
								{
									dayTimeslotCalendar1 = new DayTimeslotCalendar(composite3, SWT.NONE);
									FillLayout dayTimeslotCalendar1Layout = new FillLayout(org.eclipse.swt.SWT.HORIZONTAL);
									dayTimeslotCalendar1.setLayout(dayTimeslotCalendar1Layout);
									// The header is set here from the picker's initial date, and
									// sWTCalendar1DateChanged sets it again on every date change.
									dayTimeslotCalendar1.setHeader("Calendar for "+Util.getStringFromDate(sWTCalendar1.getCalendar().getTime()));
									dayTimeslotCalendar1.setTimeslotHeight(60);
									// The visible day runs from hour 5 to hour 20 (set below) in
									// 15-minute slots. Each slot is given a height of 60, so
									// clicks land on quarter-hour boundaries.
									dayTimeslotCalendar1.setStartHour(5);
									((FillLayout)dayTimeslotCalendar1.getLayout()).type = SWT.VERTICAL;
									dayTimeslotCalendar1.setHeaderBackground(new java.awt.Color(255, 255, 183));
									dayTimeslotCalendar1.setLabelLength(50);
									dayTimeslotCalendar1.setTimeslot1BackGround(new java.awt.Color(255, 255, 255));
									dayTimeslotCalendar1.setTimeslot2BackGround(new java.awt.Color(239, 239, 239));
									dayTimeslotCalendar1.setLabel2BackGround(new java.awt.Color(240, 240, 240));
									dayTimeslotCalendar1.setLabel1BackGround(new java.awt.Color(255, 255, 255));
									dayTimeslotCalendar1.setAppointmentColor(new java.awt.Color(194, 229, 255));
									dayTimeslotCalendar1.setTimeslotLengthInMinutes(15);
									dayTimeslotCalendar1.setEndHour(20);
									
									// A click on an empty slot arrives here as a date change and
									// goes to calendarClicked. A click on an existing entry goes
									// to appointmentSelected through the listener below.
									dayTimeslotCalendar1.addDateChangedListener(new SelectedDateChangedListener() {
										public void changeEvent() {
											calendarClicked();
										}
									});
									dayTimeslotCalendar1.addAppointmentSelectListener(new AppointmentSelectedListener() {
										public void appointmentSelectedEvent(
												MouseEvent e) {
											appointmentSelected();
										}
									});
								}
								
							}
							
						}
					}
					{
						
						composite2 = new Composite(composite1, SWT.NONE);
						FillLayout composite2Layout = new FillLayout(org.eclipse.swt.SWT.HORIZONTAL);
						composite2.setLayout(composite2Layout);
						
						GridData composite2LData = new GridData();
						composite2LData.horizontalAlignment = GridData.FILL;
						composite2LData.verticalAlignment = GridData.FILL;
						composite2LData.grabExcessVerticalSpace = true;
						composite2LData.grabExcessHorizontalSpace = true;
						composite2LData.minimumWidth = 200;
						composite2LData.minimumHeight = 300;
						composite2.setLayoutData(composite2LData);
						// The right-hand area starts hidden. calendarClicked and
						// appointmentSelected show it, and updateCalendar hides it again, so it is
						// only visible while a slot or an entry is selected.
						composite2.setBounds(-2, -345, 403, 682);
						composite2.setVisible(false);
									{
										tabFolder1 = new TabFolder(composite2, SWT.NONE);
										
										// The tab folder listener puts the selection back to
										// tabSelected, so the user cannot switch tabs by hand.
										// Only calendar clicks choose which tab is shown.
										tabFolder1.addSelectionListener(new SelectionAdapter() {
											public void widgetSelected(SelectionEvent evt) {
												tabFolder1WidgetSelected(evt);
											}
										});
										{
											// Tab index 0 holds the request details and tab index
											// 1, added further down, holds the personal
											// appointment form. The literal indices used elsewhere
											// depend on this order.
											appointments = new TabItem(tabFolder1, SWT.NONE);
											{
												appointmentComposite = new Composite(tabFolder1, SWT.NONE);
												appointments.setControl(appointmentComposite);
												GridLayout appointmentCompositeLayout = new GridLayout();
												appointmentCompositeLayout.numColumns = 2;
												appointmentComposite.setLayout(appointmentCompositeLayout);
												{
													scrolledComposite1 = new ScrolledComposite(appointmentComposite, SWT.H_SCROLL| SWT.V_SCROLL | SWT.BORDER);
													FillLayout scrolledComposite1Layout = new FillLayout(org.eclipse.swt.SWT.HORIZONTAL);
													GridData scrolledComposite1LData = new GridData();
													scrolledComposite1LData.grabExcessHorizontalSpace = true;
													scrolledComposite1LData.grabExcessVerticalSpace = true;
													scrolledComposite1LData.horizontalAlignment = GridData.FILL;
													scrolledComposite1LData.verticalAlignment = GridData.FILL;
													scrolledComposite1LData.horizontalSpan = 2;
													scrolledComposite1.setLayoutData(scrolledComposite1LData);
													scrolledComposite1.setLayout(scrolledComposite1Layout);
													scrolledComposite1.setExpandHorizontal(true);
													scrolledComposite1.setExpandVertical(true);
													{
														composite4 = new Composite(scrolledComposite1, SWT.NONE);
														GridLayout composite4Layout = new GridLayout();
														composite4Layout.numColumns = 2;
														composite4.setLayout(composite4Layout);
														// The scrolled content's minimum size is computed
														// only at the end of createPartControl, once every
														// child exists. That size is what gives the detail
														// form its scrollbars when the view is small.
														scrolledComposite1.setContent(composite4);
														composite4.setBounds(-257, -336, 60, 30);
														{
															label9 = new Label(composite4, SWT.NONE);
															GridData label9LData = new GridData();
															label9LData.horizontalSpan = 2;
															label9.setLayoutData(label9LData);
															label9.setText("Appointment Details");
															label9.setFont(SWTResourceManager.getFont("Tahoma", 10, 1, false, false));
														}
														{
															label6 = new Label(composite4, SWT.WRAP);
															GridData label6LData = new GridData();
															label6LData.verticalAlignment = GridData.BEGINNING;
															label6LData.widthHint = 116;
															label6LData.heightHint = 18;
															label6.setLayoutData(label6LData);
															label6.setText("Location details");
														}
														{
															GridData venueLData = new GridData();
															venueLData.grabExcessHorizontalSpace = true;
															venueLData.heightHint = 76;
															venueLData.horizontalAlignment = GridData.FILL;
															// This and the other yellow read-only fields are
															// filled only by appointmentSelected and
															// clientsWidgetSelected. The user cannot edit them.
															venue = new Text(composite4, SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP);
															venue.setLayoutData(venueLData);
															venue.setBackground(SWTResourceManager.getColor(255, 255, 210));
															venue.setEditable(false);
														}
														{
															label16 = new Label(composite4, SWT.NONE);
															label16.setText("Time booked");
															GridData label16LData = new GridData();
															label16.setLayoutData(label16LData);
														}
														{
															appTime = new Text(composite4, SWT.READ_ONLY | SWT.BORDER);
															appTime.setEditable(false);
															GridData text3LData1 = new GridData();
															text3LData1.horizontalAlignment = GridData.FILL;
															text3LData1.grabExcessHorizontalSpace = true;
															text3LData1.heightHint = 14;
															appTime.setLayoutData(text3LData1);
															appTime.setBackground(SWTResourceManager.getColor(255, 255, 210));
														}
														{
															label21 = new Label(composite4, SWT.WRAP);
															GridData label21LData = new GridData();
															label21LData.verticalAlignment = GridData.BEGINNING;
															label21LData.widthHint = 116;
															label21LData.heightHint = 54;
															label21.setLayoutData(label21LData);
															label21.setText("Contact person details");
														}
														{
															contactPerson = new Text(composite4, SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP);
															contactPerson.setEditable(false);
															GridData text2LData2 = new GridData();
															text2LData2.horizontalAlignment = GridData.FILL;
															text2LData2.grabExcessHorizontalSpace = true;
															text2LData2.heightHint = 52;
															contactPerson.setLayoutData(text2LData2);
															contactPerson.setBackground(SWTResourceManager.getColor(255, 255, 210));
														}
														{
															label10 = new Label(composite4, SWT.NONE);
															GridData label10LData = new GridData();
															label10.setLayoutData(label10LData);
															label10.setText("Broker");
														}
														{
															broker = new Text(composite4, SWT.READ_ONLY | SWT.BORDER);
															GridData text2LData = new GridData();
															text2LData.horizontalAlignment = GridData.FILL;
															text2LData.grabExcessHorizontalSpace = true;
															text2LData.heightHint = 14;
															broker.setLayoutData(text2LData);
															broker.setBackground(SWTResourceManager.getColor(255, 255, 210));
															broker.setEditable(false);
														}
														{
															label19 = new Label(composite4, SWT.NONE);
															label19.setText("Branch");
														}
														{
															branch = new Text(composite4, SWT.READ_ONLY | SWT.BORDER);
															GridData text2LData1 = new GridData();
															text2LData1.horizontalAlignment = GridData.FILL;
															text2LData1.grabExcessHorizontalSpace = true;
															text2LData1.heightHint = 14;
															branch.setLayoutData(text2LData1);
															branch.setBackground(SWTResourceManager.getColor(255, 255, 210));
															branch.setEditable(false);
														}
														{
															label11 = new Label(composite4, SWT.NONE);
															GridData label11LData = new GridData();
															label11.setLayoutData(label11LData);
															label11.setText("Diary coordinator");
														}
														{
															dc = new Text(composite4, SWT.READ_ONLY | SWT.BORDER);
															GridData text3LData = new GridData();
															text3LData.horizontalAlignment = GridData.FILL;
															text3LData.grabExcessHorizontalSpace = true;
															text3LData.heightHint = 14;
															dc.setLayoutData(text3LData);
															dc.setBackground(SWTResourceManager.getColor(255, 255, 210));
															dc.setEditable(false);
														}
														{
															label17 = new Label(composite4, SWT.WRAP);
															label17.setText("Add comments (click 'Update details' to save)");
															GridData label17LData = new GridData();
															label17LData.verticalAlignment = GridData.BEGINNING;
															label17LData.widthHint = 106;
															label17LData.heightHint = 49;
															label17.setLayoutData(label17LData);
														}
														{
															// The only editable comment box.
															// updateCurrentDetails copies its text into
															// currentApp, and requestComments uses it to prefill
															// the dialog and writes the dialog's text back into
															// it.
															newComments = new Text(composite4, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER | SWT.WRAP);
															GridData text1LData4 = new GridData();
															text1LData4.horizontalAlignment = GridData.FILL;
															text1LData4.grabExcessHorizontalSpace = true;
															text1LData4.heightHint = 43;
															newComments.setLayoutData(text1LData4);
														}
														{
															label15 = new Label(composite4, SWT.NONE);
															GridData label15LData = new GridData();
															label15LData.verticalAlignment = GridData.BEGINNING;
															label15.setLayoutData(label15LData);
															label15.setText("Comments");
														}
														{
															comments = new StyledText(composite4, SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP);
															comments.setEditable(false);
															GridData text2LData21 = new GridData();
															text2LData21.horizontalAlignment = GridData.FILL;
															text2LData21.grabExcessHorizontalSpace = true;
															text2LData21.heightHint = 87;
															comments.setLayoutData(text2LData21);
															comments.setBackground(SWTResourceManager.getColor(255, 255, 210));
															comments.setIndent(2);
														}
														{
															label1 = new Label(composite4, SWT.NONE);
															label1.setText("Client(s) for this appointment");
															GridData label1LData = new GridData();
															label1LData.horizontalSpan = 2;
															label1.setLayoutData(label1LData);
															label1.setFont(SWTResourceManager.getFont("Tahoma", 10, 1, false, false));
														}
														{
															label18 = new Label(composite4, SWT.NONE);
															label18.setText("Name [client number]");
															GridData label18Data = new GridData();
															label18.setLayoutData(label18Data);
														}
														{
															GridData clientsLData = new GridData();
															clientsLData.verticalAlignment = GridData.BEGINNING;
															clientsLData.minimumHeight = 40;
															clientsLData.verticalSpan = 5;
															clientsLData.heightHint = 30;
															clientsLData.grabExcessHorizontalSpace = true;
															clientsLData.horizontalAlignment = GridData.FILL;
															// Entries have the form first name, space, surname,
															// space, client number in brackets.
															// getSelectedClient finds the client by rebuilding
															// that exact string, so the format must change in
															// both places together.
															clients = new List(composite4, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
															clients.setLayoutData(clientsLData);
															clients.setBackground(SWTResourceManager.getColor(255, 255, 210));
															
															clients.addSelectionListener(new SelectionAdapter() {
																public void widgetSelected(SelectionEvent evt) {
																	clientsWidgetSelected(evt);
																}
															});
															// Placeholder entry. appointmentSelected clears the
															// list before adding the real clients.
															clients.add("Client 1");
														}
														{
															clientDetailsComposite = new Composite(composite4, SWT.NONE);
															GridLayout clientDetailsCompositeLayout = new GridLayout();
															clientDetailsCompositeLayout.numColumns = 3;
															GridData clientDetailsCompositeLData = new GridData();
															clientDetailsCompositeLData.horizontalAlignment = GridData.FILL;
															clientDetailsCompositeLData.verticalAlignment = GridData.FILL;
															clientDetailsCompositeLData.grabExcessHorizontalSpace = true;
															clientDetailsCompositeLData.horizontalSpan = 2;
															clientDetailsComposite.setLayoutData(clientDetailsCompositeLData);
															clientDetailsComposite.setLayout(clientDetailsCompositeLayout);
															{
																label7 = new Label(clientDetailsComposite, SWT.NONE);
																label7.setText("Client form ref no");
															}
															{
																referenceNumber = new Text(clientDetailsComposite, SWT.READ_ONLY | SWT.BORDER);
																GridData referenceNumberLData = new GridData();
																referenceNumberLData.grabExcessHorizontalSpace = true;
																referenceNumberLData.heightHint = 14;
																referenceNumberLData.horizontalSpan = 2;
																referenceNumberLData.horizontalAlignment = GridData.FILL;
																referenceNumber.setLayoutData(referenceNumberLData);
																referenceNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));
																referenceNumber.setEditable(false);
															}
															{
																label3 = new Label(clientDetailsComposite, SWT.NONE);
																GridData label3LData = new GridData();
																label3LData.horizontalAlignment = GridData.FILL;
																label3.setLayoutData(label3LData);
																label3.setText("Name");
															}
															{
																GridData nameLData = new GridData();
																nameLData.grabExcessHorizontalSpace = true;
																nameLData.horizontalAlignment = GridData.FILL;
																nameLData.minimumHeight = 2;
																nameLData.horizontalSpan = 2;
																name = new Text(clientDetailsComposite, SWT.READ_ONLY | SWT.BORDER);
																name.setLayoutData(nameLData);
																name.setBackground(SWTResourceManager.getColor(255, 255, 210));
																name.setEditable(false);
															}
															{
																label4 = new Label(clientDetailsComposite, SWT.NONE);
																GridData label4LData = new GridData();
																label4LData.horizontalAlignment = GridData.FILL;
																label4.setLayoutData(label4LData);
																label4.setText("Policy number");
															}
															{
																GridData surnameLData = new GridData();
																surnameLData.grabExcessHorizontalSpace = true;
																surnameLData.heightHint = 13;
																surnameLData.horizontalSpan = 2;
																surnameLData.horizontalAlignment = GridData.FILL;
																policyNumber = new Text(clientDetailsComposite, SWT.READ_ONLY | SWT.BORDER);
																policyNumber.setLayoutData(surnameLData);
																policyNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));
																policyNumber.setEditable(false);
															}
															{
																label118 = new Label(clientDetailsComposite, SWT.NONE);
																GridData label118LData = new GridData();
																label118LData.widthHint = 107;
																label118LData.heightHint = 17;
																label118.setLayoutData(label118LData);
																label118.setText("Client number");
															}
															{
																clientNumber = new Text(clientDetailsComposite, SWT.READ_ONLY | SWT.BORDER);
																GridData text111LData = new GridData();
																text111LData.grabExcessHorizontalSpace = true;
																text111LData.heightHint = 13;
																text111LData.horizontalSpan = 2;
																text111LData.horizontalAlignment = GridData.FILL;
																clientNumber.setLayoutData(text111LData);
																clientNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));
																clientNumber.setEditable(false);
															}
															{
																label8 = new Label(clientDetailsComposite, SWT.NONE);
																GridData label8LData = new GridData();
																label8LData.heightHint = 15;
																label8LData.horizontalAlignment = GridData.FILL;
																label8.setLayoutData(label8LData);
																label8.setText("ID/Passport number");
															}
															{
																idNumber = new Text(clientDetailsComposite, SWT.READ_ONLY | SWT.BORDER);
																GridData text1LData = new GridData();
																text1LData.grabExcessHorizontalSpace = true;
																text1LData.heightHint = 13;
																text1LData.horizontalSpan = 2;
																text1LData.horizontalAlignment = GridData.FILL;
																idNumber.setLayoutData(text1LData);
																idNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));
																idNumber.setEditable(false);
															}
															{
																label12 = new Label(clientDetailsComposite, SWT.NONE);
																GridData label12LData = new GridData();
																label12LData.heightHint = 16;
																label12LData.horizontalAlignment = GridData.FILL;
																label12.setLayoutData(label12LData);
																label12.setText("Language");
															}
															{
																// The radio pair is set from the client's language
																// code: "A" selects Afrikaans and any other value
																// selects English. updateCurrentDetails writes the
																// choice back as "A" or "E".
																lanAfr = new Button(clientDetailsComposite, SWT.RADIO | SWT.LEFT);
																lanAfr.setText("Afrikaans");
															}
															{
																lanEng = new Button(clientDetailsComposite, SWT.RADIO | SWT.LEFT);
																lanEng.setText("English");
															}
															{
																label13 = new Label(clientDetailsComposite, SWT.NONE);
																GridData label13LData = new GridData();
																label13LData.heightHint = 15;
																label13LData.verticalAlignment = GridData.BEGINNING;
																label13LData.horizontalAlignment = GridData.FILL;
																label13.setLayoutData(label13LData);
																label13.setText("Contact details");
															}
															{
																contactDetails = new Text(clientDetailsComposite, SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP);
																GridData text2LData11 = new GridData();
																text2LData11.horizontalAlignment = GridData.FILL;
																text2LData11.grabExcessHorizontalSpace = true;
																text2LData11.heightHint = 40;
																text2LData11.horizontalSpan = 2;
																contactDetails.setLayoutData(text2LData11);
																contactDetails.setBackground(SWTResourceManager.getColor(255, 255, 210));
																contactDetails.setEditable(false);
															}
															{
																label14 = new Label(clientDetailsComposite, SWT.WRAP);
																GridData label14LData = new GridData();
																label14LData.widthHint = 112;
																label14LData.heightHint = 34;
																label14LData.verticalAlignment = GridData.BEGINNING;
																label14.setLayoutData(label14LData);
																label14.setText("Additional requirements");
															}
															{
																additionalRequirements = new Text(clientDetailsComposite, SWT.V_SCROLL | SWT.MULTI | SWT.WRAP | SWT.BORDER);
																GridData text1LData3 = new GridData();
																text1LData3.horizontalAlignment = GridData.FILL;
																text1LData3.grabExcessHorizontalSpace = true;
																text1LData3.heightHint = 40;
																text1LData3.horizontalSpan = 2;
																additionalRequirements.setLayoutData(text1LData3);
																additionalRequirements.setBackground(SWTResourceManager.getColor(255, 255, 210));
																// Created without the READ_ONLY style but set
																// non-editable right after, so the extra
																// requirements text can only be shown.
																additionalRequirements.setEditable(false);
															}
															{
																labelInteractive = new Label(clientDetailsComposite, SWT.NONE);
																GridData labelInteractiveLData = new GridData();
																labelInteractiveLData.heightHint = 15;
																labelInteractiveLData.horizontalAlignment = GridData.FILL;
																labelInteractive.setLayoutData(labelInteractiveLData);
																labelInteractive.setText("Interactive ?");
															}
															{
																interactive = new Text(clientDetailsComposite, SWT.READ_ONLY | SWT.BORDER);
																GridData text1LData1 = new GridData();
																text1LData1.grabExcessHorizontalSpace = true;
																text1LData1.heightHint = 13;
																text1LData1.horizontalSpan = 2;
																text1LData1.horizontalAlignment = GridData.FILL;
																interactive.setLayoutData(text1LData1);
																interactive.setBackground(SWTResourceManager.getColor(255, 255, 210));
																interactive.setEditable(false);
															}
														}
														{
															formselectionComposite = new Composite(composite4, SWT.NONE);
															GridLayout formselectionCompositeLayout = new GridLayout();
															formselectionCompositeLayout.makeColumnsEqualWidth = true;
															GridData formselectionCompositeLData = new GridData();
															formselectionCompositeLData.grabExcessHorizontalSpace = true;
															formselectionCompositeLData.horizontalAlignment = GridData.FILL;
															formselectionCompositeLData.horizontalSpan = 2;
															formselectionComposite.setLayoutData(formselectionCompositeLData);
															formselectionComposite.setLayout(formselectionCompositeLayout);
															{
																label5 = new Label(formselectionComposite, SWT.NONE);
																label5.setText("Forms to be completed for this client");
																GridData label5LData = new GridData();
																label5LData.heightHint = 15;
																label5LData.horizontalAlignment = GridData.FILL;
																label5.setLayoutData(label5LData);
																label5.setFont(SWTResourceManager.getFont("Tahoma", 8, 1, false, false));
															}
															{
																GridData formsLData = new GridData();
																formsLData.grabExcessHorizontalSpace = true;
																formsLData.horizontalAlignment = GridData.FILL;
																formsLData.heightHint = 100;
																// Rows are either a "Form: <formNo>  " heading or a
																// description indented by nine spaces. A double
																// click opens the selected row the same way as the
																// open-form toolbar button.
																forms = new List(formselectionComposite, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
																forms.setLayoutData(formsLData);
																forms.setBackground(SWTResourceManager.getColor(255, 255, 210));
																
																forms.addMouseListener(new MouseAdapter() {
																	public void mouseDoubleClick(MouseEvent evt) {
																		formsMouseDoubleClick(evt);
																	}
																});
															}
															{
																GridData toolBar2LData = new GridData();
																toolBar2LData.grabExcessHorizontalSpace = true;
																toolBar2LData.horizontalAlignment = GridData.FILL;
																toolBar2LData.horizontalIndent = 1;
																toolBar2LData.minimumHeight = 26;
																toolBar2LData.verticalAlignment = GridData.FILL;
																toolBar2LData.verticalSpan = 2;
																toolBar2 = new ToolBar(formselectionComposite, SWT.FLAT);
																toolBar2.setLayoutData(toolBar2LData);
																toolBar2.setBackground(SWTResourceManager.getColor(147, 201, 255));
																{
																	toolItem2 = new ToolItem(toolBar2, SWT.NONE);
																	toolItem2.setText("Open selected form ");
																	toolItem2.setToolTipText("Open selected form");
																	
																	toolItem2.addSelectionListener(new SelectionAdapter() {
																		public void widgetSelected(SelectionEvent evt) {
																			toolItem2WidgetSelected(evt);
																		}
																	});
																}
																{
																	toolItem4 = new ToolItem(toolBar2, SWT.SEPARATOR);
																	toolItem4.setText("toolItem4");
																}
																{
																	toolItem3 = new ToolItem(toolBar2, SWT.NONE);
																	toolItem3.setText("Add additional forms ");
																	toolItem3.setToolTipText("Add additional forms");
																	
																	toolItem3.addSelectionListener(new SelectionAdapter() {
																		public void widgetSelected(SelectionEvent evt) {
																			addAdditionalForm(evt);
																		}
																	});
																}
																{
																	toolItem6 = new ToolItem(toolBar2, SWT.SEPARATOR);
																	toolItem6.setText("toolItem6");
																}
																{
																	toolItem5 = new ToolItem(toolBar2, SWT.NONE);
																	toolItem5.setText("View forms in client's work folder ");
																	toolItem5.setToolTipText("Open this client's work folder to view all opened forms");
																	
																	toolItem5.addSelectionListener(new SelectionAdapter() {
																		public void widgetSelected(SelectionEvent evt) {
																			viewFormsInWorkFolder(evt);
																		}
																	});
																}
																{
																	toolItem7 = new ToolItem(toolBar2, SWT.SEPARATOR);
																	toolItem7.setText("toolItem7");
																}
															}
														}

													}
												}
											}

										}
										{
											personal = new TabItem(tabFolder1, SWT.NONE);
											{
												personalAppGroup = new Group(tabFolder1, SWT.NONE);
												personal.setControl(personalAppGroup);
												personalAppGroup.setText("Personal/Other Appointment");
												personalAppGroup.setFont(SWTResourceManager.getFont("Tahoma", 10, 1, false, false));
												{
													durationSpinner = new Spinner(personalAppGroup, SWT.BORDER);
													// The starting value of 30 is set before the range
													// of 5 to 120. Every later change goes through the
													// modify listener.
													durationSpinner.setSelection(30);
													durationSpinner.setMaximum(120);
													durationSpinner.setMinimum(5);
													durationSpinner.setBounds(111, 106, 55, 20);

													durationSpinner.addModifyListener(new ModifyListener() {
														public void modifyText(ModifyEvent evt) {

															// The spinner value becomes the calendar's default
															// length for new entries. updateTempAppointment then
															// rebuilds the staged slot at that length and checks
															// it for overlap again.
															dayTimeslotCalendar1.setDefaultNewAppointmentTimeInMinutes(durationSpinner.getSelection());
															updateTempAppointment();


														}
													});
												}
												{
													bookAppointmentButton_1 = new Button(personalAppGroup, SWT.NONE);
													bookAppointmentButton_1.setText("Book appointment");
													bookAppointmentButton_1.setBounds(27, 36, 122, 21);

													bookAppointmentButton_1.addSelectionListener(new SelectionAdapter() {
														public void widgetSelected(SelectionEvent evt) {
															// The start comes from the calendar's selected
															// entry, which is the staged slot placed by
															// calendarClicked. The end is that start plus the
															// spinner minutes, computed on a copy so the start
															// is left unchanged. For example, 09:15 with 45
															// minutes gives an end of 10:00.
															Calendar start = dayTimeslotCalendar1.getSelectedAppointment().getStartTime();
															Calendar end = Calendar.getInstance();
															end.setTimeInMillis(start.getTimeInMillis());
															end.add(Calendar.MINUTE,durationSpinner.getSelection());

															// The button's text decides the mode.
															// appointmentSelected sets "Update appointment" for
															// a personal entry, and calendarClicked sets "Book
															// appointment" for a new one.
															if(bookAppointmentButton_1.getText().equalsIgnoreCase("Update appointment")){
																PersonalAppointment app = (PersonalAppointment)dayTimeslotCalendar1.getSelectedAppointment();
																AppDetailTO to = app.getPersonalDairyTO();
																Long id = new Long(to.getId());
																if(id!=null){
																	MessageBox message = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),SWT.ICON_QUESTION | SWT.YES
																			| SWT.NO);

																	message.setMessage("Are you sure you want to update this personal appoiontment?");
																	message.setText("Message");
																	int choice = message.open();

																	// 64 is the value of SWT.YES, so only a Yes answer
																	// sends the update. No, or closing the box, leaves
																	// the entry as it was.
																	if(choice == 64){
																		to.setEndTimeStamp(end.getTimeInMillis());
																		to.setStartTimeStamp(start.getTimeInMillis());
																		AppReqServiceManager.getInstance().updatePersonalAppointment(ClientSecurityManager.getInstance().getUser(), to);
																		updateCalendar();
																	}
																}
																
															}else{
																// A new personal entry carries only its start and
																// end timestamps. After booking, the day is fetched
																// again, so the calendar shows what the server now
																// holds.
																AppDetailTO personalApp = new AppDetailTO();
																personalApp.setEndTimeStamp(end.getTimeInMillis());
																personalApp.setStartTimeStamp(start.getTimeInMillis());
																AppReqServiceManager.getInstance().bookPersonalAppointment(ClientSecurityManager.getInstance().getUser(), personalApp);
																updateCalendar();
															}
														}
													});
												}
												{
													fromDateLabel_1 = new Label(personalAppGroup, SWT.NONE);
													fromDateLabel_1.setText("Date selected:");
													fromDateLabel_1.setBounds(32, 81, 70, 15);
												}
												{
													dateSelectedField_1 = new Text(personalAppGroup, SWT.BORDER);
													dateSelectedField_1.setFont(SWTResourceManager.getFont("", 10, 1));
													dateSelectedField_1.setEditable(false);
													dateSelectedField_1.setBounds(111, 77, 223, 23);
												}
												{
													descriptionLabel_1 = new Label(personalAppGroup, SWT.NONE);
													descriptionLabel_1.setText("Description :");
													descriptionLabel_1.setBounds(32, 135, 60, 15);
												}
												{
													personalAppDescr_1 = new Text(personalAppGroup, SWT.BORDER);
													personalAppDescr_1.setText("Personal / Other");
													personalAppDescr_1.setEditable(false);
													personalAppDescr_1.setBounds(112, 133, 224, 22);
												}
												{
													durationLabel = new Label(personalAppGroup, SWT.NONE);
													durationLabel.setText("Duration:");
													durationLabel.setBounds(32, 108, 45, 15);
												}
												{
													minutesLabel_1 = new Label(personalAppGroup, SWT.NONE);
													minutesLabel_1.setText("minutes");
													minutesLabel_1.setBounds(171, 109, 65, 15);
												}
												{
													cancelButton = new Button(personalAppGroup, SWT.NONE);
													cancelButton.setText("Cancel");
													cancelButton.setBounds(360, 36, 70, 21);

													cancelButton.addSelectionListener(new SelectionAdapter() {
														public void widgetSelected(SelectionEvent evt) {
															// Cancel refetches the day. That hides the
															// right-hand area and rebuilds the calendar from the
															// server.
															updateCalendar();
														}
													});
												}
												{
													deleteAppointmentButton = new Button(personalAppGroup, SWT.NONE);
													deleteAppointmentButton.setText("Delete appointment");
													// Placed at almost the same spot as the Book button.
													// calendarClicked and appointmentSelected always
													// make at most one of the two visible.
													deleteAppointmentButton.setBounds(30, 36, 110, 21);


													deleteAppointmentButton.addSelectionListener(new SelectionAdapter() {
														public void widgetSelected(SelectionEvent evt) {
															MessageBox message = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),SWT.ICON_QUESTION | SWT.YES
																	| SWT.NO);

															message.setMessage("Are you sure you want to delete this personal appoiontment?");
															message.setText("Message");
															int choice = message.open();

															// As above, 64 is SWT.YES. The type check that
															// follows stops a deletion when the selected entry
															// is an AppReqAppointment, which is how entries of
															// originator type 6 are shown.
															if(choice == 64){
																if(dayTimeslotCalendar1.getSelectedAppointment() instanceof PersonalAppointment){
																	PersonalAppointment app = (PersonalAppointment)dayTimeslotCalendar1.getSelectedAppointment();
																	AppDetailTO to = app.getPersonalDairyTO();
																	AppReqServiceManager.getInstance().deletePersonalAppointment(ClientSecurityManager.getInstance().getUser(), to);
																	updateCalendar();
																}
															}
														}
													});
												}
												{
													details = new Text(personalAppGroup, SWT.LEFT | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
													details.setBounds(112, 165, 308, 340);
												}
												{
													label20 = new Label(personalAppGroup, SWT.NONE);
													label20.setText("Details:");
													label20.setBounds(32, 165, 60, 17);
												}
											}
										}
									}
						
						
					}
				}
			}
			
			tabFolder1.setSelection(0);
			// The minimum size is taken now that composite4 holds every field, so the scrolled
			// area can scroll to the bottom of the client and form sections.
			scrolledComposite1.setMinSize(composite4.computeSize(SWT.DEFAULT,SWT.DEFAULT));
			scrolledComposite1.setContent(composite4);
			// Sets the picker to today. This comes last so that every widget the date listener
			// touches already exists.
			sWTCalendar1.setCalendar(Calendar.getInstance());
		}
	}

	
	/**
	 * Clears the view and fetches again. It hides the toolbar and the right-hand area, removes all
	 * entries, finds the user's first role whose type is 1, and fetches that role's entries for
	 * the picker's date. Each entry is then placed according to its originator type id. The final
	 * redraw runs even when there is no user or no such role, so the calendar then shows an empty
	 * day.
	 */
	private void updateCalendar(){
		actionToolbar.setVisible(false);
		composite2.setVisible(false);
		dayTimeslotCalendar1.deleteAllAppointments();
		if(user != null){
			TNLogger.debug("User id = "+user.getId());
			RoleTO tempNurse = null;
			RoleTO[] userRoles = user.getRoles();
			
			// Only the first role of type 1 is used. Without one, nothing is fetched and
			// appReqDetailsTO keeps its previous value.
			for (int j = 0; j < userRoles.length; j++) {
				if(userRoles[j].getRoleType() == 1){
					tempNurse = userRoles[j];
					break;
				}
			}
			if(tempNurse!=null){
				// Cleared before the fetch, so if the fetch throws, the load button sees null
				// instead of the previous day's list.
				appReqDetailsTO = null;
				// The wait cursor is reset in finally, so it is restored even when the fetch
				// throws. In that case the exception leaves this method before the calendar is
				// redrawn.
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
				try{
					appReqDetailsTO = AppReqServiceManager.getInstance().getAppreqsByDate(tempNurse, sWTCalendar1.getCalendar());
				}finally{
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.NONE));
				}

				if(appReqDetailsTO != null){
					TNLogger.debug("Size of AppReqs for this date: "+appReqDetailsTO.length);
					for (int i = 0; i < appReqDetailsTO.length; i++) {
						Appointment app;
						AppDetailTO appReqTO = appReqDetailsTO[i];
						// Any originator type id other than 1 and 6 becomes a request entry
						// labelled with the contact person and policy. Type 1 becomes a
						// PersonalAppointment and type 6 becomes a request entry labelled with its
						// comments.
						if(appReqTO.getOriginator().getType().getId() != 1 &&appReqTO.getOriginator().getType().getId() != 6){
							if(appReqTO!=null){

								app = new AppReqAppointment(appReqTO);
								// For a contact surnamed <surname> with first name <first> on
								// policy <no>, the label is "<surname>, <first>" followed by a new
								// line and "Policy: <no>".
								app.setDescription(appReqTO.getContactPerson().getSurname() + ", "+appReqTO.getContactPerson().getFirstName()+"\n" +
										"Policy: "+appReqTO.getPolicyNo());
								TNLogger.debug("Adding to calendar "+app.getDescription());
								dayTimeslotCalendar1.addAppointment(app);
							}
						}else{
							if(appReqTO.getOriginator().getType().getId() == 1){
								if(appReqTO!=null){

									app = new PersonalAppointment(appReqTO);
									app.setDescription("Personal appointment");
									TNLogger.debug("Adding to calendar "+app.getDescription());
									dayTimeslotCalendar1.addAppointment(app);
								}
							}else{
								if(appReqTO.getOriginator().getType().getId() == 6){
									if(appReqTO!=null){

										app = new AppReqAppointment(appReqTO);
										app.setDescription(appReqTO.getComments());
										TNLogger.debug("Adding to calendar "+app.getDescription());
										dayTimeslotCalendar1.addAppointment(app);
									}
								}
							}

						}
					}
				}
			}
		}
		// Redraws the calendar after the entries have been added, or after the clear when nothing
		// was fetched.
		dayTimeslotCalendar1.updateCalendar();
	}

	public void setFocus() {

	}

	public void dispose(){
		super.dispose();
	}
	
	/**
	 * The day calendar is hidden while the header, the date and the entries are replaced, then
	 * shown again. If updateCalendar throws, the call to show it again is not reached.
	 */
	private void sWTCalendar1DateChanged(SWTCalendarEvent evt) {
		dayTimeslotCalendar1.setVisible(false);
		dayTimeslotCalendar1.setHeader("Calendar for "+Util.getStringFromDate(sWTCalendar1.getCalendar().getTime()));
		dayTimeslotCalendar1.setDate(sWTCalendar1.getCalendar());
		updateCalendar();
		dayTimeslotCalendar1.setVisible(true);
	}
	
	/**
	 * Stages a personal entry at the clicked slot. It starts at the calendar's selected date and
	 * lasts the calendar's default number of minutes; for example, a click at 10:00 with a default
	 * of 30 gives 10:00 to 10:30. The staged entry replaces any earlier one and the personal tab
	 * is forced open. If the new entry overlaps an existing one, the form is hidden and the staged
	 * entry removed without a message. Any exception is only printed.
	 */
	private void calendarClicked(){
		actionToolbar.setVisible(false);
		try {

			TNLogger.debug("   timeslotcalendar event occured");
			AppDetailTO appreqPersonalApp = new AppDetailTO();
			appreqPersonalApp.setStartTimeStamp(dayTimeslotCalendar1.getSelectedDate().getTimeInMillis());
			Calendar cal = Calendar.getInstance();
			cal.setTime(dayTimeslotCalendar1.getSelectedDate().getTime());
			cal.add(Calendar.MINUTE, dayTimeslotCalendar1.getDefaultNewAppointmentTimeInMinutes());
			appreqPersonalApp.setEndTimeStamp(cal.getTimeInMillis());
			Appointment temp = new PersonalAppointment(appreqPersonalApp);
			dayTimeslotCalendar1.removeTempAppointment();
			dayTimeslotCalendar1.addTempAppointment(temp);
			composite2.setVisible(true);
			// The tab is set and tabSelected is updated together, so that tabFolder1WidgetSelected
			// keeps tab 1.
			tabFolder1.setSelection(1);
			tabSelected =1;
			if(!dayTimeslotCalendar1.isTempAppointmentIsOverlapping()){
				if(dayTimeslotCalendar1.getSelectedAppointment()!=null){
					// The selected date text is taken from the calendar's selected entry, and is
					// left unchanged when the calendar reports none.
					dateSelectedField_1.setText(Util.formatDateToDateTime(dayTimeslotCalendar1.getSelectedAppointment().getStartTime().getTime()));
				}
				// In booking mode only Book, Cancel and the duration spinner are usable. Delete
				// stays hidden because the staged entry does not exist on the server yet.
				bookAppointmentButton_1.setVisible(true);
				cancelButton.setVisible(true);
				deleteAppointmentButton.setVisible(false);
				durationSpinner.setEnabled(true);
				bookAppointmentButton_1.setText("Book appointment");
				personalAppGroup.setVisible(true);
			}else{
				personalAppGroup.setVisible(false);
				dayTimeslotCalendar1.removeTempAppointment();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Chooses one of three paths by the originator type id of the clicked entry. Any other type
	 * fills the request tab, shows the toolbar and sets currentApp. Type 1 opens the personal tab
	 * with only Delete visible. Type 6 opens the personal tab read-only, with its description,
	 * suburb, location and times in the details box. Casts, missing data and other exceptions are
	 * caught at the end and only printed.
	 */
	private void appointmentSelected(){
		try {
			TNLogger.debug("AppointmentSelectedEvent in timeslotcalendar event occured");
			AppDetailTO app  = null;
			if(dayTimeslotCalendar1.getSelectedAppointment() instanceof AppReqAppointment)
				app = ((AppReqAppointment)dayTimeslotCalendar1.getSelectedAppointment()).getAppReqDetailsTO();
			else{
				// Anything that is not an AppReqAppointment is cast to PersonalAppointment. Any
				// other type of entry would fail here and end in the catch below.
				app = ((PersonalAppointment)dayTimeslotCalendar1.getSelectedAppointment()).getPersonalDairyTO();
			}
			composite2.setVisible(true);
			Calendar endTime = null;
			Calendar startTime = null;
			DayTimeslotCalendar calendar = dayTimeslotCalendar1;
			if(app.getOriginator().getType().getId() != 1 && app.getOriginator().getType().getId() != 6) {
				// Any staged personal slot is removed, so it does not stay on the calendar while a
				// request is being viewed.
				dayTimeslotCalendar1.removeTempAppointment();
				AppReqAppointment appointment = (AppReqAppointment)calendar.getSelectedAppointment();
				currentApp = appointment.getAppReqDetailsTO();
				endTime  = appointment.getEndTime();
				startTime  = appointment.getStartTime();
				tabFolder1.setSelection(0);
				tabSelected = 0;
				AppClientTO[] appClients = appointment.getAppReqDetailsTO().getClients();
				clients.removeAll();
				for (int i = 0; i < appClients.length; i++) {
					clients.add(appClients[i].getPerson().getFirstName()+" "+appClients[i].getPerson().getSurname()+" ["+appClients[i].getClientNumber()+"]");
				}
				comments.setText(currentApp.getComments());
				
				venue.setText(currentApp.getLocation());
				appTime.setText(Util.formatDateToDateTime(new Date(currentApp.getStartTimeStamp()))+" to "+Util.formatDateToDateTime(new Date(currentApp.getEndTimeStamp())));
				// Each optional field has its own try, so a missing contact person, broker, branch
				// or diary coordinator blanks only that field and not the rest of the form.
				try{
					String contactDetails = currentApp.getContactPerson().getFirstName()+" "+currentApp.getContactPerson().getSurname()+"\n"
					+"(c)  "+currentApp.getContactPerson().getContactDetails().getCellNo()+"\n"
					+"(w)  "+currentApp.getContactPerson().getContactDetails().getWorkPhoneNo()+"\n"
					+"(h)  "+currentApp.getContactPerson().getContactDetails().getHomePhoneNo();
					contactPerson.setText(contactDetails);
				}catch (Exception e) {contactPerson.setText("");}
				try{
					broker.setText(currentApp.getBroker());
				}catch (Exception e) {broker.setText("");}
				try{
					branch.setText(currentApp.getBranch());
				}catch (Exception e) {branch.setText("");}
				try{
					dc.setText(currentApp.getOriginator().getDc().getUser().getUsername());
				}catch (Exception e) {dc.setText("");}
				// The client details and forms stay hidden until a client is picked. With exactly
				// one client it is picked automatically; with none or several the user must
				// choose.
				clientDetailsComposite.setVisible(false);
				formselectionComposite.setVisible(false);
				if(appClients.length == 1){
					clients.select(0);
					clientsWidgetSelected(null);
				}
				actionToolbar.setVisible(true);
				// Cleared for each request, so comments typed for one appointment are not sent
				// with another.
				newComments.setText("");


			}else{
				if(app.getOriginator().getType().getId() == 1 ){
					PersonalAppointment appointment = (PersonalAppointment)calendar.getSelectedAppointment();
					endTime  = appointment.getEndTime();
					startTime =appointment.getStartTime();
					tabFolder1.setSelection(1);
					tabSelected = 1;

					String start = Util.formatDateToDateTime(startTime.getTime());
					String end = Util.formatDateToDateTime(endTime.getTime());
					// Only the last five characters of the formatted end time are kept, so the
					// line reads as the full start, then "to", then that short tail of the end.
					end = end.substring(end.length()-5, end.length());
					String displayDateTimeApp = " "+start+" to "+end;

					dateSelectedField_1.setText(displayDateTimeApp);
					details.setText("");
					personalAppGroup.setVisible(true);
					//Make sure buttons visible/appropriate next the appointmetn is created
					bookAppointmentButton_1.setVisible(false);
					cancelButton.setVisible(false);
					// For a personal entry only Delete is shown. Book and Cancel are hidden and
					// the duration is locked, even though the book button's text is switched to
					// update mode.
					deleteAppointmentButton.setVisible(true);
					durationSpinner.setEnabled(false);
					bookAppointmentButton_1.setText("Update appointment");
				}else{
					if(app.getOriginator().getType().getId() == 6 ){
						AppReqAppointment appointment = (AppReqAppointment)calendar.getSelectedAppointment();
						endTime  = appointment.getEndTime();
						startTime =appointment.getStartTime();
						tabFolder1.setSelection(1);
						tabSelected = 1;

						String start = Util.formatDateToDateTime(startTime.getTime());
						String end = Util.formatDateToDateTime(endTime.getTime());
						
						end = end.substring(end.length()-5, end.length());
						String displayDateTimeApp = " "+start+" to "+end;
						// HH:mm gives 24-hour times, for example 14:05 to 14:35, for the details
						// text of a type 6 entry.
						SimpleDateFormat sim = new SimpleDateFormat("HH:mm");
						details.setText(appointment.getDescription()+"\n"+appointment.getSuburb()+"\n"+appointment.getAppLocation() + "\n Time:"+sim.format(appointment.getStartTime().getTime())+" to "+sim.format(appointment.getEndTime().getTime()));
						dateSelectedField_1.setText(displayDateTimeApp);
						personalAppGroup.setVisible(true);
						//Make sure buttons visible/appropriate next the appointmetn is created
						bookAppointmentButton_1.setVisible(false);
						cancelButton.setVisible(false);
						// Type 6 entries show no buttons at all, so they can only be viewed from
						// this tab.
						deleteAppointmentButton.setVisible(false);
						durationSpinner.setEnabled(false);
						bookAppointmentButton_1.setText("Update appointment");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Called by the duration spinner. It rebuilds the staged slot from the calendar's selected
	 * date and its current default length, in the same way as calendarClicked. On overlap it warns
	 * the user, hides the form, and puts both the calendar default and the spinner back to
	 * DEFAULT_TIMESLOT, so the next staged slot starts at 15 minutes.
	 */
	private void updateTempAppointment(){
			TNLogger.debug("updateTempAppointment temp app removed");
			AppDetailTO appreqPersonalApp = new AppDetailTO();
			appreqPersonalApp.setStartTimeStamp(dayTimeslotCalendar1.getSelectedDate().getTimeInMillis());
			Calendar cal = Calendar.getInstance();
			cal.setTime(dayTimeslotCalendar1.getSelectedDate().getTime());
			cal.add(Calendar.MINUTE, dayTimeslotCalendar1.getDefaultNewAppointmentTimeInMinutes());
			appreqPersonalApp.setEndTimeStamp(cal.getTimeInMillis());
			Appointment temp = new PersonalAppointment(appreqPersonalApp);
			dayTimeslotCalendar1.removeTempAppointment();
			dayTimeslotCalendar1.addTempAppointment(temp);
			if(dayTimeslotCalendar1.isTempAppointmentIsOverlapping()){
					MessageBox message = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),SWT.ICON_WARNING | SWT.OK);
					message.setMessage("Personal Appointment is overlapping an existing appointment, please select another time.");
					message.setText("Message");
					message.open();
					
					dayTimeslotCalendar1.removeTempAppointment();
					personalAppGroup.setVisible(false);
					dayTimeslotCalendar1.setDefaultNewAppointmentTimeInMinutes(DEFAULT_TIMESLOT);
					durationSpinner.setSelection(DEFAULT_TIMESLOT);
			}
	}

	
	/**
	 * Works with the tabSelected field, which calendarClicked and appointmentSelected set each
	 * time they switch tabs in code.
	 */
	private void tabFolder1WidgetSelected(SelectionEvent evt) {
		//Revert back to the tab that was previously selected
		tabFolder1.setSelection(tabSelected);
	}
	
	
	/**
	 * Needs a selection in the client list: getSelection()[0] throws when nothing is selected. The
	 * label is rebuilt for each client and compared ignoring case. The first match is returned,
	 * and null is returned when none matches.
	 */
	private AppClientTO getSelectedClient(AppClientTO[] appClients){
		String client = clients.getSelection()[0];
		for (int i = 0; i < appClients.length; i++) {
			String temp = appClients[i].getPerson().getFirstName()+" "+appClients[i].getPerson().getSurname()+" ["+appClients[i].getClientNumber()+"]";
			if(temp.equalsIgnoreCase(client)){
				return appClients[i];
			}
		}
		return null;
	}
	/**
	 * Fills the client section for the client selected in the list. appointmentSelected also calls
	 * it with a null event after an automatic pick. It needs currentApp to be set and the list
	 * entry to match one of its clients; otherwise currentClient is null and the first field
	 * access throws.
	 */
	private void clientsWidgetSelected(SelectionEvent evt) 
	{
		currentClient = getSelectedClient(currentApp.getClients());
		clientDetailsComposite.setVisible(true);
		formselectionComposite.setVisible(true);
		referenceNumber.setText(""+currentClient.getId());
		name.setText(currentClient.getPerson().getFirstName()+" "+currentClient.getPerson().getSurname());
		contactDetails.setText("(c)  "+currentClient.getPerson().getContactDetails().getCellNo()+"\n"+
				"(w)  "+currentClient.getPerson().getContactDetails().getWorkPhoneNo()+"\n"+
				"(h)  "+currentClient.getPerson().getContactDetails().getHomePhoneNo());
		if(currentClient.getPerson().getLanguage().equalsIgnoreCase("A")){
			lanAfr.setSelection(true);
			lanEng.setSelection(false);
		}
		else{
			lanEng.setSelection(true);
			lanAfr.setSelection(false);
		}
		// Policy alpha and number are joined and trimmed; for example "AB" and "123" give "AB123".
		policyNumber.setText((currentClient.getPolicyAlpha()+""+currentClient.getPolicyNumber()).trim());
		idNumber.setText(currentClient.getPerson().getIdNumber());
		clientNumber.setText(currentClient.getPerson().getClientNumber());

		try{
			additionalRequirements.setText(currentApp.getExtraRequirements());
		}catch(Exception e){
			additionalRequirements.setText("");
		}
		interactive.setText((currentApp.isInteractive()?"Yes":"No"));

		// The form list is rebuilt in three steps. First, only requirements whose form number
		// contains "UNDERW" are kept, keyed by description, so a later entry with the same
		// description replaces an earlier one. Next, hidden ones are dropped and the rest are
		// grouped under a "Form: <formNo>  " heading. Finally, each heading is listed followed by
		// its descriptions. Both maps are HashMaps, so the order of the headings is not fixed.
		forms.removeAll();
		Map uniqueReqs = new HashMap();
		for (int i = 0; i < currentClient.getRequirements().length; i++) {
			if(currentClient.getRequirements()[i].getFormNo().indexOf("UNDERW")!=-1){
				uniqueReqs.put(currentClient.getRequirements()[i].getDescription(), currentClient.getRequirements()[i]);
			}
		}
		Map groups = new HashMap();
		for (Iterator it = uniqueReqs.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();			
			RequirementTO req = (RequirementTO)entry.getValue();

			if(isARequirementHidden(req))
				continue;
			
			String desc = req.getDescription();
			String formName = req.getFormNo();
			formName = "Form: "+formName+ "  ";
			// Two requirements with the same form number but different descriptions end up under a
			// single heading, one indented row each.
			if(groups.keySet().contains(formName)){
				Collection col = (Collection)groups.get(formName);
				col.add(desc);
			}else{
				Collection col = new ArrayList();
				col.add(desc);
				groups.put(formName, col);
			}
			
		}
		Iterator iter = groups.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Collection elements = (Collection)groups.get(key);
			forms.add(key);
			for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
				String element = (String) iterator.next();
				forms.add("         "+element);
				
			}
			
		}
		
	}
	
	/**
	 * Hides only requirements in the "Additional" group whose medPerson differs from the current
	 * user's id written as text. For example, user id 42 sees an Additional entry with medPerson
	 * "42" and not one with "7". Requirements in every other group are always shown.
	 */
	private boolean isARequirementHidden(RequirementTO req){
		if(req.getGroup().equals("Additional")){
			if(!(user.getId()+"").equals(req.getMedPerson())){
				return true;
			}
		}
		return false;
	}
	private void toolItem2WidgetSelected(SelectionEvent evt) {
		
		// The selected line may be a "Form: ..." heading or an indented description; either is
		// passed on to PdfFileManager.getFormNo. With nothing selected, nothing is opened.
		if(forms.getSelectionCount() == 0){
			return;
		}
		// Only the first selected row is used. The list is created without a multi-select style,
		// so there is at most one.
		String selectedForm = forms.getSelection()[0];
		String formNo = getFormNo(selectedForm);
		// The template is opened for the selected client with its client number, form number,
		// language code and id. The id is the value shown in the form reference number field.
		PdfFileManager.openPdfTemplate(currentClient.getClientNumber(),formNo,currentClient.getPerson().getLanguage(),currentClient.getId());
	}
	
	/**
	 * Returns the nine characters that start at the first "UNDERW" in the trimmed selection; for
	 * example, "x UNDERW123.pdf" gives "UNDERW123". With no "UNDERW", or with fewer than nine
	 * characters from that point, substring throws, the exception is printed and an empty string
	 * is returned.
	 */
	private String getFormName(String selection){
		String subs = "";
 		selection = selection.trim();
 		try{
 			subs = selection.substring(selection.indexOf("UNDERW"), selection.indexOf("UNDERW")+9);
 		}catch(Exception e){
 			e.printStackTrace();
 		}
 		return subs;
	}
	
	/**
	 * Turns a selected row into a form number. The parsing is done by PdfFileManager.
	 */
	private String getFormNo(String formName){
		return PdfFileManager.getFormNo(formName);
	}

	/**
	 * Returns the appointment the toolbar acts on. It is null until a request-type entry has been
	 * selected, and it keeps the last such entry even after the view is cleared.
	 */
	public AppDetailTO getCurrentApp() {
		return currentApp;
	}

	/**
	 * Hides the toolbar and sets the picker to its own date again. This is the same refresh step
	 * the action handlers here use.
	 */
	public void reloadDay(){
		actionToolbar.setVisible(false);
		sWTCalendar1.setCalendar(sWTCalendar1.getCalendar());
	}
	
	/**
	 * The notice box blocks until the user dismisses it. After that, the typed comments, the
	 * language choice and any added forms are copied into currentApp. Only then does
	 * AppointmentDoneAction run with this view and both the user and the logged-in user. Any
	 * exception from it is logged and not shown to the user.
	 */
	private void appointmentDoneWidgetSelected(SelectionEvent evt) {
		String messageText = "All completed forms will now be uploaded to the Momentum Head Office server." +
		" \n\n* This process is dependant on the speed and availability of your data connection. If no" +
		" connectivity can be established, the Appointment Done process will be moved to a background" +
		" queue, which retries submitting the forms every 2 minutes." +
		" \n\n* Please do not close and exit this program untill you have received a confirmation message" +
		" box with the message 'Appointment sent to server'. In the event that the program is closed before" +
		" the confirmation box was received the queue will terminate, and you will need to reopen the appointment" +
		" and click on the 'Appointment done' action again." +
		" \n\n* You can minimize this program or open other programs, as the queue will retry to submit the completed" +
		" forms in the background." +
		" \n\n* You can also view the queue and messages by going to the File menu above and selecting 'View all outstanding requests'";
		MessageBox message = new MessageBox(ClientWindowManager.getInstance().getShell(),SWT.ICON_INFORMATION |SWT.OK);
		message.setMessage(messageText);
		message.setText("Important information regarding the Appointment Done process");
		message.open();
		updateCurrentDetails();
		AppointmentDoneAction action = new AppointmentDoneAction();
		try {
			action.runManaged(null, this, ClientSecurityManager.getInstance().getUser(),ClientSecurityManager.getInstance().getLoggedInUser());
		} catch (Exception e) {
			TNLogger.error("Appointment Done exception "+e);
		}
		
	}

	private void viewFormsWidgetSelected(SelectionEvent evt) {
		try{
			// A TimedRunException whose cause is a JAX-RS ProcessingException is reported as a
			// connection problem. Any other cause gets the generic technical error. The cursor is
			// reset in finally even after the early return.
			ImagesDialog id = new ImagesDialog(getSite().getShell(),SWT.APPLICATION_MODAL,currentApp);
			id.open();
		}catch (TimedRunException toe) {
			if(toe.getCause() instanceof ProcessingException){
				new ErrMessage().showUserDefinedMessage("Fastlane Service is not available, please check your connection.");
				return;
			}
			new ErrMessage().showATechnicalErrorHasOccured();
		}finally{
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.NONE));
		}
	}

	
	/**
	 * Prepares currentApp for sending. The typed comments get a note listing any forms added since
	 * the last call, and the list is then emptied, so each added form is reported once. For
	 * example, "ok" with one added file X.pdf becomes "ok", a new line, and "ADDED additional
	 * form(s): [X.pdf]". The language radio is then written to every client of currentApp whose
	 * client number matches currentClient's, ignoring case. currentApp must not be null.
	 */
	private void updateCurrentDetails(){
		String newCommentsText = newComments.getText();
		if(!additionForms.isEmpty()){
			newCommentsText += "\nADDED additional form(s): "+additionForms;
			additionForms.clear();
		}
		// Trimmed, so a blank comment box with no added forms is sent as an empty string.
		currentApp.setNewComments(newCommentsText.trim());
		if(currentClient != null){
			AppClientTO[] clients = currentApp.getClients();
			for (int i = 0; i < clients.length; i++) {
				if(clients[i].getClientNumber().equalsIgnoreCase(currentClient.getClientNumber())){
					
					if(lanAfr.getSelection()){
						clients[i].getPerson().setLanguage("A");
					}else{
						clients[i].getPerson().setLanguage("E");
					}
				}
			}
			currentApp.setClients(clients);
		}
	}
	/**
	 * Asks for closing comments, then calls the AppReqServiceManager method named by methodName.
	 * On OK, the dialog text replaces the comment box, updateCurrentDetails runs, and the method
	 * is invoked by reflection with the user, the logged-in user and currentApp, after which the
	 * day is refreshed. If the call fails, the error is logged and shown, and the refresh still
	 * happens. Cancel changes nothing.
	 */
	private void requestComments(final String dialogTitle, final String methodName){
		TitleAreaDialog dialog = new TitleAreaDialog(Display.getCurrent().getActiveShell()){
			Text comments;
			@Override
			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				Composite container = new Composite(area, SWT.NONE);
				container.setLayoutData(new GridData(GridData.FILL_BOTH));
				comments = new Text(container, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
				// Limits the typed text to 1024 characters. The text is prefilled from the comment
				// box, so earlier typing is kept.
				comments.setTextLimit(1024);
				comments.setBounds(5, 6, 447, 98);
				comments.setText(newComments.getText());
				return area;
			}
			@Override
			protected Point getInitialSize() {
				return new Point(464, 250);
			}
			@Override
			protected void okPressed() {
				// The text is copied out before super.okPressed closes the dialog, because the
				// Text widget is disposed once the dialog closes.
				newComments.setText(comments.getText());
				super.okPressed();
			}
		};
		// create() must run first, because the title and message area only exists after the
		// dialog's contents have been built.
		dialog.create();
		dialog.setTitle(dialogTitle+" (close appointment)");
		dialog.setMessage("Please enter A-code comments");
		Shell shell = dialog.getShell();
		shell.setText("Fastlane MedPerson");
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(),"icons/logo-m.gif"));
		if(dialog.open() == IDialogConstants.OK_ID){
			updateCurrentDetails();
			
			try{
				// invoke the named AppReqServiceManager action for the current appointment
				Method action = AppReqServiceManager.class.getMethod(methodName,new Class[]{UserTO.class, UserTO.class, AppDetailTO.class});
				action.invoke(AppReqServiceManager.getInstance(),new Object[]{ClientSecurityManager.getInstance().getUser(),ClientSecurityManager.getInstance().getLoggedInUser(), currentApp});
			}catch (Exception e2) {
				// Reflection wraps an exception thrown by the called method in an
				// InvocationTargetException, so its cause is logged when present.
				TNLogger.fatal("failed to call "+methodName+": "+(e2.getCause() != null ? e2.getCause() : e2));
				new ErrMessage().showATechnicalErrorHasOccured();
			}
			
			sWTCalendar1.setCalendar(sWTCalendar1.getCalendar());
		}
	}
	
	/**
	 * The string must match a public AppReqServiceManager method that takes (UserTO, UserTO,
	 * AppDetailTO). A wrong name only fails at run time, and the user sees the generic technical
	 * error.
	 */
	private void clientCancelledBtnWidgetSelected(SelectionEvent evt) {
		requestComments("Client Cancelled","setClientCancelledAction");
	}

	private void clientDeclinedBtnWidgetSelected(SelectionEvent evt) {
		requestComments("Client Declined","setClientDeclinedAction");
	}

	private void nurseCancelledBtnWidgetSelected(SelectionEvent evt) {
		requestComments("Nurse Cancelled","setNurseCancelledAction");
	}

	/**
	 * Saves without closing the appointment, then refreshes the day. The refresh hides the toolbar
	 * until the entry is clicked again.
	 */
	private void updateDetailsBtnWidgetSelected(SelectionEvent evt) {
		updateCurrentDetails();
		AppReqServiceManager.getInstance().saveAppReq(ClientSecurityManager.getInstance().getUser(),ClientSecurityManager.getInstance().getLoggedInUser(), currentApp);
		sWTCalendar1.setCalendar(sWTCalendar1.getCalendar());
	}

	private void rescheduleAppointmentBtnWidgetSelected(SelectionEvent evt) {
		// Details are copied into currentApp before the wizard runs, so the rescheduled request
		// also carries the typed comments and language. The day is refreshed unless the wizard
		// returned CANCEL.
		updateCurrentDetails();
		RescheduleAppointmentWizzard wizzard = new RescheduleAppointmentWizzard(currentApp);
		wizzard.run();
		if(wizzard.getReturnCode()!= Window.CANCEL){
			sWTCalendar1.setCalendar(sWTCalendar1.getCalendar());
		}
	}
	
	private void viewFormsInWorkFolder(SelectionEvent evt) {
		try{
			String clientNumber = currentClient.getClientNumber();
			String pdfWorkDir = PdfFileManager.getWorkDirectory();
			// The client number is appended straight to the work directory string with no
			// separator added. The folder is created with mkdir, which makes only the last level.
			// Any exception, for example when no client has been selected, is only printed.
			String pathToForms = pdfWorkDir+clientNumber;
			File clientWorkFolder = new File(pathToForms);
			if(!clientWorkFolder.exists()){
				clientWorkFolder.mkdir();
			}
			// The folder is opened with the desktop's file manager (explorer on Windows).
			Program.launch(clientWorkFolder.getAbsolutePath());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lets the user attach an extra form for the selected client. PDF names are listed for the
	 * client's language. The chosen file becomes a new "Additional" requirement tied to the
	 * current user's id, so isARequirementHidden shows it only to that user. The file name is also
	 * queued in additionForms for the next updateCurrentDetails. The requirements array is copied
	 * with one extra slot for the new entry, and the form list is rebuilt.
	 */
	private void addAdditionalForm(SelectionEvent evt) {
		ArrayList pdfFiles = new ArrayList();
		pdfFiles = PdfFileManager.getAllPdfFileNameInDir(currentClient.getPerson().getLanguage());
		PdfFileChooserDialog fileChooser = new PdfFileChooserDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),pdfFiles);
		int returnCode = fileChooser.open();
		if(returnCode == Window.OK){
			String selectedFile = fileChooser.getSelectedFile();
			if(selectedFile!= null){
				RequirementTO newReq = new RequirementTO();
				newReq.setClient(currentClient);
				newReq.setCode("Additional");
				newReq.setDate(Calendar.getInstance());
				newReq.setDescription("Additional: "+selectedFile);
				// The form number is cut from the file name by getFormName, so a name without a
				// usable "UNDERW" part gets an empty form number and is listed under the heading
				// "Form:   ".
				newReq.setFormNo(getFormName(selectedFile));
				newReq.setGroup("Additional");
				newReq.setMedPerson(user.getId()+"");
				additionForms.add(selectedFile);
				RequirementTO[] oldReqs = currentClient.getRequirements();
				RequirementTO[] newReqs = new RequirementTO[oldReqs.length+1];
				for (int i = 0; i < oldReqs.length; i++) {
					newReqs[i] = oldReqs[i]; 
				}
				newReqs[newReqs.length-1] = newReq;
				currentClient.setRequirements(newReqs);
				// Unlike clientsWidgetSelected, this rebuild keeps every requirement that is not
				// hidden. There is no "UNDERW" filter and no merging by description, so the list
				// can show entries that the first build left out.
				forms.removeAll();
				Map groups = new HashMap();
				for (int i = 0; i < currentClient.getRequirements().length; i++) {
					
				
					if(isARequirementHidden(currentClient.getRequirements()[i])){
						continue;
					}
					
					String desc = currentClient.getRequirements()[i].getDescription();
					String formName = currentClient.getRequirements()[i].getFormNo();
					formName = "Form: "+formName+ "  ";
					if(groups.keySet().contains(formName)){
						Collection col = (Collection)groups.get(formName);
						col.add(desc);
					}else{
						Collection col = new ArrayList();
						col.add(desc);
						groups.put(formName, col);
					}
				}
				Iterator iter = groups.keySet().iterator();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					Collection elements = (Collection)groups.get(key);
					forms.add(key);
					for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
						String element = (String) iterator.next();
						forms.add("         "+element);
						
					}
					
				}
			}
		}
	}
	/**
	 * File names of forms added since the last updateCurrentDetails, which empties the list after
	 * adding them to the comments.
	 */
	private java.util.List<String> additionForms = new ArrayList<String>();
	/**
	 * Result of the last load. It is set true at the start and set false by any failure inside the
	 * progress action, by an exception while the progress bar runs, or by cancelling.
	 */
	boolean loaded;
	/**
	 * Copies the last fetched day to the local database behind a progress bar. For each
	 * appointment, every client's form data is fetched by the client's id and stored. Then the
	 * full appointment details are fetched by username and appointment id, and the stored copy is
	 * replaced. One message box reports success or failure at the end.
	 */
	private void loadAppointmentsBtnWidgetSelected(SelectionEvent evt) {
		loaded = true;
		
	// The progress bar's parent is the active workbench window's shell when the workbench is
	// running, and a new Shell otherwise.
	ContinuousProgressBar prog = new ContinuousProgressBar(PlatformUI.isWorkbenchRunning()?PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell():new Shell(),SWT.NONE,new ProgressAction(){
		public void executeAction() {
			TNLogger.debug("Start loading apps for the day");
			// A null list, from a failed fetch or a user without a type 1 role, counts as a
			// failure. An empty list counts as success with nothing to copy.
			if(appReqDetailsTO == null){
				loaded = false;
				return;
			}
			for (int j = 0; j < appReqDetailsTO.length; j++) {
				AppDetailTO appReqTO= appReqDetailsTO[j];
				AppClientTO[] clients = appReqTO.getClients();
				for (int x = 0; x < clients.length; x++) {
					AppClientTO client = clients[x];
					long refno = client.getId();
					try {
						EFormService service = EFormServiceRest.getInstance();
						FormDTO formData = service.getFormData(refno);
						TNLogger.debug("successfully got form data from webservice");
						DBHelper.AddEForm(formData, refno);
					} catch (Exception e1) {
						TNLogger.error("Addtolocal db error"+e1.getMessage());
						// A failure for one client marks the load as failed but does not stop the
						// loop, so the other clients and appointments are still copied.
						loaded = false;
					}
				}
				AppDetailTO app = null;
				AppReqService service = AppReqServiceRest.getInstance();
				try {
					app = service.getAppDetails(ClientSecurityManager.getInstance().getUser().getUsername(), appReqTO.getId());
				} catch (EntityNotFoundException e) {
					TNLogger.error("Entity not found exception "+e.getMessage());
					loaded = false;
				} catch (AppReqLockedException e) {
					TNLogger.error("Appreqlocked exception "+e.getMessage());
					loaded = false;
				} catch (ProcessingException e) {
					TNLogger.error("Remote exception "+e.getMessage());
					loaded = false;
				}
				// If the details could not be fetched, this appointment is skipped and the local
				// database keeps any earlier copy of it.
				if(app == null){
					continue;
				}
				// The old local copy is deleted before the new one is added. A failed delete is
				// only logged and does not clear loaded.
				try {
					DBHelper.DeleteAppReq(app,ClientSecurityManager.getInstance().getUser().getUsername());
				} catch (Exception e) {
					TNLogger.error("Delete of appreq failed"+e.getMessage());
				}
				DBHelper.AddAppReq(app,ClientSecurityManager.getInstance().getUser().getUsername());
			}			
		}
		
	}) ;
	prog.setHeadingDescription("Fastlane MedPerson");
	prog.setActionDescription("Busy loading appointments, please wait . . .");
	try{
		prog.open();	
	}catch (Exception e2) {
		loaded = false;
	}
	if(prog.isCancelled()){
		loaded = false;
	}

		// The success message shows the picker's current date in Date.toString form, which may
		// differ from the day whose list was copied.
		if(loaded){
			MessageBox message = new MessageBox(ClientWindowManager.getInstance().getShell(),SWT.ICON_INFORMATION |SWT.OK);
			message.setMessage("Appointments successfully loaded to local database for "+sWTCalendar1.getCalendar().getTime() );
			message.setText("Loaded appointments");
			message.open();
		}else{
			MessageBox message = new MessageBox(ClientWindowManager.getInstance().getShell(),SWT.ICON_ERROR |SWT.OK);
			message.setMessage("Appointment loading process failed.  Please check connectivity and retry!");
			message.setText("Error");
			message.open();
		}
	}


	/**
	 * A double click opens the selected row the same way as the open-form button. The event is not
	 * used, so null is passed.
	 */
	private void formsMouseDoubleClick(MouseEvent evt) {
		toolItem2WidgetSelected(null);
	}
}
