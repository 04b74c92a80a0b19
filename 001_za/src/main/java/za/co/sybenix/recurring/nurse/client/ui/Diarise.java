/*
 * A dialog in which the user picks a future day on a calendar. On OK the request's comments get a
 * dated note, and a comments popup opens; when that popup reports "ok", the request gets the
 * DiariseAcode A-code and goes to AppReqServiceManager.setDiariseAction with the picked day at
 * midnight. Whatever the popup reports is passed on to this dialog's own eventBroker observers,
 * and Cancel sends "cancel" to them, so callers learn the outcome through eventBroker.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

/**
 * Dialogue to capture a date to diarise an app
 * It allows selecting a day, month and year
 */
public class Diarise extends TitleAreaDialog {
	/**
	 * Shows the picked date only; it stays empty until the calendar reports its first change, and
	 * validate treats an empty text as no date picked.
	 */
	private Text selDate;
	private SWTCalendar calendar;
	private AppDetailTO appreq;
	private AppointmentView appView = null;
	private static final Logger LOG= Logger.getLogger(AppReqServiceManager.class); 
	/**
	 * Receives "cancel" on Cancel, or the popup's result object after a valid OK.
	 */
	public final EventBroker eventBroker = new EventBroker();

	public Diarise(Shell parentShell, AppDetailTO appreq, AppointmentView aview){
		this(parentShell, appreq);
		this.appView=aview;
	}
	
	public Diarise(Shell parentShell, AppDetailTO appreq) {
		super(parentShell);
		this.appreq = appreq;
	}

	/**
	 * Create contents of the dialog
	 * @param parent
	 */
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		calendar = new SWTCalendar(container,SWT.NONE);
		
		calendar.addSWTCalendarListener( new SWTCalendarListener() {
			public void dateChanged(SWTCalendarEvent e) {

				// Each pick refreshes the text and runs validate again, so the error message
				// follows the current choice.
				selDate.setText(Util.formatLongToDate(calendar.getCalendar().getTime().getTime()));
				validate();
			}
		});
		calendar.setBounds(10, 7, 180, 150);
		
		Label selectedDateLabel = new Label(container, SWT.NONE);
		selectedDateLabel.setText("Selected date");
		selectedDateLabel.setBounds(211, 10, 70, 15);
		
		selDate = new Text(container, SWT.BORDER);
		selDate.setEditable(false);
		selDate.setBounds(210, 27, 216, 25);
		setTitle("Diarise");
		setMessage("Please select date to diarise the appointment request");
		return area;
	}

	/**
	 * Compares full instants, before OK clears the time of day, so a pick whose instant lies
	 * before now fails with the same message as an empty pick.
	 */
	private boolean validate(){
		Calendar cal = Calendar.getInstance();
		if(selDate.getText().equalsIgnoreCase("")){
			setErrorMessage("Date in future must be selected");
			return false;
		}else{
			if(cal.getTimeInMillis() > calendar.getCalendar().getTimeInMillis()){
				setErrorMessage("Date in future must be selected");
				return false;
			}else{
				setErrorMessage(null);
			}
		}
		return true;
	}
	
	/**
	   * Cancels the dialog, or diarises the request until the selected date
	   * @param buttonId
	   */
	  protected void buttonPressed(int buttonId) {
		  if (buttonId == IDialogConstants.CANCEL_ID){
			  eventBroker.notifyObservers("cancel");
			  close();
		  }else{
			  // When validation fails the dialog stays open with the error message shown.
			  if(validate()){
				  Calendar cal = calendar.getCalendar();
				  // Hours, minutes and seconds are cleared so the diarise target is the start of
				  // the picked day.
				  cal.set(Calendar.HOUR_OF_DAY, 0);
				  cal.set(Calendar.MINUTE,0);
				  cal.set(Calendar.SECOND,0);		  

				  // A null comment counts as empty, so the note then becomes the only text, after
				  // a CRLF.
				  String comments = appreq.getComments() != null ? appreq.getComments() : "";
				  appreq.setComments(comments+"\r\nDiarized "+Util.formatDateToDateTime(Calendar.getInstance().getTime())+" until "+Util.formatDateToDateTime(cal.getTime()));
				  GeneralCommentsPopup gpop = new GeneralCommentsPopup(Display.getCurrent().getActiveShell());
				  gpop.setTitleString("Set A-code comment");
				  gpop.setMessageString("Diarise");

				  gpop.setAction(4);
				  gpop.eventBroker.addFormalObserver(new EventObserver() {
					  public void notifyFormal(Object o) {
						  String s = (String)o;
						  // Only an "ok" result sets the A-code and calls setDiariseAction; any
						  // other result is just passed on to this dialog's observers.
						  if(s.equals("ok")){
							  String aCode = (String)ParameterHolder.getInstance().getParameter("DiariseAcode");
							  appreq.setNewComments(aCode);
							  AppReqServiceManager.getInstance().setDiariseAction(ClientSecurityManager.getInstance().getUser() , appreq, cal);
						  } 
						  // diarise 
						  eventBroker.notifyObservers(o);
					  }
				  });
				  gpop.open();

			  // The note appended to the request's comments stays in place even when the popup is
			  // not confirmed.
			  close(); 
			  }

		  }
	  }
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog
	 */
	protected Point getInitialSize() {
		return new Point(447, 305);
	}
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Fastlane DC");
	}
}
