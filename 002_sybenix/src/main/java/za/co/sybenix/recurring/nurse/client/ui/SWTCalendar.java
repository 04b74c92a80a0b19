package za.co.sybenix.recurring.nurse.client.ui;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

/**
 * A month calendar: a line with the month and year between buttons for the previous and next
 * year (&lt;&lt;, &gt;&gt;) and month (&lt;, &gt;), above the days of the month. Picking a day,
 * another month or year, or setting the date through setCalendar tells every SWTCalendarListener,
 * with the calendar in the event. getCalendar hands out the widget's own calendar: a change made
 * to it is shown once the caller's code has run.
 */
public class SWTCalendar extends Composite {

	private Calendar calendar = Calendar.getInstance();
	private Locale locale = Locale.getDefault();
	private List<SWTCalendarListener> listeners = new ArrayList<SWTCalendarListener>();

	private Label monthLabel;
	private Label[] dayNames = new Label[7];
	/** 6 weeks of 7 days; a label outside the month is blank. */
	private Label[] days = new Label[42];
	/** a redraw for a change made through getCalendar is queued and not yet run */
	private boolean showQueued;

	public SWTCalendar(Composite parent, int style) {
		// SWT.CENTER is the bit of SWT.EMBEDDED, which GTK never paints
		super(parent, style & ~SWT.EMBEDDED);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout layout = new GridLayout(7, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);

		navigationButton("<<", Calendar.YEAR, -1);
		navigationButton("<", Calendar.MONTH, -1);
		monthLabel = new Label(this, SWT.CENTER);
		monthLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		navigationButton(">", Calendar.MONTH, 1);
		navigationButton(">>", Calendar.YEAR, 1);

		for (int i = 0; i < dayNames.length; i++) {
			dayNames[i] = new Label(this, SWT.CENTER);
			dayNames[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		for (int i = 0; i < days.length; i++) {
			days[i] = new Label(this, SWT.CENTER);
			days[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			days[i].addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					String day = ((Label) e.widget).getText();
					if (day.length() > 0) {
						calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
						dateChanged();
					}
				}
			});
		}
		showDate();
	}

	private void navigationButton(String text, final int field, final int amount) {
		Button button = new Button(this, SWT.PUSH | SWT.FLAT);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				calendar.add(field, amount);
				dateChanged();
			}
		});
	}

	public Calendar getCalendar() {
		if (!showQueued && !isDisposed()) {
			showQueued = true;
			getDisplay().asyncExec(new Runnable() {
				public void run() {
					showQueued = false;
					if (!isDisposed()) showDate();
				}
			});
		}
		return calendar;
	}

	/**
	 * Shows the date of the given calendar (the widget keeps its own copy) and tells the
	 * listeners, also when the date is the one already shown.
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = (Calendar) calendar.clone();
		dateChanged();
	}

	/**
	 * Names the months and days in the language of the locale and starts the week on its first
	 * day.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
		calendar.setFirstDayOfWeek(Calendar.getInstance(locale).getFirstDayOfWeek());
		showDate();
	}

	public void addSWTCalendarListener(SWTCalendarListener listener) {
		listeners.add(listener);
	}

	private void dateChanged() {
		showDate();
		Event e = new Event();
		e.widget = this;
		e.display = getDisplay();
		e.data = calendar;
		SWTCalendarEvent event = new SWTCalendarEvent(e);
		for (SWTCalendarListener listener : new ArrayList<SWTCalendarListener>(listeners)) {
			listener.dateChanged(event);
		}
	}

	private void showDate() {
		monthLabel.setText(new SimpleDateFormat("MMMM yyyy", locale).format(calendar.getTime()));
		String[] shortWeekdays = new DateFormatSymbols(locale).getShortWeekdays();
		int firstDayOfWeek = calendar.getFirstDayOfWeek();
		for (int i = 0; i < dayNames.length; i++) {
			dayNames[i].setText(shortWeekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
		}
		Calendar first = (Calendar) calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int offset = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
		int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int selected = calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < days.length; i++) {
			int day = i - offset + 1;
			boolean inMonth = day >= 1 && day <= lastDay;
			days[i].setText(inMonth ? String.valueOf(day) : "");
			days[i].setBackground(day == selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : null);
			days[i].setForeground(day == selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT) : null);
		}
		layout();
	}
}
