/*
 * Lets the user diarise a case: one reason from a radio group, a future date with an optional
 * time, and free text, joined into one comment line for the Callback. Selection listeners keep the
 * date label, the time checkbox and the pickers in step by refreshing the label with
 * formatDateTime and calling validate. okPressed rebuilds the text through getFullComment and
 * passes the text and getCalendar's value to the callback.
 */
package za.co.sybenix.recurring.nurse.client.ui.dialog;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.util.DCUtils;

public class DiariseDialog extends TitleAreaDialog {
	private Callback callback;
	/**
	 * The reason radios have their own parent, so SWT keeps them mutually exclusive apart from the
	 * 1-pixel radio in container. This is also why getFullComment can cast every child of the
	 * group to Button.
	 */
	private Group reasons;
	/**
	 * Shows the chosen date, plus the time when the time picker is enabled. getFullComment copies
	 * this text, so the comment matches what was displayed.
	 */
	private Label dateTime;
	private DateTime date;
	private DateTime time;
	private Composite container;
	private Text comment;

	/**
	 * run receives the generated comment and getCalendar's value; true closes the dialog, false
	 * keeps it open.
	 */
	public static abstract class Callback {
		public abstract boolean run(String fullComment, Calendar cal);
	}	

	public DiariseDialog(Shell parentShell, Callback callback) {
		super(parentShell);
		this.callback= callback;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area= (Composite) super.createDialogArea(parent);
		
		container= new Composite(area, SWT.NONE);
		GridLayout layout= new GridLayout(2, false);
		layout.marginWidth= 10;
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// So we don't get an auto focus
		Button removeDefaultFocus= new Button(container, SWT.RADIO);
		GridData gridData= new GridData();
		gridData.heightHint= 1;
		gridData.horizontalSpan= 10;
		removeDefaultFocus.setLayoutData(gridData);

		reasons= new Group(container, SWT.NONE);
		reasons.setText("Reason");
		reasons.setLayout(new RowLayout(SWT.VERTICAL));
		reasons.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, false, 2, 1));
		reasons.setFont(SWTResourceManager.getFont("", 9, SWT.BOLD));
		
		createReason("Client is currently busy, and has asked to be called back");
		createReason("Client would like some time to consider, and has asked to be called back");
		createReason("Client would like to discuss with broker; we will wait for feedback from the broker or branch");
		createReason("Other...");		
		
		createSeperator();
		
		createSeperator();

		dateTime= new Label(container, SWT.NONE);
		date= new DateTime(container, SWT.CALENDAR);
		// Ticking this box enables the time picker. The picker's enabled state is what getCalendar
		// and formatDateTime read to decide whether hours and minutes count.
		final Button timeSelected= new  Button(container, SWT.CHECK);
		time= new  DateTime(container,  SWT.TIME | SWT.SHORT );
		dateTime.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, false, false, 2, 1));
		time.setEnabled(false);
		dateTime.setText(formatDateTime());
		dateTime.setFont(SWTResourceManager.getFont("", 8, SWT.BOLD));
		
		date.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, false, false, 2, 1));
 		date.addSelectionListener(new SelectionAdapter() {
 			@Override
 			public void widgetSelected(SelectionEvent e) {
 				dateTime.setText(formatDateTime());
 				// A re-layout is needed because the label's text changes length when " HH:mm" is
 				// added or removed.
 				container.layout();
 				validate();
 			}
		});
 		timeSelected.setText("Specify time?");		
		timeSelected.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		timeSelected.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				time.setEnabled(timeSelected.getSelection());
				dateTime.setText(formatDateTime());
				container.layout();
				validate();
			}
		});
		// 12:00 is only the starting value; it counts only once "Specify time?" is ticked.
		time.setHours(12);
		time.setMinutes(0);
		time.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, true, false));
		time.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				time.setEnabled(timeSelected.getSelection());
				dateTime.setText(formatDateTime());
				container.layout();
				validate();
			}
		});

		createSeperator();
		
		comment= new Text(container, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		comment.setEnabled(false);
		comment.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		return(area);
	}
	
	private Label createSeperator() {
		return new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_NONE);
	}
	
	/**
	 * Picking any reason enables the comment box, which is never disabled again.
	 */
	private void createReason(String reasonText) {
		Button reason= new Button(reasons, SWT.RADIO);
		reason.setText(reasonText);
		reason.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comment.setEnabled(true);
			}
		});
	}	
	
	/**
	 * OK is disabled only when the calendar is before now. Without a time, the calendar is
	 * midnight of the chosen day, so today without a time is rejected and today with a later time
	 * is accepted.
	 */
	private void validate() {
		Button okButton= getButton(IDialogConstants.OK_ID);
		if (getCalendar().before(Calendar.getInstance())) {
			okButton.setEnabled(false);
			setErrorMessage("Date selected must be in the future");
		} else {
			okButton.setEnabled(true);
			setErrorMessage(null);
		}
	}
	
	private Calendar getCalendar() {
		Calendar result= Calendar.getInstance();
		// After clear, hours and minutes stay zero while the time picker is disabled, which gives
		// midnight. With the time ticked at 09:15, the result is 09:15:00.000 on the chosen day.
		result.clear();
		result.set(Calendar.YEAR, date.getYear());
		result.set(Calendar.MONTH, date.getMonth());
		result.set(Calendar.DATE,  date.getDay());
		if (time.isEnabled()) {
			result.set(Calendar.HOUR_OF_DAY, time.getHours());
			result.set(Calendar.MINUTE, time.getMinutes());
		}
		return result;
	}
	
	private String formatDateTime() {
		String result= "yyyy-MM-dd";
		if (time.isEnabled()) result+= " HH:mm";
		return new SimpleDateFormat(result).format(getCalendar().getTime());
	}

	@Override
	public void create() {
		super.create();
		setTitle("Diarise");
		setMessage("Please choose A-code comments");
		
		Shell shell= getShell();
		shell.setText("Fastlane DC");
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));
		
		int width= 550;
		int height= 600;
		Rectangle bounds= Display.getCurrent().getPrimaryMonitor().getBounds();

		shell.setBounds(bounds.x + ((bounds.width - width) / 2), bounds.y + ((bounds.height - height) / 2), width, height);

		// validate needs the OK button, which exists only after super.create; this call sets OK's
		// state for the starting date.
		validate();
	}
	
	/**
	 * Builds "Diarised until <label text>. <reason>." from the selected reason, then a space and
	 * the free text without carriage returns. If no reason is selected, the comment box is still
	 * disabled, so nothing is appended and okPressed asks for a reason.
	 */
	private String getFullComment() {
		StringBuilder result= new StringBuilder();
		boolean wasOther= false;
		for (Control control : reasons.getChildren()) {
			Button radio= (Button)control;
			if (radio.getSelection()) {
				result.append("Diarised until ");
				result.append(dateTime.getText());
				result.append(". ");
				
				result.append(radio.getText().replace("Other...", "").replace("...", ""));
				result.append(".");
				wasOther= radio.getText().equals("Other...");
				break;
			}
		}
		
		if (comment.isEnabled()) {
			result.append(" ");
			// Drop the ". " left behind by the empty "Other" reason text
			if (wasOther) result.delete(result.length() -2, result.length());
			result.append(comment.getText().replace("\r", ""));
		}
		
		// trim drops the trailing space left when the free text is empty.
		return DCUtils.windows1252ToIso8859(result.toString().trim());
	}
	
	@Override
	protected void okPressed() {
		String fullComment= getFullComment();
		
		if (fullComment.isEmpty()) {
			Dialog dialog= new ErrorDialog(getShell(), "Please select a reason for diarising.");
			dialog.open();
		} else {
			// For example, a 705-character comment gives an excess of 5, and the error lists the
			// full text.
			int excess= fullComment.length() - 700;
			if (excess > 0) {
				String errorMessage= new StringBuilder("Maximum comment limit exceeded by [").
						append(excess).
						append("] characters.\nPlease shorten the comment. Full generated comment below::\n\n").
						append(fullComment).
						toString();
				Dialog dialog= new ErrorDialog(getShell(), errorMessage);
				dialog.open();
			} else {
				// The calendar passed here is rebuilt from the pickers at the moment OK is
				// pressed.
				if (callback.run(fullComment,  getCalendar())) super.okPressed();
			}
		}
	}	
}
