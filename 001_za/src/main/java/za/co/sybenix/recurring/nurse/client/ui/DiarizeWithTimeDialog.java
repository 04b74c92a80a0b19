/*
 * Shows a modal dialog with a calendar and a slider of half-hour slots, and on Ok passes the
 * chosen day and time to observers registered on eventBroker. open builds the widgets and presets
 * the slider to the half-hour slot after the current time. It then runs its own event loop until
 * the shell is disposed, so it blocks the caller. formatTimeFromSliderValue builds the label text
 * and also stores the chosen hour and minute in the hours and mins fields; getAsDateTime reads
 * those fields back, so the last formatted slot is what gets sent. Cancel closes without notifying
 * anyone.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog for picking a day and a half-hour time slot. The result is not returned; it is sent
 * to eventBroker observers as a Calendar when Ok is selected.
 */
public class DiarizeWithTimeDialog extends Dialog {

	
	
	private Shell dialogShell;	
	private Scale timeSlotScale;
	private Composite cmdArea;
	private Button cmdCancel;
	private Button cmdOk;
	private Text txtTime;
	private Composite sliderArea;
	private SWTCalendar calDay;
	/**
	 * Holds the last formatted slot, written by formatTimeFromSliderValue; getAsDateTime parses
	 * mins and hours, and ampm is used only in the displayed text. The initial values match the
	 * 8:00 slot.
	 */
	private String mins = "00";
	private String ampm = "am";
	private String hours = "08";
	
	/**
	 * Observers must be registered before open is called, because open does not return until the
	 * dialog is closed.
	 */
	public EventBroker eventBroker = new EventBroker();

