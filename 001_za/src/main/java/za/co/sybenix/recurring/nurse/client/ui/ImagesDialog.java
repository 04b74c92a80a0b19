/*
 * Shows, in a modal SWT dialog, the electronic forms fetched for the first client of an
 * appointment request, and lets the user save one as a PDF or resubmit it through the form
 * service. The three-argument constructor fetches the forms before open builds the table, buttons
 * and popup menu. open then fills the rows through loadTable and runs its own event loop until the
 * shell is disposed. Saving and resubmitting both read the selected row's cells by column index
 * and run the service call inside ExecuteTimeoutFakeProgressDialog. They pass results out through
 * small holder objects, because an anonymous task cannot assign to an enclosing local variable.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.tools.ExecuteTimeoutFakeProgressDialog;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.recurring.nurse.client.tools.TimedTask;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormService;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormServiceRest;

public class ImagesDialog extends Dialog
{

	/**
	 * Standalone launcher using the two-argument constructor, so appreq is null, eforms stays null
	 * and loadTable leaves the table empty.
	 */
	public static void main(String[] args)
	{
		try
		{
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			ImagesDialog inst = new ImagesDialog(shell, SWT.NULL);
			inst.open();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private Shell dialogShell;

	private Button cmdView;

	private Button cmdCancel;

	private Composite cmdArea;

	private TableColumn tcImageName;

	private Table imageTable;

	/**
	 * Forms as fetched; loadTable may replace an empty array with a one-entry placeholder, and the
	 * table shows them sorted, so row order need not match array order.
	 */
	EFormTO[] eforms;

	/**
	 * Null when built by the two-argument constructor; resubmitImageToFilenet dereferences it, so
	 * that action needs the three-argument constructor.
	 */
	private final AppDetailTO appreq;

	private TableColumn tMcode;

	private TableColumn tRow;

	private TableColumn tcId;

	private TableColumn tDateCreated;

	private TableColumn tLifeAssured;

	private TableColumn tPolNo;

	public ImagesDialog(Shell parent, int style)
	{
		super(parent, style);
		appreq = null;
	}

	public ImagesDialog(Shell parent, int style, AppDetailTO appreq) throws TimedRunException
	{
		super(parent, style);
		this.appreq = appreq;
		try
		{
			// Set to an empty array first, so that a request with no clients
			// (ArrayIndexOutOfBoundsException on getClients()[0]) still opens the dialog and shows
			// the placeholder row, while any other failure is rethrown to the caller as
			// TimedRunException.
			eforms = new EFormTO[0];
			EFormService service = EFormServiceRest.getInstance();
			eforms = service.getEFormsForClient(appreq.getClients()[0].getId());

		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (!(e instanceof ArrayIndexOutOfBoundsException)) throw new TimedRunException(e);
		}
	}

	public void open()
	{
		try
		{

			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

			GridLayout thisLayout = new GridLayout();
			dialogShell.setLayout(thisLayout);
			dialogShell.layout();
			dialogShell.pack();

			// This fixed size replaces whatever size pack computed for the still empty shell.
			dialogShell.setSize(850, 385);
			dialogShell.setText("Forms available for this appointment request");

			imageTable = new Table(dialogShell, SWT.FULL_SELECTION | SWT.BORDER);
			GridData imageTableLData = new GridData();
			imageTableLData.horizontalAlignment = GridData.FILL;
			imageTableLData.grabExcessHorizontalSpace = true;
			imageTableLData.grabExcessVerticalSpace = true;
			imageTableLData.verticalAlignment = GridData.FILL;
			imageTable.setLayoutData(imageTableLData);
			imageTable.setLinesVisible(true);
			imageTable.setHeaderVisible(true);
			imageTable.addMouseListener(new MouseAdapter() {
				public void mouseDoubleClick(MouseEvent evt)
				{
					imageTableMouseDoubleClick(evt);
				}
			});
			// Column 0 holds the row index and is hidden by loadTable; the save and resubmit
			// handlers depend on the cell order 1 form name, 3 client name, 4 client number and 7
			// form id.
			tRow = new TableColumn(imageTable, SWT.NONE);
			tRow.setWidth(2);

			tcImageName = new TableColumn(imageTable, SWT.NONE);
			tcImageName.setText("Form Name");
			tcImageName.setWidth(120);

			tPolNo = new TableColumn(imageTable, SWT.NONE);
			tPolNo.setText("Policy Number");
			tPolNo.setWidth(120);

			tLifeAssured = new TableColumn(imageTable, SWT.NONE);
			tLifeAssured.setText("Client Name");
			tLifeAssured.setWidth(210);

			// This column sits at index 4 (client number), which the save handler puts first in
			// the suggested file name.
			tLifeAssured = new TableColumn(imageTable, SWT.NONE);
			tLifeAssured.setText("Client Number");
			tLifeAssured.setWidth(100);

			tMcode = new TableColumn(imageTable, SWT.NONE);
			tMcode.setText("M Code");
			tMcode.setWidth(70);

			tDateCreated = new TableColumn(imageTable, SWT.NONE);
			tDateCreated.setText("Date Created");
			tDateCreated.setWidth(120);

			tcId = new TableColumn(imageTable, SWT.NONE);
			tcId.setText("Form Id");
			tcId.setWidth(70);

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

			cmdView = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
			GridData cmdViewLData = new GridData();
			cmdViewLData.horizontalAlignment = GridData.END;
			cmdViewLData.heightHint = 31;
			cmdViewLData.grabExcessHorizontalSpace = true;
			cmdViewLData.widthHint = 82;
			cmdView.setLayoutData(cmdViewLData);
			cmdView.setText("Save Form");
			cmdView.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt)
				{
					saveImageButtonSelected(evt);
				}

			});

			cmdCancel = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
			GridData cmdCancelLData = new GridData();
			cmdCancelLData.heightHint = 31;
			cmdCancelLData.widthHint = 82;
			cmdCancel.setLayoutData(cmdCancelLData);
			cmdCancel.setText("Close");
			// Close reacts on mouse down rather than on selection, so the button's keyboard
			// activation does not trigger it.
			cmdCancel.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent evt)
				{
					cmdCancelMouseDown(evt);
				}
			});

			dialogShell.open();

			// Right click menu to save image again
			Menu popupMenu = new Menu(imageTable);
			MenuItem saveImageAs = new MenuItem(popupMenu, SWT.PUSH);
			saveImageAs.setText("Save selected PDF as...");
			// Both items share one listener class, which picks the action by the item's text
			// prefix, so the "Save" wording decides which action runs.
			saveImageAs.addSelectionListener(new MenuItemListener());

			new MenuItem(popupMenu, SWT.SEPARATOR);

			MenuItem resendImageToFilenet = new MenuItem(popupMenu, SWT.PUSH);
			resendImageToFilenet.setText("Resubmit selected PDF to Filenet");
			resendImageToFilenet.addSelectionListener(new MenuItemListener());

			imageTable.setMenu(popupMenu);

			loadTable();

			Display display = dialogShell.getDisplay();
			// open blocks here until the shell is disposed by Close or the window trim, so callers
			// resume only after the dialog ends.
			while (!dialogShell.isDisposed())
			{
				if (!display.readAndDispatch()) display.sleep();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void cmdCancelMouseDown(MouseEvent evt)
	{
		dialogShell.close();

	}

	private void cmdViewMouseDown(MouseEvent evt)
	{
		DisplayDialog iDialog = new DisplayDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL, eforms[0]);
		iDialog.open();
	}

	private void loadTable()
	{
		EFormTO eformTO;

		// eforms is null only when the two-argument constructor was used.
		if (eforms == null) return;

		tRow.setWidth(0);
		imageTable.removeAll();
		// The placeholder has date 0 and a null id, so addRow shows both as blanks; the handlers
		// recognise it by its client name prefix in cell 3.
		if (eforms.length == 0)
		{
			Calendar.getInstance();
			eformTO = new EFormTO();
			eformTO.setClientName("No forms available. Possible cause db cleanup or not yet received from med person");
			eformTO.setClientNo("");
			eformTO.setCreatedDate(0L);
			eformTO.setFormName("");
			eformTO.setId(null);
			eformTO.setMCode("");
			eformTO.setPolNo("");
			eforms = new EFormTO[] { eformTO };
		}

		// Sort the forms by creation date
		TreeMap treeForms = new TreeMap(new Comparator() {
			public int compare(Object a, Object b)
			{
				long[] x = (long[]) a;
				long[] y = (long[]) b;
				if (x[0] != y[0]) return x[0] < y[0] ? -1 : 1;
				return x[1] < y[1] ? -1 : (x[1] == y[1] ? 0 : 1);
			}
		});
		for (int i = 0; i < eforms.length; i++)
		{
			treeForms.put(new long[] { eforms[i].getCreatedDate(), i }, eforms[i]);
		}

		Collection formsCol = treeForms.values();
		Iterator it = formsCol.iterator();
		int i = 0;
		while (it.hasNext())
		{
			addRow((EFormTO) it.next(), i, imageTable);
			i++;
		}

	}

	/**
	 * loadTable empties the table before calling this, so in practice each call creates a new
	 * item; the reuse branch only matters for a table that still has rows.
	 */
	private void addRow(EFormTO ef, int row, Table tb)
	{
		TableItem t = null;

		if (row < tb.getItemCount())
		{
			t = tb.getItem(row);
		}
		else
		{
			t = new TableItem(tb, SWT.NONE);
		}

		t.setText(0, String.valueOf(row));
		if (ef.getFormName() != null)
		{
			t.setText(1, ef.getFormName());
		}
		else
		{
			t.setText(1, "");
		}
		t.setText(2, ef.getPolNo());
		t.setText(3, ef.getClientName());
		t.setText(4, ef.getClientNo());
		t.setText(5, ef.getMCode());
		// A created date of 0, as in the placeholder, shows as an empty cell rather than as a
		// formatted date.
		t.setText(6, ef.getCreatedDate() != 0 ? Util.getDateTimeStringFromDate(new Date(ef.getCreatedDate())) : "");
		t.setText(7, ef.getId() != null ? String.valueOf(ef.getId()) : "");
	}

	private void saveImageButtonSelected(SelectionEvent evt)
	{
		if (imageTable.getSelection().length == 0)
		{
			new ErrMessage().showNoFormSelected();
			return;
		}

		// Nothing to fetch for the placeholder row, so the method returns without a message.
		if (imageTable.getSelection()[0].getText(3).startsWith("No forms available.")) return;

		// The id cell is parsed as an int and widened, and the variable is made final so the
		// anonymous task can read it.
		final long i = Integer.parseInt(imageTable.getSelection()[0].getText(7));

		// Suggested name is client number, underscore, form name; for example "C12" and "Blood"
		// give "C12_Blood.pdf".
		String fileName = imageTable.getSelection()[0].getText(4) + "_" + imageTable.getSelection()[0].getText(1) + ".pdf";
		try
		{
			final ByterArrayHolder bah = new ByterArrayHolder();
			// Any exception from the service call is wrapped in TimedRunException, the checked
			// exception execute declares; the fetched bytes reach this method only through bah.
			new ExecuteTimeoutFakeProgressDialog(dialogShell, new TimedTask() {
				public void execute() throws TimedRunException
				{
					// Let error handling take care of it
					try
					{
						EFormService service = EFormServiceRest.getInstance();
						bah.byteArray = service.getEform(i);
					}
					catch (Exception e)
					{
						throw new TimedRunException(e);
					}
				}
			}, 100, "Getting image from server...").executeAndWait();

			FileDialog fd = new FileDialog(dialogShell, SWT.SAVE);
			fd.setFileName(fileName);
			fd.open();
			String fn = fd.getFileName();
			// A chosen name without the extension gets it added, so "report" becomes "report.pdf".
			if (!fn.endsWith(".pdf"))
			{
				fn += ".pdf";
			}
			String dir = fd.getFilterPath();
			// An empty filter path is taken as no destination chosen; the finally block below
			// still resets the cursor on this early return.
			if (dir.equalsIgnoreCase("")) return;
			fn = dir + File.separator + fn;
			if (fn != null & fn.length() > 0)
			{
				try
				{
					// Create file
					FileOutputStream fw = new FileOutputStream(fn);
					// The stream is closed even when the write fails, and that failure reaches the
					// inner catch, which names the target path in its message.
					try
					{
						fw.write(bah.byteArray);
					}
					finally
					{
						fw.close();
					}
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Save Form", "Form saved successfully to:\n\n" + fn);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					new ErrMessage().showUserDefinedMessage("Saving the form to " + fn + " failed");
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			new ErrMessage().showUserDefinedMessage("Transfer failed");

		}
		finally
		{
			try
			{
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
			}
			catch (IllegalStateException e)
			{
				// workbench may not be running
			}
		}
	}

	class MenuItemListener extends SelectionAdapter
	{
		public void widgetSelected(SelectionEvent event)
		{
			// The event is passed as null because saveImageButtonSelected never reads its
			// argument.
			if (((MenuItem) event.widget).getText().startsWith("Save"))
			{
				saveImageButtonSelected(null);
			}
			else
			{
				resubmitImageToFilenet();
			}
		}
	}

	private void resubmitImageToFilenet()
	{
		if (imageTable.getSelection().length == 0)
		{
			new ErrMessage().showNoFormSelected();
			return;
		}

		if (imageTable.getSelection()[0].getText(3).startsWith("No forms available.")) return;

		final String formName = imageTable.getSelection()[0].getText(1);
		final long eFormId = Integer.parseInt(imageTable.getSelection()[0].getText(7));
		// Read before the task runs, since the task may only capture final locals.
		final long appReqId = appreq.getId();

		final CreatedFilenetTransaction createdFilenetTransaction = new CreatedFilenetTransaction();
		// Preset to "error" so that both an exception and a false return from the service leave
		// the error branch chosen.
		createdFilenetTransaction.result = "error";

		new ExecuteTimeoutFakeProgressDialog(dialogShell, new TimedTask() {
			public void execute() throws TimedRunException
			{
				try
				{
					EFormService service = EFormServiceRest.getInstance();
					if (service.sendEFormToFilenet(appReqId, eFormId) == true) createdFilenetTransaction.result = "success";
				}
				catch (Exception e)
				{
					throw new TimedRunException(e);
				}
			}
		}, 300, "Resubmitting image " + formName + " to Filenet...").executeAndWait();

		// Both this literal and the one assigned in the task are compile-time constants, which
		// Java interns, so the reference comparison matches exactly when the task set the result.
		if (createdFilenetTransaction.result == "success")
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Resubmit image to Filenet", "Successfully resubmitted image " + formName + " to Filenet.");
		}
		else
		{
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error resubmitting image to Filenet", "An error occurred trying to resubmit image " + formName + " to Filenet.");
		}
	}

	/**
	 * Mutable result slot written by the resubmit task and read after it has run.
	 */
	public class CreatedFilenetTransaction
	{
		String result;
	}

	/**
	 * Carries the downloaded PDF bytes from the save task back to the file-writing code.
	 */
	public class ByterArrayHolder
	{
		byte[] byteArray;
	}

	private void imageTableMouseDoubleClick(MouseEvent evt)
	{
		// Double-clicking a row opens the same popup menu as a right click, offering save and
		// resubmit for the selected form.
		imageTable.getMenu().setVisible(true);
	}
}
