/*
 * Builds an Eclipse view for creating a user or editing an existing one, with absolutely
 * positioned SWT widgets inside a scrolled composite. createPartControl lays out the widgets,
 * reads the user to edit from ParameterHolder and calls createActions, which treats a null user as
 * create mode and otherwise fills the form through loadDetails. Choosing an entry in the role list
 * shows or hides the nurse group and fills the role-type list from medTypes or dcTypes. The create
 * and update buttons run validateInfo first, then createUser or updateUser, which turn the form
 * into a UserTO carrying a RoleTO array and send it to UserServiceManager. The handlers share the
 * fields user, userRoles, selection and requiredInfo.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.model.InfoAdder;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.sao.suburb.SuburbServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.tools.ListBoxSelector;
import za.co.sybenix.risk.fastlane.nurse.dto.AddressTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * This will display all the user information and give you the ability to do
 * stuff with it.
 * 
 */
public class UserView extends ViewPart {

	private static final Logger LOG = Logger.getLogger(UserView.class);

	public static final String ID = "UserView";

	/**
	 * Widgets below are created once in createPartControl and read again by the load, validate,
	 * create and update methods.
	 */
	private Text employeeNumber;

	private Label employeeNumberLabel;

	private Label doubleClickToLabel;

	private Button disable;

	private Spinner yearOfQualification;

	private Combo suburbCombo;

	private List suburbSelected;

	private List suburbs;

	private Text qualifications;

	private Text addressCode;

	private Text addressLine2;

	private Text addressLine1;

	private Text hpcSANo;

	private Text practiceNumber;

	private Group Nursegroup;

	private Text emailAddress;

	private Text telephoneNumber;

	private Text surname;

	private Text firstname;

	private List roles;

	private Text ldapUsername;

	private Text username;

	/**
	 * User being edited; null means the view is in create mode, and it is replaced after a
	 * successful save.
	 */
	private UserTO user;

	private Button updateUserButton;

	private Button createUserButton;

	private Button activeCheck;

	/**
	 * Raw list of SuburbTO objects from SuburbServiceManager; loadSuburbs casts each entry when
	 * filling the suburb widgets.
	 */
	private java.util.List suburbList;

	/**
	 * Roles of the loaded user; setRoleTypeSelected reads the role type string from this array by
	 * index.
	 */
	private RoleTO[] userRoles;

	/**
	 * Name of the first missing or invalid field, set by validateInfo and passed into message
	 * "m3".
	 */
	private String requiredInfo;

	/**
	 * Cursor index into the suburbs list, moved by the key handler and set by mouse-down, then
	 * reapplied on selection.
	 */
	private int selection;

	private Button suburbSelect;

	private Button suburbUnSelect;

	private Combo region;

	private Combo gender;

	private Combo language;

	private String[] regions = new String[]{"Head Office (HO)",
			"Pretoria", "Johannesburg", "Cape Town", "Durban", "Other"};

	private List roleTypes;

	/**
	 * Order matters: loadDetails selects index 0 for role type 2, index 1 for role type 1 and
	 * index 2 for role type 3. The same strings are matched in the role listener, validateInfo,
	 * createUser and updateUser.
	 */
	private String[] sysRoles = new String[]{"Diary Co-ordinator", "MedPerson", "Administrator"};

	/**
	 * Items for the role-type list when Diary Co-ordinator is chosen; the selected string is
	 * stored through RoleTO.setType.
	 */
	private String[] dcTypes = new String[]{"DC (HO)", "DC (Nurse)",
			"Admin", "Benefits at Work", "System"};

	/**
	 * Items for the role-type list when MedPerson is chosen; setRoleTypeSelected finds a stored
	 * type by its position here.
	 */
	private String[] medTypes = new String[]{"Nurse", "Doctor",
			"Third Party Provider", "Contract Nurse"};

