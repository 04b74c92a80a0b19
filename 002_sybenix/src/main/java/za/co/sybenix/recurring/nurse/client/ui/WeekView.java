/*
 * Lays out a fixed-size week panel using absolute pixel bounds. On the left are a "Week's
 * appointments" label and a two-column Date/Description table, followed by a vertical separator.
 * Three week-navigation buttons run along the top. Six MiniDay panels, Monday through Saturday,
 * sit in two columns of three. No layout manager is set, so every child keeps the bounds given
 * here whatever the composite's size.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class WeekView extends Composite {
	
	/**
	 * Week number held for callers through the getter and setter; nothing in the constructor's
	 * layout depends on it.
	 */
	private int weekNumber;
	private Table table;
	
	public WeekView(Composite parent, int style) {
		super(parent, style);
		
		Button currentWeekButton = new Button(this, SWT.NONE);
		currentWeekButton.setFont(SWTResourceManager.getFont("", 10, SWT.NORMAL));
		currentWeekButton.setText("Current week");
		currentWeekButton.setBounds(190, 0, 100, 25);
		
		Button nextWeekButton = new Button(this, SWT.NONE);
		nextWeekButton.setFont(SWTResourceManager.getFont("", 10, SWT.NORMAL));
		nextWeekButton.setText("Next week");
		nextWeekButton.setBounds(353, 0, 100, 25);
		
		Button previousWeekButton = new Button(this, SWT.NONE);
		previousWeekButton.setFont(SWTResourceManager.getFont("", 10, SWT.NORMAL));
		previousWeekButton.setText("Previous week");
		previousWeekButton.setBounds(619, 0, 100, 25);
		
		Label separatorLabel = new Label(this, SWT.SEPARATOR);
		separatorLabel.setBounds(180, 0, 13, 557);
		
		Label weeksAppointmentsLabel = new Label(this, SWT.NONE);
		weeksAppointmentsLabel.setFont(SWTResourceManager.getFont("", 10, SWT.NORMAL));
		weeksAppointmentsLabel.setText("Week's appointments");
		weeksAppointmentsLabel.setBounds(3, 3, 165, 18);
		
		// The table is 177 pixels wide but its columns add up to 89 + 200 = 289 pixels, so part of
		// the Description column lies beyond the visible area.
		table = new Table(this, SWT.BORDER);
		table.setFont(SWTResourceManager.getFont("", 10, SWT.NORMAL));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setBounds(2, 25, 177, 534);
		
		TableColumn dateTableColumn = new TableColumn(table, SWT.NONE);
		dateTableColumn.setWidth(89);
		dateTableColumn.setText("Date");
		
		TableColumn descriptionTableColumn = new TableColumn(table, SWT.NONE);
		descriptionTableColumn.setWidth(200);
		descriptionTableColumn.setText("Description");
		
		// Each MiniDay is 265 by 174 pixels with a 2-pixel gap between panels: rows start at y =
		// 33, then 33 + 174 + 2 = 209, then 209 + 174 + 2 = 385. The second column starts at x =
		// 191 + 265 + 2 = 458.
		MiniDay monday = new MiniDay(this, SWT.NONE);
		monday.setBounds(191, 33, 265, 174);
		monday.setDayName("Monday");
		
		MiniDay tuesday = new MiniDay(this, SWT.NONE);
		tuesday.setBounds(191, 209, 265, 174);
		tuesday.setDayName("Tuesday");
		
		MiniDay wednesday = new MiniDay(this, SWT.NONE);
		wednesday.setBounds(191, 385, 265, 174);
		wednesday.setDayName("Wednesday");
		
		MiniDay thursday = new MiniDay(this, SWT.NONE);
		thursday.setBounds(458, 33, 265, 174);
		thursday.setDayName("Thursday");
		
		MiniDay friday = new MiniDay(this, SWT.NONE);
		friday.setBounds(458, 209, 265, 174);
		friday.setDayName("Friday");
		
		MiniDay saturday = new MiniDay(this, SWT.NONE);
		saturday.setBounds(458, 385, 265, 174);
		saturday.setDayName("Saturday");

	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Empty override that turns off SWT's check against subclassing its widgets.
	 */
	@Override
	protected void checkSubclass() {
	}

	public int getWeekNumber() {
		return weekNumber;
	}

	public void setWeekNumber(int weekNumber) {
		this.weekNumber = weekNumber;
	}

}
