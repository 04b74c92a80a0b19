/*
 * An Eclipse view with a calendar and a button that exports one nurse's appointment requests for
 * the chosen date to an .xls file. createPartControl builds nested grid composites, places the
 * SWTCalendar and the button, and wires the button to exportToExcell. On a click, exportToExcell
 * takes the logged-in user's first role and fetches that role's appointment details for the
 * calendar's date. It then asks for a save location and writes the rows through ExcelData and
 * NurseAppointmentReport. The date the calendar reports at click time decides which day is
 * exported and also appears in the report title.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.reports.ExcelData;
import za.co.sybenix.recurring.nurse.client.reports.NurseAppointmentReport;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;

public class SchedulePrintView extends ViewPart {
	/**
	 * Public view identifier; its value is the class's fully qualified name.
	 */
	public static final String ID_VIEW = "za.co.sybenix.recurring.nurse.client.ui.SchedulePrintView";

	Composite appArea;
	private Composite cmdArea;
	private Button bExcell;
	private SWTCalendar calendar;
	
	

	/**
	 * Builds the widget tree once. parent holds appArea, which fills all free space. appArea holds
	 * cmdArea, which fills the width and holds the calendar and the export button.
	 */
	public void createPartControl(Composite parent) {
		GridLayout parentLayout = new GridLayout();
		parentLayout.makeColumnsEqualWidth = true;
		parent.setLayout(parentLayout);
		parent.setSize(1228, 704);
		{
			appArea = new Composite(parent, SWT.NONE);
			GridLayout appAreaLayout = new GridLayout();
			GridData appAreaLData = new GridData();
			appAreaLData.horizontalAlignment = GridData.FILL;
			appAreaLData.verticalAlignment = GridData.FILL;
			appAreaLData.grabExcessHorizontalSpace = true;
			appAreaLData.grabExcessVerticalSpace = true;
			appArea.setLayoutData(appAreaLData);
			appArea.setLayout(appAreaLayout);
			{
				cmdArea = new Composite(appArea, SWT.NONE);
				GridLayout cmdAreaLayout = new GridLayout();
				// Only two children are added, so in this six-column grid the calendar and button
				// sit side by side in the first two cells of one row.
				cmdAreaLayout.numColumns = 6;
				GridData cmdAreaLData = new GridData();
				cmdAreaLData.horizontalAlignment = GridData.FILL;
				cmdAreaLData.verticalAlignment = GridData.FILL;
				cmdAreaLData.grabExcessHorizontalSpace = true;
				cmdArea.setLayoutData(cmdAreaLData);
				cmdArea.setLayout(cmdAreaLayout);
								
				calendar = new SWTCalendar(cmdArea, 0);
				calendar.setCalendar(Calendar.getInstance());
				GridData calendarLData = new GridData();				
				calendar.setLayoutData(calendarLData);	
				// cmdArea has a GridLayout, so these absolute bounds are replaced with the
				// layout's own when it runs.
				calendar.setBounds(11, 15, 245, 143);
				calendar.getCalendar().setTime(new Date());
			
					
			
				bExcell = new Button(cmdArea, SWT.PUSH  | SWT.CENTER);
				GridData bExcellLData = new GridData();
				bExcellLData.widthHint = 151;
				bExcellLData.heightHint = 26;
				// Puts the button at the bottom of its row cell rather than in the middle.
				bExcellLData.verticalAlignment = GridData.END;
				bExcell.setLayoutData(bExcellLData);
				bExcell.setText("Save Diary to Excel");
				// Style value 1 is SWT.BOLD, giving bold 8-point Tahoma.
				bExcell.setFont(SWTResourceManager.getFont("Tahoma", 8, 1, false, false));
				bExcell.addSelectionListener(new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent evt)
							{
								exportToExcell(evt);
							}
					});
				
				
				// add carries into the month and year, so this moves one day forward: the 31st of
				// a 31-day month becomes the 1st of the next month.
				calendar.getCalendar().add(Calendar.DATE, 1);
			}

		}

	}

	public void dispose() {
		super.dispose();
	}

	public void setFocus() {

	}

	
	private void exportToExcell(SelectionEvent evt) {
		// Only the first role is used. An empty roles array throws ArrayIndexOutOfBoundsException
		// here, outside the try block, so nothing is reported to the user.
		RoleTO[] narry = ClientSecurityManager.getInstance().getUser().getRoles();
		RoleTO nurse = narry[0];
		// The service call runs before the file dialog opens, so the data is fetched even if the
		// user then cancels.
		AppDetailTO[] ato = AppReqServiceManager.getInstance().getAppreqsByDate(
				nurse,calendar.getCalendar());
		
		try {
			// The view's own shell: on GTK no shell is active yet just after the progress bar of the call closes.
			FileDialog fileSaver = new FileDialog(bExcell.getShell(), SWT.SAVE);
			fileSaver.setText("Please select a location and enter a file name");
			fileSaver.setFilterExtensions(new String[] { "*.xls" });
			fileSaver.setFilterNames(new String[] { "Excel Files (xls)" });
			// A cancelled dialog returns null, so the export stops without writing anything.
			if (fileSaver.open() == null) {
				return;
			}
			// getFileName gives only the name and getFilterPath the directory. For example,
			// "diary" in "C:\reports" becomes "C:\reports\diary.xls".
			String fn = fileSaver.getFileName();
			if(!fn.endsWith(".xls")){
				fn += ".xls";
			}
			String dir = fileSaver.getFilterPath();
			fn = dir + File.separator + fn;
			if (fn != null & fn.length() > 0) {
				try {
				ExcelData ex = new ExcelData(ato);
				NurseAppointmentReport rep = new NurseAppointmentReport(ex,fn
						,"Appointments for " + nurse.getUser().getFirstName() + " " + nurse.getUser().getSurname() + " " + calendar.getCalendar().getTime()); 
				rep.writeExcellFile();
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Save MedPerson Diary", "Diary saved successfully to Excel File:\n" + fn);
				} catch (Exception e) {
					// Write failures are printed and reported to the user.
					e.printStackTrace();
					MessageDialog.openError(bExcell.getShell(),
						"Save MedPerson Diary", "Diary could not be saved to Excel File:\n" + fn);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
