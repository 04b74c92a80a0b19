/*
 * Modal nurse picker: when it opens, it fills one list with every nurse and another with suburb
 * regions from the service managers, and the nurses of a chosen region can be loaded into a third
 * list on request. Both nurse lists share one map from the displayed "first-name surname" text to
 * its RoleTO. Either Open calendar button resolves the chosen name through that map, stores the
 * nurse in ParameterHolder under "nurse" and closes the shell, which ends the event loop in
 * open(). The region list keeps its selected index in a field, fed by typing, arrow keys and mouse
 * clicks.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.sao.suburb.SuburbServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.tools.ListBoxSelector;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;

public class NurseSelection extends Dialog {
	private Logger LOG = Logger.getLogger(NurseSelection.class);
	private List regionNurseList;

	private List regions;

	private List allNursesList;

	private Button openCalendarButton;

	private Button regionOpenCalendarButton;

	/**
	 * Index the region list is kept on; the key and mouse listeners write it and every selection
	 * event re-applies it.
	 */
	private int selection;

	/**
	 * Maps display name to RoleTO for both nurse lists; built in doActions, extended by each
	 * region lookup and never cleared, so a later nurse with the same name text replaces the
	 * earlier entry.
	 */
	private HashMap nursesTO;

	protected Object result;

	protected Shell shell;

	/**
	 * @param parent
	 * @param style
	 */
	public NurseSelection(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * @param parent
	 */
	public NurseSelection(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks here pumping events until a button handler closes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), 67680);
		shell
				.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/alien03.gif"));
		shell.setSize(576, 353);
		shell.setText("Select a nurse");
		// Places the dialog 50 pixels right of and below the parent's top-left corner.
		shell.setLocation(getParent().getLocation().x + 50, getParent().getLocation().y + 50);

		allNursesList = new List(shell, SWT.BORDER);
		allNursesList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Runs only on a selection, so getSelection() has an element here.
				openCalendarButton.setText("Open calender for "
						+ allNursesList.getSelection()[0]);
			}
		});

		allNursesList.setBounds(5, 20, 252, 270);

		openCalendarButton = new Button(shell, SWT.NONE);
		openCalendarButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// With nothing selected the button does nothing and the dialog stays open.
				if (allNursesList.getSelectionCount() == 0) {
					return;
				}
				String selec = allNursesList.getSelection()[0];
				// The key is the same concatenated name text used when the list was filled.
				RoleTO nurse = (RoleTO) nursesTO.get(selec);

				ParameterHolder.getInstance().addParameter("nurse", nurse);
				// The caller reads the chosen nurse from ParameterHolder; closing disposes the
				// shell and lets open() return.
				shell.close();
			}

		});
		openCalendarButton.setText("Open calendar");
		openCalendarButton.setBounds(5, 295, 252, 24);

		regions = new List(shell, SWT.V_SCROLL | SWT.BORDER);
		regions.select(1);
		regions.setBounds(299, 20, 252, 125);
		regions.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Type-ahead: the first item that begins with the upper-cased text from
				// ListBoxSelector becomes the tracked index; if none matches, the index stays as
				// it was.
				if (Character.isLetterOrDigit(e.character)) {
					String text = ListBoxSelector.getInstance().getTypedText(e.character);
					// loop thru
					String[] items = regions.getItems();
					for (int i = 0; i < items.length; i++) {
						if (items[i].startsWith(text.toUpperCase())) {
							selection = i;
							break;
						}

					}
				} else {
					// Arrow keys step the index within 0 to count-1; for example ARROW_UP at 0
					// stays 0, and ARROW_DOWN on the last of 5 items stays 4.
					if (e.keyCode == SWT.ARROW_UP) {
						selection = Math.max(0, selection - 1);
					}
					if (e.keyCode == SWT.ARROW_DOWN) {
						selection = Math.min(regions.getItemCount() - 1, selection + 1);
					}

				}
				regions.select(selection);
			}

		});
		regions.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Overrides the list's own choice with the tracked index and scrolls it into view.
				regions.select(selection);
				regions.showSelection();

			}
		});

		regions.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Row under the pointer is the first visible row plus the pixel offset divided by
				// row height; for example top index 10, y 45 and height 15 give row 13. Clicks
				// below the last item leave the index unchanged.
				int row = regions.getTopIndex() + e.y / regions.getItemHeight();
				if (row < regions.getItemCount()) {
					selection = row;
				}

			}

		});

		regionOpenCalendarButton = new Button(shell, SWT.NONE);
		regionOpenCalendarButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Same flow as the all-nurses button, but reads the region result list.
				if (regionNurseList.getSelectionCount() == 0) {
					return;
				}
				String selec = regionNurseList.getSelection()[0];
				RoleTO nurse = (RoleTO) nursesTO.get(selec);

				ParameterHolder.getInstance().addParameter("nurse", nurse);
				shell.close();
			}
		});
		regionOpenCalendarButton.setText("Open calendar");
		regionOpenCalendarButton.setBounds(299, 295, 252, 24);

		regionNurseList = new List(shell, SWT.BORDER);
		regionNurseList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				regionOpenCalendarButton.setText("Open calender for "
						+ regionNurseList.getSelection()[0]);
			}
		});
		regionNurseList.setBounds(299, 201, 252, 89);

		Label allNursesOnLabel = new Label(shell, SWT.NONE);
		allNursesOnLabel.setText("All nurses on system");
		allNursesOnLabel.setBounds(4, 3, 106, 16);

		Label searchNursesPerLabel = new Label(shell, SWT.NONE);
		searchNursesPerLabel.setText("Search nurses per region");
		searchNursesPerLabel.setBounds(299, 4, 123, 20);

		Label nursesForRegionLabel = new Label(shell, SWT.NONE);
		nursesForRegionLabel.setText("Nurses for region ");
		nursesForRegionLabel.setBounds(299, 187, 177, 15);

		Button getNursesForButton = new Button(shell, SWT.NONE);
		getNursesForButton.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				// service call for the nurses in the region
				if (regions.getSelectionCount() == 0) {
					return;
				}
				RoleTO[] nurses = UserServiceManager.getInstance().getNursesNySuburb(
						SuburbServiceManager.getInstance().getSuburb(
								regions.getSelection()[0]));

				LOG.debug("Nurses return is " + nurses);
				// Only the visible list is cleared; names from earlier regions stay in nursesTO.
				regionNurseList.removeAll();
				for (int i = 0; i < nurses.length; i++) {
					regionNurseList.add(nurses[i].getUser().getFirstName() + " "
							+ nurses[i].getUser().getSurname());
					nursesTO.put(nurses[i].getUser().getFirstName() + " "
							+ nurses[i].getUser().getSurname(), nurses[i]);
				}

			}
		});
		getNursesForButton.setText("Get nurses for selected region");
		getNursesForButton.setBounds(299, 155, 252, 24);

		Label separatorLabel = new Label(shell, SWT.SEPARATOR);
		separatorLabel.setAlignment(SWT.CENTER);
		separatorLabel.setBounds(275, 2, 7, 323);

		/*
		 * Fill the region and nurse lists
		 */
		doActions();
	}

	private void doActions() {
		// The map is created here, after the listeners are registered but before any can fire,
		// because the shell is not open yet.
		nursesTO = new HashMap();
		// Regions show suburb names in the order the service returns them.
		java.util.List subs = SuburbServiceManager.getInstance().getSuburbList();
		for (Iterator iter = subs.iterator(); iter.hasNext();) {
			SuburbTO element = (SuburbTO) iter.next();
			regions.add(element.getSuburbName());
		}

		RoleTO[] nurses = UserServiceManager.getInstance().getNurses();
		for (int i = 0; i < nurses.length; i++) {
			allNursesList.add(nurses[i].getUser().getFirstName() + " "
					+ nurses[i].getUser().getSurname());
			nursesTO.put(nurses[i].getUser().getFirstName() + " "
					+ nurses[i].getUser().getSurname(), nurses[i]);
		}

	}
}
