/*
 * Shows a modal SWT dialog for entering a manual appointment request: policy and address details,
 * one contact person, and free-text extra requirements. open() builds every widget and then runs
 * its own event loop, so it returns only after the shell is disposed. Pressing OK trims and
 * re-encodes the fields, validates them, and opens a ManualAppointmentAddClient dialog pre-filled
 * with the contact person's data. The client that dialog returns goes into a map, and the handler
 * then builds a ClientAppointmentRequestDetailsTO from the fields and the map. The caller reads
 * that result through getClientAppRequestDetails() after open() returns; it is null after Cancel,
 * after a failure, or when the window is closed. setAvailableRequirements must be called before OK
 * is pressed for the add-client dialog to receive the requirements.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.cloudgarden.resource.SWTResourceManager;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.util.DCUtils;
import za.co.sybenix.risk.fastlane.nurse.dto.AddressTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppointmentRequestDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientRequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;
import za.co.sybenix.risk.fastlane.nurse.dto.TypeTO;

@SuppressWarnings("all")
public class ManualAppointmentInput extends Dialog {

	/**
	 * Created anew on each open(). Disposing it ends the event loop at the bottom of open().
	 */
	private Shell dialogShell;
	/**
	 * The dialog's result. open() resets it to null, and only a fully completed OK handler assigns
	 * it; Cancel and any caught exception set it back to null.
	 */
	private ClientAppointmentRequestDetailsTO clientAppRequestDetails;
	/**
	 * Not read by this dialog itself; the OK handler passes it unchanged to the add-client dialog.
	 * It stays null if setAvailableRequirements was never called.
	 */
	private ClientRequirementTO[] availableRequirements;
	/**
	 * Raw TreeMap keyed by the client number as a Long. A second client with the same number
	 * replaces the first, and iteration runs in ascending number order, which sets the order of
	 * the clients array in the result.
	 */
	private Map clientAppClientsMap;

	private Group grpPolicyDetails;
	private Label lblPolAl;
	private Text txtPolicyAlpha;
	private Label lblPolNo;
	private Text txtPolicyNumber;
	private Group grpAdditionalInfoDetails;
	private Button btnRemoveClient;
	private Button btnAddClient;
	private Text txtConPersonEmail;
	private Label label21;
	private Text txtBrokerName;
	private Text txtBranchName;
	private Label label11;
	private Label label10;
	private Label label6;
	private Label label1;
	private Label label2;
	private Label label5;
	private Button btnCancel;
	private Button buttonOk;
	private Composite composite1;
	private Label label4;
	private Combo cmbPolicyType;
	private Label label3;
	private Button checkUseConPersonDetails;
	private Combo cmbConPersonLanguage;
	private Label label33;
	private Text txtConPersonDOB;
	private Label label32;
	private Text txtConPersonTitle;
	private Label label31;
	private Text txtConPersonClientNumber;
	private Button buttonGenerateClientNumber;
	private Text additionalInfo;
	private Label label30;
	private Text txtConPersonID;
	private Label label29;
	private Text txtConPersonSurname;
	private Label label28;
	private Text txtConPersonName;
	private Label label26;
	private Label label27;
	private Label label25;
	private Label label7;
	private Text txtAddress1;
	private Label label8;
	private Text txtAddress2;
	private Label label12;
	private Text txtAddressCode;
	private Label label9;
	private Label label14;
	private Text txtConPersonHomeTel;
	private Label label16;
	private Label label15;
	private Text txtConPersonCelNo;
	private Label label13;
	private Text txtConPersonWorkTel;

	private Group group2;
	private Label lblsp2;
	private Label lblsp1;

	/**
	 * Only hands parent and style to the SWT Dialog; no widgets exist until open() is called.
	 */
	public ManualAppointmentInput(Shell parent, int style){
		super(parent , style);
	}

	/**
	 * Meant to be called after open() has returned. It is non-null only when the last OK press ran
	 * to completion.
	 */
	public ClientAppointmentRequestDetailsTO getClientAppRequestDetails(){
		return clientAppRequestDetails;
	}

	/**
	 * Stores the array reference as given; the value is read only when OK is pressed.
	 */
	public void setAvailableRequirements(ClientRequirementTO[] availableRequirements){
		this.availableRequirements = availableRequirements;
	}

	/**
	 * Creates the widget tree, then blocks in its own dispatch loop until dialogShell is disposed
	 * by a successful OK, by Cancel, or by closing the window. An exception while building is
	 * printed and open() returns with no result.
	 */
	public void open(){
		try{
			Shell parent = getParent();
			// APPLICATION_MODAL keeps the other windows of the application from taking input while
			// this dialog is open.
			dialogShell = new Shell(parent , SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
			SWTResourceManager.registerResourceUser(dialogShell);
			GridLayout dialogShellLayout = new GridLayout();
			// Two equal columns: the policy group on the left and the contact group on the right.
			// The requirements group and the button row below them each span both columns.
			dialogShellLayout.numColumns=2;
			dialogShellLayout.makeColumnsEqualWidth=true;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();

			// The pack() near the end of open() sets the shell to its preferred size again, so
			// these dimensions do not survive to the shown dialog.
			dialogShell.setSize(809, 635);

			dialogShell.setLocation(50,50);
			dialogShell.setText("Create Manual Appointment Request");


			grpPolicyDetails = new Group(dialogShell, SWT.NONE);
			GridLayout grpPolicyDetailsLayout = new GridLayout();
			grpPolicyDetailsLayout.numColumns=2;
			grpPolicyDetailsLayout.marginLeft=5;
			grpPolicyDetailsLayout.marginTop=5;
			grpPolicyDetails.setLayout(grpPolicyDetailsLayout);
			grpPolicyDetails.setText("Appointment Request Details");
			GridData grpPolicyDetailsLData = new GridData();
			grpPolicyDetailsLData.verticalAlignment = GridData.FILL;
			grpPolicyDetailsLData.grabExcessVerticalSpace = true;
			grpPolicyDetailsLData.grabExcessHorizontalSpace = true;
			grpPolicyDetailsLData.horizontalAlignment = GridData.FILL;
			grpPolicyDetails.setLayoutData(grpPolicyDetailsLData);

			// [Label]
			lblPolAl = new Label(grpPolicyDetails,SWT.NONE );

			lblPolAl.setText("Policy Alpha:");
			GridData lblPolAlLData = new GridData();
			lblPolAlLData.widthHint = 100;
			lblPolAlLData.heightHint = 25;
			lblPolAl.setLayoutData(lblPolAlLData);

			// [Text]
			txtPolicyAlpha = new Text(grpPolicyDetails, SWT.BORDER);
			// Works with txtPolAlKeyPressed, which also refuses further typed keys once two
			// characters are present.
			txtPolicyAlpha.setTextLimit(2);
			GridData txtPolicyAlphaLData = new GridData();
			txtPolicyAlphaLData.horizontalIndent = 30;
			txtPolicyAlphaLData.widthHint = 40;
			txtPolicyAlphaLData.heightHint = 25;
			txtPolicyAlpha.setLayoutData(txtPolicyAlphaLData);
			txtPolicyAlpha.setEnabled(true);
			txtPolicyAlpha.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					txtPolAlKeyPressed(evt);
				}
			});

			// [Label]
			lblPolNo = new Label(grpPolicyDetails, SWT.NONE);

			lblPolNo.setText("Policy Number:*");
			GridData lblPolNoLData = new GridData();
			lblPolNoLData.widthHint = 120;
			lblPolNoLData.heightHint = 25;
			lblPolNo.setLayoutData(lblPolNoLData);

			// [Text]
			txtPolicyNumber = new Text(grpPolicyDetails, SWT.BORDER);

			txtPolicyNumber.setText("");
			GridData txtPolicyNumberLData = new GridData();
			txtPolicyNumberLData.horizontalIndent = 30;
			txtPolicyNumberLData.widthHint = 79;
			txtPolicyNumberLData.heightHint = 25;
			txtPolicyNumber.setLayoutData(txtPolicyNumberLData);
			// This pale yellow marks the mandatory fields. It is given to exactly the inputs whose
			// labels end in an asterisk: policy number, client number, name, surname, ID number
			// and date of birth.
			txtPolicyNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));
			txtPolicyNumber.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					txtPolNoKeyPressed(evt);
				}
			});

			// [Label]
			label25 = new Label(grpPolicyDetails, SWT.NONE);
			GridData label25LData = new GridData();
			// An empty label that spans both columns and serves as a vertical spacer between the
			// policy rows and the branch and broker rows.
			label25LData.horizontalSpan = 2;
			label25.setLayoutData(label25LData);
			label25.setText("");

			// [Label]
			lblsp1 = new Label(grpPolicyDetails, SWT.NONE);
			GridData lblsp1LData = new GridData();
			lblsp1LData.widthHint = 120;
			lblsp1LData.heightHint = 25;
			lblsp1.setLayoutData(lblsp1LData);
			lblsp1.setText("Branch Name:");

			// [Text]
			GridData txtBranchNameLData = new GridData();
			txtBranchNameLData.horizontalIndent = 30;
			txtBranchNameLData.heightHint = 13;
			txtBranchNameLData.horizontalAlignment = GridData.FILL;
			txtBranchNameLData.grabExcessHorizontalSpace = true;
			txtBranchName = new Text(grpPolicyDetails, SWT.BORDER);
			txtBranchName.setLayoutData(txtBranchNameLData);

			// [Label]
			lblsp2 = new Label(grpPolicyDetails, SWT.NONE);
			GridData lblsp2LData = new GridData();
			lblsp2LData.widthHint = 120;
			lblsp2LData.heightHint = 25;
			lblsp2.setLayoutData(lblsp2LData);
			lblsp2.setText("Broker Name:");

			// [Text]
			GridData txtBrokerNameLData = new GridData();
			txtBrokerNameLData.horizontalIndent = 30;
			txtBrokerNameLData.heightHint = 15;
			txtBrokerNameLData.horizontalAlignment = GridData.FILL;
			txtBrokerNameLData.grabExcessHorizontalSpace = true;
			txtBrokerName = new Text(grpPolicyDetails, SWT.BORDER);
			txtBrokerName.setLayoutData(txtBrokerNameLData);

			label27 = new Label(grpPolicyDetails, SWT.NONE);
			GridData label27LData = new GridData();
			label27LData.horizontalSpan = 4;
			label27.setLayoutData(label27LData);
			label27.setText("");

			// [Label]
			label7 = new Label(grpPolicyDetails, SWT.NONE);
			label7.setText("Address:");
			GridData label7LData = new GridData();
			label7LData.widthHint=120;
			label7LData.heightHint=25;
			label7.setLayoutData(label7LData);

			// [Text]
			txtAddress1 = new Text(grpPolicyDetails, SWT.BORDER);
			GridData txtAddress1LData = new GridData();
			txtAddress1LData.horizontalIndent = 30;
			txtAddress1LData.heightHint=25;
			txtAddress1LData.horizontalAlignment = GridData.FILL;
			txtAddress1LData.grabExcessHorizontalSpace = true;
			txtAddress1.setLayoutData(txtAddress1LData);

			// [Label]
			label8 = new Label(grpPolicyDetails, SWT.NONE);
			label8.setText("Suburb:");
			GridData label8LData = new GridData();
			label8LData.widthHint=120;
			label8LData.heightHint=25;
			label8.setLayoutData(label8LData);

			// [Text]
			txtAddress2 = new Text(grpPolicyDetails, SWT.BORDER);
			GridData txtAddress2LData = new GridData();
			txtAddress2LData.horizontalIndent = 30;
			txtAddress2LData.heightHint=25;
			txtAddress2LData.horizontalAlignment = GridData.FILL;
			txtAddress2LData.grabExcessHorizontalSpace = true;
			txtAddress2.setLayoutData(txtAddress2LData);

			// [Label]
			label12 = new Label(grpPolicyDetails, SWT.NONE);
			label12.setText("Code:");
			GridData label12LData = new GridData();
			label12LData.horizontalIndent = 30;
			label12LData.widthHint=120;
			label12LData.heightHint=25;
			label12.setLayoutData(label12LData);

			// [Text]
			txtAddressCode = new Text(grpPolicyDetails, SWT.BORDER);
			txtAddressCode.setText("");
			GridData txtAddressCodeLData = new GridData();
			txtAddressCodeLData.widthHint=34;
			txtAddressCodeLData.heightHint=15;
			txtAddressCode.setLayoutData(txtAddressCodeLData);
			txtAddressCode.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					txtAddressCodeKeyPressed(evt);
				}
			});

			// [Label]
			label2 = new Label(grpPolicyDetails, SWT.NONE);
			GridData label2LData = new GridData();
			label2LData.horizontalSpan = 2;
			label2.setLayoutData(label2LData);
			label2.setText("(Enter only a suburb name, a suburb code, or both. If both are entered,\nthen the first matching suburb name will be used.)");

			//Contact Person Fields
			group2 = new Group(dialogShell, SWT.NONE);
			GridLayout group2Layout = new GridLayout();
			// Three columns per row: label, input, then a hint label or button. A full-width input
			// spans the last two.
			group2Layout.numColumns=3;
			group2Layout.marginLeft=5;
			group2Layout.marginTop=5;
			group2.setLayout(group2Layout);
			group2.setText("Contact Person Details");
			GridData group2LData = new GridData();
			group2LData.grabExcessVerticalSpace = true;
			group2LData.verticalAlignment = GridData.FILL;
			group2LData.horizontalAlignment = GridData.FILL;
			group2.setLayoutData(group2LData);

			// [Label]
			label30 = new Label(group2,SWT.NONE );
			GridData label30LData = new GridData();
			label30LData.widthHint=150;
			label30LData.heightHint=25;
			label30.setLayoutData(label30LData);
			label30.setText("Client Number:*");

			// [Text]
			GridData txtConPersonClientNumberLData = new GridData();
			txtConPersonClientNumberLData.widthHint=96;
			txtConPersonClientNumberLData.heightHint=15;
			txtConPersonClientNumber = new Text(group2, SWT.BORDER);
			txtConPersonClientNumber.setLayoutData(txtConPersonClientNumberLData);
			txtConPersonClientNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));
			txtConPersonClientNumber.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					txtConPersonClientNumberKeyPressed(evt);
				}
			});

			// [Button]
			buttonGenerateClientNumber = new Button(group2, SWT.PUSH | SWT.CENTER);
			GridData buttonData = new GridData();
			buttonData.horizontalAlignment = GridData.END;
			buttonGenerateClientNumber.setLayoutData(buttonData);
			buttonGenerateClientNumber.setText("Generate");
			buttonGenerateClientNumber.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					PersonTO[] clients;
					long randomNum = 0;
					// Keep drawing random numbers until one is not yet used by an existing client
					do{
						// Math.random() returns a value in [0,1), so the number runs from 0 up to
						// 1,994,999,999,999, which is at most 13 digits. Shorter numbers are not
						// padded here; validateDetails left-pads them to 13 with zeros when OK is
						// pressed.
						randomNum = (long) (Math.random() * 1995000000000.0);
						// One service lookup per attempt, using the unpadded number as a string.
						// The loop stops when the lookup returns null or an empty array.
						clients = AppReqServiceManager.getInstance().getClientsByClientNumber(""+randomNum);
					}while(clients != null && clients.length != 0);
					txtConPersonClientNumber.setText(""+randomNum);
				}
			});

			label5 = new Label(group2, SWT.NONE);
			GridData label5LData = new GridData();
			label5LData.horizontalAlignment = GridData.END;
			label5.setLayoutData(label5LData);
			label5.setText("(Add or generate client number,\nNo validation of client numbers will be done against CMS)");

			label6 = new Label(group2, SWT.NONE);
			GridData label6LData = new GridData();
			label6LData.horizontalSpan = 3;
			label6.setLayoutData(label6LData);
			label6.setText("");

			// [Label]
			label31 = new Label(group2, SWT.NONE );
			GridData label31LData = new GridData();
			label31LData.widthHint=150;
			label31LData.heightHint=25;
			label31.setLayoutData(label31LData);
			label31.setText("Title:");

			// [Text]
			GridData txtConpersonTitleLData = new GridData();
			txtConpersonTitleLData.widthHint=26;
			txtConpersonTitleLData.heightHint=15;
			txtConpersonTitleLData.horizontalSpan=2;
			txtConPersonTitle = new Text(group2, SWT.BORDER);
			txtConPersonTitle.setLayoutData(txtConpersonTitleLData);

			// [Label]
			label26 = new Label(group2, SWT.NONE);
			GridData label26LData = new GridData();
			label26LData.widthHint=150;
			label26LData.heightHint=25;
			label26.setLayoutData(label26LData);
			label26.setText("Name:*");

			// [Text]
			GridData txtConPersonNameLData = new GridData();
			txtConPersonNameLData.horizontalSpan=2;
			txtConPersonNameLData.heightHint=15;
			txtConPersonNameLData.horizontalAlignment = GridData.FILL;
			txtConPersonNameLData.grabExcessHorizontalSpace = true;
			txtConPersonName = new Text(group2, SWT.BORDER);
			txtConPersonName.setLayoutData(txtConPersonNameLData);
			txtConPersonName.setBackground(SWTResourceManager.getColor(255, 255, 210));

			// [Label]
			label28 = new Label(group2, SWT.NONE);
			GridData label28LData = new GridData();
			label28LData.widthHint=150;
			label28LData.heightHint=25;
			label28.setLayoutData(label28LData);
			label28.setText("Surname:*");

			// [Text]
			GridData txtConPersonSurnameLData = new GridData();
			txtConPersonSurnameLData.horizontalSpan=2;
			txtConPersonSurnameLData.heightHint=15;
			txtConPersonSurnameLData.horizontalAlignment = GridData.FILL;
			txtConPersonSurnameLData.grabExcessHorizontalSpace = true;
			txtConPersonSurname = new Text(group2,  SWT.BORDER);
			txtConPersonSurname.setLayoutData(txtConPersonSurnameLData);
			txtConPersonSurname.setBackground(SWTResourceManager.getColor(255, 255, 210));

			// [Label]
			label29 = new Label(group2, SWT.NONE);
			GridData label29LData = new GridData();
			label29LData.widthHint=150;
			label29LData.heightHint=25;
			label29.setLayoutData(label29LData);
			label29.setText("ID Number:*");

			// [Text]
			GridData txtConPersonIDLData = new GridData();
			txtConPersonIDLData.horizontalSpan=2;
			txtConPersonIDLData.widthHint=150;
			txtConPersonIDLData.heightHint=25;
			txtConPersonID = new Text(group2, SWT.BORDER);
			txtConPersonID.setLayoutData(txtConPersonIDLData);
			txtConPersonID.setBackground(SWTResourceManager.getColor(255, 255, 210));
			txtConPersonID.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					txtConPersonIDKeyPressed(evt);
				}
			});

			// [Label]
			label32 = new Label(group2, SWT.NONE);
			GridData label32LData = new GridData();
			label32LData.widthHint=150;
			label32LData.heightHint=25;
			label32.setLayoutData(label32LData);
			label32.setText("Date Of Birth:*");

			// [Text]
			GridData txtConPersonDOBLData = new GridData();
			txtConPersonDOBLData.widthHint=96;
			txtConPersonDOBLData.heightHint=25;
			txtConPersonDOB = new Text(group2,  SWT.BORDER);
			txtConPersonDOB.setLayoutData(txtConPersonDOBLData);
			txtConPersonDOB.setBackground(SWTResourceManager.getColor(255, 255, 210));
			txtConPersonDOB.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					txtConPersonDOBKeyPressed(evt);
				}
			});

			// [Label]
			label4 = new Label(group2, SWT.NONE);
			label4.setText("(YYYYMMDD)");

			// [Label]
			label33 = new Label(group2, SWT.NONE);
			GridData label33LData = new GridData();
			label33LData.widthHint=150;
			label33LData.heightHint=25;
			label33.setLayoutData(label33LData);
			label33.setText("Language:");

			// [ComboBox]
			cmbConPersonLanguage = new Combo(group2, SWT.NONE);
			GridData cmbConPersonLanguageLData = new GridData();
			cmbConPersonLanguageLData.widthHint=81;
			cmbConPersonLanguageLData.heightHint=15;
			cmbConPersonLanguageLData.horizontalSpan=2;
			cmbConPersonLanguage.setLayoutData(cmbConPersonLanguageLData);
			// The Combo is created with SWT.NONE, so it also accepts typed text. The default value
			// is set further down in open(), and the OK handler turns the text into a one-letter
			// code.
			cmbConPersonLanguage.setItems(new String[] { "Afrikaans", "English" });

			// [Group]
			grpAdditionalInfoDetails = new Group(dialogShell, SWT.NONE);
			GridLayout grpAdditionalInfoDetailsLayout = new GridLayout();
			grpAdditionalInfoDetailsLayout.numColumns=3;
			grpAdditionalInfoDetailsLayout.marginLeft=5;
			grpAdditionalInfoDetailsLayout.marginTop=5;
			grpAdditionalInfoDetailsLayout.horizontalSpacing=10;
			grpAdditionalInfoDetails.setLayout(grpAdditionalInfoDetailsLayout);

			grpAdditionalInfoDetails.setText("Additional Requirements");
			GridData grpAdditionalInfoDetailsData = new GridData();
			grpAdditionalInfoDetailsData.horizontalSpan = 2;
			grpAdditionalInfoDetailsData.verticalAlignment = GridData.BEGINNING;
			grpAdditionalInfoDetailsData.horizontalAlignment = GridData.FILL;
			grpAdditionalInfoDetailsData.grabExcessHorizontalSpace = true;
			grpAdditionalInfoDetailsData.heightHint = 130;
			grpAdditionalInfoDetails.setLayoutData(grpAdditionalInfoDetailsData);

			// [Text]
			additionalInfo = new Text(grpAdditionalInfoDetails, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
			GridData textAdditionalInfoDetailsData = new GridData();
			textAdditionalInfoDetailsData.horizontalAlignment = GridData.FILL;
			textAdditionalInfoDetailsData.grabExcessHorizontalSpace = true;
			textAdditionalInfoDetailsData.verticalAlignment=GridData.FILL;
			textAdditionalInfoDetailsData.grabExcessVerticalSpace=true;
			additionalInfo.setLayoutData(textAdditionalInfoDetailsData);


			// [Composite]
			composite1 = new Composite(dialogShell, SWT.NONE);
			GridLayout composite1Layout = new GridLayout();
			composite1Layout.numColumns = 2;
			composite1Layout.makeColumnsEqualWidth=true;
			composite1.setLayout(composite1Layout);
			GridData composite1LData = new GridData();
			composite1LData.horizontalAlignment = GridData.FILL;
			composite1LData.grabExcessHorizontalSpace = true;
			composite1LData.horizontalSpan = 2;
			composite1LData.grabExcessVerticalSpace=true;
			composite1LData.verticalAlignment=GridData.BEGINNING;
			composite1.setLayoutData(composite1LData);

			// [Button]
			buttonOk = new Button(composite1, SWT.PUSH | SWT.CENTER);
			GridData buttonOkLData = new GridData();
			buttonOkLData.widthHint=87;
			buttonOkLData.heightHint=30;
			buttonOkLData.horizontalAlignment = GridData.END;
			buttonOkLData.grabExcessHorizontalSpace = true;
			buttonOk.setLayoutData(buttonOkLData);
			buttonOk.setText("OK");
			buttonOk.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					buttonOkWidgetSelected(evt);
				}
			});

			// [Button]
			btnCancel = new Button(composite1, SWT.PUSH | SWT.CENTER);
			GridData btnCancelLData = new GridData();
			btnCancelLData.widthHint=87;
			btnCancelLData.heightHint=30;
			btnCancel.setLayoutData(btnCancelLData);
			btnCancel.setText("Cancel");
			btnCancel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					btnCancelWidgetSelected(evt);
				}
			});


			// The listener calls an empty handler, so disposal adds no behaviour beyond ending the
			// loop in open().
			dialogShell.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent evt){
					rootWidgetDisposed(evt);
				}
			});


			// Both resets run before the dispatch loop starts, so a reused instance never returns
			// a previous result or carries clients over from an earlier open().
			clientAppRequestDetails = null;
			clientAppClientsMap = new TreeMap();

			// Afrikaans is the default. Leaving the combo as it is sends the "A" language code on
			// OK.
			cmbConPersonLanguage.setText("Afrikaans");
			// [Label]
			label10 = new Label(group2, SWT.NONE);
			GridData label10LData = new GridData();
			label10LData.horizontalSpan = 3;
			label10.setLayoutData(label10LData);
			label10.setText("");

			// [Label]
			label9 = new Label(group2, SWT.NONE);
			label9.setText("Home Tel No:");
			GridData label9LData = new GridData();
			label9LData.widthHint=150;
			label9LData.heightHint=25;
			label9.setLayoutData(label9LData);

			// [Text]
			txtConPersonHomeTel = new Text(group2, SWT.BORDER);
			txtConPersonHomeTel.setText("");
			GridData txtHomeTelLData = new GridData();
			txtHomeTelLData.widthHint=96;
			txtHomeTelLData.heightHint=15;
			txtConPersonHomeTel.setLayoutData(txtHomeTelLData);
			// Home, work and cell numbers all use the digit filter, which also lets a space
			// through.
			txtConPersonHomeTel.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					txtConPersonHomeTelKeyPressed(evt);
				}
			});

			label14 = new Label(group2, SWT.NONE);
			GridData label14LData = new GridData();
			label14LData.widthHint=119;
			label14LData.heightHint=25;
			label14.setLayoutData(label14LData);
			label14.setText("(0123456789)");

			// [Label]
			label11 = new Label(group2, SWT.NONE);
			label11.setText("Work Tel No:");
			GridData label11LData = new GridData();
			label11LData.widthHint=150;
			label11LData.heightHint=25;
			label11.setLayoutData(label11LData);

			// [Text]
			txtConPersonWorkTel = new Text(group2, SWT.BORDER);
			txtConPersonWorkTel.setText("");
			GridData txtConPersonWorkTelLData = new GridData();
			txtConPersonWorkTelLData.widthHint=96;
			txtConPersonWorkTelLData.heightHint=15;
			txtConPersonWorkTel.setLayoutData(txtConPersonWorkTelLData);
			txtConPersonWorkTel.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					txtConPersonWorkTelKeyPressed(evt);
				}
			});

			label15 = new Label(group2, SWT.NONE);
			GridData label15LData = new GridData();
			label15.setLayoutData(label15LData);
			label15.setText("(0123456789)");

			// [Label]
			label13 = new Label(group2, SWT.NONE);
			label13.setText("Cellphone No:");
			GridData label13LData = new GridData();
			label13LData.widthHint=150;
			label13LData.heightHint=25;
			label13.setLayoutData(label13LData);

			// [Text]
			txtConPersonCelNo = new Text(group2, SWT.BORDER);
			txtConPersonCelNo.setText("");
			GridData txtConPersonCelNoLData = new GridData();
			txtConPersonCelNoLData.widthHint=96;
			txtConPersonCelNoLData.heightHint=15;
			txtConPersonCelNo.setLayoutData(txtConPersonCelNoLData);
			txtConPersonCelNo.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					txtConPersonCelNoKeyPressed(evt);
				}
			});

			label16 = new Label(group2, SWT.NONE);
			GridData label16LData = new GridData();
			label16.setLayoutData(label16LData);
			label16.setText("(0123456789)");

			// [Label]
			label21 = new Label(group2, SWT.NONE);
			GridData label21LData = new GridData();
			label21LData.widthHint=150;
			label21LData.heightHint=25;
			label21.setLayoutData(label21LData);
			label21.setText("E-mail Address:");

			// [Text]
			GridData txtEmailLData = new GridData();
			txtEmailLData.horizontalSpan=2;
			txtEmailLData.heightHint=15;
			txtEmailLData.horizontalAlignment = GridData.FILL;
			txtEmailLData.grabExcessHorizontalSpace = true;
			txtConPersonEmail = new Text(group2, SWT.BORDER);
			txtConPersonEmail.setLayoutData(txtEmailLData);
			// Packing the groups first lets the final shell pack take their computed preferred
			// sizes.
			grpPolicyDetails.pack();
			group2.pack();

			dialogShell.pack();
			dialogShell.open();

			// The standard SWT loop: the thread sleeps while no events are queued, and the method
			// returns only once the shell is disposed.
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if(!display.readAndDispatch()) display.sleep();
			}
		}
		catch(Exception e){
			// Any exception from building the dialog is printed to the console and is not shown to
			// the user; clientAppRequestDetails stays null.
			e.printStackTrace();
		}
	}

	//========================================
	// Auto code generated event handlers
	//========================================
	private void rootWidgetDisposed(DisposeEvent evt){
	}

	//=============================================
	// Dialogue form logic starts here
	//=============================================

	private void fixInputForSpecialCharacters(){
		// Every text input is trimmed, passed through DCUtils.windows1252ToIso8859 and written
		// back into its widget, so validation and DTO building both read the cleaned text. The
		// language combo is not processed.
		txtPolicyAlpha.setText(DCUtils.windows1252ToIso8859(txtPolicyAlpha.getText().trim()));
		txtPolicyNumber.setText(DCUtils.windows1252ToIso8859(txtPolicyNumber.getText().trim()));
		txtBranchName.setText(DCUtils.windows1252ToIso8859(txtBranchName.getText().trim()));
		txtBrokerName.setText(DCUtils.windows1252ToIso8859(txtBrokerName.getText().trim()));
		txtAddress1.setText(DCUtils.windows1252ToIso8859(txtAddress1.getText().trim()));
		txtAddress2.setText(DCUtils.windows1252ToIso8859(txtAddress2.getText().trim()));
		additionalInfo.setText(DCUtils.windows1252ToIso8859(additionalInfo.getText().trim()));
		txtAddressCode.setText(DCUtils.windows1252ToIso8859(txtAddressCode.getText().trim()));

		txtConPersonClientNumber.setText(DCUtils.windows1252ToIso8859(txtConPersonClientNumber.getText().trim()));
		txtConPersonTitle.setText(DCUtils.windows1252ToIso8859(txtConPersonTitle.getText().trim()));
		txtConPersonName.setText(DCUtils.windows1252ToIso8859(txtConPersonName.getText().trim()));
		txtConPersonSurname.setText(DCUtils.windows1252ToIso8859(txtConPersonSurname.getText().trim()));
		txtConPersonID.setText(DCUtils.windows1252ToIso8859(txtConPersonID.getText().trim()));
		txtConPersonDOB.setText(DCUtils.windows1252ToIso8859(txtConPersonDOB.getText().trim()));
		txtConPersonHomeTel.setText(DCUtils.windows1252ToIso8859(txtConPersonHomeTel.getText().trim()));
		txtConPersonWorkTel.setText(DCUtils.windows1252ToIso8859(txtConPersonWorkTel.getText().trim()));
		txtConPersonCelNo.setText(DCUtils.windows1252ToIso8859(txtConPersonCelNo.getText().trim()));
		txtConPersonEmail.setText(DCUtils.windows1252ToIso8859(txtConPersonEmail.getText().trim()));
	}

	/**
	 * Runs the checks in a fixed order and throws an Exception carrying the message of the first
	 * one that fails. It rewrites the policy and client number fields with their padded values.
	 * Several checks do not trim, and they depend on fixInputForSpecialCharacters having run
	 * first.
	 */
	private void validateDetails() throws Exception{


		String policyNumber = txtPolicyNumber.getText().trim();

		// The blank check has to come before the padding loop. Otherwise an empty field would be
		// padded to nine zeros and pass.
		if(policyNumber.equalsIgnoreCase("")){
			throw new Exception("Policy Number cannot be blank");
		}
		// Pads the number, e.g. "12345" becomes "000012345", and writes it back to the field once
		// it passes. After padding, the length check below can fail only for input longer than 9
		// characters.
		while(policyNumber.length() < 9){
			policyNumber = "0" + policyNumber;
		}


		if(policyNumber.length() != 9){
			throw new Exception("Policy Number must be 9 characters long.\nShorter numbers must be preceded with zeros");
		}
		// This write-back happens only once the policy number passes. If a later check fails, the
		// field keeps its padded value for the next attempt.
		txtPolicyNumber.setText(policyNumber);
		String clientNumber = txtConPersonClientNumber.getText().trim();

		// Placed before padding for the same reason as the policy check; blank input would
		// otherwise become thirteen zeros.
		if(clientNumber.equalsIgnoreCase("")){
			throw new Exception("Contact Person Client Number cannot be blank");
		}

		// Like the policy number, the padded client number is written back to the field a few
		// lines down. For example "48213" becomes "0000000048213", and that 13-character value is
		// what addClient and the contact person receive.
		while(clientNumber.length() < 13){
			clientNumber = "0" + clientNumber;
		}

		if(clientNumber.length() > 13){
			throw new Exception("Contact Person Client Number cannot be more than 13 characters long");
		}


		txtConPersonClientNumber.setText(clientNumber);
		// The 255-character limits apply to trimmed text. A 260-character branch name with five
		// trailing spaces is trimmed to 255 and passes.
		if(txtBranchName.getText().trim().length() > 255){
			throw new Exception("The Branch Name is more than 255 characters long, please shorten");
		}

		if(txtBrokerName.getText().trim().length() > 255){
			throw new Exception("The Broker Name is more than 255 characters long, please shorten");
		}

		if(txtAddress1.getText().trim().length() > 255){
			throw new Exception("Address Line 1 cannot be more than 255 characters long, please shorten");
		}

		if(txtAddress2.getText().trim().length() > 255){
			throw new Exception("The Suburb field cannot be more than 255 characters long, please shorten");
		}

		//validate Address Code
		if((!txtAddressCode.getText().equalsIgnoreCase("")) && (txtAddressCode.getText().length() < 4)){
			throw new Exception("Address Code must be 4 or more characters long");
		}
		//validate Other Contact Person
		if(txtConPersonName.getText().equalsIgnoreCase("")){
			throw new Exception("Contact Person Name cannot be blank");
		}

		if(txtConPersonSurname.getText().equalsIgnoreCase("")){
			throw new Exception("Contact Person Surname cannot be blank");
		}

		if(txtConPersonID.getText().equalsIgnoreCase("")){
			throw new Exception("Contact Person ID Number cannot be blank");
		}

		// Checks length only, so exactly 13 characters are required. Content is restricted only by
		// the key filter, which accepts digits and space.
		if(txtConPersonID.getText().length() != 13){
			throw new Exception("Contact Person ID Number must be 13 characters long");
		}

		if(txtConPersonDOB.getText().equalsIgnoreCase("")){
			throw new Exception("Contact Person Date Of Birth cannot be blank");
		}

		// Checks length only. The parse on OK is strict, so a month of 13 is refused there.
		if(txtConPersonDOB.getText().length() != 8){
			throw new Exception("Client Date Of Birth must be 8 characters long and in the format YYYYMMDD");
		}

	}

	/**
	 * Runs in this order: clean, validate, collect one client through the add-client dialog, then
	 * build the request DTOs and close the dialog. Any exception shows an error dialog and leaves
	 * this dialog open with a null result.
	 */
	private void buttonOkWidgetSelected(SelectionEvent evt){
		try{
			// Cleaning must come first, because validateDetails relies on trimmed field values and
			// writes the padded numbers back into the fields.
			fixInputForSpecialCharacters();
			validateDetails();


			// The add-client dialog is parented to the active workbench window's shell, not to
			// this dialog's shell.
			ManualAppointmentAddClient addClient = new ManualAppointmentAddClient(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),SWT.NONE) ;

			// These values are read after validation, so the policy number is already 9 characters
			// and the client number 13.
			addClient.setPolicyAlpha(txtPolicyAlpha.getText());
			addClient.setPolicyNumber(txtPolicyNumber.getText());

			addClient.setAvailableRequirements(availableRequirements);
			addClient.setClientNumber(txtConPersonClientNumber.getText().trim());
			addClient.setDob(txtConPersonDOB.getText().trim());
			addClient.setIdNumber(txtConPersonID.getText().trim());
			addClient.setLanguage(cmbConPersonLanguage.getText().trim());
			addClient.setName(txtConPersonName.getText().trim());
			addClient.setSurname(txtConPersonSurname.getText().trim());
			addClient.setTitle(txtConPersonTitle.getText().trim());
			addClient.setCell(txtConPersonCelNo.getText().trim());
			addClient.setEmail(txtConPersonEmail.getText().trim());
			addClient.setHomeTel(txtConPersonHomeTel.getText().trim());
			addClient.setWorkTel(txtConPersonWorkTel.getText().trim());
			addClient.setAddress1(txtAddress1.getText().trim());
			addClient.setAddress2(txtAddress2.getText().trim());
			addClient.setCode(txtAddressCode.getText().trim());

			// The result is read as soon as open() returns. A null result ends the handler,
			// leaving this dialog open and clientAppRequestDetails unchanged.
			addClient.open();

			ClientAppClientTO clientAppClientTO = addClient.getClientAppClientTO();
			if(clientAppClientTO == null){
				return;
			}
			// The map entry stays in place even if the date parse below fails. A later OK with the
			// same client number replaces it; a different number adds a second entry.
			clientAppClientsMap.put(new Long(clientAppClientTO.getClientNumber()), clientAppClientTO);

			SuburbTO suburbTO = new SuburbTO();
			suburbTO.setCode(txtAddressCode.getText());
			suburbTO.setSuburbName(txtAddress2.getText());

			AddressTO addressTO = new AddressTO();
			addressTO.setLine1(txtAddress1.getText());
			addressTO.setLine2(txtAddress2.getText());
			addressTO.setSuburb(suburbTO);

			ContactDetailsTO contactDetailsTO = new ContactDetailsTO();
			contactDetailsTO.setCellNo(txtConPersonCelNo.getText());
			contactDetailsTO.setEmailAddess(txtConPersonEmail.getText());
			contactDetailsTO.setHomePhoneNo(txtConPersonHomeTel.getText());
			contactDetailsTO.setWorkPhoneNo(txtConPersonWorkTel.getText());

			PersonTO contactPersonTO = new PersonTO();
			contactPersonTO.setAddress(addressTO);
			contactPersonTO.setClientNumber(txtConPersonClientNumber.getText());
			contactPersonTO.setContactDetails(contactDetailsTO);

			// validateDetails checked only that the date has 8 characters. This strict parse is
			// where a value such as 19991301 is refused, and it surfaces as a validation error.
			java.sql.Date contactPersonDOB = getDOBDateFromInput(txtConPersonDOB.getText());
			if(contactPersonDOB == null){
				throw new Exception("Client Date Of Birth must be a valid date in the format YYYYMMDD");
			}
			// Although named now, this Calendar ends up holding the date of birth at local
			// midnight, taken from the millisecond value of the parsed date.
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(contactPersonDOB.getTime());

			contactPersonTO.setDateOfBirth(now);
			contactPersonTO.setFirstName(txtConPersonName.getText());
			contactPersonTO.setIdNumber(txtConPersonID.getText());
			// A case-insensitive match on Afrikaans gives "A". Any other combo text, including
			// typed or empty text, gives "E".
			contactPersonTO.setLanguage(cmbConPersonLanguage.getText().equalsIgnoreCase("Afrikaans") ? "A" : "E");
			contactPersonTO.setSurname(txtConPersonSurname.getText());
			contactPersonTO.setTitle(txtConPersonTitle.getText());
			TypeTO typeTO = new TypeTO();
			// A fixed type id and description are attached to every request built by this dialog.
			typeTO.setId(4L);
			typeTO.setDescription("Manual appointment");

			ClientAppDetailTO clientAppDetailsTO = new ClientAppDetailTO();
			clientAppDetailsTO.setAddress(addressTO);
			clientAppDetailsTO.setBranch(txtBranchName.getText());
			clientAppDetailsTO.setBroker(txtBrokerName.getText());

			// Copies the map's values into an array in ascending client-number order. The array
			// size equals the map size, so the index never runs past the end.
			ClientAppClientTO[] clientAppClientArray = new ClientAppClientTO[clientAppClientsMap.size()];

			int i=0;
			Iterator it = clientAppClientsMap.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry entry = (Map.Entry)it.next();
				ClientAppClientTO clientAppClient = (ClientAppClientTO)entry.getValue();
				clientAppClientArray[i] = clientAppClient;
				i++;
			}


			clientAppDetailsTO.setClients(clientAppClientArray);
			clientAppDetailsTO.setContactPerson(contactPersonTO);

			clientAppDetailsTO.setPolicyNo(txtPolicyNumber.getText());
			clientAppDetailsTO.setPolicyNoAlpha(txtPolicyAlpha.getText());
			clientAppDetailsTO.setExtraRequirements(additionalInfo.getText());
			// Location, business source and the two extra fields are always sent as empty strings.
			clientAppDetailsTO.setLocation("");

			// The result is assigned only after every DTO has been built without an exception, so
			// a partly built request is never visible to the caller.
			clientAppRequestDetails = new ClientAppointmentRequestDetailsTO();
			clientAppRequestDetails.setAppointmentDetails(clientAppDetailsTO);
			clientAppRequestDetails.setDateRequestMade(Calendar.getInstance());
			clientAppRequestDetails.setType(typeTO);
			clientAppRequestDetails.setBusinessSource("");
			clientAppRequestDetails.setExtra1("");
			clientAppRequestDetails.setExtra2("");


		}
		catch(Exception e){
			// Shows the message of the thrown exception, for example "Policy Number cannot be
			// blank", under a fixed prefix. The dialog then stays open so the input can be
			// corrected.
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Validation Error Occurred", "Something could not be validated, please check your input.\n\nError: " + e.getMessage());

			clientAppRequestDetails = null;
			return;
		}


		//Dispose Dialog
		dispose();

	}

	/**
	 * Parses "yyyyMMdd" with SimpleDateFormat in strict mode and returns midnight of that day.
	 * A day past the end of its month or an invalid month fails the parse.
	 * Returns null when the text does not parse.
	 */
	public static java.sql.Date getDOBDateFromInput(String inputDOB){
		try{
			DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// With leniency off, an out-of-range month or day fails the parse instead of rolling
			// into the next month or year.
			sdf.setLenient(false);
			java.util.Date temp = sdf.parse(inputDOB);
			// A successful parse already gives midnight; the call below only normalises it to the
			// local day.
			return getDateWithNoTime(temp);
		}
		catch(ParseException e){
			return null;
		}
	}

	/**
	 * Rebuilds a GregorianCalendar from only the year, month and day in the default time zone,
	 * which gives midnight. An input of 10:30 on some day becomes 00:00 on that same day.
	 */
	public static java.sql.Date getDateWithNoTime(java.util.Date dateTime) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(dateTime);
		// Clear the time component of the date to flush any effects the parse method might have had.
		Calendar calWithNoTime = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// The millisecond value of that local midnight is wrapped in a java.sql.Date.
		return new java.sql.Date(calWithNoTime.getTime().getTime());
	}

	/**
	 * The pattern gives yyyyMMddHHmmss followed by the milliseconds in at least two digits, so 16
	 * or 17 characters. substring(2, 15) drops the first two year digits and keeps 13 characters:
	 * yyMMddHHmmss plus the first millisecond digit. That matches the 13-character client number
	 * width.
	 */
	private String getAutoGeneratedClientNumber(){
		DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS");
		Calendar now = Calendar.getInstance();
		return sdf.format(now.getTime()).substring(2, 15);
	}

	/**
	 * Disposing the shell makes the loop in open() exit, so open() returns to its caller.
	 */
	private void dispose(){
		dialogShell.dispose();
	}

	/**
	 * Clears the result before closing so the caller sees null; a result from an earlier completed
	 * OK cannot survive here.
	 */
	private void btnCancelWidgetSelected(SelectionEvent evt){
		clientAppRequestDetails = null;
		dispose();
	}

	/**
	 * Setting doit to false stops the key from reaching the Text widget. Digits are matched on the
	 * typed character, while the other allowed keys are matched on keyCode, so their character
	 * value does not matter.
	 */
	private void validateNumericPressed(KeyEvent evt){
		char character = evt.character;
		// Allow digits plus space, backspace, delete and the left/right arrow keys
		if (!(('0' <= character && character <= '9') ||
				evt.keyCode == 32 ||
				evt.keyCode == 8 ||
				evt.keyCode == 127 ||
				evt.keyCode == 16777219 ||
				evt.keyCode == 16777220)) {
			evt.doit = false;  // disallow the action
		}
	}

	/**
	 * Each numeric field has its own handler that delegates to the same filter, so one field's
	 * rule can be changed without affecting the others.
	 */
	private void txtConPersonHomeTelKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	private void txtConPersonWorkTelKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	private void txtConPersonCelNoKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	private void txtAddressCodeKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	private void txtConPersonDOBKeyPressed(KeyEvent evt){
		validateNumericPressed(evt);
	}

	private void txtConPersonIDKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}


	private void txtConPersonClientNumberKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	private void txtPolNoKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	/**
	 * The first block refuses any key other than the listed editing keys once the field already
	 * has two characters. The second block refuses space in every case. For example, with "AB"
	 * present, typing C is blocked but backspace is let through.
	 */
	private void txtPolAlKeyPressed(KeyEvent evt) {
		char character = evt.character;
		// Space, backspace, delete and the left/right arrow keys are let through even when the field is full
		if (!(evt.keyCode == 32 ||
				evt.keyCode == 8 ||
				evt.keyCode == 127 ||
				evt.keyCode == 16777219 ||
				evt.keyCode == 16777220)){
			// The length is read before the key is applied, so a value above 1 means the field is
			// already at its limit of 2.
			if(txtPolicyAlpha.getText().length() > 1){
				evt.doit = false;
				return;
			}
		}

		// Space passes the first block as an editing key, so this separate check is needed to keep
		// it out of the field.
		if(evt.keyCode == 32){
			evt.doit = false;
			return;
		}
	}

	/**
	 * Removes every character that is not whitespace, an ASCII letter or digit, a period or a
	 * comma. For example, "A&B-1,2" becomes "AB1,2".
	 */
	private String validateAlphaNumeric(String input){
		String pattern= "[^\\s0-9a-zA-Z.,]";
		return input.replaceAll(pattern, "");
	}

	/**
	 * Keeps only ASCII digits; for example "12-34 5" becomes "12345".
	 */
	private String validateNumeric(String input) {
		String pattern= "[^0-9]";
		return input.replaceAll(pattern, "");
	}

	/**
	 * Overwrites whatever is in the client number field with the time-based 13-character value
	 * from getAutoGeneratedClientNumber.
	 */
	private void btnAutoGenNumberWidgetSelected(SelectionEvent evt) {
		txtConPersonClientNumber.setText(getAutoGeneratedClientNumber());
	}

}
