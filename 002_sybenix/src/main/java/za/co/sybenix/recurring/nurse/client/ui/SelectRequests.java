/*
 * A search dialog that collects name, surname, date of birth, ID number and two policy numbers.
 * createDialogArea places labels and text fields at fixed pixel positions and sets the tab order.
 * Pressing Search copies each field into the shared ParameterHolder under fixed keys. Date of
 * birth is stored as epoch milliseconds, or 0 for *. Only after every parameter is stored does
 * super.buttonPressed close the dialog with OK. An invalid date keeps the dialog open, but the
 * text parameters already stored stay in the holder.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;

import java.util.Calendar;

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

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;

public class SelectRequests extends TitleAreaDialog {
	private Text name;
	private Text surname;
	private Text idNumber;
	private Text dob;
	private Text policyNumber;
	private Text alphaNumber;

	public SelectRequests(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite composite = new Composite(container, SWT.NONE);
		// container has no layout, so these absolute bounds stay in effect, as do the bounds of
		// every label and field inside composite.
		composite.setBounds(0, 0, 494, 162);

		final Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText("Name");
		nameLabel.setBounds(11, 8, 67, 16);

		final Label policyNumberLabel = new Label(composite, SWT.NONE);
		policyNumberLabel.setText("Policy number");
		policyNumberLabel.setBounds(11, 131, 67, 16);

		final Label surnameLabel = new Label(composite, SWT.NONE);
		surnameLabel.setText("Surname");
		surnameLabel.setBounds(11, 32, 67, 16);

		name = new Text(composite, SWT.BORDER);
		// Each field starts as *, the wildcard the dialog message tells the user about.
		name.setText("*");
		name.setBounds(116, 5, 363, 20);

		surname = new Text(composite, SWT.BORDER);
		surname.setText("*");
		surname.setBounds(116, 30, 363, 20);

		policyNumber = new Text(composite, SWT.BORDER);
		policyNumber.setText("*");
		policyNumber.setBounds(116, 131, 363, 20);

		final Label dateOfBirthLabel = new Label(composite, SWT.NONE);
		dateOfBirthLabel.setText("Date of birth");
		dateOfBirthLabel.setBounds(11, 56, 68, 16);

		dob = new Text(composite, SWT.BORDER);
		dob.setText("*");
		dob.setBounds(116, 55, 181, 20);

		final Label idNumberLabel = new Label(composite, SWT.NONE);
		idNumberLabel.setText("ID Number");
		idNumberLabel.setBounds(11, 80, 63, 17);

		idNumber = new Text(composite, SWT.BORDER);
		idNumber.setText("*");
		idNumber.setBounds(116, 80, 363, 20);

		final Label yyyymmddLabel = new Label(composite, SWT.NONE);
		yyyymmddLabel.setText("yyyy/mm/dd");
		yyyymmddLabel.setBounds(305, 55, 60, 15);

		final Label alphaNumberLabel = new Label(composite, SWT.NONE);
		alphaNumberLabel.setText("Policy Alpha number");
		alphaNumberLabel.setBounds(11, 107, 100, 15);

		alphaNumber = new Text(composite, SWT.BORDER);
		alphaNumber.setText("*");
		alphaNumber.setBounds(116, 105, 363, 20);
		
		
		setTitle("Search for a appointment request");
		setMessage("Wild card characters is allowed (*)");
		
		// The tab order follows the top-to-bottom screen order, not creation order: policy number
		// was created third but sits last on screen.
		composite.setTabList(new Control[] {name, surname, dob, idNumber, alphaNumber, policyNumber});
		
		
		return area;
	}

	/**
	 * Create contents of the button bar
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Both buttons are created as default. JFace makes the later one, Search, the shell's
		// default button, so Enter triggers a search.
		createButton(parent, IDialogConstants.CANCEL_ID,
				"&Cancel", true);
		
		createButton(parent, IDialogConstants.OK_ID, "&Search",
				true);
	}

	/**
	 * Return the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(502, 335);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell
				.setText("Momentum travelling nurse administration system");
		newShell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/images.jpg"));
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			ParameterHolder.getInstance().addParameter("name", name.getText());
			ParameterHolder.getInstance().addParameter("surname", surname.getText());
			ParameterHolder.getInstance().addParameter("idnumber", idNumber.getText());
			ParameterHolder.getInstance().addParameter("policynumber", policyNumber.getText());
			ParameterHolder.getInstance().addParameter("alphanumber", alphaNumber.getText());
			
			// Only the exact text * stores 0. "* " with a space goes on to parsing and is refused.
			if(dob.getText().equalsIgnoreCase("*")){
				ParameterHolder.getInstance().addParameter("dob",new Long(0));
			}
			else try {
				// date is entered as yyyy/mm/dd
				int year = Integer.parseInt(dob.getText().substring(0, 4));
				// The fixed offsets expect exactly yyyy/mm/dd with any one-character separators,
				// e.g. "1980/07/15" gives 1980, 7 and 15. Shorter text or non-digits are refused
				// with a message, and the dialog stays open.
				int month = Integer.parseInt(dob.getText().substring(5, 7));
				int day = Integer.parseInt(dob.getText().substring(8, 10));
				// getInstance starts from the current moment, so hour, minute, second and
				// millisecond keep the time of day when Search was pressed.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				// Calendar months are zero based
				cal.set(Calendar.MONTH, month - 1);
				// The Calendar is lenient, so an impossible date rolls over instead of failing:
				// 1980/02/31 becomes 2 March 1980, since February 1980 has 29 days.
				cal.set(Calendar.DAY_OF_MONTH, day);
				// Stored as epoch milliseconds of that moment in the default time zone.
				ParameterHolder.getInstance().addParameter("dob",new Long(cal.getTime().getTime()));
			} catch (RuntimeException e) {
				setErrorMessage("Date of birth must be * or yyyy/mm/dd");
				// Returning before super.buttonPressed keeps the dialog open so the user can
				// correct the date.
				return;
			}
		}
		// For Search this closes the dialog with OK; for Cancel it closes with Cancel and stores
		// nothing.
		super.buttonPressed(buttonId);

	}

}
