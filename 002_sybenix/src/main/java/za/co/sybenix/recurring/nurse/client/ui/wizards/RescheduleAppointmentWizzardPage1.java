/*
 * Shows the first step of the reschedule flow, a calendar on which the user picks a new date. Each
 * date change is checked against midnight today: a valid choice clears the error, stores the date
 * and enables Next, while an earlier date shows an error and disables it. Any button press records
 * its id as the return code and closes the dialog, and the caller then reads that code and
 * getSelectedDate.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.nurse.client.ui.SWTCalendar;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendarEvent;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendarListener;

public class RescheduleAppointmentWizzardPage1 extends TitleAreaDialog {

    private static final Logger LOG =
        Logger.getLogger(RescheduleAppointmentWizzardPage1.class);
    private SWTCalendar calendar;
    /**
     * Starts as the current time, so Next without touching the calendar returns now; afterwards it
     * holds the calendar's own instance from the last valid change.
     */
    private Calendar selectedDate = Calendar.getInstance();
    private Button nextButton;

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public RescheduleAppointmentWizzardPage1(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite)super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label selectPreferredDateLabel = new Label(container, SWT.NONE);
        selectPreferredDateLabel.setBounds(5,5,150,15);
        selectPreferredDateLabel.setText("Select preferred date");
        calendar = new SWTCalendar(container, SWT.NONE);
        calendar.addSWTCalendarListener(new SWTCalendarListener() {
                public void dateChanged(SWTCalendarEvent e) {
                    // Runs on every date change; nextButton exists by then because the button bar
                    // is built after the dialog area.
                    validateInput();
                }
            });
        calendar.setBounds(45, 38, 180, 150);
        setTitle("Reschedule appointment");
        setMessage("Please select a new date");

        return area;
    }

    /**
     * The cut-off zeroes milliseconds, seconds, minutes and Calendar.HOUR_OF_DAY, so the cut-off
     * is midnight at the start of today.
     */
    private boolean validateInput() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);

        // The comparison is inclusive, so any time on today's date passes.
        if (cal.getTimeInMillis() <=
            calendar.getCalendar().getTimeInMillis()) {
            setErrorMessage(null);
            // Only valid dates are stored, so an invalid choice leaves the last valid date in
            // place.
            selectedDate = calendar.getCalendar();
            nextButton.setEnabled(true);
            return true;
        }
        setErrorMessage("Date selected must be in the future");
        nextButton.setEnabled(false);
        return false;

    }

    protected void buttonPressed(int buttonId) {
        // Next and Cancel both just close; the caller tells them apart by the return code.
        setReturnCode(buttonId);
        close();
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // create next and cancel buttons
        nextButton =
                createButton(parent, IDialogConstants.NEXT_ID, IDialogConstants.NEXT_LABEL,
                             true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,
                     false);

    }
    protected Point getInitialSize() {
        return new Point(279, 333);
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Fastlane MedPerson");
    }


}
