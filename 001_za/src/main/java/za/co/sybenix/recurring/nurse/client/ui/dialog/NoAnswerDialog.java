/*
 * Collects call-outcome notes for up to four phone numbers of one contact and hands them to a
 * caller-supplied callback as one generated text. createDialogArea builds a radio group, a comment
 * box and a Reset button for each number. The comboResults list keeps each group with its box so
 * that getFullComment can read them back. okPressed requires a non-empty text of at most 700
 * characters and closes the dialog only if the callback returns true.
 */
package za.co.sybenix.recurring.nurse.client.ui.dialog;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.List;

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
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;

public class NoAnswerDialog extends TitleAreaDialog {
	private ContactDetailsTO contactDetails;
	private List<ComboResult> comboResults = new ArrayList<ComboResult>();
	private Callback callback;
	
	
	public NoAnswerDialog(Shell parentShell, ContactDetailsTO contactDetails, Callback callback) {
		super(parentShell);
		this.contactDetails = contactDetails;
		this.callback = callback;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		
		Composite container = new Composite(area, SWT.NONE);
		// Two columns: createCombo adds a group, a text and a button for each number. The group
		// and the text share one row, and the Reset button falls into the first column of the next
		// row, beside the text, which spans two rows.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 10;
		container.setLayout(layout);
		container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		// A radio one pixel high placed ahead of the number groups; their radios sit in other
		// parents, so it does not take part in their exclusive selection.
		Button removeDefaultFocus = new Button(container, SWT.RADIO);
		GridData gridData = new GridData();
		gridData.heightHint = 1;
		gridData.horizontalSpan = 10;
		removeDefaultFocus.setLayoutData(gridData);
		
		comboResults.add(createCombo(container, "Cellphone", contactDetails.getCellNo()));
		comboResults.add(createCombo(container, "Work", contactDetails.getWorkPhoneNo()));
		comboResults.add(createCombo(container, "Home", contactDetails.getHomePhoneNo()));
		comboResults.add(createCombo(container, "Other", contactDetails.getOtherPhoneNo()));
		
		return area;
	}

	@Override
	public void create() {
		super.create();
		
		setTitle("No Answer");
		setMessage("Please enter A-code comments");		
		
		Shell shell = getShell();
		shell.setText("Fastlane DC");
		shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));
		
		// The shell has a fixed 750x750 size and is centred on the primary monitor: on a 1920x1080
		// monitor at 0,0 it lands at x=585, y=165.
		int width = 750;
		int height = 750;
		Rectangle bounds = Display.getCurrent().getPrimaryMonitor().getBounds(); 
		shell.setBounds(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width, height);
	}
	
	private ComboResult createCombo(Composite container, String numberType, String number) {
		final Group choices = new Group(container, SWT.NONE);
		final Text comment = new Text(container, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		Button reset = new Button(container, SWT.PUSH);
		
		choices.setText(numberType + " number (" + number + ")");
		choices.setLayout(new RowLayout(SWT.VERTICAL));
		choices.setFont(SWTResourceManager.getFont("", 9, SWT.BOLD));
		choices.setLayoutData(new GridData(GridData.BEGINNING, SWT.BOTTOM, false, true));
		
		// Any choice, including the first, enables the comment box, which stays disabled until
		// some choice is picked.
		for (String choiceText : new String[] { "no answer, no option for message", "left message", "wrong number", "other..." }) {
			Button choice = new Button(choices, SWT.RADIO);
			choice.setText(choiceText);
			choice.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					comment.setEnabled(true);
				}
			});
		}
		
		comment.setEnabled(false);
		comment.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 2));
		
		reset.setText("Reset");
		reset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Deselects every radio in the group and disables and empties the comment, so
				// getFullComment then skips this number.
				for (Control control : choices.getChildren()) {
					Button radio = (Button) control;
					radio.setSelection(false);
					comment.setEnabled(false);
					comment.setText("");
				}
			}
		});
		reset.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, true));
		
		return new ComboResult(choices, comment);
	}

	/**
	 * Builds one line per number that has a selected choice, e.g. "Work number (0115): left
	 * message. call back". The trim removes the last line's newline, and the result is empty when
	 * no choice is selected anywhere.
	 */
	private String getFullComment() {
		StringBuilder result = new StringBuilder();
		
		for (ComboResult comboResult : comboResults) {
			for (Control control : comboResult.choices.getChildren()) {
				Button radio = (Button) control;
				if (radio.getSelection()) {
					// Radios in one group are exclusive, so each number yields at most one line;
					// "other..." is replaced by nothing, which leaves "...: ." before the
					// correction below.
					result.append(comboResult.choices.getText()).append(": ").append(radio.getText().replace("other...", "").replace("...", "")).append(".");
					if (comboResult.comment.isEnabled()) {
						result.append(" ");
						// for "other..." the comment follows the colon directly, so drop the ". " just appended
						if (radio.getText().equals("other..."))
							result.delete(result.length() - 2, result.length());
						
						result.append(comboResult.comment.getText().replace("\r", ""));
					}
					result.append("\n");
				}
			}
		}
		
		return DCUtils.windows1252ToIso8859(result.toString().trim());
	}

	@Override
	protected void okPressed() {
		String fullComment = getFullComment();
		if (fullComment.isEmpty()) {
			Dialog dialog = new ErrorDialog(getShell(), "Please select at least one phone number.");
			dialog.open();
			return;
		}
		// Texts over 700 characters are refused: a 730-character text reports an excess of 30, and
		// the dialog stays open for editing.
		int excess = fullComment.length() - 700;
		if (excess > 0) {
			String errorMessage = "Maximum comment limit exceeded by [" + excess + "] characters.\n" +
									"Please shorten the comment. Full generated comment below::\n\n" + fullComment;
			Dialog dialog = new ErrorDialog(getShell(), errorMessage);
			dialog.open();
			return;
		}
		// On a false return the dialog stays open with all input intact.
		if (callback.run(fullComment))
			super.okPressed();
	}



	private class ComboResult {
		private Group choices;
		private Text comment;
		public ComboResult(Group choices, Text comment) {
			this.choices = choices;
			this.comment = comment;
		}
	}

	/**
	 * Implemented by the caller to act on the generated text; its return value decides whether the
	 * dialog closes.
	 */
	public static abstract class Callback {
		public abstract boolean run(String fullComment);
	}
}
