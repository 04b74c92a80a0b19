/*
 * Standalone SWT window showing nurse appointment cases in three tabbed tables ("To be scheduled",
 * "Pending", "Completed") above a group of detail fields for one case. open builds every widget
 * through createContents, then runs its own event loop until the shell is disposed, so it blocks
 * its caller. The only data loaded is the suburb list from SuburbServiceManager, which doActions
 * adds to the suburb combo as the last step of createContents. Right-clicking a selected row in
 * the first table opens a pop-up menu of call outcomes, and each item only logs that it was
 * chosen. focus, hide and dispose all act on the shell, so open must run before any of them.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.nurse.client.sao.suburb.SuburbServiceManager;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;

public class ViewWindow implements WindowIFace{
	/**
	 * Used only by the six menu item listeners, at debug level.
	 */
	private static final Logger LOG = Logger.getLogger(ViewWindow.class);
	private Text workTelephoneNumber;
	private Text cellNumber;
	private Text homeTelephoneNumber;
	private Text additionalRequirements;
	private Text broker;
	private Text diaryCoordinator;
	private Text nurse;
	private Text appointmentLocation;

	private Combo suburb;

	private Text addressLine2;
	private Text addressLine1;
	private List testsToBeDone;
	private Table completedTable;
	private Table pendingTable;
	private Text comments;
	private Text appointmentDateTime;
	private Text idNumber;
	private Text language;
	/**
	 * Table for the "To be scheduled" tab; it is the only one of the three tables with a mouse
	 * listener.
	 */
	private Table table;
	/**
	 * Created in createContents, so it stays null until open runs.
	 */
	protected Shell shell;
	/**
	 * Pop-up menu set as the shell's context menu, and also shown by the first table's mouse
	 * handler.
	 */
	private Menu menu;
	private MenuItem noAnswer;
	private MenuItem wrongNumber;
	private MenuItem clientDeclined;
	private MenuItem diarize;
	private MenuItem bookAppointment;
	private MenuItem updateDetails;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			ViewWindow window = new ViewWindow();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Brings a hidden or minimized window back: it is made visible, restored from the minimized
	 * state, then forced to the front.
	 */
	public void focus() {
		shell.setVisible(true);
		shell.setMinimized(false);
		shell.forceActive();
	}

	/**
	 * Only hides the shell; the widgets and their contents are kept, so focus can show the window
	 * again unchanged.
	 */
	public void hide() {
		shell.setVisible(false);
		
	}

	/**
	 * Open the window.
	 */
	public void open() {
		final Display display = Display.getDefault();
		createContents();
		shell.open();
		shell.layout();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		shell = new Shell(SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.MAX);
		shell.setImage(SWTResourceManager.getImage(ViewWindow.class, "/icons/logo-m.gif"));
		shell.setSize(770, 577);
		shell.setText("View");
		
		final TabFolder tabFolder = new TabFolder(shell, SWT.NONE);
		tabFolder.setBounds(2, 2, 751, 234);
		
		final TabItem newTabItem = new TabItem(tabFolder, SWT.NONE);
		newTabItem.setText("To be scheduled");
		
		table = new Table(tabFolder, SWT.FULL_SELECTION | SWT.BORDER);
		table.addMouseListener(new MouseAdapter() {
			// Any press other than a right click on a selected row hides the menu, so a left click
			// dismisses it. The menu is placed at the cursor position read from the display, not
			// at the event's coordinates, which are relative to the table.
			public void mouseDown(MouseEvent e) {
				
				// Right mouse button on a selected row shows the action menu
				if(e.button == 3 && table.getSelectionCount() > 0)
				{
					menu.setLocation(e.display.getCursorLocation());
					menu.setVisible(true);
				} else {
					menu.setVisible(false);
				}
				
			}
		});
		
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		newTabItem.setControl(table);
		
		// The six columns total 186 + 100 + 100 + 100 + 119 + 100 = 705 pixels, which fits inside
		// the 751-pixel tab folder; the other two tables use the same widths.
		final TableColumn lifeAssuredTableColumn = new TableColumn(table, SWT.NONE);
		lifeAssuredTableColumn.setWidth(186);
		lifeAssuredTableColumn.setText("Life assured");
		
		final TableColumn dateOfBirthTableColumn = new TableColumn(table, SWT.NONE);
		dateOfBirthTableColumn.setWidth(100);
		dateOfBirthTableColumn.setText("Date of birth");
		
		final TableColumn policyNumberTableColumn = new TableColumn(table, SWT.NONE);
		policyNumberTableColumn.setWidth(100);
		policyNumberTableColumn.setText("Policy number");
		
		final TableColumn actionTableColumn = new TableColumn(table, SWT.NONE);
		actionTableColumn.setWidth(100);
		actionTableColumn.setText("Action");
		
		final TableColumn branchTableColumn = new TableColumn(table, SWT.NONE);
		branchTableColumn.setWidth(119);
		branchTableColumn.setText("Branch");
		
		final TableColumn dateIcodeSetTableColumn = new TableColumn(table, SWT.NONE);
		dateIcodeSetTableColumn.setWidth(100);
		dateIcodeSetTableColumn.setText("Date I-code set");
		
		// Two rows are created with "New item" in the first column only; the pending and completed
		// tables start with no rows.
		final TableItem firstTableItem = new TableItem(table, SWT.NONE);
		firstTableItem.setText("New item");
		
		final TableItem secondTableItem = new TableItem(table, SWT.NONE);
		secondTableItem.setText("New item");
		
		final TabItem pendingTabItem = new TabItem(tabFolder, SWT.NONE);
		pendingTabItem.setText("Pending");
		
		// Same six columns and widths as the first table, but no mouse listener is attached here.
		pendingTable = new Table(tabFolder, SWT.FULL_SELECTION | SWT.BORDER);
		pendingTable.setLinesVisible(true);
		pendingTable.setHeaderVisible(true);
		pendingTabItem.setControl(pendingTable);
		
		final TableColumn pendingLifeAssuredTableColumn = new TableColumn(pendingTable, SWT.NONE);
		pendingLifeAssuredTableColumn.setWidth(186);
		pendingLifeAssuredTableColumn.setText("Life assured");
		
		final TableColumn pendingDateOfBirthTableColumn = new TableColumn(pendingTable, SWT.NONE);
		pendingDateOfBirthTableColumn.setWidth(100);
		pendingDateOfBirthTableColumn.setText("Date of birth");
		
		final TableColumn pendingPolicyNumberTableColumn = new TableColumn(pendingTable, SWT.NONE);
		pendingPolicyNumberTableColumn.setWidth(100);
		pendingPolicyNumberTableColumn.setText("Policy number");
		
		final TableColumn pendingActionTableColumn = new TableColumn(pendingTable, SWT.NONE);
		pendingActionTableColumn.setWidth(100);
		pendingActionTableColumn.setText("Action");
		
		final TableColumn pendingBranchTableColumn = new TableColumn(pendingTable, SWT.NONE);
		pendingBranchTableColumn.setWidth(119);
		pendingBranchTableColumn.setText("Branch");
		
		final TableColumn pendingDateIcodeSetTableColumn = new TableColumn(pendingTable, SWT.NONE);
		pendingDateIcodeSetTableColumn.setWidth(100);
		pendingDateIcodeSetTableColumn.setText("Date I-code set");
		
		final TabItem completeTabItem = new TabItem(tabFolder, SWT.NONE);
		completeTabItem.setText("Completed");
		
		completedTable = new Table(tabFolder, SWT.FULL_SELECTION | SWT.BORDER);
		completedTable.setLinesVisible(true);
		completedTable.setHeaderVisible(true);
		completeTabItem.setControl(completedTable);
		
		final TableColumn completedLifeAssuredTableColumn = new TableColumn(completedTable, SWT.NONE);
		completedLifeAssuredTableColumn.setWidth(186);
		completedLifeAssuredTableColumn.setText("Life assured");
		
		final TableColumn completedDateOfBirthTableColumn = new TableColumn(completedTable, SWT.NONE);
		completedDateOfBirthTableColumn.setWidth(100);
		completedDateOfBirthTableColumn.setText("Date of birth");
		
		final TableColumn completedPolicyNumberTableColumn = new TableColumn(completedTable, SWT.NONE);
		completedPolicyNumberTableColumn.setWidth(100);
		completedPolicyNumberTableColumn.setText("Policy number");
		
		final TableColumn completedActionTableColumn = new TableColumn(completedTable, SWT.NONE);
		completedActionTableColumn.setWidth(100);
		completedActionTableColumn.setText("Action");
		
		final TableColumn completedBranchTableColumn = new TableColumn(completedTable, SWT.NONE);
		completedBranchTableColumn.setWidth(119);
		completedBranchTableColumn.setText("Branch");
		
		final TableColumn completedDateIcodeSetTableColumn = new TableColumn(completedTable, SWT.NONE);
		completedDateIcodeSetTableColumn.setWidth(100);
		completedDateIcodeSetTableColumn.setText("Date I-code set");
		
		// Detail fields for one case. In the left half, labels sit at x 4 to 10 and inputs at x
		// 110; in the right half, labels sit at x 375 and inputs at x 500.
		Group group = new Group(shell, SWT.NONE);
		group.setBounds(4, 245, 752, 300);
		
		Label languageLabel = new Label(group, SWT.NONE);
		languageLabel.setText("Language:");
		languageLabel.setBounds(6, 21, 56, 16);
		
		Label idpassportNumberLabel = new Label(group, SWT.NONE);
		idpassportNumberLabel.setText("Id/Passport number:");
		idpassportNumberLabel.setBounds(5, 42, 103, 15);
		
		Label preferredAddressLabel = new Label(group, SWT.NONE);
		preferredAddressLabel.setText("Preferred address:");
		preferredAddressLabel.setBounds(8, 63, 99, 16);
		
		Label suburbLabel = new Label(group, SWT.NONE);
		suburbLabel.setText("Suburb:");
		suburbLabel.setBounds(10, 107, 85, 17);
		
		Label brokerNameLabel = new Label(group, SWT.NONE);
		brokerNameLabel.setText("Broker name:");
		brokerNameLabel.setBounds(4, 274, 66, 15);
		
		Label telephoneNumberLabel = new Label(group, SWT.NONE);
		telephoneNumberLabel.setText("Telephone numbers:");
		telephoneNumberLabel.setBounds(375, 147, 98, 17);
		
		// (H), (W) and (C) mark the home, work and cell number fields created further down at y
		// 147, 170 and 193.
		final Label hLabel = new Label(group, SWT.NONE);
		hLabel.setText("(H)");
		hLabel.setBounds(476, 147, 22, 16);
		
		final Label wLabel = new Label(group, SWT.NONE);
		wLabel.setText("(W)");
		wLabel.setBounds(476, 170, 24, 14);
		
		final Label cLabel = new Label(group, SWT.NONE);
		cLabel.setText("(C)");
		cLabel.setBounds(476, 193, 19, 15);
		
		// SWT.WRAP on this label and the other long labels lets their text break onto a second
		// line within the 29 to 44 pixel heights given.
		Label appointmentDateLabel = new Label(group, SWT.WRAP);
		appointmentDateLabel.setText("Appointment date and time:");
		appointmentDateLabel.setBounds(5, 203, 91, 29);
		
		Label testsToBeLabel = new Label(group, SWT.NONE);
		testsToBeLabel.setText("Tests to be done:");
		testsToBeLabel.setBounds(375, 18, 120, 17);
		
		Label nurseLabel = new Label(group, SWT.NONE);
		nurseLabel.setText("Nurse:");
		nurseLabel.setBounds(6, 229, 83, 16);
		
		Label commentsLabel = new Label(group, SWT.NONE);
		commentsLabel.setText("Comments:");
		commentsLabel.setBounds(375, 216, 80, 17);
		
		Label diaryCoordinatorLabel = new Label(group, SWT.NONE);
		diaryCoordinatorLabel.setText("Diary coordinator:");
		diaryCoordinatorLabel.setBounds(5, 252, 91, 15);
		
		language = new Text(group, SWT.BORDER);
		language.setBounds(110, 17, 238, 20);
		
		idNumber = new Text(group, SWT.BORDER);
		idNumber.setBounds(110, 39, 238, 18);
		
		appointmentDateTime = new Text(group, SWT.BORDER);
		appointmentDateTime.setBounds(110, 203, 238, 20);
		
		comments = new Text(group, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		comments.setBounds(500, 216, 243, 75);
		
		// A List widget rather than a Text, so it holds separate entries; nothing is added to it
		// here.
		testsToBeDone = new List(group, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		testsToBeDone.setBounds(500, 18, 243, 75);
		
		addressLine1 = new Text(group, SWT.BORDER);
		addressLine1.setBounds(110, 59, 238, 20);
		
		addressLine2 = new Text(group, SWT.BORDER);
		addressLine2.setBounds(110, 81, 238, 20);
		
		// Style NONE makes the combo editable, so a suburb can be typed as well as picked.
		// select(1) runs while the combo is still empty, which SWT ignores; doActions selects
		// again after filling it.
		suburb = new Combo(group, SWT.NONE);
		suburb.select(1);
		suburb.setBounds(110, 103, 238, 21);
		
		Label appointmentLocationLabel = new Label(group, SWT.WRAP);
		appointmentLocationLabel.setText("Appointment location:");
		appointmentLocationLabel.setBounds(9, 141, 86, 44);
		
		appointmentLocation = new Text(group, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		appointmentLocation.setBounds(110, 126, 238, 75);
		
		nurse = new Text(group, SWT.BORDER);
		nurse.setBounds(110, 225, 238, 20);
		
		diaryCoordinator = new Text(group, SWT.BORDER);
		diaryCoordinator.setBounds(110, 247, 238, 20);
		
		broker = new Text(group, SWT.BORDER);
		broker.setBounds(110, 269, 238, 20);
		
		Label additionalRequirementsLabel = new Label(group, SWT.WRAP);
		additionalRequirementsLabel.setText("Additional requirements:");
		additionalRequirementsLabel.setBounds(375, 96, 120, 30);
		
		additionalRequirements = new Text(group, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		additionalRequirements.setBounds(500, 96, 243, 48);
		
		homeTelephoneNumber = new Text(group, SWT.BORDER);
		homeTelephoneNumber.setBounds(500, 147, 243, 20);
		
		cellNumber = new Text(group, SWT.BORDER);
		cellNumber.setBounds(500, 193, 243, 20);
		
		workTelephoneNumber = new Text(group, SWT.BORDER);
		workTelephoneNumber.setBounds(500, 170, 243, 20);
		// The menu belongs to the shell and is also its context menu; the six items below each
		// write one debug line when chosen.
		menu = new Menu(shell);
		shell.setMenu(menu);
		
		noAnswer = new MenuItem(menu, SWT.NONE);
		noAnswer.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				LOG.debug("No answer selected");
			}
		});
		noAnswer.setText("No answer");
		
		wrongNumber = new MenuItem(menu, SWT.NONE);
		wrongNumber.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				LOG.debug("Wrong number selected");
			}
		});
		wrongNumber.setText("Wrong number");
		
		clientDeclined = new MenuItem(menu, SWT.NONE);
		clientDeclined.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				LOG.debug("Client declined selected");
			}
		});
		clientDeclined.setText("Client declined");
		
		diarize = new MenuItem(menu, SWT.NONE);
		diarize.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				LOG.debug("Diarize selected");
			}
		});
		diarize.setText("Diarize");
		
		bookAppointment = new MenuItem(menu, SWT.NONE);
		bookAppointment.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				LOG.debug("Book appointment selected");
			}
		});
		bookAppointment.setText("Book appointment");
		
		updateDetails = new MenuItem(menu, SWT.NONE);
		updateDetails.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				LOG.debug("Update details selected");
			}
		});
		updateDetails.setText("Update details");
		
		// Suburbs are loaded last, after every widget exists, because doActions writes into the
		// suburb combo.
		doActions();
	}

	/**
	 * Adds each suburb name from the service list to the combo in list order, then selects index
	 * 1, the second name. With fewer than two suburbs that index is out of range, and SWT leaves
	 * the combo with no selection. The list is raw, so each element is cast to SuburbTO.
	 */
	private void doActions() {
		java.util.List subs = SuburbServiceManager.getInstance().getSuburbList();
		Iterator iter = subs.iterator();
		while(iter.hasNext())
		{
			SuburbTO s = (SuburbTO) iter.next();
			suburb.add(s.getSuburbName());
		}
		suburb.select(1);
	}

	/**
	 * Disposing the shell also ends the event loop in open, which returns once isDisposed is true.
	 */
	public void dispose() {
		shell.dispose();		
	}

}
