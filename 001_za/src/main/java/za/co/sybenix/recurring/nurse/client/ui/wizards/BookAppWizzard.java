/*
 * Runs a modal SWT dialog for booking an appointment request: it shows the request's client,
 * location, contact numbers and grouped tests, and lets the user choose a suburb, a date and a
 * timeslot in one day calendar per medical worker. "Show calendars" builds those calendars and
 * starts one background thread per worker to fetch bookings. The dialog's event loop polls those
 * threads and copies their results into the calendars on the UI thread. Choosing a slot sets the
 * shared selection fields, "Check availability" places a temporary reservation on the server, and
 * "Confirm" books the request and notifies observers through the event broker.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import com.swtdesigner.SWTResourceManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.ws.rs.ProcessingException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.suburb.SuburbServiceManager;
import za.co.sybenix.recurring.nurse.client.tools.SendErrorEmail;
import za.co.sybenix.recurring.nurse.client.ui.EventBroker;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendar;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendarEvent;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendarListener;
import za.co.sybenix.recurring.nurse.client.ui.Spinner;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppReqAppointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.Appointment;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.AppointmentSelectedListener;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.DayTimeslotCalendar;
import za.co.sybenix.recurring.nurse.client.ui.components.calendar.SelectedDateChangedListener;
import za.co.sybenix.recurring.nurse.client.ui.tools.ContinuousProgressBar;
import za.co.sybenix.recurring.nurse.client.ui.tools.ProgressAction;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.CallDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.TimeSlotNotAvailableException;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;

/**
 * Each use opens its own shell in open() and blocks until that shell is disposed, so one instance
 * serves one booking session.
 */
public class BookAppWizzard extends Dialog
{
	private static final Logger LOG = Logger.getLogger(BookAppWizzard.class);
	/**
	 * Observers get "ok" after a successful booking and "cancel" when booking fails or the server
	 * returns null.
	 */
	public final EventBroker eventBroker = new EventBroker();
	private Shell dialogShell;
	private Group group1;
	private Spinner durationSpinner;
	private SWTCalendar calendar;
	/**
	 * Set to true just before a reservation attempt and to false by the background action when the
	 * server reports the slot as taken.
	 */
	private boolean timeslotAvailable = false;
	private Composite composite1;
	private Button button1;
	private Group group3;
	private ScrolledComposite scrolledComposite1;
	private Group group2;
	/**
	 * Index-aligned with nurses: calendars[i] shows nurses[i]'s day, and the populator threads use
	 * that index to fill the right calendar.
	 */
	private DayTimeslotCalendar[] calendars;
	private Calendar date;
	private RoleTO nurse;
	private RoleTO[] nurses;
	/**
	 * Initial value only; button3WidgetSelected replaces it with the suburb selected in the list
	 * before any calendars are built.
	 */
	private String suburbName = "11TH AVENUE";
	private Label appointmentStatus;
	private List testsToBeDone;
	private Label label8;
	private Text appointmentTime;
	private Label label7;
	private Text contactNumbers;
	private Label label6;
	private Text location;
	private Label label5;
	private Text clientName;
	private Label label4;
	private Button button2;
	private Label label3;
	private List suburblist;
	private Text selectedMedicalWorker;
	private Label label2;
	private Text dateWithoutMinutes;
	private Label label1;
	/**
	 * Start of the chosen slot, or null when nothing valid is chosen; both buttons refuse to act
	 * while it is null.
	 */
	private Calendar timeslotSelected;
	/**
	 * Index of the worker whose calendar supplied the current selection, matching nurse =
	 * nurses[nurseID].
	 */
	private int nurseID;
	/**
	 * Copied from the calendar when a slot is picked, and read by validateInput to reject slots
	 * that clash with existing bookings.
	 */
	private boolean AppointmentIsOverlapping;
	/**
	 * The appointment request being booked; its contact details fill the form, and its times, last
	 * nurse and location are overwritten on confirm.
	 */
	private AppDetailTO app;
	/**
	 * Server-side temporary reservation from "Check availability", or null; deleteTempAppointment
	 * releases it and clears the field.
	 */
	private AppDetailTO tempApp;
	/**
	 * While false, the event loop keeps polling the populator threads; addAppointments resets it
	 * and checkThreadsAndUpdateCalendars sets it once all threads have finished.
	 */
	private boolean calendarsLoaded = false;
	/**
	 * Parallel lists: threadList.get(k) runs populatorList.get(k), and both are trimmed together
	 * so the indices keep pairing up.
	 */
	private java.util.List threadList;
	private java.util.List populatorList;
	private Button button3;

