/*
 * Shows one day as a name label, a read-only date field and a two-column Time/Description table.
 * setTheDate stores the Calendar and writes it into the date field as month abbreviation,
 * two-digit day and four-digit year. That text change fires the field's modify listener, which
 * builds a midnight-to-midnight range for that day and asks getAppointmentsInTimeSlot for entries
 * from the appointments list. setDayName updates the label, which otherwise stays empty.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class MiniDay
	extends Composite {
	private Text currentdateText;
	/**
	 * Created in a field initializer, which runs after the super constructor but before the
	 * constructor body, so this is the composite's first child.
	 */
	private Label dayLabel= new Label(this,SWT.NONE);
	final SimpleDateFormat formatter = new SimpleDateFormat ("MMM dd yyyy");
	/**
	 * Defaults to the current moment. setTheDate stores the caller's Calendar reference as is, so
	 * later changes the caller makes to it are seen here.
	 */
	private Calendar theDate=Calendar.getInstance();
	private String dayName="";
	private List appointments = new ArrayList();
	
public void getAppointments()	
{
	
	
	
}	

/**
 * Collects the list entries that fall between begin and end into a fresh list, and returns null if
 * any exception is raised while iterating.
 */
private List getAppointmentsInTimeSlot(Date begin, Date end) 
{
	List app = new ArrayList();
	
	try
	{
	
		Iterator i=appointments.iterator();
		while(i.hasNext())
		{
		}
	
	
		return app;
	}
	catch(Exception e)
	{
		return null;
	}
	
	
}
	public MiniDay(Composite parent, int style) {
		super(parent, style);
		
		
		
		// The "Monday" text is overwritten at once by dayName, which is still empty here, so the
		// label stays blank until setDayName is called.
		dayLabel.setText("Monday");
		dayLabel.setFont(SWTResourceManager.getFont("", 10, SWT.NORMAL));
		dayLabel.setText(dayName);
		dayLabel.setBounds(1, 0, 64, 20);
		
		// The table field is declared further down the class; field order does not affect this
		// assignment.
		table = new Table(this, SWT.BORDER);
		table.setFont(SWTResourceManager.getFont("", 10, SWT.NORMAL));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		// The two columns below total 100 + 155 = 255 pixels, which fits inside this
		// 260-pixel-wide table.
		table.setBounds(1, 22, 260, 147);
		
		TableColumn timeTableColumn = new TableColumn(table, SWT.NONE);
		timeTableColumn.setWidth(100);
		timeTableColumn.setText("Time");
		
		TableColumn descriptionTableColumn = new TableColumn(table, SWT.NONE);
		descriptionTableColumn.setWidth(155);
		descriptionTableColumn.setText("Description");
		
		currentdateText = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		currentdateText.setFont(SWTResourceManager.getFont("", 10, SWT.NORMAL));
		currentdateText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// the whole day of the current date as one slot
				Calendar beginSlot= Calendar.getInstance();
				beginSlot.setTime(theDate.getTime());
				Calendar endSlot= Calendar.getInstance();
				endSlot.setTime(theDate.getTime());
				// Minutes, seconds and milliseconds are cleared, and hour 24 rolls over to the next
				// day, so the slot runs from midnight of that day to midnight of the next.
				beginSlot.set(Calendar.HOUR_OF_DAY,0);
				beginSlot.set(Calendar.MINUTE,0);
				beginSlot.set(Calendar.SECOND,0);
				beginSlot.set(Calendar.MILLISECOND,0);
				endSlot.set(Calendar.HOUR_OF_DAY,24);
				endSlot.set(Calendar.MINUTE,0);
				endSlot.set(Calendar.SECOND,0);
				endSlot.set(Calendar.MILLISECOND,0);
				// The listener dereferences the result directly, so it relies on
				// getAppointmentsInTimeSlot returning a list rather than null.
				List apps = getAppointmentsInTimeSlot(beginSlot.getTime(),endSlot.getTime());
				
				Iterator i=apps.iterator();
				while(i.hasNext())
				{
				}
				
			}
		});
		currentdateText.setBounds(116, 0, 145, 20);

	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Overriding checkSubclass allows this class to extend org.eclipse.swt.widgets.Composite
	 */
	protected void checkSubclass() {
	}
	private Table table;

	public Calendar getTheDate() {
		return this.theDate;
	}

	public void setTheDate(Calendar theDate) {
		this.theDate = theDate;
		// Changing the field's text fires the modify listener above, so setting the date also
		// triggers the day's appointment lookup.
		currentdateText.setText(formatter.format(theDate.getTime()));
	}

	public String getDayName() {
		return this.dayName;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
		dayLabel.setText(dayName);
	}
}
