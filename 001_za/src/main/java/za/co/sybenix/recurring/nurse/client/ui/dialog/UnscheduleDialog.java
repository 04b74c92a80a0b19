/*
 * Asks for a reason, with an optional comment, before an appointment is unscheduled. It passes the
 * generated text to a caller-supplied callback together with a flag for the CHANGE_OF_MED_PERSON
 * reason. createDialogArea stores the reason group and the comment box in fields that
 * getFullComment reads. okPressed requires a non-empty text of at most 700 characters and closes
 * the dialog only if the callback returns true.
 */
package za.co.sybenix.recurring.nurse.client.ui.dialog;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.jface.dialogs.Dialog;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.util.DCUtils;

public class UnscheduleDialog extends TitleAreaDialog {
	private Composite container;
	private Group reasons;
	private Text comment;
	private Callback callback;
	/**
	 * Used both as a radio label and as the prefix that okPressed tests, so changing it changes
	 * both together.
	 */
	private static final String CHANGE_OF_MED_PERSON = "Change of MedPerson";
	
	public UnscheduleDialog(Shell parentShell, Callback callback) {
		super(parentShell);
		this.callback = callback;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		
		container = new Composite(area, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		container.setLayout(layout);
		container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Button removeDefaultFocus = new Button(container, SWT.RADIO);
		GridData gridData = new GridData();
		gridData.heightHint = 1;
		gridData.horizontalSpan = 10;
		removeDefaultFocus.setLayoutData(gridData);
		
		reasons = new Group(container, SWT.SHADOW_ETCHED_OUT);
		reasons.setText("Reason");
		reasons.setLayout(new RowLayout(SWT.VERTICAL));
		reasons.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		reasons.setFont(SWTResourceManager.getFont("", 9, SWT.BOLD));

		// Any selection enables the comment box, whatever the label; the listener reads the
		// comment field, which is assigned below, only when an event fires.
		for (String reasonText : new String[] { "At client's request", "At MedPerson's request", CHANGE_OF_MED_PERSON, "Other..." } ) {
			Button reason = new Button(reasons, SWT.RADIO);
			reason.setText(reasonText);
			reason.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					comment.setEnabled(true);
				}
			});
		}
		
		comment = new Text(container, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		comment.setEnabled(false);
		comment.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		return area;
	}

	@Override
	public void create() {
		super.create();
		
		setTitle("Unschedule Appointment");
		setMessage("Please enter A-code comments");		
		
		Shell shell = getShell();
		shell.setText("Fastlane DC");
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));
		
		// The shell is 450x350 and centred on the primary monitor, e.g. at x=735, y=365 on a
		// 1920x1080 monitor at 0,0.
		int width = 450;
		int height = 350;
		Rectangle bounds = Display.getCurrent().getPrimaryMonitor().getBounds(); 
		shell.setBounds(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width, height);
	}
	
	/**
	 * Takes the first selected reason, strips "..." and adds ".", then " " and the comment when
	 * the box is enabled. "Change of MedPerson" with the comment "moved" gives "Change of
	 * MedPerson. moved", and "Other..." with no comment gives "Other." after the trim. No
	 * selection gives an empty string.
	 */
	private String getFullComment() {
		StringBuilder result = new StringBuilder();
		
		for (Control control : reasons.getChildren()) {
			Button radio = (Button) control;
			if (radio.getSelection()) {
				result.append(radio.getText().replace("...", "")).append(".");
				if (comment.isEnabled())
					result.append(" ").append(comment.getText().replace("\r", ""));
				break;
			}
		}
		
		return DCUtils.windows1252ToIso8859(result.toString().trim());
	}

	@Override
	protected void okPressed() {
		String fullComment = getFullComment();
		if (fullComment.isEmpty()) {
			Dialog dialog = new ErrorDialog(getShell(), "Please select a reason for unscheduling the appointment.");
			dialog.open();
			return;
		}
		// Over 700 characters, the error reports the excess, e.g. 30 for a 730-character text, and
		// the dialog stays open.
		int excess = fullComment.length() - 700;
		if (excess > 0) {
			String errorMessage = "Maximum comment limit exceeded by [" + excess + "] characters.\n" +
									"Please shorten the comment. Full generated comment below::\n\n" + fullComment;
			Dialog dialog = new ErrorDialog(getShell(), errorMessage);
			dialog.open();
			return;
		}
		// The flag is true only when the generated text begins with the chosen label.
		if (callback.run(fullComment, fullComment.startsWith(CHANGE_OF_MED_PERSON + ".")))
			super.okPressed();
	}
	
	/**
	 * Implemented by the caller; changeOfMedPerson is true when that reason was chosen, and
	 * returning false keeps the dialog open.
	 */
	public static abstract class Callback {
		public abstract boolean run(String fullComment, boolean changeOfMedPerson);
	}
}
