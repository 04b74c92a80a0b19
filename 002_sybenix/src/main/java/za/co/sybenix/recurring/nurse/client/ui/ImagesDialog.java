/*
 * Lists the e-forms on the server for the first client of an appointment request in a modal table,
 * sorted by creation time, and saves a chosen form's bytes as a PDF file. The three-argument
 * constructor fetches the forms. open() builds the shell, fills the table through loadTable and
 * addRow, then runs its own event loop until the shell is disposed. The save handler reads the
 * form id, file-name parts and placeholder text back from the selected row's cells, so it depends
 * on the column order and text that addRow writes.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.log4j.Logger;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.sao.eform.EFormServiceManager;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;

public class ImagesDialog extends Dialog {

	private static final Logger LOG = Logger.getLogger(ImagesDialog.class);
	private Shell dialogShell;
	private final AppDetailTO appreq;
	private Button cmdView;
	private Button cmdCancel;
	private Composite cmdArea;
	private TableColumn tcImageName;
	private Table imageTable;
	/**
	 * Starts as an empty array so loadTable still works when the two-argument constructor is used
	 * or the lookup fails with an index error. loadTable may replace it with a one-entry
	 * placeholder array.
	 */
	EFormTO[] eforms = new EFormTO[0] ;
	private TableColumn tMcode;
	private TableColumn tRow;
	private TableColumn tcId;
	private TableColumn tDateCreated;
	private TableColumn tLifeAssured;
	private TableColumn tPolNo;

	public ImagesDialog(Shell parent, int style) {
		super(parent, style);
		appreq = null;
	}

	/**
	 * Only the first client's id is looked up. An ArrayIndexOutOfBoundsException, for example from
	 * an empty client array, is swallowed and leaves eforms empty. Any other failure is wrapped in
	 * TimedRunException, so the caller sees it before open() is reached.
	 */
	public ImagesDialog(Shell parent, int style, AppDetailTO appreq) throws TimedRunException {
		super(parent, style);
		this.appreq = appreq;
		try {
			// If the service returns null, loadTable returns without adding any rows.
			eforms = EFormServiceManager.getInstance().getAvailableEFormsForClient(appreq.getClients()[0].getId());
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof ArrayIndexOutOfBoundsException){
				//eforms could be empty
			}else{
				throw new TimedRunException(e);
			}
		}
	}

	/**
	 * Blocks until the shell is disposed. An exception thrown while the widgets are built is
	 * printed and not rethrown.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// Called after pack(), so this fixed size replaces the packed size.
			dialogShell.setSize(850, 385);
			dialogShell.setText("Forms available for this appointment request");
			{
				imageTable = new Table(dialogShell, SWT.FULL_SELECTION
						| SWT.BORDER);
				GridData imageTableLData = new GridData();
				imageTableLData.horizontalAlignment = GridData.FILL;
				imageTableLData.grabExcessHorizontalSpace = true;
				imageTableLData.grabExcessVerticalSpace = true;
				imageTableLData.verticalAlignment = GridData.FILL;
				imageTable.setLayoutData(imageTableLData);
				imageTable.setLinesVisible(true);
				imageTable.setHeaderVisible(true);
				{
					// Column 0 holds the running row number, and loadTable shrinks it to width 0.
					// Cell indices in addRow and the save handler are: 0 row, 1 form name, 2
					// policy, 3 client name, 4 client number, 5 M code, 6 date, 7 form id.
					tRow = new TableColumn(imageTable, SWT.NONE);
					tRow.setWidth(2);					
				}
				{
					tcImageName = new TableColumn(imageTable, SWT.NONE);
					tcImageName.setText("Form Name");
					tcImageName.setWidth(108);
				}
				{
					tPolNo = new TableColumn(imageTable, SWT.NONE);
					tPolNo.setText("Policy Number");
					tPolNo.setWidth(120);
				}
				{
					tLifeAssured = new TableColumn(imageTable, SWT.NONE);
					tLifeAssured.setText("Client Name");
					tLifeAssured.setWidth(216);
				}
				{
					// Column 4. The save handler uses its text as the prefix of the default file
					// name.
					tLifeAssured = new TableColumn(imageTable, SWT.NONE);
					tLifeAssured.setText("Client Number");
					tLifeAssured.setWidth(100);
				}
				{
					tMcode = new TableColumn(imageTable, SWT.NONE);
					tMcode.setText("M Code");
					tMcode.setWidth(70);
				}				
				{
					tDateCreated = new TableColumn(imageTable, SWT.NONE);
					tDateCreated.setText("Date Created");
					tDateCreated.setWidth(120);
				}
				{
					// Column 7. The save handler parses this text back into the id it downloads.
					tcId = new TableColumn(imageTable, SWT.NONE);
					tcId.setText("Form Id");
					tcId.setWidth(70);					
				}				
			}
			{
				cmdArea = new Composite(dialogShell, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				cmdAreaLayout.numColumns = 2;
				cmdAreaLayout.makeColumnsEqualWidth = true;
				cmdArea.setLayout(cmdAreaLayout);
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.widthHint = 830;
				cmdAreaLData.heightHint = 43;
				cmdAreaLData.horizontalAlignment = GridData.CENTER;
				cmdArea.setLayoutData(cmdAreaLData);
				{
					cmdView = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					GridData cmdViewLData = new GridData();
					cmdViewLData.horizontalAlignment = GridData.END;
					cmdViewLData.heightHint = 31;
					cmdViewLData.grabExcessHorizontalSpace = true;
					cmdViewLData.widthHint = 98;
					cmdView.setLayoutData(cmdViewLData);
					cmdView.setText("Save Form As...");
					cmdView.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							saveImageButtonSelected(evt);
						}
					});
				}
				{
					cmdCancel = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
					GridData cmdCancelLData = new GridData();
					cmdCancelLData.heightHint = 31;
					cmdCancelLData.widthHint = 98;
					cmdCancel.setLayoutData(cmdCancelLData);
					cmdCancel.setText("Close");
					// Close listens for a mouse press rather than a selection, so activating the
					// button from the keyboard does not close the dialog.
					cmdCancel.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent evt) {
							cmdCancelMouseDown(evt);
						}
					});
				}
			}

			dialogShell.open();
			// Rows are added after the shell is opened, so the dialog is already visible while the
			// table fills.
			loadTable();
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
	 * Groups the forms by creation time in a TreeMap, which orders the keys ascending. Forms that
	 * share a timestamp keep their array order inside their list. For example, dates 300, 100 and
	 * 300 give rows 100, then the first 300, then the second 300. With no forms, a placeholder row
	 * carries the message in the client-name column, and the save handler checks for that text.
	 */
	private void loadTable() {
		if (eforms == null)
			return;
		tRow.setWidth(0);
		imageTable.removeAll();
		
		if(eforms.length==0){
			EFormTO eformTO = new EFormTO();
			eformTO.setClientName("No forms on server. Please submit.");
			eformTO.setClientNo("");
			// A date of 0 and a null id make addRow leave the date and id cells empty.
			eformTO.setCreatedDate(0);
			eformTO.setFormName("");
			eformTO.setId(null);
			eformTO.setMCode("");
			eformTO.setPolNo("");
			// Replacing the field means a later call sees one entry instead of an empty array.
			eforms = new EFormTO[]{eformTO};
		}
		//sort by order of datecreated
		TreeMap treeForms = new TreeMap();
		for(int i=0;i<eforms.length;i++) {
			Long key = new Long(eforms[i].getCreatedDate());
			if (!treeForms.containsKey(key))
				treeForms.put(key, new ArrayList());
			((ArrayList)treeForms.get(key)).add(eforms[i]);
		}
		Collection formsCol = treeForms.values();
		Iterator it = formsCol.iterator();
		// The counter runs across all groups, so rows are numbered from 0 to n-1 in display order.
		int i = 0;
		while (it.hasNext()) {
			Iterator listIt = ((ArrayList)it.next()).iterator();
			while (listIt.hasNext()) {
				addRow((EFormTO)listIt.next(),i,imageTable);
				i++;
			}
		}
	}

	/**
	 * @param row
	 * @param tb
	 */
	private void addRow(EFormTO ef,int row,Table tb) {
		// Reuses the item at the row index if one exists and appends one otherwise. loadTable
		// clears the table first, so each of its calls appends.
		TableItem t = null;
		if (row < tb.getItemCount())
			t = tb.getItem(row);
		else
			t = new TableItem(tb, SWT.NONE);

		t.setText(0,String.valueOf(row));
		if(ef.getFormName()!=null){
			t.setText(1, ef.getFormName()); //user select a form name
		}else{
			t.setText(1,""); 
		}
		t.setText(2,ef.getPolNo());
		t.setText(3,ef.getClientName());
		t.setText(4,ef.getClientNo());
		t.setText(5,ef.getMCode());
		// A creation time of 0 counts as no date.
		t.setText(6,ef.getCreatedDate()!=0?Util.getDateTimeStringFromDate(new Date(ef.getCreatedDate())):"");
		t.setText(7,ef.getId()!=null?String.valueOf(ef.getId()):"");
		
	}

	/**
	 * An empty selection shows an error, and the placeholder row is ignored without a message. The
	 * default file name is the client number, "_", the form name and ".pdf", so client 123 with
	 * form Consent gives "123_Consent.pdf". The form is downloaded before the file dialog opens,
	 * so a download failure shows "Transfer failed" and no dialog appears.
	 */
	private void saveImageButtonSelected(SelectionEvent evt) {
		if (imageTable.getSelection().length == 0) {
			new ErrMessage().showNoBackupFileSelected();
			return;
		}		
		if(imageTable.getSelection()[0].getText(3).startsWith("No forms on server.")){
			return;
		}
		long eformId = Integer.parseInt(imageTable.getSelection()[0].getText(7));
		String fileName = imageTable.getSelection()[0].getText(4) + "_" + imageTable.getSelection()[0].getText(1) + ".pdf";
		try {
			ByterArrayHolder bah = new ByterArrayHolder();
			bah.byteArray = EFormServiceManager.getInstance().getEForm(eformId);			
			FileDialog fd = new FileDialog(dialogShell, SWT.SAVE);
			fd.setFileName(fileName);
			fd.open();
			// The chosen name and folder are read from the dialog itself. An empty folder path
			// ends the method without writing a file.
			String fn = fd.getFileName();
			// For example, "report" becomes "report.pdf". A name that already ends in ".pdf" is
			// left unchanged.
			if(!fn.endsWith(".pdf")){
				fn = fn+".pdf";
			}
			String dir = fd.getFilterPath();
			if (dir.equalsIgnoreCase(""))
				return;
			
			fn = dir + File.separator + fn;

			if (fn != null & fn.length() > 0) {
				try {

					// The stream is closed in finally even when the write fails. A write failure
					// shows "Saving form failed", while download or dialog errors reach the outer
					// handler's "Transfer failed".
					FileOutputStream fw = new FileOutputStream(fn);
					try {
						fw.write(bah.byteArray);
					} finally {
						fw.close();
					}
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), "Save Form", "Form saved successfully to:\n\n"+fn);					
				} catch (Exception e) {
					e.printStackTrace();
					new ErrMessage().showUserDefinedMessage("Saving form failed");
				}
			}
		} catch (Exception e) {			
			new ErrMessage().showUserDefinedMessage("Transfer failed");
		} finally {
			try {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()
						.setCursor(SWTResourceManager.getCursor(SWT.NONE));
			} catch (IllegalStateException e) {
			}
		}


	}

	/**
	 * Carries the downloaded form bytes from the service call to the file write.
	 */
	public class ByterArrayHolder{
		byte[] byteArray;
	}
	
	
}
