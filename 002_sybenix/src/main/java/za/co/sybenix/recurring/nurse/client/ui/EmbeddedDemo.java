/*
 * Opens a standalone SWT window with a date label, a locale drop-down and an SWTCalendar, and
 * keeps the label's long-format date in step with both. The combo lists only locales that have a
 * country part. Picking a locale reformats the label and relocalizes the calendar. Changing the
 * calendar date reformats the label in the combo's chosen locale. main runs the SWT event loop
 * until the shell is closed, then disposes the display.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class EmbeddedDemo {

	public static void main(String[] args) {
		Display display = new Display();

		Shell shell = new Shell(display, SWT.CLOSE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;
		shell.setLayout(rowLayout);

		final Label dateLabel = new Label(shell, SWT.NONE);
		RowData data = new RowData(200, SWT.DEFAULT);
		dateLabel.setLayoutData(data);

		final Composite localePanel = new Composite(shell, SWT.NONE);
		localePanel.setLayout(new RowLayout());

		Label localeLabel = new Label(localePanel, SWT.NONE);
		localeLabel.setText("Locale:");

		final Combo localeCombo = new Combo(localePanel, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Two passes over the available locales: the first counts those with a non-empty country
		// so the array can be sized exactly. The second fills the array and the combo in the same
		// order, so combo index i always maps to locales[i].
		Locale[] temp = Calendar.getAvailableLocales();
		int count = 0;
		for (int i = 0; i < temp.length; i++)
			if (temp[i].getCountry().length() > 0) count++;

		final Locale[] locales = new Locale[count];
		count = 0;
		for (int i = 0; i < temp.length; i++)
			if (temp[i].getCountry().length() > 0) {
				locales[count] = temp[i];
				localeCombo.add(locales[count].getDisplayName());
				count++;
			}

		// Preselects the default locale if it is in the filtered list. Otherwise nothing is
		// selected, the index stays -1, and the calendar listener falls back to the default
		// locale.
		for (int i = 0; i < locales.length; i++) {
			if (locales[i].equals(Locale.getDefault())) {
				localeCombo.select(i);
				break;
			}
		}

		final SWTCalendar c = new SWTCalendar(shell, SWT.CENTER);
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
		// The first label text uses the default locale, which matches the preselected combo item
		// whenever one was found.
		dateLabel.setText(df.format(c.getCalendar().getTime()));

		c.addSWTCalendarListener(new SWTCalendarListener() {
			public void dateChanged(SWTCalendarEvent calendarEvent) {
				// The date is formatted in the locale chosen in the combo, or the default locale
				// when no item is chosen.
				int index = localeCombo.getSelectionIndex();
				Locale locale = index >= 0 ? locales[index] : Locale.getDefault();
				DateFormat df2 = DateFormat.getDateInstance(DateFormat.LONG, locale);
				dateLabel.setText(df2.format(calendarEvent.getCalendar().getTime()));
			}
		});

		localeCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				Locale locale = locales[localeCombo.getSelectionIndex()];
				DateFormat df2 = DateFormat.getDateInstance(DateFormat.LONG, locale);
				dateLabel.setText(df2.format(c.getCalendar().getTime()));
				// The label is set from the calendar's current date before the calendar itself
				// switches locale.
				c.setLocale(locale);
			}
		});

		shell.pack();
		shell.open();
		// Blocks here until the shell is disposed, sleeping whenever no event is pending.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.dispose();
	}

}
