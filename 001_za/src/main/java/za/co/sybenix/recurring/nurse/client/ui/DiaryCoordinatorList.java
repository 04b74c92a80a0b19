/*
 * Lets the user pick a DC (a RoleTO) from a table and sends the pick to observers on eventBroker.
 * open builds the widgets and fills the table through loadAddresses. It then blocks in its own
 * event loop until the shell is closed. The list comes from the id-keyed map cached in
 * ParameterHolder; when that cache is null or empty, loadMap fetches it from UserServiceManager
 * and stores it there. The static lastSelectedUser keeps the most recent pick across dialog
 * instances. It is preselected on the next opening and is sent when Select or a double-click finds
 * no row selected.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;

public class DiaryCoordinatorList extends Dialog {
	private Shell dialogShell;
	private Composite listArea;
	private Button cmdSelect;
	private TableColumn tcolId;
	private TableColumn tcSurname;
	private TableColumn tcName;
	private TableColumn tcStatus;
	private Table tblUsers;
	private Button cmdClose;	
	private Composite buttonArea;
	/**
	 * Maps id to RoleTO. Each table row keeps the id as text in column 0, and the handlers parse
	 * it back to a Long to look the RoleTO up here.
	 */
	private Map dcm;	
	private Label lblSelectedUser;
	private Label label1;
	private Composite selectedUserArea;
	/**
	 * Static, so every instance in the JVM shares it. A single click or Select sets it, and it is
	 * read when the table loads and when Select or a double-click finds no selection.
	 */
	private static RoleTO lastSelectedUser = null;
	
	/**
	 * Observers must be registered before open is called, since open blocks until the dialog
	 * closes.
	 */
	public EventBroker eventBroker = new EventBroker();

	/**
	* Auto-generated main method to display this 
	* org.eclipse.swt.widgets.Dialog inside a new Shell.
	*/
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);			
			DiaryCoordinatorList inst = new DiaryCoordinatorList(shell, SWT.NULL);
			inst.open();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public DiaryCoordinatorList(Shell parent, int style) {
		super(parent, style);		
	}

	public void open(){
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(400, 500);
			dialogShell.setText("Please select a DC to assign to the selected appointment");
			{
				selectedUserArea = new Composite(dialogShell, SWT.NONE);
				GridLayout selectedUserAreaLayout = new GridLayout();
				selectedUserAreaLayout.numColumns = 2;
				GridData selectedUserAreaLData = new GridData();
				selectedUserAreaLData.grabExcessHorizontalSpace = true;
				selectedUserAreaLData.horizontalAlignment = GridData.FILL;
				selectedUserArea.setLayoutData(selectedUserAreaLData);
				selectedUserArea.setLayout(selectedUserAreaLayout);
				{
					label1 = new Label(selectedUserArea, SWT.NONE);
					GridData label1LData = new GridData();
					label1LData.widthHint = 95;
					label1LData.heightHint = 13;
					label1.setLayoutData(label1LData);
					label1.setText("Selected User:");
				}
				{
					GridData lblSelectedUserLData = new GridData();
					lblSelectedUserLData.grabExcessHorizontalSpace = true;
					lblSelectedUserLData.horizontalAlignment = GridData.FILL;
					lblSelectedUserLData.heightHint = 13;
					lblSelectedUser = new Label(selectedUserArea, SWT.NONE);
					lblSelectedUser.setLayoutData(lblSelectedUserLData);					
				}
			}
			{
				listArea = new Composite(dialogShell, SWT.NONE);
				GridLayout listAreaLayout = new GridLayout();
				listAreaLayout.makeColumnsEqualWidth = true;
				GridData listAreaLData = new GridData();
				listAreaLData.grabExcessHorizontalSpace = true;
				listAreaLData.grabExcessVerticalSpace = true;
				listAreaLData.horizontalAlignment = GridData.FILL;
				listAreaLData.verticalAlignment = GridData.FILL;
				
				
				listArea.setLayoutData(listAreaLData);
				listArea.setLayout(listAreaLayout);				
				{
					GridData tblAddressesLData = new GridData();
					tblAddressesLData.grabExcessHorizontalSpace = true;
					tblAddressesLData.grabExcessVerticalSpace = true;
					tblAddressesLData.horizontalAlignment = GridData.FILL;
					tblAddressesLData.verticalAlignment = GridData.FILL;
					// FULL_SELECTION without MULTI, so getSelection()[0] in the handlers is the
					// single selected row.
					tblUsers = new Table(listArea, SWT.FULL_SELECTION);
					tblUsers.setLayoutData(tblAddressesLData);
					tblUsers.setHeaderVisible(true);
					tblUsers.setLinesVisible(true);
						
					
					// A click only records the row as last selected; a double-click confirms it
					// the way Select does.
					tblUsers.addMouseListener(new MouseAdapter() {
						public void mouseUp(MouseEvent evt) {
							tblUsersMouseUp(evt);
						}
						public void mouseDoubleClick(MouseEvent evt) {
							tblUsersMouseDoubleClick(evt);
						}
					});
					
					
					{
						tcolId = new TableColumn(tblUsers, SWT.NONE);
						tcolId.setText("Id");
						tcolId.setWidth(30);
					}
					{
						tcName = new TableColumn(tblUsers, SWT.NONE);
						tcName.setText("Name");
						tcName.setWidth(110);
					}
					{
						tcSurname = new TableColumn(tblUsers, SWT.NONE);
						tcSurname.setText("Surname");
						tcSurname.setWidth(150);
					}
					{
						tcStatus = new TableColumn(tblUsers, SWT.NONE);
						tcStatus.setText("Status");
						tcStatus.setWidth(60);
					}						
					
				}
			}
			{
				buttonArea = new Composite(dialogShell, SWT.NONE);
				GridLayout buttonAreaLayout = new GridLayout();
				buttonAreaLayout.numColumns = 5;
				GridData buttonAreaLData = new GridData();
				buttonAreaLData.grabExcessHorizontalSpace = true;
				buttonAreaLData.horizontalAlignment = GridData.CENTER;				
				buttonAreaLData.widthHint = 183;
				buttonAreaLData.heightHint = 33;
				buttonArea.setLayoutData(buttonAreaLData);
				buttonArea.setLayout(buttonAreaLayout);
				{
					cmdClose = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
					GridData cmdCloseLData = new GridData();
					cmdCloseLData.horizontalAlignment = GridData.CENTER;
					cmdCloseLData.widthHint = 83;
					cmdCloseLData.heightHint = 23;
					cmdClose.setLayoutData(cmdCloseLData);
					cmdClose.setText("Close");
					
					// Close sends nothing to observers and leaves lastSelectedUser as it was.
					cmdClose.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							cmdCloseMouseUp(null);
						}
					});
					
					
				}
				{
					cmdSelect = new Button(buttonArea, SWT.PUSH | SWT.CENTER);
					GridData cmdSelectLData = new GridData();
					cmdSelectLData.horizontalAlignment = GridData.CENTER;
					cmdSelectLData.widthHint = 83;
					cmdSelectLData.heightHint = 23;
					cmdSelect.setLayoutData(cmdSelectLData);
					cmdSelect.setText("Select");
					
					cmdSelect.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							cmdSelectMouseUp(null);
						}
					});
					
					
				}
			}		
			
			// Must run after the table and the label exist, since it adds rows and sets the
			// selected-user label.
			loadAddresses();
			
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()){
					display.sleep();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Builds an id-keyed map from the service result and publishes it to ParameterHolder; with
	 * duplicate ids the later RoleTO wins. If getDCs returns null the method returns early and
	 * leaves the cache untouched, which loadAddresses then handles.
	 */
	private void loadMap(){
		dcm = new HashMap();
		RoleTO[] dcs = new UserServiceManager().getDCs();
		if(dcs == null){
			return;
		}
		for(int i=0; i< dcs.length; i++){
			RoleTO dc = dcs[i];
			dcm.put(dc.getId(),dc);
		}
		ParameterHolder.getInstance().setListOfDcs(dcm);
	}
	private void loadAddresses(){		
		dcm = ParameterHolder.getInstance().getListOfDcs();
		// Fetches again when the cache is missing or empty, then reads it back. A cache that is
		// still null becomes an empty map, which gives an empty table.
		if(dcm == null || dcm.values().size() == 0){
			loadMap();
			dcm = ParameterHolder.getInstance().getListOfDcs();
			if(dcm == null){
				dcm = new HashMap();
			}
		}	
		List c = sortUsersByStatus(new ArrayList(dcm.values()));		
		int selUser = -1;
		for(Iterator i = c.iterator(); i.hasNext();){
			RoleTO dc = (RoleTO)i.next();			
			// row is one past the current item count, so the test below is false and a new item is
			// appended; row - 1 is then that new item's index, used for selUser.
			int row = tblUsers.getItemCount();
			row ++;
			TableItem t = null;
			if(row < tblUsers.getItemCount()){
                t = tblUsers.getItem(row);               
            } else {
                t = new TableItem(tblUsers, SWT.NONE);
            }	
			// Inactive coordinators are greyed out but can still be selected.
			if(!dc.getUser().isActive()){
				t.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
			}
			t.setText(0,String.valueOf(dc.getId()));
			t.setText(1,dc.getUser().getFirstName());
			t.setText(2,dc.getUser().getSurname());
			t.setText(3,(dc.getUser().isActive())?"Active":"Inactive");
			// Ids are compared by long value because the Long objects from the cache and from the
			// static field need not be the same instance.
			if(lastSelectedUser !=null && (lastSelectedUser.getId().longValue() == dc.getId().longValue())){
				selUser = (row - 1); 
			} 
		}
		// selUser stays -1 when the remembered coordinator is not in the current list, though the
		// label still shows the remembered name.
		if(lastSelectedUser != null){
			lblSelectedUser.setText(lastSelectedUser.getUser().getFirstName() + " " + lastSelectedUser.getUser().getSurname());
			tblUsers.setSelection(selUser);
		} else {
			lblSelectedUser.setText("");
		}
	}
	
	
	/**
	 * Each tree keys roles by firstName_username, so order follows case-sensitive String order,
	 * and two roles with the same key collapse into one, with the later role winning. The result
	 * map's Long keys 0, 1, 2 and so on keep the active-then-inactive sequence. Example: active
	 * Ben_b and Anna_a with inactive Aaron_x come out as Anna, Ben, Aaron.
	 */
	private List sortUsersByStatus(ArrayList users){
		//active users first, then inactive ones, each ordered by first name and username
		TreeMap aTree = new TreeMap();
		TreeMap dTree = new TreeMap();
		TreeMap result = new TreeMap();

		Iterator iter = users.iterator();
		while (iter.hasNext()) {
			RoleTO role = (RoleTO) iter.next();

			if (role.getUser().isActive()) {
				String userIdentifier = role.getUser().getFirstName() + "_" + role.getUser().getUsername();
				aTree.put(userIdentifier, role);
			} else {				
				String userIdentifier = role.getUser().getFirstName() + "_" + role.getUser().getUsername();
				dTree.put(userIdentifier, role);
			}
		}
		int i=0;
		Collection activeCol = aTree.values();
		Iterator aIt = activeCol.iterator();
		while(aIt.hasNext()){
			result.put(new Long(i++),aIt.next());		
		}
		Collection disabledCol = dTree.values();
		Iterator dIt = disabledCol.iterator();
		while(dIt.hasNext()){
			result.put(new Long(i++),dIt.next());			
		}
		return new ArrayList(result.values());
	}
	
	/**
	 * With no row selected, this falls back to the remembered coordinator, or shows an error and
	 * keeps the dialog open. Otherwise it parses the Id cell of the selected row back to a Long
	 * key for dcm. It sends the result to observers and remembers it for the next opening.
	 */
	private void cmdSelectMouseUp(MouseEvent evt) {
		if(tblUsers.getSelectionIndex() == -1){
			if(lastSelectedUser != null){
				eventBroker.notifyObservers(lastSelectedUser);
				dialogShell.close();
				return;
			} else {
				ErrMessage err = new ErrMessage();
				err.showUserDefinedMessage("No item selected");
				return;
			}		
		}	
		RoleTO dc = (RoleTO)dcm.get(new Long(Long.parseLong(tblUsers.getSelection()[0].getText(0))));
		eventBroker.notifyObservers(dc);
		lastSelectedUser = dc;
		dialogShell.close();		
	}
	
	private void cmdCloseMouseUp(MouseEvent evt) {
		dialogShell.close();		
	}
	
	/**
	 * Follows the same flow as Select, but this path does not set lastSelectedUser itself; the
	 * click handler tblUsersMouseUp records it.
	 */
	private void tblUsersMouseDoubleClick(MouseEvent evt) {
		if(tblUsers.getSelectionIndex() == -1){
			if(lastSelectedUser != null){
				eventBroker.notifyObservers(lastSelectedUser);
				dialogShell.close();
				return;
			} else {
				ErrMessage err = new ErrMessage();
				err.showUserDefinedMessage("No item selected");
				return;
			}		
		}		
		RoleTO dc = (RoleTO)dcm.get(new Long(Long.parseLong(tblUsers.getSelection()[0].getText(0))));		
		eventBroker.notifyObservers(dc);
		dialogShell.close();
	}
	
	/**
	 * Sends the remembered coordinator and closes the dialog; does nothing when none has been
	 * remembered.
	 */
	private void cmdSelectUserMouseUp(MouseEvent evt) {
		if(lastSelectedUser == null){
			return;
		}	
		eventBroker.notifyObservers(lastSelectedUser);
		dialogShell.close();
	}
	
	/**
	 * With no selected row nothing changes. Otherwise the clicked coordinator becomes
	 * lastSelectedUser and its first name and surname are shown in the label.
	 */
	private void tblUsersMouseUp(MouseEvent evt) {		
		if(tblUsers.getSelectionIndex() == -1){
			return;
		}
		RoleTO dc = (RoleTO)dcm.get(new Long(Long.parseLong(tblUsers.getSelection()[0].getText(0))));
		lastSelectedUser = dc;
		lblSelectedUser.setText(lastSelectedUser.getUser().getFirstName() + " " + lastSelectedUser.getUser().getSurname());
	}

}
