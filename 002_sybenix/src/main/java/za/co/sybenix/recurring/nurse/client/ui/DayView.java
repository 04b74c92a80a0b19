/*
 * Shows one nurse's day as a table of time slots beside a month calendar, with buttons that step
 * the shown day and a combo that chooses half-hour or one-hour rows. Each date change updates the
 * shared date Calendar and rewrites the read-only date text. Setting that text fires its modify
 * listener, which rebuilds the table through updateView, and the buttons also call updateView
 * directly. Each rebuild reloads the current nurse's appointments from UserServiceManager and
 * regenerates every row. A context menu opens NewAppointment with the shown date and the slot text
 * stored on the selected row.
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

import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class DayView extends Composite {
	private Text calDate;
	private Combo combo;
	private Table table;
	/**
	 * Shared, mutable day being shown: the step buttons add to it in place, the current-day button
	 * replaces it, and the calendar listener copies into it.
	 */
	private Calendar date;
	private SWTCalendar calendar;
	/**
	 * Replaced by getAppointments on every table rebuild, so a list given to setAppointments lasts
	 * only until the next rebuild.
	 */
	private List appointments = new ArrayList();
	/**
	 * Passed to the service on each rebuild; it stays null until setNurse is called.
	 */
	private UserTO nurse;

	public UserTO getNurse() {
		return nurse;
	}

	public void setNurse(UserTO nurse) {
		this.nurse = nurse;
	}

	public void setAppointments(List a) {
		this.appointments = a;
	}

	/**
	 * Despite its name, this returns nothing: it overwrites appointments with the service's list
	 * for the current nurse.
	 */
	public void getAppointments() {
		this.appointments = UserServiceManager.getInstance().getAppointmentForNurse(nurse);
	}
	public Calendar getDate() {
		return this.date;
	}

	public void setDate(Calendar d) {
		this.date = d;
	}

	public DayView(Composite parent, int style) {
		super(parent, style);
		date = Calendar.getInstance();

		Menu menu = new Menu(this);
		setMenu(menu);
		this.addControlListener(new org.eclipse.swt.events.ControlAdapter() {
			public void controlResized(ControlEvent e) {
				table.computeSize(parent.getSize().x, parent.getSize().y,true);
			}
		});

		MenuItem createAppointmentMenuItem = new MenuItem(menu, SWT.NONE);
		createAppointmentMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem[] t = table.getSelection();
				// Acts only on a selected row that carries slot data; rows built without setData,
				// such as hours 0 to 5 in one-hour mode, are ignored.
				if (t.length == 0 || t[0].getData("timeslotTableColumn") == null) {
					return;
				}
				NewAppointment n = new NewAppointment(parent.getShell());
				n.createContents();
				// getTime returns a new Date from the shared calendar, so later navigation does
				// not shift the date already handed to the dialog.
				n.setDate(date.getTime());
				n.setTimeSlot(t[0].getData("timeslotTableColumn").toString());
				n.open();
			}
		});
		createAppointmentMenuItem.setText("Create appointment");

		// The table must exist before the date text is set further down, because that set fires
		// updateView, which fills the table.
		table = new Table(this, SWT.BORDER
				| SWT.FULL_SELECTION);
		table.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				table.getSelection();
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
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
		TableColumn timeslotTableColumn = new TableColumn(table, SWT.CENTER);
		timeslotTableColumn.setResizable(false);
		timeslotTableColumn.setWidth(95);
		timeslotTableColumn.setText("TimeSlot");
		TableColumn discriptionTableColumn = new TableColumn(table, SWT.NONE);
		discriptionTableColumn.setResizable(false);
		discriptionTableColumn.setWidth(320);
		discriptionTableColumn.setText("Discription");
		// The pattern prints a three-letter month, a two-digit day and a four-digit year; every
		// listener that rewrites the date text uses it.
		final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");

		combo = new Combo(this, SWT.NONE);
		// Index 0 is half-hour slots and index 1 is one-hour slots; updateView branches on exactly
		// these two indexes.
		combo.setItems(new String[] { "half hour slots","one hour slots" });
		combo.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		// The combo has no READ_ONLY style, so typed text also fires this listener; with no item
		// selected the index is -1, and updateView leaves the table as it is.
		combo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateView();
			}
		});
		combo.select(0);
		combo.setBounds(475, 30, 155, 25);

		this.calDate = new Text(this, SWT.BORDER|SWT.READ_ONLY);
		this.calDate.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		this.calDate.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateView();					
			}
		});
		this.calDate.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		this.calDate.setBounds(235, 30, 134, 24);
		// This first setText fires the modify listener and builds the initial half-hour table
		// while nurse and calendar are still null; updateView does not touch calendar.
		this.calDate.setText(formatter.format(date.getTime()));

		Label dateLabel = new Label(this, 0);
		dateLabel.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		dateLabel.setText("Date");
		dateLabel.setBounds(190, 35, 40, 17);

		Button nextDayButton = new Button(this, 0);
		nextDayButton.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		nextDayButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// add carries across month and year boundaries, so the last day of a year moves to
				// the first day of the next.
				date.add(Calendar.DAY_OF_YEAR,1);
				calDate.setText(formatter.format(date.getTime()));
				calendar.setCalendar(date);
				updateView();
			}
		});
		nextDayButton.setText("Next day");
		nextDayButton.setBounds(305, 0, 90, 25);

		Button nextMonthButton = new Button(this, 0);
		nextMonthButton.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		nextMonthButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Calendar.add clamps to the target month's length, so the 31st plus one month
				// lands on the last day of a shorter month.
				date.add(Calendar.MONTH,1);
				calDate.setText(formatter.format(date.getTime()));
				calendar.setCalendar(date);
				updateView();
			}
		});
		nextMonthButton.setText("Next month");
		nextMonthButton.setBounds(540, 0, 90, 25);

		Button nextWeekButton = new Button(this, 0);
		nextWeekButton.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		nextWeekButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Adds seven days, crossing month and year boundaries as needed.
				date.add(Calendar.WEEK_OF_YEAR,1);
				calDate.setText(formatter.format(date.getTime()));
				calendar.setCalendar(date);
				updateView();
			}
		});
		nextWeekButton.setText("Next week");
		nextWeekButton.setBounds(425, 0, 90, 25);

		Button currentDayBtn = new Button(this, 0);
		currentDayBtn.setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
		currentDayBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Replaces date with a new instance instead of changing it; the listeners read the
				// field each time they run, so they all see the new object.
				date = Calendar.getInstance();
				calDate.setText(formatter.format(date.getTime()));
				calendar.setCalendar(date);
				updateView();
			}
		});
		currentDayBtn.setText("Current day");
		currentDayBtn.setBounds(185, 0, 90, 25);

		calendar = new SWTCalendar(this, SWT.NONE);
		calendar.setCalendar(Calendar.getInstance());
		calendar.addSWTCalendarListener(new SWTCalendarListener(){
		public void dateChanged(SWTCalendarEvent calendarEvent){
				// This setText fires updateView while date still holds the old day; the explicit
				// call after the copy rebuilds the table with the chosen day.
				calDate.setText(formatter.format(calendarEvent.getCalendar().getTime()));
				// Copies the millisecond value into the existing date instead of keeping a
				// reference to the calendar's object.
				date.setTimeInMillis(calendarEvent.getCalendar().getTime().getTime());
				updateView();
			}
		});

		calendar.setBounds(1, 5, 173, 188);
		Label label = new Label(this,SWT.SEPARATOR);
		label.setBounds(175,0,10,251);
	}

	/**
	 * Rebuilds the table from scratch: it clears the rows, reloads appointments, then adds slots
	 * from 6:00 through 23:59 followed by 0:00 through 5:59, so the list starts in the morning and
	 * ends with the small hours.
	 */
	private void updateView() {
		// One-hour mode gives 18 rows for hours 6 to 23 and 6 rows for hours 0 to 5, 24 in all;
		// the hour-23 row reads 23:00-24:00.
		if(combo.getSelectionIndex()==1) {
			table.removeAll();
			table.clearAll();
			getAppointments();
			for (int i = 6; i <= 23; i++) {
				Calendar beginSlot = Calendar.getInstance();
				beginSlot.setTime(date.getTime());
				Calendar endSlot = Calendar.getInstance();
				endSlot.setTime(date.getTime());
				beginSlot.set(Calendar.HOUR_OF_DAY,i);
				beginSlot.set(Calendar.MINUTE, 0);
				endSlot.set(Calendar.HOUR_OF_DAY,i+1);
				endSlot.set(Calendar.MINUTE, 0);
				TableItem tableItem = new TableItem(table,SWT.NONE);
				tableItem.setBackground(0,Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				// The slot data matches the label, for example 6:00-7:00, and it is the text the
				// create-appointment menu passes to NewAppointment.
				tableItem.setData("timeslotTableColumn", i+":00-"+(i+1)+":00");
				tableItem.setText(0,i+":00-"+(i+1)+":00");
			}
			for (int i = 0; i <= 5; i++) {
				Calendar beginSlot = Calendar.getInstance();
				beginSlot.setTime(date.getTime());
				Calendar endSlot = Calendar.getInstance();
				endSlot.setTime(date.getTime());
				beginSlot.set(Calendar.HOUR_OF_DAY,i);
				beginSlot.set(Calendar.MINUTE, 0);
				endSlot.set(Calendar.HOUR_OF_DAY,i+1);
				endSlot.set(Calendar.MINUTE, 0);
				TableItem tableItem = new TableItem(table,SWT.NONE);
				tableItem.setBackground(0,Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
			}
		} else if(combo.getSelectionIndex()==0) {
			// Half-hour mode adds two rows per hour, 36 for hours 6 to 23 and 12 for hours 0 to 5,
			// 48 in all.
			table.removeAll();
			table.clearAll();
			getAppointments();
			// Sets the composite's font, not the table's.
			setFont(SWTResourceManager.getFont("", 10, SWT.NONE));
			for (int i = 6; i <= 23; i++) {
				Calendar beginSlot = Calendar.getInstance();
				beginSlot.setTime(date.getTime());
				Calendar endSlot = Calendar.getInstance();
				endSlot.setTime(date.getTime());
				beginSlot.set(Calendar.HOUR_OF_DAY,i);
				beginSlot.set(Calendar.MINUTE, 0);
				endSlot.set(Calendar.HOUR_OF_DAY,i);
				endSlot.set(Calendar.MINUTE, 29);
				TableItem tableItem = new TableItem(table,SWT.NONE);
				tableItem.setBackground(0,Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				tableItem.setText(0,i+":00-"+i+":30");
				// For hours 6 to 23 the stored slot data begins with a space, for example "
				// 9:30-10:00", and that is the form NewAppointment receives.
				tableItem.setData("timeslotTableColumn", " "+i+":00-"+i+":30");
				TableItem tableItem2 = new TableItem(table,SWT.NONE);
				tableItem2.setBackground(0,Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				beginSlot.add(Calendar.MINUTE, 30);
				endSlot.add(Calendar.MINUTE, 30);
				tableItem2.setData("timeslotTableColumn", " "+i+":30-"+(i+1)+":00");
				tableItem2.setText(0,i+":30-"+(i+1)+":00");
			}
			for (int i = 0; i <= 5; i++) {
				Calendar beginSlot = Calendar.getInstance();
				beginSlot.setTime(date.getTime());
				Calendar endSlot = Calendar.getInstance();
				endSlot.setTime(date.getTime());
				beginSlot.set(Calendar.HOUR,i);
				beginSlot.set(Calendar.MINUTE, 0);
				endSlot.set(Calendar.HOUR,i);
				endSlot.set(Calendar.MINUTE, 29);
				TableItem tableItem = new TableItem(table,SWT.NONE);
				tableItem.setBackground(0,Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				tableItem.setText(0,i+":00-"+i+":30");
				tableItem.setData("timeslotTableColumn",i+":00-"+i+":30");
				TableItem tableItem2 = new TableItem(table,SWT.NONE);
				tableItem2.setBackground(0,Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				beginSlot.add(Calendar.MINUTE, 30);
				endSlot.add(Calendar.MINUTE, 30);
				tableItem2.setText(0,i+":30-"+(i+1)+":00");
				tableItem2.setData("timeslotTableColumn",i+":30-"+(i+1)+":00");
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	protected void checkSubclass() {
	}
}
