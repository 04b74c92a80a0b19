/*
 * Shows a modal dialog for choosing a future date. A month calendar copies each picked date into a
 * read-only text field, and OK is refused while the calendar's value lies before the current
 * moment. Widgets sit at fixed pixel positions because the inner container has no layout.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;

import java.util.Date;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class DatePickerDialog extends TitleAreaDialog {

	private Text selectedDate;
	private SWTCalendar calendar;

	public DatePickerDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		calendar = new SWTCalendar(container, SWT.NONE);
		calendar.addSWTCalendarListener(new SWTCalendarListener(){

			public void dateChanged(SWTCalendarEvent e) {
				// Each change rewrites the text with Util's formatting of the new date; the field
				// stays empty until the first change.
				selectedDate.setText(Util.getStringFromDate(calendar.getCalendar()));
			}
		});
		calendar.setBounds(5, 6, 180, 135);

		selectedDate = new Text(container, SWT.BORDER);
		selectedDate.setEditable(false);
		selectedDate.setBounds(205, 100, 120, 25);
		
		Label selectedDateLabel = new Label(container, SWT.NONE);
		selectedDateLabel.setText("Selected date");
		selectedDateLabel.setBounds(205, 85, 70, 15);
		
		Label yyyymmddLabel = new Label(container, SWT.NONE);
		yyyymmddLabel.setText(" (yyyy-mm-dd)");
		yyyymmddLabel.setBounds(255, 125, 75, 15);
		
		Label iconLabel = new Label(container, SWT.NONE);
		iconLabel.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/exit.jpg"));
		iconLabel.setBounds(238, 23, 35, 35);
		

		setTitle("Select future date");
		setMessage("Diarise");
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so pressing Enter also runs the date check in buttonPressed.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(356, 287);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Fastlane DC");
	}

	/**
	 * Compares full millisecond values, so a value equal to or after now passes, while an earlier
	 * one fails, including today's date if its time of day has already gone by.
	 */
	private boolean validateDate(){
		Date now = new Date();
		if (calendar.getCalendar().getTime().getTime()<now.getTime())
			return false;
		else
			return true;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID){
			if (!validateDate())
			{
				ErrorMessages.showMessage("m18");// selected date lies in the past
				// Returning here skips super.buttonPressed, so the dialog stays open after the
				// error message and the user can pick again.
				return;
			}else{
				AppDetailTO parameter = (AppDetailTO) ParameterHolder.getInstance().getParameter("appreq");
				ClientSecurityManager.getInstance().getUser();		
			}
		}
		// Cancel, and OK with a valid date, reach the JFace default, which closes the dialog with
		// that button's return code.
		super.buttonPressed(buttonId);
	}			
}
