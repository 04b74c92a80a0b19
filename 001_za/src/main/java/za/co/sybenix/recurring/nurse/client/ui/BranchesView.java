/*
 * Lists all branches in a three-column table and lets the user add one, edit one by double-click,
 * or delete one, each through the AppReqServiceManager singleton. The branches field holds the
 * array last fetched, and loadBranchData adds rows in array order, so table row i shows
 * branches[i]. Selection indexes are therefore used to look up the branch object. Each confirmed
 * change is followed by loadBranchData, which fetches again and rebuilds the whole table to keep
 * rows and array in step.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchTO;

public class BranchesView extends ViewPart {

	public static final String ID = "BranchesView";
	private BranchTO[] branches;
	private Table table;
	
	public BranchesView() {
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());
		
		Button btnAddNew = new Button(parent, SWT.NONE);
		btnAddNew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				BranchEditDialog bed = new BranchEditDialog(parent.getShell());
				// A fresh BranchTO with no id is passed in, so the dialog hides its id row. The
				// save is sent only when the user confirms with OK.
				bed.setBranchTO(new BranchTO());
				if (bed.open() == Dialog.OK) {
					AppReqServiceManager.getInstance().saveBranch(bed.getBranchTO());
					loadBranchData();
				}
			}
		});
		FormData fd_btnAddNew = new FormData();
		btnAddNew.setLayoutData(fd_btnAddNew);
		btnAddNew.setText("Add New");
		
		Button btnDelete = new Button(parent, SWT.NONE);
		btnDelete.setText("Delete");
		// Stays disabled until the first mouse press on the table. The handler still checks the
		// selection count, because a press may not select a row and a reload removes every item.
		btnDelete.setEnabled(false);
		btnDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (table.getSelectionCount() > 0) {
					MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO); 
					messageBox.setMessage("Are you sure you want to delete " + branches[table.getSelectionIndex()].getBranchName() + "?");
					messageBox.setText("Exiting Application");
					int response = messageBox.open(); 
					if (response == SWT.YES) {
						AppReqServiceManager.getInstance().deleteBranch(branches[table.getSelectionIndex()]);
						loadBranchData();
					}
				}
			}			
		});
		FormData fd_btnDelete = new FormData();
		fd_btnDelete.top = new FormAttachment(btnAddNew, 0, SWT.TOP);
		fd_btnDelete.left = new FormAttachment(btnAddNew, 18);
		btnDelete.setLayoutData(fd_btnDelete);
		
		Composite composite = new Composite(parent, SWT.NONE);
		// Places Add New 6 pixels above the table area, with its left edge aligned to that area.
		// Delete sits 18 pixels to the right of Add New at the same top.
		fd_btnAddNew.bottom = new FormAttachment(composite, -6);
		fd_btnAddNew.left = new FormAttachment(composite, 0, SWT.LEFT);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(100, -10);
		// The table area fills the view but leaves 34 pixels at the top for the buttons. The
		// margins are 13 pixels on the left and 10 pixels on the right and bottom.
		fd_composite.top = new FormAttachment(0, 34);
		fd_composite.left = new FormAttachment(0, 13);
		fd_composite.right = new FormAttachment(100, -10);
		composite.setLayoutData(fd_composite);
		
		table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent evt) {
				if (table.getSelectionIndex() < 0) {
					return;
				}
				BranchEditDialog bed = new BranchEditDialog(parent.getShell());
				// The dialog edits the array element itself. On OK the changed object is saved,
				// and it is then replaced by a fresh fetch.
				bed.setBranchTO(branches[table.getSelectionIndex()]);
				if (bed.open() == Dialog.OK) {
					AppReqServiceManager.getInstance().saveBranch(bed.getBranchTO());
					loadBranchData();
				}
			}
			public void mouseDown(MouseEvent evt) {
				btnDelete.setEnabled(true);
			}
		});
		
		TableColumn idColumn = new TableColumn(table, SWT.NONE);
		idColumn.setWidth(100);
		idColumn.setText("Id");
		
		TableColumn nameColumn = new TableColumn(table, SWT.NONE);
		nameColumn.setWidth(200);
		nameColumn.setText("Branch Name");
		
		TableColumn emailColumn = new TableColumn(table, SWT.NONE);
		emailColumn.setWidth(300);
		emailColumn.setText("Contact Email");
		
		addBranchContent();
	}

	@Override
	public void setFocus() {
	}

	private void addBranchContent() {
		loadBranchData();
	}
	
	private void loadBranchData() {
		// Old rows are dropped before the fetch. A null or empty result leaves the table empty.
		table.removeAll();
		table.clearAll();
		branches = AppReqServiceManager.getInstance().getAllBranches();
		if (branches != null && branches.length > 0) {
			// Add rows to the table
			for (int x=0;x < branches.length;x++) {
				TableItem t = new TableItem(table, SWT.NONE);
				// A null id is shown as the text "null" in the Id column.
				t.setText(0, String.valueOf(branches[x].getId()));
				t.setText(1, branches[x].getBranchName() == null ? "" : branches[x].getBranchName());
				t.setText(2, branches[x].getContactEmail() == null ? "" : branches[x].getContactEmail());
			}
		}
	}
	
}