	/**
	* Auto-generated main method to display this 
	* org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		// Standalone launcher that opens the dialog on a plain shell with no observers, so Ok only
		// closes it.
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);			
			DiarizeWithTimeDialog inst = new DiarizeWithTimeDialog(shell, SWT.NULL);
			inst.open();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public DiarizeWithTimeDialog(Shell parent, int style) {
		super(parent, style);		
	}

	public void open(){
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(450, 279);
			{
				calDay = new SWTCalendar(dialogShell, SWT.NONE);
				GridData calDayLData = new GridData();
				calDayLData.verticalAlignment = GridData.FILL;
				calDayLData.horizontalAlignment = GridData.FILL;
				calDayLData.grabExcessHorizontalSpace = true;
				calDayLData.grabExcessVerticalSpace = true;
				calDay.setLayoutData(calDayLData);
			}
			{
				sliderArea = new Composite(dialogShell, SWT.NONE);
				GridLayout sliderAreaLayout = new GridLayout();
				sliderAreaLayout.numColumns = 2;
				GridData sliderAreaLData = new GridData();
				sliderAreaLData.horizontalAlignment = GridData.FILL;
				sliderAreaLData.grabExcessHorizontalSpace = true;
				sliderArea.setLayoutData(sliderAreaLData);
				sliderArea.setLayout(sliderAreaLayout);
				{
					timeSlotScale = new Scale(sliderArea, SWT.NONE);
					GridData timeSlotScaleLData = new GridData();
					timeSlotScaleLData.grabExcessHorizontalSpace = true;					
					timeSlotScaleLData.horizontalAlignment = GridData.FILL;
					timeSlotScale.setLayoutData(timeSlotScaleLData);
					timeSlotScale.setPageIncrement(1);
					// Slots run from 1 (08:00) to 20 (17:30), each step half an hour, as mapped by
					// formatTimeFromSliderValue.
					timeSlotScale.setMaximum(20);
					timeSlotScale.setMinimum(1);
					
					timeSlotScale.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							timeSlotScaleWidgetSelected(evt);
						}
					});
					
					
					timeSlotScale.addMouseListener(new MouseAdapter() {
						public void mouseUp(MouseEvent evt) {
							timeSlotScaleMouseUp(evt);
						}
					});
					
					
				}
				{
					txtTime = new Text(sliderArea, SWT.BORDER);
					GridData txtTimeLData = new GridData();
					txtTimeLData.horizontalAlignment = GridData.END;
					txtTimeLData.widthHint = 48;
					txtTimeLData.heightHint = 13;					
					txtTime.setLayoutData(txtTimeLData);
					txtTime.setText("8:00am");
				}
			}
			{
				cmdArea = new Composite(dialogShell, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				cmdAreaLayout.makeColumnsEqualWidth = true;
				cmdAreaLayout.numColumns = 2;
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.horizontalAlignment = GridData.CENTER;
				cmdArea.setLayoutData(cmdAreaLData);
				cmdArea.setLayout(cmdAreaLayout);
				{
					cmdCancel = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					cmdCancel.setText("Cancel");
					
					cmdCancel.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							cmdCancelMouseUp(null);
						}
					});
					
					
				}
				{
					cmdOk = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					GridData cmdOkLData = new GridData();
					cmdOkLData.widthHint = 44;
					cmdOkLData.heightHint = 23;					
					cmdOk.setLayoutData(cmdOkLData);
					cmdOk.setText("Ok");
					
					cmdOk.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							cmdOkMouseUp(null);
						}
					});
					
					
				}
			}
			// Preset and format in this order: the format call also fills hours and mins, so
			// pressing Ok without touching the slider sends the preset slot rather than the field
			// defaults.
			timeSlotScale.setSelection(getSelectionPreset());
			txtTime.setText(formatTimeFromSliderValue(timeSlotScale.getSelection()));			
			
			
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// open returns only after Ok, Cancel or the window close disposes the shell.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()){
					display.sleep();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the last loop pass (i = v - 1) decides the result: even i gives :00 and odd i gives
	 * :30, and the hour is i/2 + 8 in 24-hour form, marked pm from 12 on. Example: v = 5 gives i =
	 * 4, so 10:00am; v = 20 gives i = 19, so 17:30pm. For v of 0 or less the loop does not run and
	 * the previous field values are returned.
	 */
	private String formatTimeFromSliderValue(int v){
		for(int i = 0; i < v; i ++){
			if(i%2 == 0){
				mins = "00";
			} else {
				mins = "30";
			}
			
			int hrs = i/2;
			hrs = hrs + 8;
			hours = String.valueOf(hrs);
			
			if(hours.length() == 1){
				hours = "0" + hours;
			}
			
			if(hrs > 11){
				ampm = "pm";
			} else {
				ampm = "am";
			}
		}
		return hours + ":" + mins + ampm;
	}
	/**
	 * Maps the current time to the slot after the current half hour: (hour - 7) * 2, plus one from
	 * minute 30 on. Example: 09:40 gives 2*2+1 = 5, which formats as 10:00am, and 09:10 gives 4,
	 * which is 09:30am. Before 08:00 it returns 0, below the scale minimum of 1; from 17:00 the
	 * result exceeds the maximum of 20.
	 */
	private int getSelectionPreset(){
		Calendar cal = Calendar.getInstance();
		int hr = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		if(hr < 8){
			return 0;
		}
		int agi = hr - 7;
		agi *=2;
		if(min >= 30){
			agi ++;
		}
		return agi;
	}
	
	private void timeSlotScaleMouseUp(MouseEvent evt) {
		
	}
	
	/**
	 * Keeps the text box and the hours and mins fields in step with every slider move.
	 */
	private void timeSlotScaleWidgetSelected(SelectionEvent evt) {		
		txtTime.setText(formatTimeFromSliderValue(timeSlotScale.getSelection()));		
	}	
	/**
	 * The date comes from the calendar widget and the hour and minute from the hours and mins
	 * fields. Seconds and milliseconds stay as Calendar.getInstance set them, so they are those of
	 * the moment Ok is pressed.
	 */
	private Calendar getAsDateTime(){		
		Calendar exday = calDay.getCalendar();
		Calendar day = Calendar.getInstance();
		day.set(Calendar.YEAR, exday.get(Calendar.YEAR));
		day.set(Calendar.MONTH,exday.get(Calendar.MONTH));
		day.set(Calendar.DAY_OF_MONTH,exday.get(Calendar.DAY_OF_MONTH));
		int ihrs = Integer.parseInt(hours);
		day.set(Calendar.HOUR_OF_DAY,ihrs);
		day.set(Calendar.MINUTE,Integer.parseInt(mins));		
		return day;
	}
	private void cmdCancelMouseUp(MouseEvent evt) {
		dialogShell.close();		
	}
	
	private void cmdOkMouseUp(MouseEvent evt) {
		// Observers are notified before the shell closes, while the calendar widget is still alive
		// for getAsDateTime to read.
		eventBroker.notifyObservers(getAsDateTime());
		dialogShell.close();	
	}

}