	/**
	 * Construct the view and add all ui components
	 */
	public void createPartControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		// Restores the workbench menus when the view goes away, undoing the setNoMenus call in
		// createActions.
		container.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				ClientWindowManager.getInstance().setMenus();
			}
		});
		container.setLayout(new FillLayout());

		ScrolledComposite scrolledComposite = new ScrolledComposite(container,
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

		Composite composite = new Composite(scrolledComposite, SWT.NONE);

		composite.setLocation(0, 0);

		Label usernameLabel = new Label(composite, SWT.NONE);
		usernameLabel.setBounds(10, 10, 61, 19);
		usernameLabel.setText("Username");

		username = new Text(composite, SWT.BORDER);
		username.setTextLimit(16);
		username.setTabs(0);
		username.setBounds(100, 7, 120, 20);

		Button loadUserButton = new Button(composite, SWT.NONE);
		loadUserButton.setVisible(false);
		// The button is hidden, so this handler runs only if the button is shown or fired in code;
		// it reloads the form from the current user.
		loadUserButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				long st = System.currentTimeMillis();
				st = System.currentTimeMillis() - st;
				LOG.debug("Time of web call =" + st + "ms");
				loadDetails();
			}
		});
		loadUserButton.setBounds(227, 8, 60, 20);
		loadUserButton.setText("Load user");

		Label ldapUsernameLabel = new Label(composite, SWT.NONE);
		ldapUsernameLabel.setBounds(10, 35, 65, 17);
		ldapUsernameLabel.setText("Ldap user");

		ldapUsername = new Text(composite, SWT.BORDER);
		ldapUsername.setTextLimit(16);
		ldapUsername.setTabs(1);
		ldapUsername.setBounds(100, 31, 120, 20);

		Label roleLabel = new Label(composite, SWT.NONE);
		roleLabel.setBounds(10, 61, 54, 19);
		roleLabel.setText("Role");

		// Created without SWT.MULTI, so it is a single-selection list and getSelection returns at
		// most one role.
		roles = new List(composite, SWT.BORDER | SWT.V_SCROLL);
		roles.setItems(sysRoles);
		// Resets the form to the non-nurse layout first, then adjusts it for the chosen role.
		// Choosing a role also unchecks Disable user. Administrator empties and disables the type
		// list, which makes validateInfo skip the type check.
		roles.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				disable.setSelection(false);
				String[] sel = roles.getSelection();
				Nursegroup.setVisible(false);
				updateUserButton.setBounds(365, 265, 80, 20);
				createUserButton.setBounds(365, 265, 80, 20);
				for (int i = 0; i < sel.length; i++) {
					if (sel[i].equalsIgnoreCase("MedPerson")) {
						Nursegroup.setVisible(true);
						// The nurse group spans y 260 to 665 (260 + 405), so the buttons move to y
						// 670, just below it.
						updateUserButton.setBounds(365, 670, 80, 20);
						createUserButton.setBounds(365, 670, 80, 20);
						roleTypes.setItems(medTypes);
						roleTypes.setEnabled(true);
					} else if (sel[i]
							.equalsIgnoreCase("Diary Co-ordinator")) {
						roleTypes.setItems(dcTypes);
						roleTypes.setEnabled(true);
					} else {
						roleTypes.setItems(new String[0]);
						roleTypes.setEnabled(false);
					}
				}

			}
		});
		roles.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
			}
		});
		roles.setBounds(100, 60, 120, 59);
		roles.setToolTipText("Select user role");

		Label roleTypeLabel = new Label(composite, SWT.NONE);
		roleTypeLabel.setBounds(278, 61, 30, 19);
		roleTypeLabel.setText("Type");

		roleTypes = new List(composite, SWT.BORDER | SWT.V_SCROLL);
		roleTypes.setBounds(318, 60, 120, 65);

		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setBounds(5, 136, 60, 17);
		nameLabel.setText("First name");

		firstname = new Text(composite, SWT.BORDER);
		firstname.setTextLimit(50);
		firstname.setBounds(100, 131, 338, 19);

		Label surnameLabel = new Label(composite, SWT.NONE);
		surnameLabel.setBounds(5, 161, 58, 18);
		surnameLabel.setText("Surname");

		surname = new Text(composite, SWT.BORDER);
		surname.setTextLimit(50);
		surname.setBounds(100, 161, 338, 19);

		Label telephoneNumberLabel = new Label(composite, SWT.NONE);
		telephoneNumberLabel.setBounds(5, 186, 92, 19);
		telephoneNumberLabel.setText("Telephone number");

		telephoneNumber = new Text(composite, SWT.BORDER);
		telephoneNumber.setTextLimit(16);
		telephoneNumber.setBounds(100, 186, 120, 19);

		Label emailAddressLabel = new Label(composite, SWT.NONE);
		emailAddressLabel.setBounds(5, 216, 85, 18);
		emailAddressLabel.setText("Email address");

		emailAddress = new Text(composite, SWT.BORDER);
		emailAddress.setTextLimit(50);
		emailAddress.setBounds(100, 211, 338, 19);

		Label regionLabel = new Label(composite, SWT.NONE);
		regionLabel.setBounds(5, 241, 80, 18);
		regionLabel.setText("Region");
		// Read-only, so region text can only be one of the regions entries or the value
		// loadDetails sets.
		region = new Combo(composite, SWT.READ_ONLY);
		region.setBounds(100, 236, 120, 19);
		for (String regionName : regions) {
			region.add(regionName);
		}

		Nursegroup = new Group(composite, SWT.NONE);
		// Hidden until MedPerson is chosen, either by the role listener or by loadDetails for a
		// role of type 1.
		Nursegroup.setBounds(3, 260, 465, 405);
		Nursegroup.setVisible(false);

		Label practiceNumberLabel = new Label(Nursegroup, SWT.NONE);
		practiceNumberLabel.setBounds(5, 40, 80, 18);
		practiceNumberLabel.setText("Practice number");

		practiceNumber = new Text(Nursegroup, SWT.BORDER);
		practiceNumber.setTextLimit(20);
		practiceNumber.setBounds(100, 35, 120, 19);

		Label hpcsaNumberLabel = new Label(Nursegroup, SWT.NONE);
		hpcsaNumberLabel.setBounds(245, 35, 74, 18);
		hpcsaNumberLabel.setText("HpcSA number");

		hpcSANo = new Text(Nursegroup, SWT.BORDER);
		hpcSANo.setTextLimit(13);
		hpcSANo.setBounds(320, 35, 113, 19);

		addressLine1 = new Text(Nursegroup, SWT.BORDER);
		addressLine1.setTextLimit(50);
		addressLine1.setBounds(100, 60, 338, 19);

		Label addressLabel = new Label(Nursegroup, SWT.NONE);
		addressLabel.setBounds(5, 65, 69, 18);
		addressLabel.setText("Address");

		addressLine2 = new Text(Nursegroup, SWT.BORDER);
		addressLine2.setTextLimit(50);
		addressLine2.setBounds(100, 85, 338, 19);

		Label codeLabel = new Label(Nursegroup, SWT.NONE);
		codeLabel.setBounds(325, 110, 30, 18);
		codeLabel.setText("Code");

		addressCode = new Text(Nursegroup, SWT.BORDER);
		// Filled only when a suburb is picked in suburbCombo, through the suburb lookup in its
		// listener.
		addressCode.setEditable(false);
		addressCode.setBounds(360, 110, 73, 20);

		qualifications = new Text(Nursegroup, SWT.BORDER);
		qualifications.setTextLimit(20);
		qualifications.setBounds(100, 135, 338, 19);

		yearOfQualification = new Spinner(Nursegroup, SWT.BORDER);
		yearOfQualification.setSelection(1980);
		yearOfQualification.setMinimum(1950);
		yearOfQualification.setMaximum(Calendar.getInstance().get(Calendar.YEAR));
		yearOfQualification.setBounds(100, 160, 69, 20);

		Label yearOfQualificationLabel = new Label(Nursegroup, SWT.NONE);
		yearOfQualificationLabel.setBounds(5, 160, 94, 18);
		yearOfQualificationLabel.setText("Year of qualification");

		Label qualificationsLabel = new Label(Nursegroup, SWT.NONE);
		qualificationsLabel.setBounds(5, 135, 70, 18);
		qualificationsLabel.setText("Qualifications");

		Label regionsLabel = new Label(Nursegroup, SWT.NONE);
		regionsLabel.setBounds(5, 185, 44, 17);
		regionsLabel.setText("Regions");

		// Items read "(city) name", as built by loadSuburbs; the handlers below keep their own
		// cursor in the selection field.
		suburbs = new List(Nursegroup, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		suburbs.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// A letter or digit jumps to the first item whose name starts with the typed text
				// in upper case. The name is taken after ") ", so "(Durban) UMHLANGA" is compared
				// as "UMHLANGA".
				if (Character.isLetterOrDigit(e.character)) {
					String text = ListBoxSelector.getInstance().getTypedText(
							e.character);
					String[] items = suburbs.getItems();

					for (int i = 0; i < items.length; i++) {
						if (items[i].substring(items[i].indexOf(")") + 2).startsWith(
								text.toUpperCase())) {
							selection = i;
							break;
						}
					}
				} else {

					// Arrow keys move the stored cursor by one before it is reapplied below.
					if (e.keyCode == SWT.ARROW_UP) {
						selection--;
					}
					if (e.keyCode == SWT.ARROW_DOWN) {
						selection++;
					}

				}
				suburbs.select(selection);
			}
		});
		suburbs.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reapplies the stored cursor so the visible selection follows the key handler and
				// scrolls into view.
				suburbs.select(selection);
				suburbs.showSelection();
			}
		});
		suburbs.addMouseListener(new MouseAdapter() {

			public void mouseDoubleClick(MouseEvent e) {
				addSuburb();
			}

			public void mouseDown(MouseEvent e) {
				// Records the clicked row so later arrow keys move on from there.
				selection = suburbs.getSelectionIndex();
			}
		});
		suburbs.setBounds(287, 200, 170, 105);

		suburbSelect = new Button(Nursegroup, SWT.NONE);
		suburbSelect.setText("<");
		suburbSelect.setBounds(265, 230, 20, 20);
		suburbSelect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addSuburb();
			}
		});

		suburbUnSelect = new Button(Nursegroup, SWT.NONE);
		suburbUnSelect.setText(">");
		suburbUnSelect.setBounds(265, 260, 20, 20);
		suburbUnSelect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeSuburbs();
			}
		});

		Label suburbListLabel = new Label(Nursegroup, SWT.NONE);
		suburbListLabel.setBounds(265, 185, 120, 15);
		suburbListLabel.setText("Suburb list");

		Label suburbsSelectedLabel = new Label(Nursegroup, SWT.NONE);
		suburbsSelectedLabel.setBounds(105, 185, 110, 15);
		suburbsSelectedLabel.setText("Suburbs selected");

		suburbSelected = new List(Nursegroup, SWT.BORDER | SWT.V_SCROLL
				| SWT.MULTI);
		// Double-clicking a chosen suburb removes it; getSelectionIndex is -1 when nothing is
		// selected, so that case is skipped.
		suburbSelected.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				if (suburbSelected.getSelectionIndex() != -1) {
					suburbSelected.remove(suburbSelected.getSelectionIndex());
				}
			}
		});
		suburbSelected.setBounds(100, 200, 162, 105);

		Label suburb = new Label(Nursegroup, SWT.NONE);
		suburb.setText("Suburb");
		suburb.setBounds(5, 115, 40, 15);

		suburbCombo = new Combo(Nursegroup, SWT.READ_ONLY);
		suburbCombo.setSelection(new Point(3, 0));
		suburbCombo.setVisibleItemCount(10);
		// Shows the postal code of the picked suburb by looking it up by name in
		// SuburbServiceManager.
		suburbCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addressCode.setText(SuburbServiceManager.getInstance().getSuburb(
						suburbCombo.getText()).getCode());
			}
		});
		suburbCombo.setBounds(100, 110, 215, 21);

		doubleClickToLabel = new Label(Nursegroup, SWT.NONE);
		doubleClickToLabel.setText("Double click to select and deselect");
		doubleClickToLabel.setBounds(185, 330, 185, 15);

		employeeNumberLabel = new Label(Nursegroup, SWT.NONE);
		employeeNumberLabel.setText("Employee number");
		employeeNumberLabel.setBounds(5, 15, 85, 15);

		employeeNumber = new Text(Nursegroup, SWT.BORDER);
		employeeNumber.setBounds(100, 10, 120, 19);

		Label genderLabel = new Label(Nursegroup, SWT.NONE);
		genderLabel.setBounds(5, 355, 80, 18);
		genderLabel.setText("Gender");
		gender = new Combo(Nursegroup, SWT.READ_ONLY);
		gender.setBounds(100, 350, 120, 19);
		gender.add("Male");
		gender.add("Female");

		Label languageLabel = new Label(Nursegroup, SWT.NONE);
		languageLabel.setBounds(5, 380, 80, 18);
		languageLabel.setText("Language");
		language = new Combo(Nursegroup, SWT.READ_ONLY);
		language.setBounds(100, 375, 120, 19);
		language.add("English");
		language.add("Afrikaans");

		Nursegroup.setTabList(new Control[]{employeeNumber, practiceNumber,
				hpcSANo, addressLine1, addressLine2, suburbCombo, qualifications,
				yearOfQualification, suburbSelected, suburb, suburbSelect,
				suburbs, gender, language, doubleClickToLabel});

		updateUserButton = new Button(composite, SWT.NONE);
		updateUserButton.setBounds(365, 265, 80, 20);
		updateUserButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// On failed validation the message names the field recorded in requiredInfo. A
				// failed update shows nothing here.
				if (validateInfo()) {
					if (updateUser()) {
						ErrorMessages.showMessage("ok");
					}
				} else {
					ErrorMessages.showMessage("m3", new String[]{requiredInfo});
				}
			}
		});
		updateUserButton.setText("Update user");

		createUserButton = new Button(composite, SWT.NONE);
		createUserButton.setBounds(365, 265, 80, 20);
		createUserButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (validateInfo()) {
					// The view is hidden only after the service call succeeds, and the
					// confirmation is shown afterwards.
					if (createUser()) {
						closeWindow();
						ErrorMessages.showMessage("ok");
					}
				} else {
					ErrorMessages.showMessage("m3", new String[]{requiredInfo});
				}
			}
		});
		createUserButton.setText("Create user");

		disable = new Button(composite, SWT.CHECK);
		disable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checking Disable user clears every role, so a save then sends an empty role
				// array.
				roles.deselectAll();
			}
		});
		disable.setText("Disable user");
		disable.setBounds(230, 60, 80, 20);
		disable.setVisible(false);

		activeCheck = new Button(composite, SWT.LEFT | SWT.CHECK);
		activeCheck.setText("Active");
		activeCheck.setBounds(384, 8, 56, 25);
		// Defaults to active; createUser ignores this box and always sends an active user.
		activeCheck.setSelection(true);

		// The ScrolledComposite shows scroll bars when the view is smaller than this fixed 500 by
		// 1000 content size.
		composite.setSize(500, 1000);
		scrolledComposite.setContent(composite);

		// Must be read before createActions, which chooses create or update mode from whether this
		// is null.
		user = ParameterHolder.getInstance().getUserViewArgs();

		createActions();
		initializeToolBar();
		initializeMenu();
	}

	/**
	 * Moves every highlighted entry into the chosen list without its "(city) " prefix, skipping
	 * names already present. For example, "(Pretoria) Arcadia" adds "Arcadia" once.
	 */
	private void addSuburb() {
		for (String codedItem : suburbs.getSelection()) {
			String item = codedItem.substring(codedItem.indexOf(")") + 2);
			if (!contains(suburbSelected.getItems(), item)) {
				suburbSelected.add(item);
			}
		}
	}

	private void removeSuburbs() {
		// Removes by text; List.remove(String) removes the first matching item.
		for (String codedItem : suburbSelected.getSelection()) {
			suburbSelected.remove(codedItem);
		}
	}

	private void createActions() {

		// Suburbs are loaded before loadDetails so that suburbCombo.indexOf can find the nurse's
		// address suburb.
		ClientWindowManager.getInstance().setNoMenus();
		setSuburbList(SuburbServiceManager.getInstance().getSuburbList(true));
		loadSuburbs();

		// check for creates
		if (user == null) {
			updateUserButton.setVisible(false);
			createUserButton.setVisible(true);
			yearOfQualification.setSelection(1980);
			// A programmatic select does not raise an SWT selection event, so the listener is
			// fired by hand. This sets up the type list for the first role, Diary Co-ordinator.
			roles.select(0);
			roles.notifyListeners(SWT.Selection, null);
		} else {
			updateUserButton.setVisible(true);
			createUserButton.setVisible(false);

			userRoles = user.getRoles();
			loadDetails();
		}

	}

	private void initializeToolBar() {
		// Fetches the view's tool bar manager without adding anything to it.
		getViewSite().getActionBars().getToolBarManager();
	}

	private void initializeMenu() {
		getViewSite().getActionBars().getMenuManager();
	}

	public void setFocus() {
	}

	public java.util.List getSuburbList() {
		return suburbList;
	}

	public void setSuburbList(java.util.List suburbList) {
		this.suburbList = suburbList;
	}

	/**
	 * Copies the user into the form, turning null strings into empty text. Roles are then handled
	 * by role type: 1 fills the nurse group, 2 selects Diary Co-ordinator and 3 selects
	 * Administrator. A null or empty role array checks Disable user; a null array also returns
	 * before any role is read.
	 */
	private void loadDetails() {
		if (user != null) {
			userRoles = user.getRoles();
			username.setText(user.getUsername() == null ? "" : user
					.getUsername());
			ldapUsername.setText(user.getCode() == null ? "" : user.getCode());
			firstname.setText(user.getFirstName() == null ? "" : user
					.getFirstName());
			surname
					.setText(user.getSurname() == null ? "" : user.getSurname());
			emailAddress
					.setText(user.getEmail() == null ? "" : user.getEmail());
			telephoneNumber.setText(user.getTelephone() == null ? "" : user
					.getTelephone());
			region.setText(user.getRegion() == null ? "" : user.getRegion());
			activeCheck.setSelection(user.isActive());
			LOG.info("User id = " + user.getId());

			if (userRoles == null) {
				disable.setSelection(true);
				LOG.debug("User roles is null");
				return;
			}
			LOG.info("Roles for user=" + userRoles + " length is "
					+ userRoles.length);

			if (userRoles.length == 0) {
				disable.setSelection(true);
			}

			for (int j = 0; j < userRoles.length; j++) {
				if (userRoles[j].getRoleType() == 1) {
					RoleTO tempNurse = userRoles[j];
					// For a role of type 1, getAddr() and its suburb are used without null checks,
					// so such a role needs an address with a suburb.
					addressCode.setText(tempNurse.getAddr().getSuburb()
							.getCode() == null ? "" : tempNurse.getAddr()
							.getSuburb().getCode());
					addressLine1.setText(tempNurse.getAddr().getLine1() == null ? ""
							: tempNurse.getAddr().getLine1());
					addressLine2.setText(tempNurse.getAddr().getLine2() == null ? ""
							: tempNurse.getAddr().getLine2());
					hpcSANo
							.setText(tempNurse.getHpcsaNo() == null ? "" : tempNurse.getHpcsaNo());
					practiceNumber.setText(tempNurse.getPracticeNo() == null ? ""
							: tempNurse.getPracticeNo());
					qualifications.setText(tempNurse.getQuals() == null ? ""
							: tempNurse.getQuals());
					LOG.info("Nurse qual= " + tempNurse.getYearQual());
					// A stored year must be a decimal integer string for parseInt; a null year
					// gives 0.
					yearOfQualification.setSelection(tempNurse.getYearQual() == null ? 0
							: Integer.parseInt(tempNurse.getYearQual()));
					employeeNumber.setText(tempNurse.getEmployeeNumber() == null ? ""
							: tempNurse.getEmployeeNumber());
					suburbCombo.select(suburbCombo.indexOf(tempNurse.getAddr()
							.getSuburb().getSuburbName()));
					SuburbTO[] subs = tempNurse.getSuburbs();
					if (subs != null) {

						// Sorts the list view of subs; Arrays.asList writes through to the array,
						// so the names below are added in sorted order.
						SuburbServiceManager.sortSuburbs(Arrays.asList(subs), true);
						for (int x = 0; x < subs.length; x++) {
							suburbSelected.add(subs[x].getSuburbName());
						}

					}
					// Index 1 of sysRoles is MedPerson; setRoleTypeSelected below fires the role
					// listener, which fills the type list with medTypes.
					roles.select(1);
					Nursegroup.setVisible(true);
					updateUserButton.setBounds(365, 670, 80, 20);
					createUserButton.setBounds(365, 670, 80, 20);
					LOG.info("nurse role seleceted");
					gender.setText(tempNurse.getGender() == null ? ""
							: tempNurse.getGender());
					setRoleTypeSelected(medTypes, j);
					language.setText(tempNurse.getLanguage() == null ? ""
							: tempNurse.getLanguage());
				}
				if (userRoles[j].getRoleType() == 2) {
					roles.select(0);
					LOG.info("dc role selected");
					setRoleTypeSelected(dcTypes, j);

				}
				if (userRoles[j].getRoleType() == 3) {
					roles.select(2);
					// Administrator has no type to restore, so the listener is fired here to empty
					// and disable the type list.
					roles.notifyListeners(SWT.Selection, null);
					LOG.info("administrator role selected");

				}

			}
		}
	}

	/**
	 * The roleTypes parameter shadows the field; this.roleTypes is the widget. Firing the role
	 * listener first loads the matching items, and then the stored type string is selected. If the
	 * string is not in the array, indexOf gives -1, which SWT ignores.
	 */
	private void setRoleTypeSelected(String[] roleTypes, int roleIndex) {
		roles.notifyListeners(SWT.Selection, null);
		String roleType = userRoles[roleIndex].getType();
		if (roleType == null) {
			return;
		}
		int index = Arrays.asList(roleTypes).indexOf(roleType);
		this.roleTypes.select(index);
	}

	/**
	 * Writes the form into the existing user object and builds a new role array from the role
	 * list. Each role carries over the id of the user's existing role of the same role type; a
	 * role type the user did not have keeps no id.
	 */
	private boolean updateUser() {
		UserTO temp = user;
		temp.setEmail(emailAddress.getText());
		temp.setFirstName(firstname.getText());
		temp.setCode(ldapUsername.getText());
		temp.setSurname(surname.getText());
		temp.setTelephone(telephoneNumber.getText());
		temp.setRegion(region.getText());
		temp.setUsername(username.getText());
		temp.setActive(activeCheck.getSelection());
		InfoAdder.addInfo(temp);

		LOG.info("roles count=" + roles.getSelectionCount());
		// One entry per selected role; with the single-select list this is zero or one.
		RoleTO[] rols = new RoleTO[roles.getSelectionCount()];
		String[] selectedRoles = roles.getSelection();
		for (int i = 0; i < rols.length; i++) {
			if (selectedRoles[i].equalsIgnoreCase("MedPerson")) {
				RoleTO tempNurse = new RoleTO();
				java.util.List<SuburbTO> subs = new ArrayList<SuburbTO>();
				// Suburbs the service cannot find by name are left out, so the array can be
				// shorter than the chosen list.
				for (int j = 0; j < suburbSelected.getItemCount(); j++) {
					SuburbTO suburbTO = SuburbServiceManager.getInstance().getSuburb(
							suburbSelected.getItem(j));
					if (suburbTO != null) {
						subs.add(suburbTO);
					}
				}
				if (user.getRoles() != null) {
					for (int j = 0; j < user.getRoles().length; j++) {
						if (user.getRoles()[j].getRoleType() == 1) {
							tempNurse.setId(user.getRoles()[j].getId());
							break;
						}
					}
				}
				tempNurse.setSuburbs(subs.toArray(new SuburbTO[0]));
				AddressTO address = new AddressTO();
				address.setLine1(addressLine1.getText());
				address.setLine2(addressLine2.getText());
				SuburbTO sub = SuburbServiceManager.getInstance().getSuburb(
						suburbCombo.getText());
				address.setSuburb(sub);
				tempNurse.setAddr(address);
				tempNurse.setHpcsaNo(hpcSANo.getText());
				tempNurse.setPracticeNo(practiceNumber.getText());
				tempNurse.setQuals(qualifications.getText());
				tempNurse.setYearQual(String.valueOf(yearOfQualification
						.getSelection()));
				tempNurse.setEmployeeNumber(employeeNumber.getText());
				rols[i] = tempNurse;
				rols[i].setRoleType((short) 1);
				LOG.info("Added Nurse role");
				// Needs a selected type; validateInfo checks this whenever the type list is
				// enabled, which it is for MedPerson.
				rols[i].setType(roleTypes.getSelection()[0]);
				tempNurse.setGender(gender.getText());
				tempNurse.setLanguage(language.getText());
			}
			if (selectedRoles[i].equalsIgnoreCase("Diary Co-ordinator")) {
				rols[i] = new RoleTO();
				rols[i].setRoleType((short) 2);
				if (user.getRoles() != null) {
					for (int j = 0; j < user.getRoles().length; j++) {
						if (user.getRoles()[j].getRoleType() == 2) {
							rols[i].setId(user.getRoles()[j].getId());
							break;
						}
					}
				}
				LOG.info("Added diary coordinator role");
				rols[i].setType(roleTypes.getSelection()[0]);
			}
			if (selectedRoles[i]
					.equalsIgnoreCase("Administrator")) {
				rols[i] = new RoleTO();
				rols[i].setRoleType((short) 3);
				if (user.getRoles() != null) {
					for (int j = 0; j < user.getRoles().length; j++) {
						if (user.getRoles()[j].getRoleType() == 3) {
							rols[i].setId(user.getRoles()[j].getId());
							break;
						}
					}
				}
				LOG.info("Added administrator role");
			}
			InfoAdder.addInfo(rols[i]);
		}

		// If no role was selected, an empty array is sent.
		temp.setRoles(rols);
		long st = System.currentTimeMillis();
		// On success, user is replaced by the object the service returns.
		UserTO updated = new UserServiceManager().updateUser(temp);
		st = System.currentTimeMillis() - st;
		LOG.debug("Time of web call =" + st + "ms");
		// A null result counts as failure and leaves user unchanged; otherwise the returned object
		// replaces user and userRoles.
		if (updated != null) {
			user = updated;
			userRoles = user.getRoles();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hides whatever part is active, cast to IViewPart; it is called right after a create click,
	 * when this view is expected to be active.
	 */
	private void closeWindow() {
		// hide this view
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.hideView(
						(IViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getActivePage().getActivePart());
	}

	/**
	 * Builds a new UserTO with the same role mapping as updateUser, but with no role ids and
	 * always active. Each chosen suburb name is looked up one by one, so the suburb array has one
	 * slot per name, including any the lookup returns null for.
	 */
	private boolean createUser() {
		UserTO temp = new UserTO();
		temp.setEmail(emailAddress.getText());
		temp.setFirstName(firstname.getText());
		temp.setCode(ldapUsername.getText());
		temp.setSurname(surname.getText());
		temp.setTelephone(telephoneNumber.getText());
		temp.setRegion(region.getText());
		temp.setUsername(username.getText());
		temp.setActive(true);
		InfoAdder.addInfo(temp);

		RoleTO[] rols = new RoleTO[roles.getSelectionCount()];
		String[] selectedRoles = roles.getSelection();
		for (int i = 0; i < rols.length; i++) {
			if (selectedRoles[i].equalsIgnoreCase("MedPerson")) {
				RoleTO tempNurse = new RoleTO();
				SuburbTO[] subs = new SuburbTO[suburbSelected.getItemCount()];
				for (int j = 0; j < subs.length; j++) {
					subs[j] = SuburbServiceManager.getInstance().getSuburb(
							suburbSelected.getItem(j));
				}

				tempNurse.setSuburbs(subs);

				AddressTO address = new AddressTO();
				address.setLine1(addressLine1.getText());
				address.setLine2(addressLine2.getText());
				SuburbTO sub = SuburbServiceManager.getInstance().getSuburb(
						suburbCombo.getText());
				address.setSuburb(sub);
				tempNurse.setAddr(address);
				tempNurse.setHpcsaNo(hpcSANo.getText());
				tempNurse.setPracticeNo(practiceNumber.getText());
				tempNurse.setQuals(qualifications.getText());
				tempNurse.setYearQual(String.valueOf(yearOfQualification
						.getSelection()));
				tempNurse.setEmployeeNumber(employeeNumber.getText());

				rols[i] = tempNurse;

				rols[i].setRoleType((short) 1);
				LOG.debug("Added Nurse role");

				rols[i].setType(roleTypes.getSelection()[0]);
				tempNurse.setGender(gender.getText());
				tempNurse.setLanguage(language.getText());
			}
			if (selectedRoles[i].equalsIgnoreCase("Diary Co-ordinator")) {
				rols[i] = new RoleTO();
				rols[i].setRoleType((short) 2);
				LOG.debug("Added diary coordinator role");
				rols[i].setType(roleTypes.getSelection()[0]);
			}
			if (selectedRoles[i]
					.equalsIgnoreCase("Administrator")) {
				rols[i] = new RoleTO();
				rols[i].setRoleType((short) 3);
				LOG.debug("Added administrator role");
			}
			InfoAdder.addInfo(rols[i]);
		}
		temp.setRoles(rols);
		long st = System.currentTimeMillis();
		// Any non-null result counts as success. user then holds the submitted temp object rather
		// than the returned one, and userRoles comes from it.
		user = new UserServiceManager().createUser(temp);
		st = System.currentTimeMillis() - st;
		LOG.debug("Time of web call =" + st + "ms");
		if (user != null) {
			user = temp;
			userRoles = user.getRoles();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fills both suburb widgets from suburbList with trimmed names. The list entries get a "(city)
	 * " prefix and the combo does not; for example, city Pretoria and suburb " Arcadia " give
	 * "(Pretoria) Arcadia" and "Arcadia". If suburbList is null, both widgets keep their current
	 * items.
	 */
	private void loadSuburbs() {
		if (suburbList != null) {
			suburbs.removeAll();
			suburbCombo.removeAll();
			for (int i = 0; i < suburbList.size(); i++) {
				SuburbTO sf = (SuburbTO) suburbList.get(i);
				suburbs.add("(" + sf.getCity() + ") "
						+ sf.getSuburbName().trim());
				suburbCombo.add(sf.getSuburbName().trim());
			}
		}
	}

	private boolean validateInfo() {
		if (username.getText().equals("")) {
			requiredInfo = "Username";
			return false;
		}
		if (firstname.getText().equals("")) {
			requiredInfo = "Firstname";
			return false;
		}
		if (surname.getText().equals("")) {
			requiredInfo = "Surname";
			return false;
		}
		if (telephoneNumber.getText().equals("")) {
			requiredInfo = "Telephone number";
			return false;
		}
		if (emailAddress.getText().equals("")) {
			requiredInfo = "Email address";
			return false;
		}
		if (emailAddress.getText().indexOf("@") == -1) {
			requiredInfo = "Email address invalid";
			return false;
		}
		if (region.getText().equals("")) {
			requiredInfo = "Region";
			return false;
		}
		// The type list is enabled only after MedPerson or Diary Co-ordinator is chosen, so
		// Administrator users skip this check.
		if (roleTypes.isEnabled()) {
			if (roleTypes.getSelectionCount() == 0) {
				requiredInfo = "Role: Type";
				return false;
			}

		}
		String[] selectedRoles = roles.getSelection();
		for (int i = 0; i < selectedRoles.length; i++) {
			if (selectedRoles[i].equalsIgnoreCase("MedPerson")) {
				if (hpcSANo.getText().equals("")) {
					requiredInfo = "HpcSANo";
					return false;
				}
				if (employeeNumber.getText().equalsIgnoreCase("")) {
					requiredInfo = "Employee number";
					return false;
				}
				if (qualifications.getText().equals("")) {
					requiredInfo = "qualifications";
					return false;
				}
				if (practiceNumber.getText().equals("")) {
					requiredInfo = "Practice number";
					return false;
				}

				if (addressLine1.getText().equals("")) {
					requiredInfo = "Address";
					return false;
				}
				if (suburbCombo.getText().equals("")) {
					requiredInfo = "Suburb";
					return false;
				}
				if (suburbSelected.getItemCount() == 0) {
					requiredInfo = "Region suburb";
					return false;
				}
				if (gender.getText().equals("")) {
					requiredInfo = "Gender";
					return false;
				}
				if (language.getText().equals("")) {
					requiredInfo = "Language";
					return false;
				}

			}
		}
		return true;
	}

	/**
	 * Exact, case-sensitive match, as used by addSuburb to skip names already chosen.
	 */
	private boolean contains(String[] array, String target) {
		return Arrays.asList(array).contains(target);
	}
}
