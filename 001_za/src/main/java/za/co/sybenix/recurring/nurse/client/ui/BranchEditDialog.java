/*
 * Shows a modal title-area dialog that edits a BranchTO's branch name and contact email, with the
 * id shown read-only. The caller must pass the object in through setBranchTO before opening the
 * dialog, because createDialogArea reads it to fill the fields. On OK the typed text is written
 * back into that same object, which getBranchTO then returns. Cancel leaves the object untouched.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.risk.fastlane.nurse.dto.BranchTO;

public class BranchEditDialog extends TitleAreaDialog {
	private Text txtId;
	private Text txtBranchName;
	private Text txtContactEmail;

	private BranchTO branchTO;
	
	public BranchEditDialog(Shell parentShell) {
		super(parentShell);
		// Hides the help control so that only OK and Cancel appear in the button area.
		setHelpAvailable(false);
	}
	
	
	public void create() {
		// Title and message are set after super.create(), because the title area exists only once
		// the dialog's controls have been built.
		super.create();
		setTitle("Please update the field(s) as required");
		setMessage("Click OK to save", IMessageProvider.INFORMATION);
	}	
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Label lblId = new Label(container, SWT.NONE);
		GridData gd_lblId = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_lblId.widthHint = 99;
		lblId.setLayoutData(gd_lblId);
		lblId.setText("Id");
		
		txtId = new Text(container, SWT.BORDER);
		txtId.setEditable(false);
		txtId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// A null id makes String.valueOf produce the text "null". The check below hides the id row
		// and blanks the field, so a new branch with no id shows only the name and email rows.
		txtId.setText(String.valueOf(branchTO.getId()));
		if (branchTO.getId() == null) {
			txtId.setVisible(false);
			lblId.setVisible(false);
			txtId.setText("");
		}
		
		Label lblBranchName = new Label(container, SWT.NONE);
		GridData gd_lblBranchName = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_lblBranchName.widthHint = 102;
		lblBranchName.setLayoutData(gd_lblBranchName);
		lblBranchName.setText("Branch Name");
		
		txtBranchName = new Text(container, SWT.BORDER);
		txtBranchName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// A null name or email is shown as an empty field rather than as the text "null".
		txtBranchName.setText(branchTO.getBranchName() == null ? "" : branchTO.getBranchName());
		
		Label lblContactEmail = new Label(container, SWT.NONE);
		GridData gd_lblContactEmail = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_lblContactEmail.widthHint = 100;
		lblContactEmail.setLayoutData(gd_lblContactEmail);
		lblContactEmail.setText("Contact Email");
		
		txtContactEmail = new Text(container, SWT.BORDER);
		txtContactEmail.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtContactEmail.setText(branchTO.getContactEmail() == null ? "" : branchTO.getContactEmail());
		
		return area;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 450 by 300 pixels, whatever the content needs.
		return new Point(450, 300);
	}
	
	@Override
	protected void okPressed() {
		// Only the name and email are copied back, so the object keeps its own id. This runs
		// before super.okPressed(), so the values are already in place when the dialog closes with
		// the OK code.
		branchTO.setBranchName(txtBranchName.getText());
		branchTO.setContactEmail(txtContactEmail.getText());
		super.okPressed();
	}


	public BranchTO getBranchTO() {
		return branchTO;
	}


	public void setBranchTO(BranchTO branchTO) {
		this.branchTO = branchTO;
	}

}
