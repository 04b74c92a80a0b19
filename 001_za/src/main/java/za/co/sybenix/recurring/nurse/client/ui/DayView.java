/*
 * Shows one day as a table of time slots, with navigation buttons and a month calendar for
 * choosing the day and a combo for choosing half-hour or one-hour slots. Each navigation control
 * changes the shared date field, rewrites the read-only date text and calls updateView, which
 * empties the table and refills it for the current combo choice; the date text's own modify
 * listener also calls updateView. Each row stores its slot string under the key
 * "timeslotTableColumn", and the right-click menu hands the selected row's string and the day to a
 * NewAppointment dialog. Widgets are placed with fixed bounds.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * Creates the day view component
 */

public class DayView extends Composite {

    /**
     * Rows are the time slots of the shown day; only updateView adds rows, and it removes every
     * old row first.
     */
    private Table table;
    /**
     * Selection index 0 means half-hour slots and 1 means one-hour slots; for any other index, for
     * example -1, updateView leaves the table unchanged.
     */
    private Combo combo;
    /**
     * Read-only text showing the day in the "MMM dd yyyy" pattern; every change to it rebuilds the
     * table through its modify listener.
     */
    private Text calDate;
    /**
     * setAppointments stores the caller's list object itself, so later changes the caller makes to
     * that list are made to this field too.
     */
    private List appointments = new ArrayList();
    /**
     * The shown day. The next-day, next-week and next-month buttons and the calendar listener
     * change this object in place, but Current day replaces it with a new instance, so a Calendar
     * taken earlier from getDate stops following the view after that button.
     */
    private Calendar date;
    /**
     * Month picker that the navigation buttons keep in step with date.
     */
    private SWTCalendar calendar;

    private UserTO nurse;

    /**
     * @return the nurse
     */
    public UserTO getNurse() {
        return nurse;
    }

    /**
     * @param nurse
     *            the nurse to set
     */
    public void setNurse(final UserTO nurse) {
        this.nurse = nurse;
    }

    /**
     * @param apps
     *            the appointments to set
     */
    public void setAppointments(final List apps) {
        this.appointments = apps;
    }

    public void getAppointments() {
    }

    /**
     * Returns the calander value of {date}
     * 
     * @return Calendar
     */
    public Calendar getDate() {
        // Returns the same object the buttons change, so a caller sees later navigation unless
        // Current day has replaced it.
        return date;
    }

    /**
     * Sets the calendar value of {date}
     * 
     * @param date
     */
    public void setDate(final Calendar date) {
        // Only replaces the field; the date text, the picker and the table are not refreshed until
        // one of the navigation controls runs.
        this.date = date;
    }

