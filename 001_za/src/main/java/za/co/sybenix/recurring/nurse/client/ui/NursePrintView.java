/*
 * Builds an Eclipse view in which the user picks a date on a calendar and a nurse from a table,
 * then saves that nurse's appointments for the day to an Excel file and asks the appointment
 * service to share the schedule. createPartControl loads the nurses into the nto array and writes
 * row i of the table from nto[i]. exportToExcell later reads the selected row index back into nto
 * and the date from the shared calendar, so it depends on createPartControl having run first.
 * sortTable rebuilds the table rows in sorted order when a column header is clicked, once
 * addSortEvents has attached the listeners.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.reports.ExcelData;
import za.co.sybenix.recurring.nurse.client.reports.NurseAppointmentReport;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.util.TableItemComparator;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;

public class NursePrintView extends ViewPart
{
	public static final String ID_VIEW = "NursePrintView";
	
	Composite appArea;
	private CTabItem ctiList;
	private CTabFolder cDataTab;
	private Composite dspArea;
	private Composite cmdArea;
	private Button bExcell;
	private TableColumn tSurname;
	private TableColumn tStatus;
	private TableColumn tName;
	private Table appTable;
	private SWTCalendar calendar;
	/**
	 * One flag per column: true means the next sort of that column is ascending; sortTable reads
	 * the flag and then flips it.
	 */
	private boolean[] colSortOrder = new boolean[2];
	/**
	 * Nurses loaded when the view is created, in the same order as the table rows, so a selection
	 * index is also an index into this array.
	 */
	RoleTO[] nto;
	

	/**
	 * Creates the calendar, the nurse table and the export button.
	 */
	public void createPartControl(Composite parent)
	{
		try
		{
			//Create a layout for the parent container 
			GridLayout parentLayout = new GridLayout();
			parentLayout.makeColumnsEqualWidth = true;
			parent.setLayout(parentLayout);		
			// The width is truncated to an int: 1024 * 1.2 = 1228.8 becomes 1228.
			parent.setSize((int)(1024*1.2), 704);

			appArea = new Composite(parent, SWT.NONE);
			{
				GridLayout appAreaLayout = new GridLayout();
				GridData appAreaLData = new GridData();
				appAreaLData.horizontalAlignment = GridData.FILL;
				appAreaLData.verticalAlignment = GridData.FILL;
				appAreaLData.grabExcessHorizontalSpace = true;
				appAreaLData.grabExcessVerticalSpace = true;
				appArea.setLayoutData(appAreaLData);
				appArea.setLayout(appAreaLayout);
			}
			{
				cmdArea = new Composite(appArea, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				cmdAreaLayout.numColumns = 6;
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.horizontalAlignment = GridData.FILL;
				cmdAreaLData.verticalAlignment = GridData.FILL;
				cmdAreaLData.grabExcessHorizontalSpace = true;
				cmdArea.setLayoutData(cmdAreaLData);
				cmdArea.setLayout(cmdAreaLayout);
				{
					calendar = new SWTCalendar(cmdArea, SWT.NULL);
					calendar.setCalendar(Calendar.getInstance());
					GridData calendarLData = new GridData();
					calendar.setLayoutData(calendarLData);
					calendar.setBounds(11, 15, 245, 143);
				}
			}
			{
				dspArea = new Composite(appArea, SWT.NONE);
				GridLayout dspAreaLayout = new GridLayout();
				GridData dspAreaLData = new GridData();
				dspAreaLData.grabExcessHorizontalSpace = true;
				dspAreaLData.grabExcessVerticalSpace = true;
				dspAreaLData.horizontalAlignment = GridData.FILL;
				dspAreaLData.verticalAlignment = GridData.FILL;
				dspArea.setLayoutData(dspAreaLData);
				dspArea.setLayout(dspAreaLayout);				
				{
					cDataTab = new CTabFolder(dspArea, SWT.NONE);
					GridData cDataTabLData = new GridData();
					cDataTabLData.verticalAlignment = GridData.FILL;
					cDataTabLData.horizontalAlignment = GridData.FILL;
					cDataTabLData.grabExcessHorizontalSpace = true;
					cDataTabLData.grabExcessVerticalSpace = true;
					cDataTab.setLayoutData(cDataTabLData);
					{
						ctiList = new CTabItem(cDataTab, SWT.NONE);
						ctiList.setText("Nurses");
						{
							GridData dspTableLData = new GridData();
							dspTableLData.grabExcessHorizontalSpace = true;
							dspTableLData.grabExcessVerticalSpace = true;
							dspTableLData.horizontalAlignment = GridData.FILL;
							dspTableLData.verticalAlignment = GridData.FILL;
							appTable = new Table(cDataTab, SWT.FULL_SELECTION | SWT.BORDER);
							ctiList.setControl(appTable);
							appTable.setLayoutData(dspTableLData);
							appTable.setHeaderVisible(true);
							appTable.setLinesVisible(true);
							{
								tName = new TableColumn(appTable, SWT.NONE);
								tName.setText("First name");
								tName.setWidth(113);
							}
							{
								tSurname = new TableColumn(appTable, SWT.NONE);
								tSurname.setText("Surname");
								tSurname.setWidth(132);
							}
							{
								tStatus = new TableColumn(appTable, SWT.NONE);
								tStatus.setText("Status");
								tStatus.setWidth(60);
							}
							
							cDataTab.setSelection(0);
							
							for (int i = 0; i < colSortOrder.length; i++) 
							{
								colSortOrder[i] = true;
							}
							
							//add nurses
							{
								// If this call or anything else in the try block throws, the error
								// is printed and rethrown as a RuntimeException, so creating the
								// part fails and the calendar reset and export button below are
								// never reached.
								nto =  new UserServiceManager().getNurses();
								for (int i = 0; i < nto.length; i++)
								{
									RoleTO roleTO = nto[i];
									addRow(appTable, i, roleTO);
								}
							}
						}
					}
				}
			}
			
		} catch (Throwable t) {
			t.printStackTrace();
			throw new RuntimeException(t);
		}
		
		// Sets the date to now; the add below then moves it one day on, so the calendar opens on
		// tomorrow.
		calendar.getCalendar().setTime(new Date());

		{
			// Created after the try block, so it takes the next cell of cmdArea's six-column grid,
			// after the calendar.
			bExcell = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
			GridData bExcellLData = new GridData();
			bExcellLData.widthHint = 151;
			bExcellLData.heightHint = 26;
			bExcellLData.verticalAlignment = GridData.END;
			bExcell.setLayoutData(bExcellLData);
			bExcell.setText("Save Diary to Excel");
			bExcell.setFont(SWTResourceManager.getFont("Tahoma", 8, 1, false, false));
			bExcell.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent evt)
				{
					exportToExcell(evt);
				}
			});
		}
		
		// add moves to the next day and changes the month when needed: 15 March becomes 16 March,
		// and 31 January becomes 1 February.
		calendar.getCalendar().add(Calendar.DAY_OF_MONTH, 1);

	}


	/**
	 * Fills the given row from the role's user, reusing the existing item at that index if there
	 * is one and otherwise appending a new item; inactive users are drawn in grey and a null first
	 * name is shown as empty text.
	 */
	private void addRow(Table tb, int row, RoleTO rt) 
	{
		TableItem t = null;
		
		// With three rows, row 1 reuses item 1, while row 3 appends a fourth item.
		if(row < tb.getItemCount())
			t = tb.getItem(row);
		else
			t = new TableItem(tb, SWT.NONE);
		
		if(rt.getUser().isActive() == false)
			t.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		
		if(rt.getUser().getFirstName() != null)
			t.setText(0, rt.getUser().getFirstName());
		else
			t.setText(0, "");

		t.setText(1, rt.getUser().getSurname());
		t.setText(2, (rt.getUser().isActive() == true) ? "Active" : "Inactive");
	
	}


	/**
	 * Each column gets its own SortHolder because the loop variable cannot be captured by the
	 * listener; all holders share the one sortOrder array, so each column keeps its own direction.
	 */
	private void addSortEvents(final Table t, boolean[] sortOrder)
	{
		for (int i = 0; i < t.getColumnCount(); i++) 
		{
			TableColumn tc = t.getColumn(i);
			
			final SortHolder ih = new SortHolder();
			ih.sortOrder = sortOrder;
			ih.i = i;
			
			tc.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					sortTable(t, ih);
				}
			});
		}
	}

	/**
	 * Sorts a snapshot of the items with TableItemComparator, appends copies of them in sorted
	 * order, then removes the original items, which are still at the front; with three rows,
	 * copies go to rows 3 to 5 and remove(0, 2) leaves only the sorted rows.
	 */
	public void sortTable(Table table, SortHolder sh)
	{
		int columnIndex = sh.i;
		boolean asc = sh.sortOrder[columnIndex];
		sh.sortOrder[columnIndex] = !sh.sortOrder[columnIndex];
		
		// The table is hidden while rows are appended and removed, so the intermediate state with
		// both old and new rows is not shown.
		table.setVisible(false);			
		TableItem[] items = table.getItems();
		int itemCount = items.length;
		TableItemComparator compare = new TableItemComparator();
		compare.setColumnIndex(columnIndex);
		compare.setSortAsc(asc);
		Arrays.sort(items, compare);
		for (int i = 0; i < items.length; i++)
		{
			TableItem t = new TableItem(table, SWT.BORDER);
			for (int j = 0; j < 11; j++)
			{
				t.setText(j, items[i].getText(j));
			}
			
		}
		
		table.remove(0, itemCount-1);
		table.setVisible(true);

	}
	

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Carries a column index and the shared direction flags into a column's selection listener.
	 */
	class SortHolder
	{
		public int i;
		public boolean[] sortOrder;		
	}
	
	public void setFocus()
	{
	}	

	/**
	 * A row must be selected. The file is written to the chosen directory and name, and then the
	 * service is asked to copy the schedule to shared folders. Errors while writing or copying
	 * are printed and shown to the user.
	 */
	private void exportToExcell(SelectionEvent evt) 
	{
		// An index of -1 means no row is selected, so no nurse can be looked up.
		if (appTable.getSelectionIndex() == -1)
		{
			new ErrMessage().showUserDefinedMessage("Please select a nurse");
			return;
		}
		RoleTO nurse = nto[appTable.getSelectionIndex()];
		// The appointments are fetched for the calendar's current date before the save dialog
		// opens, so the call is made even if the user cancels.
		AppDetailTO[] ato = AppReqServiceManager.getInstance().getAppreqsByDate(nurse, calendar.getCalendar());
		
		try
		{
			// The view's own shell: on GTK no shell is active yet just after the progress bar of the call closes.
			FileDialog fileSaver = new FileDialog( bExcell.getShell(),  SWT.SAVE ); 
	        fileSaver.setText("Please select a location and enter a file name");
	        
	        fileSaver.setFilterExtensions(new String[] {"*.xls"});
	        fileSaver.setFilterNames(new String[] {"Excel Files (xls)"});
	        
	        // nothing to save when the dialog was cancelled
	        if (fileSaver.open() == null)
	        {
	            return;
	        }
	        // getFileName gives only the name; it is joined with the dialog's filter path below,
	        // so "diary" in directory "reports" becomes "reports" + separator + "diary.xls".
	        String fn = fileSaver.getFileName();
	        //Append the .xls extension if the user left it out
	        if (fn.endsWith(".xls") == false)
	        {
	            fn = fn + ".xls";
	        }
	        
	        String dir = fileSaver.getFilterPath();
	        fn = dir + File.separator + fn;		
	        
	        if (fn != null & fn.length() > 0)
	        {
				try
				{
					ExcelData ex = new ExcelData(ato);
					// The report title ends with the date's toString text, which includes the time
					// of day.
					NurseAppointmentReport rep = new NurseAppointmentReport(ex, fn, "Appointments for " + nurse.getUser().getFirstName() + " " + nurse.getUser().getSurname() + " " + calendar.getCalendar().getTime());
					rep.writeExcellFile();
					
					// The success message appears before the sharing call, so a failure in sharing
					// is reported after the user has been told the file was saved.
					MessageDialog.openInformation(
			 			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
			 			"Save MedPerson Diary",
			 			"Diary saved successfully to Excel File:\n" + fn);
					
					// The shared name joins first name, surname and the date's toString text with
					// underscores and has no extension.
					String fileName =  nurse.getUser().getFirstName() +"_" + nurse.getUser().getSurname() + "_" + calendar.getCalendar().getTime();
					
					String filePaths = AppReqServiceManager.getInstance().saveNurseScheduleToSharedFolders(fileName);
					System.out.println("Schedule File name : "+filePaths);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					new ErrMessage().showUserDefinedMessage("The diary could not be saved or shared: " + e.getMessage());
				}
	        }
		}
		catch( Exception e )
		{
			// Failures outside the inner try, such as while the file dialog is open, are only
			// printed and not shown to the user.
			e.printStackTrace();
		}
	
	}
	
	
	


}
