/*
 * An SWT modal dialog that lists backed-up EForm PDF files, lets the user save one anywhere as a
 * PDF, or restore it into the client's folder under the work directory. A FastlaneFormBackup
 * instance, created in the constructor, supplies both the table rows (backup file name mapped to a
 * descriptor string) and the PDF bytes for a chosen backup file. open() builds the widgets, shows
 * the shell, fills the table with the 30-day list and then runs the event loop until the shell is
 * disposed. The save and restore actions read the selected row by fixed column index, so the
 * column order built in open() and the cells filled in addDescriptorToTable must stay in step.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.tools.PdfFileManager;
import za.co.sybenix.recurring.nurse.util.FastlaneFormBackup;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;

public class FormBackupManager extends org.eclipse.swt.widgets.Dialog {
	
	private Shell dialogShell;
	private Button cmdSaveFormAs;
	private Button cmdCancel;
	private Composite cmdArea;
	private TableColumn tcImageName;
	private Table backupFileTable;
	EFormTO[] eforms;
	private Button allForms;
	private Button last30Days;
	private Composite compositeTop;
	private Button cmdRestoreForm;
	private TableColumn tMcode;
	private TableColumn tRow;
	private TableColumn tDateCreated;
	private TableColumn tLifeAssured;
	private TableColumn tPolNo;
	/**
	 * Source of both the listing maps and the file bytes; created once per dialog in the
	 * constructor and shared by every handler.
	 */
	private FastlaneFormBackup fastlaneFormBackup = null;
	
	/**
	 * Standalone launch: opens the dialog on a fresh top-level shell; open() blocks until the
	 * dialog closes.
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			FormBackupManager inst = new FormBackupManager(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public FormBackupManager(Shell parent, int style) {
		super(parent, style);
		fastlaneFormBackup = new FastlaneFormBackup();
	}

	/**
	 * Blocks the caller: the read-and-dispatch loop at the end keeps running until dialogShell is
	 * disposed, for example by the Close button. Any exception while building the widgets is
	 * printed and open() returns.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL | SWT.TITLE);
			dialogShell.setLayout(new GridLayout());

			dialogShell.layout();
			dialogShell.pack();
			// The fixed size set here replaces the size computed by pack() just above.
			dialogShell.setSize(935, 522);
			dialogShell.setText("Fastlane EForms Backup Manager");
			
			{
				compositeTop = new Composite(dialogShell, SWT.NONE);
				GridLayout compositeTopLayout = new GridLayout();
				compositeTopLayout.makeColumnsEqualWidth = true;
				GridData compositeTopLData = new GridData();
				compositeTopLData.widthHint = 657;
				compositeTopLData.heightHint = 47;
				compositeTop.setLayoutData(compositeTopLData);
				compositeTop.setLayout(compositeTopLayout);
				{
					last30Days = new Button(compositeTop, SWT.RADIO | SWT.LEFT);
					last30Days.setText("Show only forms of the last 30 days");
					// Starts selected to match loadTableDefault(), which open() calls once the
					// shell is shown, so the radio state and the table contents agree on first
					// display.
					last30Days.setSelection(true);
					// Each radio reloads the whole table whenever it receives a selection event;
					// the handler does not check getSelection().
					last30Days.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							last30DaysWidgetSelected(evt);
						}
					});
				}
				{
					allForms = new Button(compositeTop, SWT.RADIO | SWT.LEFT);
					GridData allFormsLData = new GridData();
					allFormsLData.widthHint = 338;
					allFormsLData.heightHint = 16;
					allForms.setLayoutData(allFormsLData);
					allForms.setText("Show all available forms (last 90 days in backup folder)");
					allForms.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							allFormsWidgetSelected(evt);
						}
					});
				}
			}
			{
				backupFileTable = new Table(dialogShell, SWT.FULL_SELECTION
						| SWT.BORDER);
				GridData imageTableLData = new GridData();
				imageTableLData.horizontalAlignment = GridData.FILL;
				imageTableLData.grabExcessHorizontalSpace = true;
				imageTableLData.grabExcessVerticalSpace = true;
				imageTableLData.verticalAlignment = GridData.FILL;
				backupFileTable.setLayoutData(imageTableLData);
				backupFileTable.setLinesVisible(true);
				backupFileTable.setHeaderVisible(true);
				backupFileTable.addMouseListener(new MouseAdapter() {
					public void mouseDoubleClick(MouseEvent evt) {
						imageTableMouseDoubleClick(evt);
					}
				});
				{
					// Column index 0 is kept 2 pixels wide and is never filled;
					// addDescriptorToTable writes indexes 1 to 6, and the handlers read client
					// number at 4, EForm file name at 5 and backup file name at 6.
					tRow = new TableColumn(backupFileTable, SWT.NONE);
					tRow.setWidth(2);
				}
				{
					tcImageName = new TableColumn(backupFileTable, SWT.NONE);
					tcImageName.setText("Backup Date");
					tcImageName.setWidth(120);
				}
				{
					tPolNo = new TableColumn(backupFileTable, SWT.NONE);
					tPolNo.setText("Policy Number");
					tPolNo.setWidth(90);
				}
				{
					tLifeAssured = new TableColumn(backupFileTable, SWT.NONE);
					tLifeAssured.setText("Client Name");
					tLifeAssured.setWidth(200);
				}
				{
					// The field is reassigned here, so tLifeAssured ends up holding this column;
					// the column index comes from creation order, not from the field.
					tLifeAssured = new TableColumn(backupFileTable, SWT.NONE);
					tLifeAssured.setText("Client Number");
					tLifeAssured.setWidth(100);
				}
				{
					tMcode = new TableColumn(backupFileTable, SWT.NONE);
					tMcode.setText("EForm File Name");
					tMcode.setWidth(190);
				}
				{
					tDateCreated = new TableColumn(backupFileTable, SWT.NONE);
					tDateCreated.setText("Backup File Name");
					tDateCreated.setWidth(190);
				}
			}
			{
				cmdArea = new Composite(dialogShell, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				cmdAreaLayout.numColumns = 3;
				cmdArea.setLayout(cmdAreaLayout);
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.heightHint = 43;
				cmdAreaLData.horizontalAlignment = GridData.CENTER;
				cmdAreaLData.grabExcessHorizontalSpace = true;
				cmdAreaLData.widthHint = 372;
				cmdArea.setLayoutData(cmdAreaLData);
				{
					cmdSaveFormAs = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					GridData cmdViewLData = new GridData();
					cmdViewLData.heightHint = 31;
					cmdViewLData.horizontalAlignment = GridData.CENTER;
					cmdViewLData.widthHint = 93;
					cmdSaveFormAs.setLayoutData(cmdViewLData);
					cmdSaveFormAs.setText("Save Form As...");
					cmdSaveFormAs.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							saveEFormButtonSelected(evt);
						}
					});
				}
				{
					cmdRestoreForm = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					GridData cmdRestoreFormLData = new GridData();
					cmdRestoreFormLData.heightHint = 31;
					cmdRestoreFormLData.horizontalAlignment = GridData.END;
					cmdRestoreFormLData.widthHint = 168;
					cmdRestoreForm.setLayoutData(cmdRestoreFormLData);
					cmdRestoreForm.setText("Restore Form To Work Folder");
					cmdRestoreForm.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							cmdRestoreFormWidgetSelected(evt);
						}
					});
				}
				{
					cmdCancel = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					GridData cmdCancelLData = new GridData();
					cmdCancelLData.heightHint = 31;
					cmdCancelLData.widthHint = 93;
					cmdCancel.setLayoutData(cmdCancelLData);
					cmdCancel.setText("Close");
					// Closes on mouse press; disposing the shell ends the event loop in open().
					cmdCancel.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							cmdCancelMouseDown(evt);
						}
					});
				}
			}

			dialogShell.open();
			
			// The popup is built after the shell is open and serves both right-click and
			// double-click (see imageTableMouseDoubleClick). Both items share one listener that
			// picks the action from the item's label.
			Menu popupMenu = new Menu(backupFileTable);
			MenuItem saveImageAs = new MenuItem(popupMenu, SWT.PUSH);
			saveImageAs.setText("Save form as...");
			saveImageAs.addSelectionListener(new MenuItemListener());
			new MenuItem(popupMenu, SWT.SEPARATOR);
			MenuItem resendImageToAWD = new MenuItem(popupMenu, SWT.PUSH);
			resendImageToAWD.setText("Restore form to client's work folder");
			resendImageToAWD.addSelectionListener(new MenuItemListener());
			backupFileTable.setMenu(popupMenu);
			
			// Initial fill uses the 30-day view, matching the radio preselected above.
			loadTableDefault();

			Display display = dialogShell.getDisplay();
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
	 * Empties the table, then adds one row per map entry, where the key is the backup file name
	 * and the value is the descriptor string. Rows appear in the map's iteration order; an empty
	 * map leaves the table empty.
	 */
	private void loadTableDefault() {
		backupFileTable.clearAll();
		backupFileTable.setItemCount(0);

		String fileName;
		String backupFileDescriptor;
		Map backupFileDescriptors = fastlaneFormBackup.getBackupFileDescriptorsOfLastXDays(30);
		java.util.Iterator entries = backupFileDescriptors.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry thisEntry = (Map.Entry) entries.next();
			fileName = (String) thisEntry.getKey();
			backupFileDescriptor = (String) thisEntry.getValue();
			addDescriptorToTable(backupFileDescriptor, fileName);
		}
	}
	
	/**
	 * Same as loadTableDefault but with every descriptor the backup helper returns instead of the
	 * last 30 days.
	 */
	private void loadTableAll() {
		backupFileTable.clearAll();
		backupFileTable.setItemCount(0);

		String fileName;
		String backupFileDescriptor;
		Map backupFileDescriptors = fastlaneFormBackup.getAllBackupFileDescriptors();
		java.util.Iterator entries = backupFileDescriptors.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry thisEntry = (Map.Entry) entries.next();
			fileName = (String) thisEntry.getKey();
			backupFileDescriptor = (String) thisEntry.getValue();
			addDescriptorToTable(backupFileDescriptor, fileName);
		}
	}
	
	/**
	 * Appends one row and fills cells 1 to 6 from descriptor properties plus the backup file name.
	 * The policy cell joins POLICYALPHA and POLICYNUMBER with a space and trims the result, so
	 * alpha "AB" and number "123" give "AB 123", and the joining space at either end is dropped
	 * when one part has no text.
	 */
	private void addDescriptorToTable(String backupFileDescriptor, String fileName) {
		TableItem tableItem = null;
		tableItem = new TableItem(backupFileTable, SWT.NONE);
		String policyNumber = new StringBuilder(String.valueOf(
				fastlaneFormBackup.getPropertyFromDescriptor(backupFileDescriptor, "POLICYALPHA"))).append(" ")
				.append(fastlaneFormBackup.getPropertyFromDescriptor(backupFileDescriptor, "POLICYNUMBER")).toString()
				.trim();

		String backupDate = fastlaneFormBackup.getPropertyFromDescriptor(backupFileDescriptor, "BACKUPDATE");
		tableItem.setText(1, backupDate);

		tableItem.setText(2, policyNumber);

		String clientName = fastlaneFormBackup.getPropertyFromDescriptor(backupFileDescriptor, "CLIENTNAME");
		tableItem.setText(3, clientName);

		String clientNumber = fastlaneFormBackup.getPropertyFromDescriptor(backupFileDescriptor, "CLIENTNUMBER");
		tableItem.setText(4, clientNumber);

		String eFormFileName = fastlaneFormBackup.getPropertyFromDescriptor(backupFileDescriptor, "ORIGINALFILENAME");
		tableItem.setText(5, eFormFileName);

		// Cell 6 holds the map key; the save and restore handlers pass this text back to
		// getEFormFileBytesFromBackupFile, so it must stay the exact backup file name.
		String formName = fileName;
		tableItem.setText(6, formName);
	}
	
	/**
	 * Only the first selected row is used (the table is single-select). The backup bytes are
	 * fetched after the location is chosen; if none are found, an error is shown and no file is
	 * created. The event argument is ignored, so the popup menu calls this with null.
	 */
	private void saveEFormButtonSelected(SelectionEvent evt) {
		
		// check if an eform has been selected
		if (backupFileTable.getSelection().length == 0) {
			new ErrMessage().showNoBackupFileSelected();			
			return;
		}
		
		// get backup file name and eform file name
		String backupFileName = backupFileTable.getSelection()[0].getText(6);
		String eFormFileName = backupFileTable.getSelection()[0].getText(5);
		
		// let user choose save location
		FileDialog fileDialog = new FileDialog(dialogShell, SWT.SAVE);
		fileDialog.setText("Select EForm save location");
		fileDialog.setFileName(eFormFileName);
		fileDialog.setFilterExtensions(new String[] { "*.pdf" });
		fileDialog.open();
		// An empty filter path after the dialog closes is taken as a cancelled save, and the
		// method returns without writing.
		if (fileDialog.getFilterPath().equalsIgnoreCase("")) {
			return;
		} else {
			String selectedFileName = fileDialog.getFileName();
			// Case-insensitive check: "form" becomes "form.pdf", while "Form.PDF" is kept as
			// typed.
			if (!selectedFileName.toLowerCase().endsWith(".pdf")) {
				selectedFileName += ".pdf";
			}
			// Builds the target from the dialog's folder and file name; for folder "docs" and name
			// "a.pdf" the path is docs + separator + "a.pdf".
			String fullFileSavepath = new StringBuilder(fileDialog.getFilterPath()).append(File.separator).append(selectedFileName)
					.toString();			
			
			byte[] eFormFileBytes = fastlaneFormBackup.getEFormFileBytesFromBackupFile(backupFileName);
			if (eFormFileBytes == null) {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						"Save Form Error", new StringBuilder("Could not find form with name ").append(backupFileName).
						append(" in Fastlane backup location").toString());
				return;
			}
			
			try {
				// Save the EForm to the selected file location
				FileOutputStream fos = new FileOutputStream(fullFileSavepath);
				try {
					fos.write(eFormFileBytes);
				} finally {
					fos.close();
				}
				
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						"Form Saved", new StringBuilder("Form saved successfully as:\n\n").append(fullFileSavepath).toString());				
			} catch (Exception e) {
				e.printStackTrace();
				
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						"Save Form Error", new StringBuilder("Could not save form as:\n\n").append(fullFileSavepath).toString());
			}
		}
	  }
	
	/**
	 * Chooses the action by label prefix: "Save form as..." starts with "Save" and saves; every
	 * other item, here the restore entry, restores. Changing a label's first word changes which
	 * action it runs. A null event is passed because neither handler reads it.
	 */
	class MenuItemListener extends SelectionAdapter {
		  public void widgetSelected(SelectionEvent event) {
			  if (((MenuItem) event.widget).getText().startsWith("Save")) {
				  saveEFormButtonSelected(null);
			  } else {
				  cmdRestoreFormWidgetSelected(null);
			  }
		  }
	  }

	/**
	 * Double-clicking a row opens the same popup menu as right-click instead of acting directly.
	 */
	private void imageTableMouseDoubleClick(MouseEvent evt) {
		backupFileTable.getMenu().setVisible(true);
	}
	
	/**
	 * Restores a copy of an EForm from the backup folder to a client's working folder
	 */
	private void cmdRestoreFormWidgetSelected(SelectionEvent evt) {
		
		// check if an eform has been selected
		if (backupFileTable.getSelection().length == 0) {
			new ErrMessage().showNoBackupFileSelected();			
			return;
		}
		
		// get backup file name and eform file name
		String backupFileName = backupFileTable.getSelection()[0].getText(6);
		String eFormFileName = backupFileTable.getSelection()[0].getText(5);
		// The work directory and the client number from cell 4 are joined with no separator in
		// between; with work directory "work/" and client "123" this gives "work/123", and the
		// full path becomes "work/123" + separator + EForm name.
		String restoreLocation = new StringBuilder(String.valueOf(PdfFileManager.getWorkDirectory())).append(backupFileTable.getSelection()[0].getText(4)).toString();
		String fullFileSavepath = new StringBuilder(restoreLocation).append(File.separator).append(eFormFileName).toString();
		
		// replace all / with the platform's separator
		fullFileSavepath = fullFileSavepath.replace('/', File.separatorChar);
		
		// Get file bytes from backup file location
		byte[] eFormFileBytes = fastlaneFormBackup.getEFormFileBytesFromBackupFile(backupFileName);
		if (eFormFileBytes == null) {
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
					"Save Form Error", new StringBuilder("Could not find form with name ").append(backupFileName).
					append(" in Fastlane backup location").toString());
			return;
		}
		
		// Check if a file with restore name already exists
		File restoredFile = new File(fullFileSavepath);		
		// Overwriting needs explicit consent: choosing No returns with nothing changed.
		if (restoredFile.exists()){
			MessageBox messageBox = new MessageBox(
			   ClientWindowManager.getInstance().getShell(),
			   SWT.ICON_WARNING | SWT.YES | SWT.NO);
			messageBox.setText("Form Already Exists");
			String message = new StringBuilder("A file with name ").append(eFormFileName).
					append(" already exists in the restore location (").append(restoreLocation).
					append(").\n\nWould you like to overwrite the existing file?\n\nNote: Any changes to the existing file will be lost!").toString();
			messageBox.setMessage(message);
			int selectionId = messageBox.open();
			
			if (selectionId == SWT.NO) return;
			
			// The existing file is removed after the backup bytes are read. If it cannot be
			// deleted, the restore stops here and nothing is written.
			if (!restoredFile.delete()){
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						"Delete Existing Form Error", new StringBuilder("Could not delete the existing file at:\n\n").
						append(restoreLocation).append("\n\nPlease close any applications that might be using this file").toString());
				return;
			}
		}
		
		// create the restore location directory if it does not exists
		File restoreDir = new File(restoreLocation);
		// mkdir creates only the last folder level, so the work directory itself must already
		// exist or the restore stops with an error.
		if (!restoreDir.exists()){
			if (!restoreDir.mkdir()){
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						"Restore Form Error", new StringBuilder("Could not create restore folder at: ").append(restoreLocation).toString());
				return;
			}
		}
		
		try {
			// Save the EForm to the restore location
			FileOutputStream fos = new FileOutputStream(fullFileSavepath);
			try {
				fos.write(eFormFileBytes);
			} finally {
				fos.close();
			}
			
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
					"Form Restored", new StringBuilder("Form restored successfully as:\n\n").append(fullFileSavepath).toString());				
		} catch (Exception e) {
			e.printStackTrace();
			
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
					"Restore Form Error", new StringBuilder("Could not restore form as:\n\n").append(fullFileSavepath).toString());
		}
	}

	/**
	 * Holder with a single package-visible result string.
	 */
	public class CreatedAWDTransaction {
		String result;
	}
	
	/**
	 * Holder with a single package-visible byte array.
	 */
	public class ByterArrayHolder {
		byte[] byteArray;
	}
 
	/**
	 * Reloads the table with the 30-day list.
	 */
	private void last30DaysWidgetSelected(SelectionEvent evt) {
		loadTableDefault();
	}
	
	/**
	 * Reloads the table with every descriptor the backup helper returns.
	 */
	private void allFormsWidgetSelected(SelectionEvent evt) {
		loadTableAll();
	}
}
