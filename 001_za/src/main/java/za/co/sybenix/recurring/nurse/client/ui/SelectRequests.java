/*
 * Shows a search dialog for appointment requests and, when Search is pressed, copies the text of
 * its five fields into the shared ParameterHolder singleton under the keys name, surname,
 * idnumber, policynumber and alphanumber. The fields are created only in createDialogArea, which
 * JFace runs when the dialog opens, so buttonPressed depends on the dialog having been opened
 * first. Cancel stores nothing and is left to the default JFace handling.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;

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

/**
 * This is the dialog where a user enters criteria to search for appointment requests.
 * 
 */
public class SelectRequests extends TitleAreaDialog{
	private Text name;
	private Text surname;
	private Text idNumber;
	private Text alphaNumber;
	private Text policyNumber;

	public SelectRequests(Shell parentShell) {
		super(parentShell);
		
	}
	
	/**
	 * Widgets are placed with absolute setBounds pixel positions inside a container that has no
	 * layout set, so moving or adding a field means editing coordinates by hand, and anything
	 * outside the 494 by 162 composite is clipped.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite composite = new Composite(container, SWT.NONE);
		composite.setBounds(0, 0, 494, 162);
		
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText("Name");
		nameLabel.setBounds(11, 8, 67, 22);
		
		Label policyNumberLabel = new Label(composite, SWT.NONE);
		policyNumberLabel.setText("Policy Number");
		policyNumberLabel.setBounds(11, 133, 115, 25);
		
		Label surnameLabel = new Label(composite, SWT.NONE);
		surnameLabel.setText("Surname");
		surnameLabel.setBounds(11, 32, 70, 22);
		
		name = new Text(composite, SWT.BORDER);
		// Name, surname, policy alpha and policy number start with the wildcard "*", so a field
		// the user leaves untouched is sent as a match-anything criterion rather than as an empty
		// string.
		name.setText("*");
		name.setBounds(130, 5, 363, 20);
		
		surname = new Text(composite, SWT.BORDER);
		surname.setText("*");
		surname.setBounds(130, 30, 363, 20);
		
		policyNumber = new Text(composite, SWT.BORDER);
		policyNumber.setText("*");
		policyNumber.setBounds(130, 131, 363, 20);
		
		Label dateOfBirthLabel = new Label(composite, SWT.NONE);
		dateOfBirthLabel.setText("(Note:Above fields will return results for the last 3 months)");
		dateOfBirthLabel.setBounds(11, 53, 700, 22);
		
		Label idNumberLabel = new Label(composite, SWT.NONE);
		idNumberLabel.setText("ID Number");
		idNumberLabel.setBounds(11, 80, 63, 22);
		
		idNumber = new Text(composite, SWT.BORDER);
		idNumber.setText("");
		idNumber.setBounds(130, 80, 363, 24);
		// The ID number starts empty and cannot be edited, so this dialog always stores "" under
		// idnumber.
		idNumber.setEditable(false);
		
		Label alphaNumberLabel = new Label(composite, SWT.NONE);
		alphaNumberLabel.setText("Policy Alpha");
		alphaNumberLabel.setBounds(11, 107, 100, 25);

		alphaNumber = new Text(composite, SWT.BORDER);
		alphaNumber.setText("*");
		alphaNumber.setBounds(130, 105, 363, 20);

		// set title information
		setTitle("Search for a appointment request");
		setMessage("Wild card characters are allowed (*)\nNote: Searching by Policy Alpha only is not allowed");

		
		// set tab order
		composite.setTabList(new Control[]{name, surname, idNumber, alphaNumber, policyNumber});
		
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Both buttons ask to be the default, and the later call wins, so pressing Enter triggers
		// Search.
		this.createButton(parent, IDialogConstants.CANCEL_ID, "&Cancel", true);
		this.createButton(parent, IDialogConstants.OK_ID, "&Search", true);
	}
	protected Point getInitialSize() {
		return new Point(650, 400);
	}
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Fastlane DC");
		newShell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/images.jpg"));
	}


	
	protected void buttonPressed(int buttonId) {
		// Values are stored only for Search. The super call afterwards still runs, so JFace sets
		// the return code and closes the dialog for either button.
		if (buttonId == IDialogConstants.OK_ID) {
			ParameterHolder.getInstance().addParameter("name", name.getText());
			ParameterHolder.getInstance().addParameter("surname", surname.getText());
			ParameterHolder.getInstance().addParameter("idnumber", idNumber.getText());
			ParameterHolder.getInstance().addParameter("policynumber", policyNumber.getText());
			ParameterHolder.getInstance().addParameter("alphanumber", alphaNumber.getText());
		}

		 super.buttonPressed(buttonId);
	}
}