	/**
	 * Launches the dialog on a bare shell with no appointment request attached, outside the
	 * workbench.
	 */
	public static void main(final String[] args)
	{
		try
		{
			final Display display = Display.getDefault();
			final Shell shell = new Shell(display);
			final BookAppWizzard inst = new BookAppWizzard(shell, 0);
			inst.open();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Parents the dialog to the active workbench window, so the workbench must be running when
	 * this is called.
	 */
	public BookAppWizzard(final AppDetailTO app)
	{
		this(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 0);
		this.app = app;
	}

	private BookAppWizzard(final Shell parent, final int style)
	{
		super(parent, style);
	}

	/**
	 * Builds every widget, fills in the request details, then runs its own event loop. The loop
	 * returns only after the shell is disposed, so the caller stays blocked until booking ends or
	 * the dialog is closed.
	 */
	public void open()
	{
		try
		{
			final Shell parent = getParent();
			// Application-modal, so the user cannot touch other windows while booking.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			final GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.numColumns = 2;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(790, 765);
			{
				group1 = new Group(dialogShell, SWT.NONE);
				final GridLayout group1Layout = new GridLayout();
				group1Layout.numColumns = 2;
				group1Layout.horizontalSpacing = 10;
				group1.setLayout(group1Layout);
				final GridData group1LData = new GridData();
				group1LData.widthHint = 366;
				group1LData.verticalAlignment = GridData.BEGINNING;
				group1LData.heightHint = 245;
				group1.setLayoutData(group1LData);
				group1.setText("Appointment suburb and date");
				group1.setFont(SWTResourceManager.getFont("Tahoma", 8, 1, false, false));
				{
					final GridData suburblistLData = new GridData();
					suburblistLData.verticalAlignment = GridData.BEGINNING;
					suburblistLData.widthHint = 144;
					suburblistLData.heightHint = 230;
					suburblist = new List(group1, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
					suburblist.setLayoutData(suburblistLData);
					suburblist.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(final SelectionEvent evt)
						{
							suburblistWidgetSelected(evt);
						}
					});
					// Initialization suburbs
					final java.util.List susbs = SuburbServiceManager.getInstance().getSuburbList(false);
					Iterator iter = susbs.iterator();
					while (iter.hasNext())
					{
						final SuburbTO sub = (SuburbTO) iter.next();
						suburblist.add(sub.getSuburbName());

					}
					// Preselects the first suburb so getSelection()[0] in button3WidgetSelected
					// has an entry whenever the list is not empty.
					suburblist.setSelection(0);

				}
				{
					final GridData calendarLData = new GridData();
					calendarLData.verticalAlignment = GridData.FILL;
					calendar = new SWTCalendar(group1, SWT.NONE);
					calendar.setLayoutData(calendarLData);
					calendar.setFont(SWTResourceManager.getFont("Tahoma", 8, 0, false, false));
					// A date change only hides the calendars, and the new date is read when "Show
					// calendars" rebuilds them.
					calendar.addSWTCalendarListener(new SWTCalendarListener()
					{
						public void dateChanged(final SWTCalendarEvent evt)
						{
							calendarDateChanged(evt);
						}
					});
				}
			}
			{
				group2 = new Group(dialogShell, SWT.NONE);
				final GridLayout group2Layout = new GridLayout();
				group2Layout.numColumns = 2;
				group2.setLayout(group2Layout);
				final GridData group2LData = new GridData();
				group2LData.heightHint = 246;
				group2LData.grabExcessHorizontalSpace = true;
				group2LData.horizontalAlignment = GridData.FILL;
				group2.setLayoutData(group2LData);
				group2.setText("Appointment details");
				group2.setFont(SWTResourceManager.getFont("Tahoma", 8, 1, false, false));
				{
					label4 = new Label(group2, SWT.NONE);
					label4.setText("Client");
				}
				{
					clientName = new Text(group2, SWT.NONE);
					final GridData clientNameLData = new GridData();
					clientNameLData.heightHint = 13;
					clientNameLData.grabExcessHorizontalSpace = true;
					clientNameLData.horizontalAlignment = GridData.FILL;
					clientName.setLayoutData(clientNameLData);
					clientName.setEditable(false);
				}
				{
					label5 = new Label(group2, SWT.NONE);
					label5.setText("Location");
				}
				{
					location = new Text(group2, SWT.MULTI | SWT.V_SCROLL);
					final GridData locationLData = new GridData();
					locationLData.heightHint = 60;
					locationLData.grabExcessHorizontalSpace = true;
					locationLData.horizontalAlignment = GridData.FILL;
					location.setLayoutData(locationLData);
				}
				{
					label6 = new Label(group2, SWT.NONE);
					label6.setText("Contact numbers");
				}
				{
					contactNumbers = new Text(group2, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
					final GridData textLData = new GridData();
					textLData.heightHint = 36;
					textLData.grabExcessHorizontalSpace = true;
					textLData.horizontalAlignment = GridData.FILL;
					contactNumbers.setLayoutData(textLData);
					// Placeholder text; fillAppointmentDetails replaces it with the real numbers.
					contactNumbers.setText("contactNumbers");
				}
				{
					label7 = new Label(group2, SWT.NONE);
					label7.setText("Appointment time:");
				}
				{
					appointmentTime = new Text(group2, SWT.NONE);
					final GridData appointmentTimeLData = new GridData();
					appointmentTimeLData.grabExcessHorizontalSpace = true;
					appointmentTimeLData.horizontalAlignment = GridData.FILL;
					appointmentTime.setLayoutData(appointmentTimeLData);
					appointmentTime.setEditable(false);
				}
				{
					label8 = new Label(group2, SWT.NONE);
					label8.setText("Test to be done");
				}
				{
					final GridData testsToBeDoneLData = new GridData();
					testsToBeDoneLData.heightHint = 64;
					testsToBeDoneLData.grabExcessHorizontalSpace = true;
					testsToBeDoneLData.horizontalAlignment = GridData.FILL;
					testsToBeDone = new List(group2, SWT.V_SCROLL);
					testsToBeDone.setLayoutData(testsToBeDoneLData);
				}
				{
					button2 = new Button(group2, SWT.PUSH | SWT.CENTER);
					button2.setText("Confirm appointment");
					final GridData button2LData = new GridData();
					button2LData.horizontalSpan = 2;
					button2LData.horizontalAlignment = GridData.END;
					button2.setLayoutData(button2LData);
					button2.setFont(SWTResourceManager.getFont("Tahoma", 10, 1, false, false));
					button2.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(final SelectionEvent evt)
						{
							button2WidgetSelected(evt);
						}
					});
				}
			}
			{
				group3 = new Group(dialogShell, SWT.NONE);
				final GridLayout group3Layout = new GridLayout();
				group3Layout.numColumns = 2;
				group3.setLayout(group3Layout);
				final GridData group3LData = new GridData();
				group3LData.horizontalSpan = 2;
				group3LData.grabExcessHorizontalSpace = true;
				group3LData.horizontalAlignment = GridData.FILL;
				group3LData.heightHint = 112;
				group3.setLayoutData(group3LData);
				group3.setText("Selected appointment details");
				group3.setFont(SWTResourceManager.getFont("Tahoma", 8, 1, false, false));
				{
					label1 = new Label(group3, SWT.NONE);
					final GridData label1LData = new GridData();
					label1LData.widthHint = 93;
					label1LData.heightHint = 13;
					label1.setLayoutData(label1LData);
					label1.setText("Selected timeslot");
				}
				{
					final GridData dateWithoutSecondsLData = new GridData();
					dateWithoutSecondsLData.heightHint = 13;
					dateWithoutSecondsLData.horizontalAlignment = GridData.FILL;
					dateWithoutMinutes = new Text(group3, SWT.NONE);
					dateWithoutMinutes.setLayoutData(dateWithoutSecondsLData);
					dateWithoutMinutes.setEditable(false);
					// Mirrors the selected time into the read-only appointmentTime field of the
					// details group, so both groups show the same slot.
					dateWithoutMinutes.addModifyListener(new ModifyListener()
					{
						public void modifyText(final ModifyEvent evt)
						{
							dateWithoutMinutesModifyText(evt);
						}
					});
				}
				{
					label2 = new Label(group3, SWT.NONE);
					final GridData label2LData = new GridData();
					label2LData.widthHint = 130;
					label2LData.heightHint = 13;
					label2.setLayoutData(label2LData);
					label2.setText("Selected medical worker");
				}
				{
					final GridData selectedMedicalWorkerLData = new GridData();
					selectedMedicalWorkerLData.heightHint = 13;
					selectedMedicalWorkerLData.horizontalAlignment = GridData.FILL;
					selectedMedicalWorker = new Text(group3, SWT.NONE);
					selectedMedicalWorker.setLayoutData(selectedMedicalWorkerLData);
					selectedMedicalWorker.setEditable(false);
				}
				{
					label3 = new Label(group3, SWT.NONE);
					label3.setText("Appointment duration");
				}
				{
					final GridData durationSpinnerLData = new GridData();
					durationSpinnerLData.widthHint = 34;
					durationSpinnerLData.heightHint = 14;
					// The spinner value is the appointment length in minutes, held between 15 and
					// 500. It is both the default length of a slot picked in a calendar and the
					// length of reservations and bookings.
					durationSpinner = new Spinner(group3, SWT.NONE);
					durationSpinner.setLayoutData(durationSpinnerLData);
					durationSpinner.setMinimum(15);
					durationSpinner.setMaximum(500);
					durationSpinner.setFont(SWTResourceManager.getFont("Tahoma", 8, 0, false, false));
					// Both the modify and selection listeners run the same reset, so any change of
					// duration drops the server reservation and resizes new slots.
					durationSpinner.addModifyListener(new ModifyListener()
					{
						public void modifyText(final ModifyEvent evt)
						{
							durationSpinnerModifyText(evt);
						}
					});
					durationSpinner.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(final SelectionEvent evt)
						{
							durationSpinnerWidgetSelected(evt);
						}
					});
				}
				{
					appointmentStatus = new Label(group3, SWT.NONE);
					final GridData appointmentStatusLData = new GridData();
					appointmentStatusLData.horizontalAlignment = GridData.FILL;
					appointmentStatusLData.heightHint = 17;
					appointmentStatusLData.horizontalSpan = 2;
					appointmentStatus.setLayoutData(appointmentStatusLData);
					// Starts red and hidden; button1WidgetSelected recolours it green or red and
					// shows it after a reservation attempt.
					appointmentStatus.setBackground(SWTResourceManager.getColor(255, 60, 60));
					appointmentStatus.setFont(SWTResourceManager.getFont("Tahoma", 10, 1, false, false));
					appointmentStatus.setVisible(false);
					appointmentStatus.setAlignment(SWT.CENTER);
				}
				{
					button3 = new Button(group3, SWT.PUSH | SWT.CENTER);
					button3.setText("Show calendars");
					button3.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(final SelectionEvent evt)
						{
							button3WidgetSelected(evt);
						}
					});
				}
				{
					button1 = new Button(group3, SWT.PUSH | SWT.CENTER);
					final GridData button1LData = new GridData();
					button1LData.horizontalAlignment = GridData.END;
					button1LData.grabExcessHorizontalSpace = true;
					button1.setLayoutData(button1LData);
					button1.setText("Check availability and reserve time temporarily");
					button1.setFont(SWTResourceManager.getFont("Tahoma", 10, 1, false, false));
					button1.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(final SelectionEvent evt)
						{
							button1WidgetSelected(evt);
						}
					});
				}
			}
			{
				final GridData scrolledComposite1LData = new GridData();
				scrolledComposite1LData.horizontalSpan = 2;
				scrolledComposite1LData.horizontalAlignment = GridData.FILL;
				scrolledComposite1LData.grabExcessHorizontalSpace = true;
				scrolledComposite1LData.verticalAlignment = GridData.FILL;
				scrolledComposite1LData.grabExcessVerticalSpace = true;
				// Horizontal scrolling only, because the worker calendars are laid side by side
				// and can be wider than the dialog.
				scrolledComposite1 = new ScrolledComposite(dialogShell, SWT.H_SCROLL | SWT.BORDER);
				final FillLayout scrolledComposite1Layout = new FillLayout(org.eclipse.swt.SWT.HORIZONTAL);
				scrolledComposite1.setLayout(scrolledComposite1Layout);
				scrolledComposite1.setLayoutData(scrolledComposite1LData);
				scrolledComposite1.setAlwaysShowScrollBars(false);
				{
					composite1 = new Composite(scrolledComposite1, SWT.NONE);
					// Null layout because doCalendars places each calendar with explicit bounds.
					composite1.setLayout(null);
					scrolledComposite1.setContent(composite1);
				}
			}

			// Runs before the shell opens, so the request details are visible immediately.
			fillAppointmentDetails();
			dialogShell.open();
			final Display display = dialogShell.getDisplay();

			while (!dialogShell.isDisposed())
			{
				// Polled on each pass of the loop. The first pass returns at once because
				// threadList is still null until "Show calendars" is pressed.
				if (!calendarsLoaded)
				{
					checkThreadsAndUpdateCalendars();
				}

				if (!display.readAndDispatch())
				{
					display.sleep();
				}
			}
			// Releases any temporary server reservation left over when the dialog is closed
			// without confirming.
			deleteTempAppointment();

		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the worker calendars for the chosen suburb and date. It disposes the old calendars,
	 * creates one 250-pixel calendar per worker from left to right, wires the selection, scroll
	 * and date listeners, and starts the background loads through addAppointments.
	 */
	private void doCalendars()
	{
		date = calendar.getCalendar();
		if (calendars != null)
		{
			for (int i = 0; i < calendars.length; i++)
			{
				calendars[i].dispose();
			}
		}

		int xplace = 0;
		// Resolves the suburb from the name selected in the list and asks the service for the
		// workers assigned to it.
		final SuburbTO sub = SuburbServiceManager.getInstance().getSuburb(suburbName);
		nurses = AppReqServiceManager.getInstance().getNursePerSuburb(sub.getSuburbName());
		if (nurses.length == 0)
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"No medical workers registered", "No medical workers registered for suburb " + suburbName);
			// Returns before building anything, so the old calendars array, already disposed
			// above, is left in place.
			return;
		}

		calendars = new DayTimeslotCalendar[nurses.length];
		LOG.debug("Amount of nurses for suburb: " + nurses.length);

		for (int i = 0; i < nurses.length; i++)
		{

			LOG.debug("Adding Nurse calender for nurse :" + nurses[i].getUser().getFirstName() + " " + nurses[i].getUser().getSurname());
			final DayTimeslotCalendar dayTimeslotCalendar = new DayTimeslotCalendar(composite1, 0);
			// Kept hidden while it is configured; all calendars are made visible together after
			// the loop.
			dayTimeslotCalendar.setVisible(false);
			dayTimeslotCalendar.setHeader("Nurse name");
			// The header shows "first-name surname". The earlier "Nurse name" header is
			// overwritten here.
			dayTimeslotCalendar.setHeader(nurses[i].getUser().getFirstName() + " " + nurses[i].getUser().getSurname());
			// Picks snap to 15 minutes, and each 15-minute slot is 60 pixels high.
			dayTimeslotCalendar.setSnapToTime(15);
			dayTimeslotCalendar.setAppointmentColor(new Color(255, 128, 255));
			dayTimeslotCalendar.setTimeslotHeight(60);
			dayTimeslotCalendar.setTimeslotLengthInMinutes(15);
			dayTimeslotCalendar.setLabelLength(35);
			dayTimeslotCalendar.setHeaderBackground(new Color(0, 128, 255));
			dayTimeslotCalendar.setHeaderFont(SWTResourceManager.getFont("", 18, SWT.BOLD));
			dayTimeslotCalendar.setTimeslot1BackGround(new Color(255, 255, 255));
			dayTimeslotCalendar.setTimeslot2BackGround(new Color(239, 239, 239));
			dayTimeslotCalendar.setLabel2BackGround(new Color(240, 240, 240));
			dayTimeslotCalendar.setLabel1BackGround(new Color(255, 255, 255));
			dayTimeslotCalendar.setAppointmentColor(new Color(194, 229, 255));
			// Each calendar sits at x = 250 × index, so the third worker's calendar starts at x =
			// 500.
			dayTimeslotCalendar.setBounds(xplace, 0, 250, 310);
			dayTimeslotCalendar.setDate(date);
			// New picks default to the current spinner length; later spinner changes update this
			// through the duration handlers.
			dayTimeslotCalendar.setDefaultNewAppointmentTimeInMinutes(durationSpinner.getValue());
			// Start and end hours come from client properties and are parsed as integers, so a
			// missing or non-numeric value throws here.
			dayTimeslotCalendar.setStartHour(Integer.parseInt(ClientProperties.getInstance().getProperty("calendar.start.hour")));
			dayTimeslotCalendar.setEndHour(Integer.parseInt(ClientProperties.getInstance().getProperty("calendar.end.hour")));
			dayTimeslotCalendar.addAppointmentSelectListener(new AppointmentSelectedListener()
			{
				public void appointmentSelectedEvent(final MouseEvent e)
				{
					// A click on an existing appointment replaces the selection and clears the
					// displayed slot and worker. The selection survives only if validateInput
					// accepts it.
					timeslotSelected = dayTimeslotCalendar.getSelectedDate();
					dateWithoutMinutes.setText("");
					selectedMedicalWorker.setText("");
					if (!validateInput())
					{
						timeslotSelected = null;
					}
				}
			});

			dayTimeslotCalendar.addScrollListener(new SelectionListener()
			{

				public void widgetDefaultSelected(final SelectionEvent e)
				{

				}

				// Keeps every worker's calendar at the same vertical scroll position as the one
				// being scrolled, so the rows line up across workers.
				public void widgetSelected(final SelectionEvent e)
				{
					if (calendars != null)
					{
						final int scrollPlace = dayTimeslotCalendar.getScrollPosition();
						final Point scrollPoint = dayTimeslotCalendar.getScrollbarPoint();
						for (int j = 0; j < calendars.length; j++)
						{
							if (!calendars[j].equals(dayTimeslotCalendar))
							{
								calendars[j].setScrollPosition(scrollPlace, scrollPoint);
							}
						}
					}
				}
			});

			// Copies the loop index into a final local so the anonymous listener can tell which
			// worker this calendar belongs to.
			final int nID = i;
			dayTimeslotCalendar.addDateChangedListener(new SelectedDateChangedListener()
			{
				public void changeEvent()
				{
					// Clears the temporary blocks from every calendar first, so only one proposed
					// slot is shown across all workers.
					for (int j = 0; j < calendars.length; j++)
					{
						calendars[j].removeTempAppointment();
					}

					final AppDetailTO appreq = new AppDetailTO();
					// The proposed block runs from the clicked time for the default length; a
					// 10:00 pick with 30 minutes gives 10:00 to 10:30.
					appreq.setStartTimeStamp(dayTimeslotCalendar.getSelectedDate().getTimeInMillis());
					final Calendar cal = Calendar.getInstance();
					cal.setTime(dayTimeslotCalendar.getSelectedDate().getTime());
					cal.add(Calendar.MINUTE, dayTimeslotCalendar.getDefaultNewAppointmentTimeInMinutes());
					appreq.setEndTimeStamp(cal.getTimeInMillis());
					appreq.setComments("Temporary appointment");
					appreq.setLocation("");
					final Appointment temp = new AppReqAppointment(appreq);
					temp.setDescription("New appointment timeslot");
					dayTimeslotCalendar.removeTempAppointment();
					dayTimeslotCalendar.addTempAppointment(temp);
					dateWithoutMinutes.setText(Util.formatDateToDateTime(dayTimeslotCalendar.getSelectedAppointment().getStartTime().getTime()));
					// The nurse is taken by this calendar's index, since calendars[i] belongs to
					// nurses[i].
					nurse = nurses[nID];
					timeslotSelected = dayTimeslotCalendar.getSelectedAppointment().getStartTime();
					selectedMedicalWorker.setText(dayTimeslotCalendar.getHeader());
					nurseID = nID;
					// The calendar reports whether the proposed block overlaps an existing
					// booking; validateInput reads this flag next.
					AppointmentIsOverlapping = dayTimeslotCalendar.isTempAppointmentIsOverlapping();
					if (!validateInput())
					{
						timeslotSelected = null;
						dateWithoutMinutes.setText("");
						selectedMedicalWorker.setText("");
					}
					appointmentStatus.setVisible(false);
					// A new pick releases any server reservation made for the previous slot, so
					// the user has to check availability again.
					deleteTempAppointment();
				}

			});
			calendars[i] = dayTimeslotCalendar;

			xplace += 250;
		}

		for (int i = 0; i < calendars.length; i++)
		{
			calendars[i].setVisible(true);
		}

		// The content is at least 500 pixels wide. Three workers give 750 pixels and one worker
		// gives 500, and the height is fixed at 447.
		final int place = Math.max(xplace, 500);
		composite1.setSize(place, 447);

		addAppointments();
	}

	/**
	 * Runs on the UI thread from the event loop. For each finished thread it adds the populator's
	 * appointments to the calendar at that populator's index. When no threads remain it marks
	 * loading done and redraws every calendar.
	 */
	private void checkThreadsAndUpdateCalendars()
	{
		if (threadList == null)
		{
			return;
		}

		final java.util.List removeList = new ArrayList();
		final java.util.List removePopulators = new ArrayList();
		// x counts positions in threadList so the matching populator is read at the same index.
		// Removal waits until after the loop, which keeps that pairing valid during the pass.
		int x = 0;

		for (final Iterator iter = threadList.iterator(); iter.hasNext();)
		{
			final Object i = iter.next();
			final Thread t = (Thread) i;

			if (!t.isAlive())
			{
				removeList.add(t);

				final CalendarPopulator cp = (CalendarPopulator) populatorList.get(x);
				removePopulators.add(cp);
				final java.util.List apps = cp.getAppointments();
				final int index = cp.getCalendarIndex();

				for (Iterator iterator = apps.iterator(); iterator.hasNext();)
				{
					final Appointment appDetail = (Appointment) iterator.next();
					// Widgets are updated here and not in the worker threads, because SWT allows
					// widget access only from the UI thread.
					calendars[index].addAppointment(appDetail);
				}
			}
			x++;
		}

		threadList.removeAll(removeList);
		populatorList.removeAll(removePopulators);

		if (threadList.size() == 0)
		{
			calendarsLoaded = true;
			for (int i = 0; i < calendars.length; i++)
			{
				calendars[i].redraw();

			}
		}
	}

	/**
	 * Starts one thread per worker, each loading that worker's appointments for the chosen date.
	 * Results are collected later by checkThreadsAndUpdateCalendars.
	 */
	private void addAppointments()
	{
		// Cleared before the threads start so the event loop begins polling them.
		calendarsLoaded = false;
		try
		{
			this.threadList = new ArrayList();
			this.populatorList = new ArrayList();

			for (int i = 0; i < nurses.length; i++)
			{
				final CalendarPopulator cal = new CalendarPopulator(nurses[i], date, i);
				final Thread t = new Thread(cal);
				t.start();
				threadList.add(t);
				populatorList.add(cal);

			}
		}
		catch (final Exception e)
		{
			LOG.error("Error populating medical persons appointments " + e.getMessage());
		}
	}

	/**
	 * Rejects a past start time and clears the temporary blocks from every calendar. An
	 * overlapping slot also clears them after a message and returns false.
	 */
	private boolean validateInput()
	{
		// The selected timeslot must not lie in the past
		if (timeslotSelected.getTimeInMillis() < Calendar.getInstance().getTimeInMillis())
		{
			// The check uses the current clock, so a slot earlier today counts as past.
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Time ?",
					"Selected appointment time must be in the future");

			for (int i = 0; i < calendars.length; i++)
			{
				calendars[i].removeTempAppointment();
			}
			return false;
		}

		if (AppointmentIsOverlapping)
		{
			MessageDialog
					.openInformation(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Appointment overlapping",
							"Selected timeslot is overlapping with another appointment. Please select another timeslot or change the appointment duration.");
			for (int i = 0; i < calendars.length; i++)
			{
				calendars[i].removeTempAppointment();
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns the worker chosen by the last valid calendar pick, or null if none was made.
	 */
	public RoleTO getNurse()
	{
		return nurse;
	}

	/**
	 * Finds a worker among the loaded nurses by matching "first-name surname" without regard to
	 * case; returns null when no worker matches.
	 */
	private RoleTO getNurse(final String name)
	{
		for (int i = 0; i < nurses.length; i++)
		{
			final RoleTO nurse = nurses[i];
			final String nursename = nurse.getUser().getFirstName() + " " + nurse.getUser().getSurname();
			if (nursename.equalsIgnoreCase(name))
			{
				return nurse;
			}

		}
		return null;
	}

	/**
	 * Releases the reservation on a background thread so the UI does not wait for the server. The
	 * field is cleared at once, so a second call does nothing.
	 */
	private void deleteTempAppointment()
	{
		if (tempApp != null)
		{
			final TempAppointmentDeleter t = new TempAppointmentDeleter(tempApp);
			final Thread delete = new Thread(t);
			delete.start();
			tempApp = null;
		}
	}

	/**
	 * Places a temporary server reservation for the chosen slot with the chosen worker. Any
	 * earlier reservation is released first. The service call runs inside a progress bar, and the
	 * outcome is read from timeslotAvailable and tempApp once the progress bar returns.
	 */
	private void button1WidgetSelected(final SelectionEvent evt)
	{
		if (timeslotSelected == null)
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Time ?",
					"Please select a timeslot first");
			return;
		}
		deleteTempAppointment();

		timeslotAvailable = true;
		final AppDetailTO appreq = new AppDetailTO();
		appreq.setStartTimeStamp(timeslotSelected.getTimeInMillis());
		final Calendar cal = Calendar.getInstance();
		cal.setTime(timeslotSelected.getTime());
		// The reservation end is start plus the spinner minutes; 14:15 with 45 minutes ends at
		// 15:00.
		cal.add(Calendar.MINUTE, durationSpinner.getValue());
		appreq.setEndTimeStamp(cal.getTimeInMillis());
		appreq.setComments("Temp appointment");
		appreq.setLocation("");

		try
		{
			final AppReqService service = AppReqServiceRest.getInstance();
			final AppDetailTO request = appreq;

			final ContinuousProgressBar progBar = new ContinuousProgressBar(
					PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() : new Shell(), SWT.NONE,
					new ProgressAction()
					{
						public void executeAction()
						{
							try
							{
								tempApp = service.bookWorkRelatedAppointment(ClientSecurityManager.getInstance().getUser(), nurse, request);
							}
							catch (final TimeSlotNotAvailableException e)
							{
								timeslotAvailable = false;
							}
							catch (final ProcessingException e)
							{
								LOG.error("Could not make a temporarily booking for this timeslot EXception:" + e.getMessage());
								// On a transport failure the flag stays true and tempApp stays
								// null, and the check below hides the status and returns.
								return;
							}
						}
					});
			progBar.setHeadingDescription("Fastlane DC");
			progBar.setActionDescription("Busy, please wait . . .");
			progBar.open();
			// True only when the call neither reserved a slot nor reported it taken, which leaves
			// the status hidden.
			if (timeslotAvailable && tempApp == null)
			{
				appointmentStatus.setVisible(false);
				return;
			}
		}
		catch (Exception e)
		{
			LOG.error("Could not make a temporarily booking for this timeslot EXception:" + e.getMessage());
			return;
		}

		if (!timeslotAvailable)
		{

			appointmentStatus.setText("Appointment time ALLREADY RESERVED");
			appointmentStatus.setBackground(SWTResourceManager.getColor(255, 60, 60));

		}
		else
		{
			appointmentStatus.setText("Appointment time temporarily reserved");

			appointmentStatus.setBackground(SWTResourceManager.getColor(66, 255, 66));

		}

		appointmentStatus.setVisible(true);
	}

	/**
	 * Changing the suburb hides the calendars until "Show calendars" rebuilds them for the new
	 * selection.
	 */
	private void suburblistWidgetSelected(final SelectionEvent evt)
	{
		scrolledComposite1.setVisible(false);
	}

	private void calendarDateChanged(final SWTCalendarEvent evt)
	{
		scrolledComposite1.setVisible(false);
	}

	/**
	 * Fills the read-only fields from the request's contact person and lists the tests of every
	 * client. Any failure is logged and reported by error mail, so the dialog still opens.
	 */
	private void fillAppointmentDetails()
	{
		try
		{
			clientName.setText(app.getContactPerson().getFirstName() + " " + app.getContactPerson().getSurname());
			location.setText(app.getLocation());
			final String cellNo = app.getContactPerson().getContactDetails().getCellNo();
			final String homePhoneNo = app.getContactPerson().getContactDetails().getHomePhoneNo();
			final String workPhoneNo = app.getContactPerson().getContactDetails().getWorkPhoneNo();
			// Missing numbers become empty strings: a cell number of 123 with no home number and a
			// work number of 456 gives "C123 (H) (W)456".
			contactNumbers.setText("C" + (cellNo == null ? "" : cellNo) + " (H)" + (homePhoneNo == null ? "" : homePhoneNo) + " (W)"
					+ (workPhoneNo == null ? "" : workPhoneNo));

			final AppClientTO[] clients = app.getClients();
			// Each client's requirements are grouped and appended separately, so tests from
			// several clients follow one after another in the list.
			for (int i = 0; i < clients.length; i++)
			{
				final AppClientTO client = clients[i];
				processRequirement(client.getRequirements());
			}
		}
		catch (final Exception e)
		{
			LOG.info("Exception " + e.getMessage());
			SendErrorEmail.sendErrorMail(e, "doActions", "BookAppointmentWizardPage3");
		}
	}

	/**
	 * Groups requirement descriptions by the text before their first "|", then adds each group
	 * name to the list followed by its indented entries.
	 */
	private void processRequirement(final RequirementTO[] requirements)
	{
		final HashMap hmap = new HashMap();
		for (int i = 0; i < requirements.length; i++)
		{
			String key = null;
			String value = null;
			String description = null;
			try
			{
				// "Blood|HIV|fasting" gives key "Blood" and value "HIV|fasting". With no "|",
				// indexOf returns -1 and substring throws, so the catch files the whole text under
				// "No group".
				key = requirements[i].getDescription().substring(0, requirements[i].getDescription().indexOf("|"));
				value = requirements[i].getDescription().substring(requirements[i].getDescription().indexOf("|") + 1);
			}
			catch (final Exception e)
			{
				key = "No group";
				value = requirements[i].getDescription();
			}

			LOG.debug("Original requirement description is" + requirements[i].getDescription() + "  key of requirement is " + key + " value is " + value
					+ " description is " + description);
			// Appends to the group's list, creating it the first time a key is seen; the put is
			// repeated for existing keys but only replaces the list with itself.
			ArrayList l = (ArrayList) hmap.get(key);
			if (l == null)
			{
				l = new ArrayList();
				l.add(value);
			}
			else
			{
				l.add(value);
			}
			hmap.put(key, l);
		}

		// Iterates in HashMap order, so groups do not keep the order of the requirements.
		for (final Iterator iter = hmap.keySet().iterator(); iter.hasNext();)
		{
			final String key = (String) iter.next();
			final ArrayList el = (ArrayList) hmap.get(key);
			testsToBeDone.add(key);
			for (Iterator iterator = el.iterator(); iterator.hasNext();)
			{
				final String element = (String) iterator.next();
				// Each value is split again at its last "|" into test name and note. "HIV|fasting"
				// is shown as "     HIV" followed by "       **fasting". A trailing "|" leaves an
				// empty note and no note line. A value with no "|" is shown whole with no note
				// line.
				final String value = element.lastIndexOf("|") < 0 ? element : element.substring(0, element.lastIndexOf("|"));
				String description = null;
				if (element.lastIndexOf("|") < 0 || element.lastIndexOf("|") == element.length())
				{
					description = "";
				}
				else
				{
					description = element.substring(element.lastIndexOf("|") + 1);
				}
				testsToBeDone.add("     " + value);
				if (!description.equals(""))
				{
					testsToBeDone.add("       **" + description);
				}
			}

		}

	}

	/**
	 * Drops the current reservation and resizes new picks. It returns early before "Show
	 * calendars" has been pressed, when there are no calendars yet.
	 */
	private void durationSpinnerWidgetSelected(final SelectionEvent evt)
	{
		appointmentStatus.setVisible(false);
		deleteTempAppointment();
		if (calendars == null)
		{
			return;
		}
		for (int i = 0; i < calendars.length; i++)
		{
			calendars[i].setDefaultNewAppointmentTimeInMinutes(durationSpinner.getValue());
		}
	}

	private void dateWithoutMinutesModifyText(final ModifyEvent evt)
	{
		appointmentTime.setText(dateWithoutMinutes.getText());
	}

	private void durationSpinnerModifyText(final ModifyEvent evt)
	{
		appointmentStatus.setVisible(false);
		deleteTempAppointment();
		if (calendars == null)
		{
			return;
		}

		for (int i = 0; i < calendars.length; i++)
		{
			calendars[i].setDefaultNewAppointmentTimeInMinutes(durationSpinner.getValue());
		}
	}

	/**
	 * Books the request for the chosen slot and worker. It first releases the temporary
	 * reservation directly on this thread, then sets times, last nurse and location on the
	 * request, trims user roles and calls the booking service.
	 */
	private void button2WidgetSelected(final SelectionEvent evt)
	{
		if (timeslotSelected == null)
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Time ?",
					"Please select a timeslot first");
			return;
		}
		// if there is a temporary appointment, delete it

		if (tempApp != null)
		{
			try
			{
				final AppReqService service = AppReqServiceRest.getInstance();
				if (tempApp != null)
				{
					service.deletePersonalAppointment(ClientSecurityManager.getInstance().getUser(), tempApp);
					tempApp = null;
				}
			}
			catch (final Exception e)
			{
				LOG.error("Could not delete temporarily booking  EXception:" + e.getMessage());

			}
		}

		app.setStartTimeStamp(timeslotSelected.getTimeInMillis());
		final Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(timeslotSelected.getTimeInMillis());
		// The end time is start plus the spinner minutes, the same as for the temporary
		// reservation.
		temp.add(Calendar.MINUTE, durationSpinner.getValue());
		app.setEndTimeStamp(temp.getTimeInMillis());
		// Records the chosen worker as the originator's last nurse before booking.
		app.getOriginator().setLastNurse(nurse);
		app.setLocation(location.getText());
		fixDuplicateUserRoles();
		Object result = null;
		try
		{
			result = AppReqServiceManager.getInstance().bookAppointment(ClientSecurityManager.getInstance().getUser(), app);
		}
		catch (final Exception e)
		{
			LOG.error("Could not make booking " + e.getMessage());
			eventBroker.notifyObservers("cancel");
			return;
		}
		// A non-null result counts as success: observers get "ok" and the dialog closes, which
		// ends open()'s loop.
		if (result != null)
		{
			eventBroker.notifyObservers("ok");
			dialogShell.close();
			return;
		}

		eventBroker.notifyObservers("cancel");

	}

	/**
	 * Hides the old status, takes the selected suburb, releases any reservation and rebuilds the
	 * calendars for the current date before showing them.
	 */
	private void button3WidgetSelected(final SelectionEvent evt)
	{
		appointmentStatus.setVisible(false);
		// Reads the first selected entry, so the suburb list must have a selection; the
		// preselection in open() provides one.
		suburbName = suburblist.getSelection()[0];
		deleteTempAppointment();
		doCalendars();
		scrolledComposite1.setVisible(true);
	}

	/**
	 * Reduces each call-detail user and the originator's user to a single role, the first one in
	 * their array, before the request is sent. Each of these users must have at least one role, or
	 * the [0] access throws.
	 */
	private void fixDuplicateUserRoles()
	{
		CallDetailTO[] callDetails = app.getCallDetails();
		for (CallDetailTO callDetailTO : callDetails)
		{
			RoleTO mainRole = callDetailTO.getCallUserTO().getRoles()[0];
			callDetailTO.getCallUserTO().setRoles(new RoleTO[] { mainRole });
		}

	   RoleTO mainRole =app.getOriginator().getUser().getRoles()[0]; 
	   app.getOriginator().getUser().setRoles(new RoleTO[] { mainRole });
	}

}
