/*
 * First page of the booking flow: the user picks a date on an SWTCalendar and a suburb from a list
 * filled by SuburbServiceManager. Each calendar change and list selection runs validateInput,
 * which enables Next only when a suburb is chosen and the date is not before the start of today.
 * On success it also stores both choices for getSelectedDate and getSelectedSuburb. The key, mouse
 * and selection listeners share one selection index to keep the highlighted row in step, and any
 * button closes the dialog with its id as the return code.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.nurse.client.sao.suburb.SuburbServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendar;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendarEvent;
import za.co.sybenix.recurring.nurse.client.ui.SWTCalendarListener;
import za.co.sybenix.recurring.nurse.client.ui.tools.ListBoxSelector;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;

public class BookAppointmentWizardPage1 extends TitleAreaDialog {

	private static final Logger LOG = Logger.getLogger(BookAppointmentWizardPage1.class);
	private List suburblist;
	private SWTCalendar calendar;

	private Calendar selectedDate;

	private String selectedSuburb;

	private Button nextButton;
	private String title;
	/**
	 * Index of the suburb to highlight, shared by the key, mouse and selection listeners; it
	 * starts at 0.
	 */
	private int selection;
	
	public Calendar getSelectedDate() {
		return selectedDate;
	}
	public String getSelectedSuburb() {
		return selectedSuburb;
	}

	public BookAppointmentWizardPage1(Shell parentShell, String title) {
		super(parentShell);
		this.title = title;
	}
	
	/**
	 * Create dialog area
	 */
	protected Control createDialogArea(Composite parent) {
		// Controls are placed with absolute bounds inside container rather than by a layout, and
		// getInitialSize is chosen to fit them.
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label selectPreferredDateLabel = new Label(container, SWT.NONE);
		selectPreferredDateLabel.setBounds(5, 5, 150, 15);
		selectPreferredDateLabel.setText("Select preferred date");
		calendar = new SWTCalendar(container, SWT.NONE);
		calendar.addSWTCalendarListener(new SWTCalendarListener() {
			@Override
			public void dateChanged(SWTCalendarEvent e) {
				validateInput();
			}
		});
		calendar.setBounds(5, 25, 180, 150);
		
		Label selectSuburbToLabel = new Label(container, SWT.NONE);	
		selectSuburbToLabel.setBounds(215, 5, 150, 14);
		selectSuburbToLabel.setText("Select suburb to visit");

		suburblist = new List(container, SWT.BORDER | SWT.V_SCROLL );
		suburblist.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				LOG.debug("In key pressed event");
				// A letter or digit moves to the first item that starts with the upper-cased text
				// from ListBoxSelector, e.g. typing s selects the first item beginning with S; if
				// nothing matches, selection keeps its old value.
				if (Character.isLetterOrDigit(e.character)) {
					// Jump to the first suburb starting with the typed text
					String text = ListBoxSelector.getInstance().getTypedText(
							e.character);
					LOG.debug("Text is"+text);
					String[] items = suburblist.getItems();
					for (int i = 0; i < items.length; i++) {
						if (items[i].startsWith(text.toUpperCase())) {
							LOG.debug("Found item "+i+" "+items[i]);
							selection = i;
							break;
						}
					}
				} else {
					
					// Move selection
                    if(e.keyCode == SWT.ARROW_UP){
                        // Arrow keys move the stored index one row; the select call after this
                        // block applies it to the list.
                        selection--;
                    }
                    if(e.keyCode == SWT.ARROW_DOWN){
                        selection++;
                    }

				}
				suburblist.select(selection);
			}
		});
		suburblist.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Reapplies the tracked index so the list shows the row chosen by keys or mouse,
				// then revalidates.
				suburblist.select(selection);
				suburblist.showSelection();
				validateInput();
			}
		});
		suburblist.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Records the clicked row so the selection listener reapplies the click rather
				// than an older index.
				selection = suburblist.getSelectionIndex();
			}
		});
		suburblist.setBounds(216, 25, 230, 150);
		
		// validateInput is not called here, because JFace builds the dialog area before the button
		// bar; nextButton does not exist yet, so Next stays disabled until the user changes the
		// date or the selection.
		doActions();
		setTitle(title);
		setMessage("Please select a date and suburb");		
		return area;
	}

	private void doActions() {
		suburblist.removeAll();
		// The list is cleared first so a repeat call does not duplicate names; items appear in the
		// order the service returns them.
		java.util.List subs = SuburbServiceManager.getInstance().getSuburbList(false);
		Iterator iter = subs.iterator();
		while(iter.hasNext()) {
			SuburbTO element = (SuburbTO) iter.next();
			suburblist.add(element.getSuburbName());
		}
		
	}

	private boolean validateInput() {
		boolean ok = false;
		// The cutoff is today 00:00.
		java.util.Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		// Passes only with a selected suburb and a calendar time at or after midnight today, e.g.
		// later today or tomorrow passes and yesterday fails.
		if(	(suburblist.getSelectionIndex() >= 0) &&
			(cal.getTimeInMillis() <= calendar.getCalendar().getTimeInMillis())
			) { 
			setErrorMessage(null);
			selectedDate = calendar.getCalendar(); 
			selectedSuburb = suburblist.getItem(suburblist.getSelectionIndex());
            LOG.info("Set date to " + new SimpleDateFormat("yyyy/MM/dd").format(selectedDate.getTime()));
			LOG.info("Set suburb to " + selectedSuburb);
			ok = true;
			nextButton.setEnabled(true);	
		}  else {
			// On failure the previously stored date and suburb are kept, so the getters return the
			// last valid pair, or null if none was valid.
			setErrorMessage("Must select a suburb and the date selected must be in the future");
			nextButton.setEnabled(false);
			ok = false;
		}
		return ok;
	}

	/**
	 * Store the pressed button as return code and close
	 */
	protected void buttonPressed(int buttonId) {
		// Both Next (id 15) and Cancel end up here; the wizard advances on every code other than
		// CANCEL_ID.
		setReturnCode(buttonId);
		close();
	}
	
	/**
	 * Create buttons
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		nextButton = createButton(parent, 15, IDialogConstants.NEXT_LABEL,
				true);
		// Stays disabled until validateInput passes.
		nextButton.setEnabled(false);
		
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return initial size
	 */
	protected Point getInitialSize() {
		return new Point(500, 332);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Fastlane DC");
	}

}
