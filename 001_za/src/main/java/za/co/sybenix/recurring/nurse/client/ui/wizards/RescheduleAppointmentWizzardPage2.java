/*
 * Lets a user pick a new start time and duration for an appointment on one nurse's single-day
 * timeslot calendar, shown as a modal dialog. Callers must call setUser, setNurse and
 * setAppointmentForPerson before the dialog area is built, because createDialogArea and
 * addAppointments read those fields. Changing the calendar's selected date, or changing the
 * duration spinner, places one temporary appointment, refreshes the shown timeslot and the cached
 * overlap flag, and then runs validateInput. validateInput enables Finish only for a future slot
 * that does not overlap. After the dialog closes, callers read getTimeslotSelected and getDuration
 * together with the return code.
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
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class RescheduleAppointmentWizzardPage2 extends TitleAreaDialog
{
    /**
     * Read-only field showing the formatted start of the temporary appointment; it is cleared when
     * an existing appointment is selected.
     */
    private Text                   dateWithoutminutes;
    private Text                   selectedNurse;
    private static final Logger    LOG                         = Logger.getLogger(BookAppointmentWizardPage2.class);
    /**
     * Day shown on the calendar and also the day used to query existing appointments.
     */
    private Calendar               date;

    private Button                 finishButton;

    private DayTimeslotCalendar    dayTimeslotCalendar;

    private UserTO                 user;

    private RoleTO                 nurse;
    /**
     * Start of the last temporary appointment placed. It stays null until the first date change,
     * and validateInput treats null as no selection. Selecting an existing appointment does not
     * clear it.
     */
    private Calendar               timeslotSelected;
    /**
     * Minutes taken from the spinner. It stays 0 until the spinner changes or validateInput
     * succeeds.
     */
    private int                    duration;
    private Spinner                durationSpinner;
    private String                 appointmentForPerson;
    /**
     * Overlap result cached from the calendar after each placement or duration change;
     * validateInput reads it instead of asking the calendar again.
     */
    private boolean                AppointmentIsOverlapping;
    /**
     * Starting spinner value and the default length of new temporary appointments.
     */
    private int                    previousDuration;

    public int getDuration()
    {
        return duration;
    }

    public void setUser(UserTO user)
    {
        this.user = user;
    }

    public void setNurse(RoleTO nurse)
    {
        this.nurse = nurse;
    }

    public Calendar getTimeslotSelected()
    {
        return timeslotSelected;
    }

    public RescheduleAppointmentWizzardPage2(Shell parentShell, Calendar date, int prevDuration)
    {
        super(parentShell);
        this.date = date;
        previousDuration = prevDuration;

    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        // The superclass supplies the composite below the title area; the calendar and the input
        // fields are nested inside it.
        Composite area = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        container.setLayout(new FillLayout());
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The scrolled composite lets the fixed 510x342 content scroll when the dialog is smaller
        // than that.
        ScrolledComposite scrolledComposite = new ScrolledComposite(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        Composite composite = new Composite(scrolledComposite, SWT.NONE);
        composite.setLocation(0, 0);

        int xplace = 0;

        dayTimeslotCalendar = new DayTimeslotCalendar(composite, SWT.NONE);
        dayTimeslotCalendar.setSnapToTime(5);
        dayTimeslotCalendar.setHeader(user.getFirstName() + " " + user.getSurname());
        dayTimeslotCalendar.setAppointmentColor(new Color(255, 128, 255));
        dayTimeslotCalendar.setTimeslotHeight(60);
        dayTimeslotCalendar.setLabelLength(35);
        dayTimeslotCalendar.setHeaderBackground(new Color(0, 128, 255));
        dayTimeslotCalendar.setHeaderFont(SWTResourceManager.getFont("", 18, SWT.BOLD));
        dayTimeslotCalendar.setTimeslot1BackGround(new Color(255, 255, 255));
        dayTimeslotCalendar.setTimeslot2BackGround(new Color(239, 239, 239));
        dayTimeslotCalendar.setLabel2BackGround(new Color(240, 240, 240));
        dayTimeslotCalendar.setLabel1BackGround(new Color(255, 255, 255));
        dayTimeslotCalendar.setAppointmentColor(new Color(194, 229, 255));
        dayTimeslotCalendar.setBounds(xplace, 0, 250, 272);
        // Seeding the default length with the old duration makes the first placed slot match the
        // appointment's previous length.
        dayTimeslotCalendar.setDefaultNewAppointmentTimeInMinutes(previousDuration);
        dayTimeslotCalendar.setDate(date);
        // Clicking an existing appointment clears the timeslot and nurse fields and disables the
        // spinner. timeslotSelected keeps its last value, so validateInput still judges the
        // previously placed slot.
        dayTimeslotCalendar.addAppointmentSelectListener(new AppointmentSelectedListener()
        {

            @Override
            public void appointmentSelectedEvent(MouseEvent e)
            {
                LOG.info("Appointment selected " + dayTimeslotCalendar.getSelectedAppointment().getDescription());
                dateWithoutminutes.setText("");
                selectedNurse.setText("");
                durationSpinner.setEnabled(false);

                validateInput();

            }
        });

        dayTimeslotCalendar.addDateChangedListener(new SelectedDateChangedListener()
        {
            @Override
            public void changeEvent()
            {
                // Place a temporary appointment at the selected time with the current default duration
                AppDetailTO appreq = new AppDetailTO();
                // The temporary appointment runs from the selected date plus the default minutes.
                // For example, 10:00 with a 30-minute default gives 10:00 to 10:30.
                appreq.setStartTimeStamp(dayTimeslotCalendar.getSelectedDate().getTimeInMillis());
                Calendar cal = Calendar.getInstance();
                cal.setTime(dayTimeslotCalendar.getSelectedDate().getTime());
                cal.add(Calendar.MINUTE, dayTimeslotCalendar.getDefaultNewAppointmentTimeInMinutes());
                appreq.setEndTimeStamp(cal.getTimeInMillis());
                appreq.setLocation("");
                Appointment temp = new AppReqAppointment(appreq);
                // The previous temporary appointment is removed so that at most one placeholder is
                // shown at a time.
                dayTimeslotCalendar.removeTempAppointment();

                temp.setDescription("New Appointment timeslot");
                dayTimeslotCalendar.addTempAppointment(temp);

                // The displayed text and timeslotSelected are read back from the calendar's
                // selected appointment after the temporary one has been added.
                dateWithoutminutes.setText(Util.formatDateToDateTime(dayTimeslotCalendar.getSelectedAppointment().getStartTime().getTime()));
                timeslotSelected = dayTimeslotCalendar.getSelectedAppointment().getStartTime();

                selectedNurse.setText(dayTimeslotCalendar.getHeader());
                durationSpinner.setEnabled(true);
                // Overlap is checked only after the new temporary appointment is on the calendar,
                // so the result reflects its current span.
                AppointmentIsOverlapping = dayTimeslotCalendar.isTempAppointmentIsOverlapping();
                validateInput();
            }
        });

        xplace += 250;

        // Duration is limited to 5 to 120 minutes and stays disabled until a timeslot has been
        // placed.
        durationSpinner = new Spinner(composite, SWT.BORDER);
        durationSpinner.setEnabled(false);
        durationSpinner.setMaximum(120);
        durationSpinner.setMinimum(5);
        durationSpinner.setSelection(previousDuration);
        durationSpinner.setBounds(442, 276, 55, 25);
        // The modify and selection listeners do the same work. Each one updates the calendar
        // default, duration and overlap flag, and then rebuilds the placeholder through
        // updateTempAppointment, which computes overlap again.
        durationSpinner.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                LOG.info("Duration changed");

                dayTimeslotCalendar.setDefaultNewAppointmentTimeInMinutes(durationSpinner.getSelection());
                duration = durationSpinner.getSelection();
                AppointmentIsOverlapping = dayTimeslotCalendar.isTempAppointmentIsOverlapping();
                updateTempAppointment();
            }
        });
        durationSpinner.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                LOG.info("Duration changed");

                dayTimeslotCalendar.setDefaultNewAppointmentTimeInMinutes(durationSpinner.getSelection());
                duration = durationSpinner.getSelection();
                AppointmentIsOverlapping = dayTimeslotCalendar.isTempAppointmentIsOverlapping();
                updateTempAppointment();
            }
        });

        selectedNurse = new Text(composite, SWT.BORDER);
        selectedNurse.setEditable(false);
        selectedNurse.setBounds(106, 305, 207, 25);

        Label selectedNurseLabel = new Label(composite, SWT.NONE);
        selectedNurseLabel.setText("Selected nurse");
        selectedNurseLabel.setBounds(4, 309, 75, 15);

        Label selectedTimeslotLabel = new Label(composite, SWT.NONE);
        selectedTimeslotLabel.setText("Selected timeslot");
        selectedTimeslotLabel.setBounds(4, 279, 85, 15);

        dateWithoutminutes = new Text(composite, SWT.BORDER);
        dateWithoutminutes.setEditable(false);
        dateWithoutminutes.setBounds(106, 276, 207, 25);

        Label durationLabel = new Label(composite, SWT.NONE);
        durationLabel.setText("Duration");
        durationLabel.setBounds(395, 285, 45, 15);
        // ScrolledComposite does not size its content, so the composite's size is set explicitly
        // here.
        composite.setSize(510, 342);
        scrolledComposite.setContent(composite);

        // String concatenation shows "null" in the title if setAppointmentForPerson was not called
        // first.
        setTitle("Reschedule appointment for " + appointmentForPerson);

        setMessage("Please select timeslot");

        // Existing appointments are loaded only after the calendar exists, so they are added to
        // the calendar.
        addAppointments();
        return area;
    }

    /**
     * Rebuilds the temporary appointment from the calendar's selected date and its current default
     * minutes. It then recomputes overlap, refreshes the timeslot text and validates. For example,
     * a 10:00 start with the spinner at 45 produces 10:00 to 10:45.
     */
    private void updateTempAppointment()
    {

        dayTimeslotCalendar.removeTempAppointment();
        AppDetailTO appreq = new AppDetailTO();
        appreq.setStartTimeStamp(dayTimeslotCalendar.getSelectedDate().getTimeInMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(dayTimeslotCalendar.getSelectedDate().getTime());
        cal.add(Calendar.MINUTE, dayTimeslotCalendar.getDefaultNewAppointmentTimeInMinutes());
        appreq.setEndTimeStamp(cal.getTimeInMillis());
        appreq.setComments("Temporary appointment");
        appreq.setLocation("");
        Appointment temp = new AppReqAppointment(appreq);

        temp.setDescription("New appointment timeslot");
        dayTimeslotCalendar.removeTempAppointment();
        dayTimeslotCalendar.addTempAppointment(temp);
        AppointmentIsOverlapping = dayTimeslotCalendar.isTempAppointmentIsOverlapping();
        dateWithoutminutes.setText(Util.formatDateToDateTime(dayTimeslotCalendar.getSelectedAppointment().getStartTime().getTime()));

        validateInput();
    }

    /**
     * Asks the service for the nurse's appointments on the dialog's date and adds each one to the
     * calendar. A null result adds nothing.
     */
    private void addAppointments()
    {
        AppDetailTO[] appreqs = null;
        LOG.info("Getting appreqs for nurse id " + user.getId());
        appreqs = AppReqServiceManager.getInstance().getAppreqsByDate(nurse, date);
        if (appreqs != null)
        {

            LOG.info("Got appreqs for nurse id " + user.getId() + " size is " + appreqs.length);
            for (int j = 0; j < appreqs.length; j++)
            {
                Appointment app = new AppReqAppointment(appreqs[j]);
                dayTimeslotCalendar.addAppointment(app);
            }
        }
    }

    private void doActions()
    {
        addAppointments();
    }

    /**
     * Every button, including Back and Finish, stores its id as the return code and closes the
     * dialog, so callers tell the outcome apart by that code.
     */
    @Override
    protected void buttonPressed(int buttonId)
    {
        setReturnCode(buttonId);
        close();
    }

    /**
     * Checks run in a fixed order: first a past slot, then a nurse and slot must both be present,
     * then overlap. Only a future, non-overlapping slot with a nurse enables Finish and returns
     * true. For example, a slot at 09:00 checked at 10:00 the same day fails on the first check.
     */
    private boolean validateInput()
    {
        // The slot is compared with the clock at the moment validation runs, so a slot that was
        // valid earlier can fail later.
        if (timeslotSelected != null && timeslotSelected.getTimeInMillis() < Calendar.getInstance().getTimeInMillis())
        {
            setErrorMessage("Timeslot selected must be in the future!");
            finishButton.setEnabled(false);
            return false;
        }
        else if (nurse != null && timeslotSelected != null)
        {
            if (AppointmentIsOverlapping)
            {
                setErrorMessage("Selected timeslot is overlapping with another appointment.  Please select another timeslot or change the appointment duration.");
                finishButton.setEnabled(false);
                // An overlapping placeholder is taken off the calendar; the next date or duration
                // change places it again.
                dayTimeslotCalendar.removeTempAppointment();

                return false;
            }
            else
            {

                setErrorMessage(null);

                // Duration is captured here, so getDuration reflects the spinner whenever Finish
                // becomes enabled.
                duration = durationSpinner.getSelection();
                finishButton.setEnabled(true);
                setMessage(null);
                return true;
            }
        }
        else
        {
            setErrorMessage("Please select timeslot and nurse");
            finishButton.setEnabled(false);
            return false;
        }
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        // Back, Finish (disabled until a valid timeslot is chosen) and Cancel
        createButton(parent, IDialogConstants.BACK_ID, IDialogConstants.BACK_LABEL, false);
        // Finish is the default button but starts disabled; only validateInput enables it.
        finishButton = createButton(parent, IDialogConstants.FINISH_ID, IDialogConstants.FINISH_LABEL, true);
        finishButton.setEnabled(false);

        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    protected Point getInitialSize()
    {
        return new Point(523, 491);
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText("Fastlane DC");
    }

    public void setAppointmentForPerson(String appointmentForPerson)
    {
        this.appointmentForPerson = appointmentForPerson;
    }
}
