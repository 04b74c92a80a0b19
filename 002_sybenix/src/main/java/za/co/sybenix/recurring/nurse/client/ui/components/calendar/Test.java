/*
 * Opens a standalone SWT window holding a styled DayTimeslotCalendar, adds a sample appointment
 * and prints selections to standard output. Clicking a time builds a temporary appointment lasting
 * the calendar's default length, from the selected time onward. Clicking an appointment prints the
 * mouse button and the selected appointment's description.
 */
package za.co.sybenix.recurring.nurse.client.ui.components.calendar;

import com.swtdesigner.SWTResourceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Test {

	protected Shell shell;
	SimpleDateFormat sim = new SimpleDateFormat("yyyy/mm/dd HH:mm");

	public static void main(String[] args) {
		try {
			Test window = new Test();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void open() {
		Display display = Display.getDefault();
		// The shell is created in createContents, so that call has to come before the shell is
		// opened or laid out.
		createContents();
		shell.open();
		shell.layout();
		// Standard SWT event loop: dispatches events until the window is closed, and sleeps
		// whenever no event is waiting.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}		
    }
	
	
	
	protected void createContents() {
		shell = new Shell();
		shell.setSize(500, 375);
		shell.setText("SWT Application");
		
		final DayTimeslotCalendar dayTimeslotCalendar = new DayTimeslotCalendar(shell, SWT.NONE);
		dayTimeslotCalendar.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		dayTimeslotCalendar.setEndHour(20);
		dayTimeslotCalendar.setTimeslotHeight(120);
		dayTimeslotCalendar.setHeader("Header for calendar");
		dayTimeslotCalendar.setHeaderBackground(new java.awt.Color(0,128,255));
		dayTimeslotCalendar.setHeaderFont(SWTResourceManager.getFont("", 18, SWT.BOLD));
		dayTimeslotCalendar.setTimeslot1BackGround(new java.awt.Color(255,255,255));
		dayTimeslotCalendar.setTimeslot2BackGround(new java.awt.Color(239,239,239));
		dayTimeslotCalendar.setLabel2BackGround(new java.awt.Color(240,240,240));
		dayTimeslotCalendar.setLabel1BackGround(new java.awt.Color(255,255,255));
		dayTimeslotCalendar.setAppointmentColor(new java.awt.Color(194,229,255));
		dayTimeslotCalendar.setBounds(18, 10, 447, 322);
		dayTimeslotCalendar.setDefaultNewAppointmentTimeInMinutes(60);
		
		// create some fake appointments to add to the dayTimeslotCalendar
		Calendar cal = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal2.add(Calendar.HOUR, 1);
		
		Calendar cal3 = Calendar.getInstance();
		// Together with the next offset this gives a 40-minute appointment; at 09:00 it runs from
		// 09:10 to 09:50.
		cal3.add(Calendar.MINUTE, 10);
		
		Calendar cal4 = Calendar.getInstance();
		cal4.add(Calendar.MINUTE, 50);
		
		Calendar cal5 = Calendar.getInstance();
		// Five days back, so the calendar date printed below can be compared with the
		// appointment's date.
		cal5.add(Calendar.DAY_OF_YEAR,-5);
		
		RealAppointment app = new RealAppointment();
		app.setDes("My appointment");
		app.setStartTime(cal3);
		app.setEndTime(cal4);
		
		dayTimeslotCalendar.setDate(cal5);
		System.out.println("Calendar date=" + new SimpleDateFormat("yyyy/MM/dd").format(dayTimeslotCalendar.getDate().getTime()));
		System.out.println("Appointment date=" + new SimpleDateFormat("yyyy/MM/dd").format(cal3.getTime()));
		dayTimeslotCalendar.addAppointment(app);
		
		// Prints the button of the mouse event and the description of the appointment the calendar
		// reports as selected.
		dayTimeslotCalendar.addAppointmentSelectListener(new AppointmentSelectedListener(){

			public void appointmentSelectedEvent( org.eclipse.swt.events.MouseEvent e) {
				System.out.println("Mouse button = " + e.button);
				System.out.println("Appointment selected " + dayTimeslotCalendar.getSelectedAppointment().getDescription());
								
			}});
		
		dayTimeslotCalendar.addDateChangedListener(new SelectedDateChangedListener(){
		
			public void changeEvent() {
				Calendar temp = dayTimeslotCalendar.getSelectedDate();
				Calendar start = Calendar.getInstance();
				// Copied so that the later add to temp moves only the end time; selecting 14:00
				// with a 60-minute default gives a start of 14:00 and an end of 15:00.
				start.setTime(temp.getTime());
				RealAppointment app = new RealAppointment();
				app.setDes("My temp appointment");
				app.setStartTime(start);
				System.out.println("Date selected begin=" + new SimpleDateFormat("yyyy/MM/dd hh:mm").format(temp.getTime()));
				temp.add(Calendar.MINUTE, dayTimeslotCalendar.getDefaultNewAppointmentTimeInMinutes());
				app.setEndTime(temp);
				System.out.println("Date selected end=" + new SimpleDateFormat("yyyy/MM/dd hh:mm").format(temp.getTime()));
				// The previous temporary appointment is removed before the new one is added.
				dayTimeslotCalendar.removeTempAppointment();
				dayTimeslotCalendar.addTempAppointment(app);
				
				}
		
		});
		
		
		// Moves the calendar back to the current date and adds the sample appointment again.
		dayTimeslotCalendar.setDate(cal);
		
		dayTimeslotCalendar.addAppointment(app);
		
	}
}
