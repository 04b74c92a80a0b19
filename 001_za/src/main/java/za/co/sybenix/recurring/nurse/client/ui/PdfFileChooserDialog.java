package za.co.sybenix.recurring.nurse.client.ui;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that lets the user pick one of the given additional PDF files.
 */
public class PdfFileChooserDialog extends TitleAreaDialog {

	/**
	 * Shows each file name without its ".pdf" suffix; OK requires a selection.
	 */
	private List list;

	private final static Logger LOG = Logger.getLogger(PdfFileChooserDialog.class);
	private String selectedFile;
	/**
	 * @param files the files to set
	 */
	public void setFiles(ArrayList files) {
		this.files = files;
	}

	/**
	 * @return the selected file
	 */
	public String getSelectedFile() {
		return selectedFile;
	}

	
	/**
	 * Holds Strings, and each must contain ".pdf": indexOf returns -1 otherwise, and substring
	 * then throws.
	 */
	private ArrayList files;

	/**
	 * Creates a new PdfFileChooserDialog.
	 * 
	 * @param parentShell
	 *            the parent shell
	 */
	public PdfFileChooserDialog(Shell parentShell, ArrayList files) {
		super(parentShell);
		this.files = files;
	}

	/*
	 * @see Dialog.createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		list = new org.eclipse.swt.widgets.List(container,
				SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		list.setBounds(18, 10, 257, 320);
		
		//populate the list with the given files
		for (int i = 0; i < files.size(); i++) {
			String tempFile = (String) files.get(i);
			//chop off the pdf at the end
			list.add(tempFile.substring(0,tempFile.indexOf(".pdf")));
		}
		
		setTitle("Additional Pdf Files");
		setMessage("Please select the additional Pdf file to add");
		return area;
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// The list is single-selection, so only the first entry is used.
			String[] selectedFile = list.getSelection();
			LOG.debug("PdfFileChooserDialog - selected file length "+selectedFile.length);
			if (selectedFile.length == 0) {
				MessageBox message = new MessageBox(getParentShell(),
						SWT.ICON_WARNING | SWT.OK);
				message
				.setMessage("A file must be selected, else press Cancel");
				message.setText("Message");
				message.open();
				// Returning here keeps the dialog open so the user can pick a file or cancel.
				return;
			}
			// The log argument is built at every log level, so the whole shown name is logged.
			LOG.debug("PdfFileChooserDialog -selected file name "+selectedFile[0]);
			// Keeps the first eight characters: "12345678_cover" yields "12345678".
			this.selectedFile = selectedFile[0].substring(0, 8);
				
		}
		// Cancel leaves selectedFile unchanged, which is null unless OK succeeded earlier.
		setReturnCode(buttonId);
		close();
	}

	/**
	 * Creates just an OK and a Cancel button.
	 * 
	 * @param parent
	 *            The button bar composite.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	protected Point getInitialSize() {
		return new Point(297, 488);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Fastlane DC");
	}

}