    /**
     * Create the Day view composite
     * 
     * @param parent
     *            the parent composite
     * @param style
     *            style of the editor
     */
    public DayView(final Composite parent, final int style) {
        super(parent, style);
        date = Calendar.getInstance();
        final Menu menu = new Menu(this);
        setMenu(menu);

        addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(final ControlEvent e) {
                table.computeSize(parent.getSize().x, parent.getSize().y, true);

            }
        });

        final MenuItem createAppointmentMenuItem = new MenuItem(menu, SWT.NONE);
        createAppointmentMenuItem.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Without a selected row there is no slot string to pass, so the menu item does
                // nothing.
                if (table.getSelectionCount() == 0) {
                    return;
                }
                final NewAppointment n = new NewAppointment(parent.getShell());
                n.createContents();
                // The dialog gets the view's day and the slot text stored on the first selected
                // row; half-hour rows for hours 6 to 23 store that text with a leading space, e.g.
                // " 9:00-9:30".
                n.setDate(date.getTime());
                final TableItem t[] = table.getSelection();
                n.setTimeSlot(t[0].getData("timeslotTableColumn").toString());
                n.open();
            }
        });
        createAppointmentMenuItem.setText("Create appointment");

        // FULL_SELECTION lets a click anywhere in a row select it, so the context menu can read
        // the row's slot data.
        table = new Table(this, SWT.FULL_SELECTION | SWT.BORDER);

        table.setFont(SWTResourceManager.getFont("", 10, 0));

        table.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {

                table.getSelection();

            }
        });

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(final MouseEvent e) {
                // right mouse button opens the context menu
                if (e.button == 3) {

                    table.getSelection();
                    menu.setVisible(true);
                }

            }
        });
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        table.setBounds(190, 60, 439, 189);

        // Column 0 holds the slot labels; updateView leaves column 1 empty.
        final TableColumn timeslotTableColumn = new TableColumn(table, SWT.CENTER);
        timeslotTableColumn.setResizable(false);
        timeslotTableColumn.setWidth(95);
        timeslotTableColumn.setText("TimeSlot");

        final TableColumn discriptionTableColumn = new TableColumn(table, SWT.NONE);
        discriptionTableColumn.setResizable(false);
        discriptionTableColumn.setWidth(320);
        discriptionTableColumn.setText("Discription");
        // the format of the date text
        final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");

        combo = new Combo(this, SWT.NONE);
        combo.setItems(new String[] { "half hour slots", "one hour slots" });
        combo.setFont(SWTResourceManager.getFont("", 10, 0));

        // Switching slot size rebuilds the table at once.
        combo.addModifyListener(new ModifyListener() {

            public void modifyText(final ModifyEvent e) {
                updateView();
            }
        });
        // Index 0 is selected before the date text is filled in below, so the first table build
        // uses half-hour slots.
        combo.select(0);
        combo.setBounds(475, 30, 155, 25);

        calDate = new Text(this, SWT.BORDER | SWT.READ_ONLY);
        calDate.setFont(SWTResourceManager.getFont("", 10, 0));

        // Because every setText on calDate fires this listener, each navigation step rebuilds the
        // table from here as well as from its own explicit call.
        calDate.addModifyListener(new ModifyListener() {

            public void modifyText(final ModifyEvent e) {
                updateView();
            }
        });
        calDate.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
        calDate.setBounds(235, 30, 134, 24);
        // Setting the first text fires the listener above and fills the table for today, so table
        // and combo must already exist at this point.
        calDate.setText(formatter.format(date.getTime()));

        final Label dateLabel = new Label(this, SWT.NONE);
        dateLabel.setFont(SWTResourceManager.getFont("", 10, 0));
        dateLabel.setText("Date");
        dateLabel.setBounds(190, 35, 40, 17);

        final Button nextDayButton = new Button(this, SWT.NONE);
        nextDayButton.setFont(SWTResourceManager.getFont("", 10, 0));

        nextDayButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Calendar.add carries into the month and year, so the day after the last day of a
                // year is the first day of the next year.
                date.add(Calendar.DAY_OF_YEAR, 1);
                calDate.setText(formatter.format(date.getTime()));
                calendar.setCalendar(date);
                updateView();
            }
        });
        nextDayButton.setText("Next day");
        nextDayButton.setBounds(305, 0, 90, 25);

        final Button nextMonthButton = new Button(this, SWT.NONE);

        nextMonthButton.setFont(SWTResourceManager.getFont("", 10, 0));

        nextMonthButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Calendar.add clamps the day when the next month is shorter, so the 31st moves to
                // that month's last day, e.g. the 30th.
                date.add(Calendar.MONTH, 1);
                calDate.setText(formatter.format(date.getTime()));
                calendar.setCalendar(date);
                updateView();
            }
        });
        nextMonthButton.setText("Next month");
        nextMonthButton.setBounds(540, 0, 90, 25);

        final Button nextWeekButton = new Button(this, SWT.NONE);
        nextWeekButton.setFont(SWTResourceManager.getFont("", 10, 0));

        nextWeekButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Moves exactly seven days forward, crossing month and year ends in the same way
                // as the day button.
                date.add(Calendar.WEEK_OF_YEAR, 1);
                calDate.setText(formatter.format(date.getTime()));
                calendar.setCalendar(date);
                updateView();
            }
        });
        nextWeekButton.setText("Next week");
        nextWeekButton.setBounds(425, 0, 90, 25);

        final Button currentDayBtn = new Button(this, SWT.NONE);
        currentDayBtn.setFont(SWTResourceManager.getFont("", 10, 0));

        currentDayBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Replaces date with a fresh instance that also carries the current time of day,
                // unlike the calendar listener, which copies into the existing object.
                date = Calendar.getInstance();
                calDate.setText(formatter.format(date.getTime()));
                calendar.setCalendar(date);
                updateView();

            }
        });
        currentDayBtn.setText("Current day");
        currentDayBtn.setBounds(185, 0, 90, 25);

        calendar = new SWTCalendar(this, SWT.NONE);
        // The picker starts on today through its own Calendar instance, separate from the date
        // field.
        calendar.setCalendar(Calendar.getInstance());

        calendar.addSWTCalendarListener(new SWTCalendarListener() {
            public void dateChanged(final SWTCalendarEvent calendarEvent) {
                // The text changes before date does, so the rebuild fired by this setText still
                // uses the previous day; the explicit updateView below is what shows the picked
                // day.
                calDate.setText(formatter.format(calendarEvent.getCalendar().getTime()));
                // Copies the picked instant into the existing date object, so callers holding the
                // result of getDate see the change.
                date.setTimeInMillis(calendarEvent.getCalendar().getTime().getTime());
                updateView();
            }
        });

        calendar.setBounds(1, 5, 173, 188);

        final Label label = new Label(this, SWT.SEPARATOR);
        label.setBounds(175, 0, 10, 251);

    }

    /**
     * creates the table to be displayed in the day view when the view is changed
     */
    private void updateView() {
        // Index 1 builds 24 one-hour rows and index 0 builds 48 half-hour rows. In both cases rows
        // start at 6:00 and run to 24:00, and the hours 0 to 6 follow at the bottom of the table.
        if (combo.getSelectionIndex() == 1) {

            table.removeAll();
            table.clearAll();
            getAppointments();

            // Hours 6 to 23 give 18 rows; for i = 23 the label reads "23:00-24:00".
            for (int i = 6; i <= 23; i++) {

                final Calendar beginSlot = Calendar.getInstance();
                beginSlot.setTime(date.getTime());
                final Calendar endSlot = Calendar.getInstance();
                endSlot.setTime(date.getTime());
                beginSlot.set(Calendar.HOUR_OF_DAY, i);
                beginSlot.set(Calendar.MINUTE, 0);
                endSlot.set(Calendar.HOUR_OF_DAY, i + 1);
                endSlot.set(Calendar.MINUTE, 0);
                final TableItem tableItem = new TableItem(table, SWT.NONE);
                tableItem.setBackground(0, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));

                // The same string is stored as row data and shown in column 0; the
                // create-appointment menu reads the stored copy.
                tableItem.setData("timeslotTableColumn", i + ":00" + "-" + (i + 1) + ":00");
                tableItem.setText(0, i + ":00" + "-" + (i + 1) + ":00");

            }
            // These six rows for hours 0 to 5 get the same text and slot data, which brings the
            // table to 24 rows.
            for (int i = 0; i <= 5; i++) {

                final Calendar beginSlot = Calendar.getInstance();
                beginSlot.setTime(date.getTime());
                final Calendar endSlot = Calendar.getInstance();
                endSlot.setTime(date.getTime());
                beginSlot.set(Calendar.HOUR_OF_DAY, i);
                beginSlot.set(Calendar.MINUTE, 0);
                endSlot.set(Calendar.HOUR_OF_DAY, i + 1);
                endSlot.set(Calendar.MINUTE, 0);
                final TableItem tableItem = new TableItem(table, SWT.NONE);
                tableItem.setBackground(0, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
                tableItem.setData("timeslotTableColumn", i + ":00" + "-" + (i + 1) + ":00");
                tableItem.setText(0, i + ":00" + "-" + (i + 1) + ":00");
            }

        } else if (combo.getSelectionIndex() == 0) {
            table.removeAll();
            table.clearAll();
            getAppointments();
            setFont(SWTResourceManager.getFont("", 10, 0));

            // Each hour adds two rows, so hours 6 to 23 give 36 rows; for i = 9 they read
            // "9:00-9:30" and "9:30-10:00".
            for (int i = 6; i <= 23; i++) {

                final Calendar beginSlot = Calendar.getInstance();
                beginSlot.setTime(date.getTime());
                final Calendar endSlot = Calendar.getInstance();
                endSlot.setTime(date.getTime());
                beginSlot.set(Calendar.HOUR_OF_DAY, i);
                beginSlot.set(Calendar.MINUTE, 0);
                endSlot.set(Calendar.HOUR_OF_DAY, i);
                endSlot.set(Calendar.MINUTE, 29);

                TableItem tableItem = new TableItem(table, SWT.NONE);
                tableItem.setBackground(0, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
                tableItem.setText(0, i + ":00" + "-" + i + ":30");
                // The stored slot string begins with a space, unlike the column text and unlike
                // the stored strings of the rows for hours 0 to 5.
                tableItem.setData("timeslotTableColumn", " " + i + ":00" + "-" + i + ":30");

                tableItem = new TableItem(table, SWT.NONE);
                tableItem.setBackground(0, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));

                beginSlot.add(Calendar.MINUTE, 30);
                endSlot.add(Calendar.MINUTE, 30);
                tableItem.setData("timeslotTableColumn", " " + i + ":30" + "-" + (i + 1) + ":00");
                tableItem.setText(0, i + ":30" + "-" + (i + 1) + ":00");

            }

            // Hours 0 to 5 add 12 more rows after the daytime ones, bringing the table to 48.
            for (int i = 0; i <= 5; i++) {

                final Calendar beginSlot = Calendar.getInstance();
                beginSlot.setTime(date.getTime());
                final Calendar endSlot = Calendar.getInstance();
                endSlot.setTime(date.getTime());
                beginSlot.set(Calendar.HOUR, i);
                beginSlot.set(Calendar.MINUTE, 0);
                endSlot.set(Calendar.HOUR, i);
                endSlot.set(Calendar.MINUTE, 29);

                TableItem tableItem = new TableItem(table, SWT.NONE);
                tableItem.setBackground(0, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
                tableItem.setText(0, i + ":00" + "-" + i + ":30");
                tableItem.setData("timeslotTableColumn", i + ":00" + "-" + i + ":30");
                tableItem = new TableItem(table, SWT.NONE);
                tableItem.setBackground(0, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));

                beginSlot.add(Calendar.MINUTE, 30);
                endSlot.add(Calendar.MINUTE, 30);
                tableItem.setText(0, i + ":30" + "-" + (i + 1) + ":00");
                tableItem.setData("timeslotTableColumn", i + ":30" + "-" + (i + 1) + ":00");
            }
        }
    }

    public void dispose() {
        super.dispose();
    }

    /**
     * Check that this widget class can be subClassed
     * 
     * @see org.eclipse.swt.widgets.Widget#checkSubclass()
     */
    protected void checkSubclass() {
        // Allow this class to be subclassed
    }

}
