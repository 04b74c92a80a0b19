/*
 * Builds a modal SWT dialog where the user enters a policy number or its alpha form, a client
 * number, a business source and free-text comments, then submits or cancels. open() builds the
 * detail and button composites, fills the combo, appends the comments row and runs its own event
 * loop, so it returns only once the shell is disposed. Submit goes to cmdSendMouseDown, which
 * calls validate() first and stops with an error message if it fails. Cancel only closes the
 * shell, which ends the loop in open().
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;

public class AdHocAppreqDialog extends Dialog {
	private Shell dialogShell;
	private final AppDetailTO appreq = null;
	private Button cmdCancel;
	private Button cmdSend;
	private Composite cmdArea;
	EFormTO[] eforms;
	private Combo cmbBussinessSrc;
	private Label label5;
	private Text tClientNo;
	private Text tComments;
	private Label label4;
	private Label label3;
	private Text tPolNo;
	private Label label2;
	private Text tPolNoAlpha;
	private Label label1;
	private Composite detailArea;

	/**
	* Auto-generated main method to display this 
	 * org.eclipse.swt.widgets.Dialog inside a new Shell.
	 */
	public static void main(String[] args) {
		// Creates a fresh Shell as parent and opens the dialog; because open() blocks in its event
		// loop, main returns only after the dialog is closed.
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			AdHocAppreqDialog inst = new AdHocAppreqDialog(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AdHocAppreqDialog(Shell parent, int style) {
		super(parent, style);

	}

	public void open() {
		try {

			Shell parent = getParent();
			// APPLICATION_MODAL blocks input to the application's other windows while the dialog
			// is up, and DIALOG_TRIM gives it a title bar and close box.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			dialogShell.setLayout(new GridLayout());
			dialogShell.layout();
			dialogShell.pack();
			// The fixed size set after pack() replaces the packed size, so the window opens at 779
			// by 712 pixels whatever the widgets' preferred sizes are.
			dialogShell.setSize(779, 712);
			{
				detailArea = new Composite(dialogShell, SWT.NONE);
				GridLayout detailAreaLayout = new GridLayout();
				// Two columns pair each label with its input: GridLayout fills cells left to
				// right, so the creation order below decides the rows, label first and field
				// second.
				detailAreaLayout.numColumns = 2;
				GridData detailAreaLData = new GridData();
				detailAreaLData.horizontalAlignment = GridData.FILL;
				detailAreaLData.verticalAlignment = GridData.FILL;
				detailAreaLData.grabExcessHorizontalSpace = true;
				detailAreaLData.grabExcessVerticalSpace = true;
				detailArea.setLayoutData(detailAreaLData);
				detailArea.setLayout(detailAreaLayout);
				{
					label1 = new Label(detailArea, SWT.NONE);
					GridData label1LData = new GridData();
					label1LData.widthHint = 189;
					label1LData.heightHint = 16;
					label1.setLayoutData(label1LData);
					label1.setText("Policy number alpha:");
				}
				{
					tPolNoAlpha = new Text(detailArea, SWT.BORDER);
					GridData tPolNoAlphaLData = new GridData();
					tPolNoAlphaLData.widthHint = 393;
					tPolNoAlphaLData.heightHint = 23;
					tPolNoAlpha.setLayoutData(tPolNoAlphaLData);
				}
				{
					label2 = new Label(detailArea, SWT.NONE);
					label2.setText("Policy number:");
					GridData label2LData = new GridData();
					label2LData.widthHint = 189;
					label2LData.heightHint = 16;
					label2.setLayoutData(label2LData);
				}
				{
					tPolNo = new Text(detailArea, SWT.BORDER);
					GridData text1LData = new GridData();
					text1LData.widthHint = 393;
					text1LData.heightHint = 23;
					tPolNo.setLayoutData(text1LData);
				}
				{
					label3 = new Label(detailArea, SWT.NONE);
					label3.setText("Client number:");
					GridData label3LData = new GridData();
					label3LData.widthHint = 189;
					label3LData.heightHint = 16;
					label3.setLayoutData(label3LData);
				}
				{
					tClientNo = new Text(detailArea, SWT.BORDER);
					GridData text2LData = new GridData();
					text2LData.widthHint = 393;
					text2LData.heightHint = 23;
					tClientNo.setLayoutData(text2LData);
				}
				{
					label5 = new Label(detailArea, SWT.NONE);
					label5.setText("Bussiness source:");
					GridData label5LData = new GridData();
					label5LData.widthHint = 189;
					label5LData.heightHint = 16;
					label5.setLayoutData(label5LData);
				}
				{
					// SWT.BORDER without SWT.READ_ONLY leaves the combo editable, so the user can
					// type a source that is not in the list; cmdSendMouseDown reads whatever text
					// is shown.
					cmbBussinessSrc = new Combo(detailArea, SWT.BORDER);
					GridData text4LData = new GridData();
					text4LData.widthHint = 393;
					text4LData.heightHint = 23;
					cmbBussinessSrc.setLayoutData(text4LData);
				}
			}
			{
				cmdArea = new Composite(dialogShell, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				// Three equal columns for two buttons leave the third cell empty; the composite
				// itself is centred horizontally in the shell.
				cmdAreaLayout.makeColumnsEqualWidth = true;
				cmdAreaLayout.numColumns = 3;
				cmdArea.setLayout(cmdAreaLayout);
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.horizontalAlignment = GridData.CENTER;
				cmdAreaLData.grabExcessHorizontalSpace = true;
				cmdArea.setLayoutData(cmdAreaLData);
				{
					cmdCancel = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					GridData cmdCancelLData = new GridData();
					cmdCancelLData.horizontalAlignment = GridData.FILL;
					cmdCancel.setLayoutData(cmdCancelLData);
					cmdCancel.setText("Cancel");
					// The action runs on mouse press through a MouseListener rather than on
					// selection, so activating the button from the keyboard does not trigger it.
					cmdCancel.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							cmdCancelMouseDown(evt);
						}
					});
				}
				{
                  cmdSend = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
                  cmdSend.setText("Submit");
                  GridData cmdSendLData = new GridData();
                  cmdSendLData.horizontalAlignment = GridData.FILL;
                  cmdSend.setLayoutData(cmdSendLData);
                  cmdSend.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							cmdSendMouseDown(evt);
						}
					});
					
				}
			}
			// The combo is filled only after all widgets exist; setText then preselects the first
			// source so the field is not blank when the dialog opens.
			cmbBussinessSrc.add("RISKNEWBUS");
			cmbBussinessSrc.add("RISKADMIN");
			cmbBussinessSrc.add("NBUSINESS");
			cmbBussinessSrc.add("LIFEADMIN");
			
			cmbBussinessSrc.setText("RISKNEWBUS");
			{
				// Although created after the button row, these two widgets are children of
				// detailArea, so they become its fifth grid row under the business source, with
				// the label aligned to the top of the tall comments box.
				label4 = new Label(detailArea, SWT.NONE);
				GridData label4LData = new GridData();
				label4LData.widthHint = 159;
				label4LData.heightHint = 16;
				label4LData.verticalAlignment = GridData.BEGINNING;
				label4.setLayoutData(label4LData);
				label4.setText("Comments");
			}
			{
				GridData tCommentsLData = new GridData();
				tCommentsLData.horizontalAlignment = GridData.FILL;
				tCommentsLData.verticalAlignment = GridData.FILL;
				// Grabbing vertical space lets the multi-line comments box take the leftover
				// height, since detailArea itself grabs space in both directions.
				tCommentsLData.grabExcessVerticalSpace = true;
				tComments = new Text(detailArea, SWT.WRAP | SWT.MULTI
						| SWT.BORDER);
				tComments.setLayoutData(tCommentsLData);
			}
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Standard SWT modal loop: dispatch pending events and sleep when none are queued,
			// until closing the shell disposes it.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cmdCancelMouseDown(MouseEvent evt) {
		dialogShell.close();
	}

	/**
	 * Returns false when both policy fields are empty or the client number is empty. Example:
	 * policy number empty, alpha "A12", client "5531" passes; policy number "100" with an empty
	 * client number fails. Only length is checked, so a field holding spaces counts as filled.
	 */
	private boolean validate(){
		if(tPolNo.getText().length() < 1){
			if(tPolNoAlpha.getText().length() < 1){
				return false;
			}
		}
		if(tClientNo.getText().length() < 1){
			return false;
		}
		return true;
	}
	
	private void cmdSendMouseDown(MouseEvent evt) {
       if(!validate()){
		   new ErrMessage().showUserDefinedMessage("Please check that all the fields are filled in correctly");
	       return;
       }
		
       // The user name comes from the ClientSecurityManager singleton, which must already hold a
       // user with a username here.
       String user = ClientSecurityManager.getInstance().getUser().getUsername();
       String polAlpha = tPolNoAlpha.getText();
       String polNo = tPolNo.getText();
       String clntNo = tClientNo.getText();
       String src = cmbBussinessSrc.getText();
       String comments = tComments.getText();
       
       // The buffer starts non-empty, so the message it holds is shown on every submit that passes
       // validation, before the shell closes.
       StringBuffer err = new StringBuffer("Action is broken");
	   if(err.length() > 0){
          new ErrMessage().showUserDefinedMessage(err.toString());
       
       }
       dialogShell.close();
	}

}
