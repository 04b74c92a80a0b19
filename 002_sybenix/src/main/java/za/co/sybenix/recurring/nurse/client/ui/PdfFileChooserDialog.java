/*
 * Dialog that lists PDF file names supplied by the caller and lets the user pick one. Pressing OK,
 * or double-clicking an entry, stores the first selected name for getSelectedFile() and closes
 * with the OK code. OK with no selection shows a warning and keeps the dialog open, while Cancel
 * closes with the Cancel code.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class PdfFileChooserDialog extends TitleAreaDialog {
	private List list;

	private static final Logger LOG = Logger.getLogger(PdfFileChooserDialog.class);

	private String selectedFile;

	private String selectedFormName;

	/**
	 * Names to list; each element is cast to String when the list is built.
	 */
	private ArrayList files;

	/**
	 * @param files
	 *            The files to set.
	 */
	public void setFiles(ArrayList files) {
		this.files = files;
	}

	/**
	 * @return Returns the selectedFile.
	 */
	public String getSelectedFile() {
		return selectedFile;
	}

	/**
	 * @return Returns the selectedFormName.
	 */
	public String getSelectedFormName() {
		return selectedFormName;
	}

	/**
	 * @param parentShell
	 */
	public PdfFileChooserDialog(Shell parentShell, ArrayList files) {
		super(parentShell);
		// files must be non-null by the time the dialog area is created, because its size is read
		// there.
		this.files = files;
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		list = new List(container, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		list.setBounds(18, 10, 399, 362);
		list.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent evt) {
				listMouseDoubleClick(evt);
			}
		});

		for (int i = 0; i < files.size(); i++) {
			String tempFile = (String) files.get(i);
			list.add(tempFile);
		}

		setTitle("Available Pdf Files");
		setMessage("Please select the additional Pdf file to add");

		area.pack(true);

		return area;
	}

	protected void buttonPressed(int buttonId) {
		// OK with an empty selection warns and returns early, so the dialog neither closes nor
		// changes its return code.
		if (buttonId == OK) {
			String[] selectedFile = list.getSelection();
			if (selectedFile.length == 0) {
				MessageBox message = new MessageBox(this.getParentShell(),
						SWT.ICON_WARNING | SWT.OK);
				message.setMessage("A file must be selected, else press Cancel");
				message.setText("Message");
				message.open();
				return;
			}
			// Only the first selected entry is kept.
			this.selectedFile = selectedFile[0];
		}
		setReturnCode(buttonId);
		close();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, OK, IDialogConstants.OK_LABEL, true);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Fixed starting size in pixels: 432 wide by 520 high.
	 */
	protected Point getInitialSize() {
		return new Point(432, 520);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Fastlane MedPerson");
	}

	private void listMouseDoubleClick(MouseEvent evt) {
		// 0 is the OK button id, so a double-click goes through the same selection check as OK.
		buttonPressed(0);
	}
}
