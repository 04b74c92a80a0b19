/*
 * Opens a demo window that holds a DayTimeslotCalendar set up with hours, sizes, colours and
 * fonts, adds one appointment starting ten minutes from now, and runs the SWT event loop until the
 * shell closes. Its date-changed listener turns each clicked time into a temp appointment of the
 * default length and replaces the previous one.
 */
package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

import com.swtdesigner.SWTResourceManager;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Test {

	protected Shell shell;

	SimpleDateFormat sim = new SimpleDateFormat("yyyy/mm/dd HH:mm");
    
    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            Test window = new Test();
            window.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open the window.
     */
    public void open() {
        Display display = Display.getDefault();
        createContents();
        shell.open();
        shell.layout();
        // The standard SWT loop: it handles pending events and otherwise sleeps until the next one
        // arrives.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Create contents of the window.
     */
    protected void createContents() {
        shell = new Shell();
        shell.setSize(500, 375);
        shell.setText("SWT Application");
        
        // create the calendar
        final DayTimeslotCalendar dayTimeslotCalendar = new DayTimeslotCalendar(shell, SWT.NONE);
		
		dayTimeslotCalendar.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		// setEndHour rebuilds the slots, so the font set just before reaches them at that point.
		dayTimeslotCalendar.setEndHour(20);
		
		// From 6 to 20 with 60-minute slots there are 14 slots of 120 pixels, so the content is 14
		// * 120 + 30 = 1710 pixels high and scrolls.
		dayTimeslotCalendar.setTimeslotHeight(120);
		dayTimeslotCalendar.setHeader("Header for calendar");
		dayTimeslotCalendar.setHeaderBackground(new Color(0, 128, 255));
		dayTimeslotCalendar.setHeaderFont(SWTResourceManager.getFont("", 18, SWT.BOLD));
		// Set background colors of timeslots
		dayTimeslotCalendar.setTimeslot1BackGround(new Color(255,255,255));
		dayTimeslotCalendar.setTimeslot2BackGround(new Color(239,239,239));
		
		// Set background colors of labels
		dayTimeslotCalendar.setLabel2BackGround(new Color(240, 240, 240));
		dayTimeslotCalendar.setLabel1BackGround(new Color(255, 255, 255));
		
		// Set background colors of rendered appointments
		dayTimeslotCalendar.setAppointmentColor(new Color(194, 229, 255));
		dayTimeslotCalendar.setBounds(18, 10, 447, 322);
		dayTimeslotCalendar.setDefaultNewAppointmentTimeInMinutes(60);
		
		Calendar cal = Calendar.getInstance();
		
		Calendar cal2 = Calendar.getInstance();
	    cal2.add(Calendar.HOUR, 1);
		
		
		// Set time for the appointment
		Calendar cal3 = Calendar.getInstance();
	    cal3.add(Calendar.MINUTE, 10);
	    
	    Calendar cal4 = Calendar.getInstance();
	    cal4.add(Calendar.MINUTE, 50);
	    
	    
	    Calendar cal5 = Calendar.getInstance();
	    cal5.add(Calendar.DAY_OF_YEAR , -5);
	    
	    RealAppointment app = new RealAppointment();
	    app.setDes("My appointment");
	    // The appointment runs from 10 to 50 minutes after the current time.
	    app.setStartTime(cal3);
	    app.setEndTime(cal4);
	    
	    //Set current date
	    dayTimeslotCalendar.setDate(cal5);
	    dayTimeslotCalendar.addAppointment(app);
	   
	    // add an appointment selected listener
		dayTimeslotCalendar.addAppointmentSelectListener(                  
				new AppointmentSelectedListener(){
			@Override
			public void appointmentSelectedEvent(MouseEvent e) {
				// nothing to do
			}});
						
		
		dayTimeslotCalendar.addDateChangedListener(                  
				new SelectedDateChangedListener(){
			@Override
			public void changeEvent() {
				// Get selected start time
				Calendar temp = dayTimeslotCalendar.getSelectedDate();
				
				Calendar start = Calendar.getInstance();
				start.setTime(temp.getTime());
				
				RealAppointment app = new RealAppointment();
			    app.setDes("My temp appointment");
			    app.setStartTime(start);
			    temp.add(Calendar.MINUTE , dayTimeslotCalendar.getDefaultNewAppointmentTimeInMinutes());
			    app.setEndTime(temp);
			    
			    // replace the previous temp appointment with the new one
			    dayTimeslotCalendar.removeTempAppointment();
			    dayTimeslotCalendar.addTempAppointment(app);
			}});
		// setDate redraws the slots for today before the appointment is added again for this date.
		dayTimeslotCalendar.setDate(cal);
		dayTimeslotCalendar.addAppointment(app);

    }

}
