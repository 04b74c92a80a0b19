/*
 * Builds a two-column SWT panel for one appointment request: the left side shows the appointment
 * details, the tests to be done and the form buttons, and the right side shows the client's
 * personal, address and contact details with the comment history and a box for new comments.
 * setAppreq stores an AppDetailTO and fillDetails copies its values into the widgets, then clears
 * the detailsChanged flag that the modify listeners on editable fields raise. getAppreq trims and
 * converts the edited text, writes it back into that same AppDetailTO, cuts each role array down
 * to its first entry and returns the object. Phone fields accept only digits through key and
 * focus-lost handlers. The call selection button reloads the request, checks that the logged-in
 * user owns it, lets the user pick a number and sends a call request while a progress dialog runs.
 */
package za.co.sybenix.recurring.nurse.client.ui.components;

import com.cloudgarden.resource.SWTResourceManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import javax.ws.rs.ProcessingException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;
import za.co.sybenix.recurring.nurse.client.ui.CallSelectionScreen;
import za.co.sybenix.recurring.nurse.client.ui.EmailDialog;
import za.co.sybenix.recurring.nurse.client.ui.ImagesDialog;
import za.co.sybenix.recurring.nurse.client.ui.tools.ContinuousProgressBar;
import za.co.sybenix.recurring.nurse.client.ui.tools.ProgressAction;
import za.co.sybenix.recurring.nurse.util.DCUtils;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.CallDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;

/**
 * This class is responsible for displaying the appointment details captured as well as new
 * comments.
 */
public class AppointmentDetailsFlat extends Composite {

	static final Random random = new Random();

	private Text newComments;
	private StyledText comments;
	private Label label10;
	private Label label2;
	private Label label1;
	private Label dummy;
	private Button cmdEmail;
	private Button cmdResend;
	private Text additionalRequirements;
	private List testsToBeDone;
	/**
	 * Exposes the tests list widget that fillDetails rebuilds.
	 */
	public List getTestsToBeDone() {
		return testsToBeDone;
	}

	/**
	 * Replaces only the field reference, so later fillDetails calls write into the given list
	 * while the widget created in the constructor stays in the layout.
	 */
	public void setTestsToBeDone(List testsToBeDone) {
		this.testsToBeDone = testsToBeDone;
	}

	private Text broker;
	private Text diaryCoordinator;
	private Text tClientNumber;
	private Label label3;
	private Text txtCode;

	private Text specialContactInstructions;
	private Label label9;

	private Button callSelectionButton;

	private Label label8;
	private Group group1;
	private Text otherNumber;

	private Label lblOtherContact;

	private Text emailAddress;

	private Label label7;

	private Label label6;
	private Text txtSuburb;

	private Label label5;
	private Text tTitle;
	private Text nurse;
	private Text appointmentDateTime;
	private Text appointmentLocation;
	private Text surname;

	private Text name;
	private Text cellNumber;
	private Text workTelephoneNumber;
	private Text homeTelephoneNumber;
	private Text addressLine2;
	private Text addressLine1;
	private Text idNumber;
	private Text language;

	/**
	 * Recomputed on every resize as the composite width minus 10, so a width of 1093 gives 1083;
	 * it is handed to nothing but updateControls.
	 */
	private int width;
	private Text interactive;
	/**
	 * The request being shown; setAppreq replaces it, getAppreq mutates and returns this same
	 * instance, and the call button swaps in a freshly loaded copy.
	 */
	private AppDetailTO appDetailTO;
	/**
	 * Written by the background call action; a null value after the progress dialog closes is what
	 * marks the call as failed.
	 */
	AppDetailTO updatedAppDetailTO = null;
	
	/**
	 * Set to true by the modify listeners on location, additional requirements, email, the four
	 * phone fields, contact info and new comments; fillDetails clears it as its last step.
	 */
	private boolean detailsChanged = false;
	

	/**
	 * Constructs a new AppointmentDetailsFlat
	 *
	 * @param parent
	 * @param style
	 */
	public AppointmentDetailsFlat(Composite parent, int style) {
		super(parent, style);
		SWTResourceManager.registerResourceUser(this);

		// Two equal-width columns: the appointment composite goes in the first and the client
		// composite in the second.
		final GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 2;
		thisLayout.makeColumnsEqualWidth = true;
		this.setLayout(thisLayout);
		// Initial size only; the parent's layout may resize the panel, which fires the resize
		// listener at the end of the constructor.
		this.setSize(1093, 556);

		// Label and value pairs alternate across two columns, so widgets must be added in
		// label-then-value order to line up.
		final Composite AppointmentDetails = new Composite(this, SWT.NONE);
		final GridLayout AppointmentDetailsLayout = new GridLayout();
		AppointmentDetailsLayout.numColumns = 2;
		final GridData AppointmentDetailsLData = new GridData();
		AppointmentDetailsLData.verticalAlignment = GridData.FILL;
		AppointmentDetailsLData.horizontalAlignment = GridData.FILL;
		AppointmentDetailsLData.grabExcessHorizontalSpace = true;
		AppointmentDetailsLData.grabExcessVerticalSpace = true;
		AppointmentDetails.setLayoutData(AppointmentDetailsLData);
		AppointmentDetails.setLayout(AppointmentDetailsLayout);

		final Label appointmentLocationLabel = new Label(AppointmentDetails, SWT.WRAP);
		final GridData appointmentLocationLabelLData = new GridData();
		appointmentLocationLabelLData.verticalAlignment = GridData.BEGINNING;
		appointmentLocationLabelLData.widthHint = 150;
		appointmentLocationLabelLData.heightHint = 80;
		appointmentLocationLabel.setLayoutData(appointmentLocationLabelLData);
		appointmentLocationLabel.setText("Appointment location:");

		// One of the few editable fields on the left side; its text is written back to the request
		// location by updateTempAppreqDetails.
		appointmentLocation = new Text(AppointmentDetails, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		appointmentLocation.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		
		final GridData appointmentLocationLData = new GridData();
		appointmentLocationLData.grabExcessHorizontalSpace = true;
		appointmentLocationLData.horizontalAlignment = GridData.FILL;
		appointmentLocationLData.heightHint = 101;
		appointmentLocation.setLayoutData(appointmentLocationLData);

		final Label appointmentDateLabel = new Label(AppointmentDetails, SWT.NONE);
		final GridData appointmentDateLabelLData = new GridData();
		appointmentDateLabelLData.widthHint = 150;
		appointmentDateLabelLData.heightHint = 25;
		appointmentDateLabel.setLayoutData(appointmentDateLabelLData);
		appointmentDateLabel.setText("Appointment date && time:");

		// Read-only display fields; their values come only from fillDetails and are never copied
		// back into the request.
		appointmentDateTime = new Text(AppointmentDetails, SWT.READ_ONLY | SWT.BORDER);
		final GridData appointmentDateTimeLData = new GridData();
		appointmentDateTimeLData.grabExcessHorizontalSpace = true;
		appointmentDateTimeLData.horizontalAlignment = GridData.FILL;
		appointmentDateTime.setLayoutData(appointmentDateTimeLData);
		appointmentDateTime.setBounds(140, 82, 460, 20);
		appointmentDateTime.setBackground(SWTResourceManager.getColor(255, 255, 210));

		final Label nurseLabel = new Label(AppointmentDetails, SWT.NONE);
		final GridData nurseLabelLData = new GridData();
		nurseLabelLData.widthHint = 139;
		nurseLabelLData.heightHint = 25;
		nurseLabel.setLayoutData(nurseLabelLData);
		nurseLabel.setText("Medical worker:");

		nurse = new Text(AppointmentDetails, SWT.READ_ONLY | SWT.BORDER);
		nurse.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData nurseLData = new GridData();
		nurseLData.grabExcessHorizontalSpace = true;
		nurseLData.horizontalAlignment = GridData.FILL;
		nurseLData.heightHint = 15;
		nurse.setLayoutData(nurseLData);

		final Label diaryCoordinatorUseridLabel = new Label(AppointmentDetails, SWT.NONE);
		final GridData diaryCoordinatorUseridLabelLData = new GridData();
		diaryCoordinatorUseridLabelLData.widthHint = 110;
		diaryCoordinatorUseridLabelLData.heightHint = 25;
		diaryCoordinatorUseridLabel.setLayoutData(diaryCoordinatorUseridLabelLData);
		diaryCoordinatorUseridLabel.setText("Diary coordinator:");

		diaryCoordinator = new Text(AppointmentDetails, SWT.READ_ONLY | SWT.BORDER);
		diaryCoordinator.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData diaryCoordinatorLData = new GridData();
		diaryCoordinatorLData.grabExcessHorizontalSpace = true;
		diaryCoordinatorLData.horizontalAlignment = GridData.FILL;
		diaryCoordinator.setLayoutData(diaryCoordinatorLData);
		diaryCoordinator.setBounds(140, 126, 460, 20);

		final Label brokerNameLabel = new Label(AppointmentDetails, SWT.NONE);
		final GridData brokerNameLabelLData = new GridData();
		brokerNameLabelLData.widthHint = 99;
		brokerNameLabelLData.heightHint = 25;
		brokerNameLabel.setLayoutData(brokerNameLabelLData);
		brokerNameLabel.setText("Broker name:");

		broker = new Text(AppointmentDetails, SWT.READ_ONLY | SWT.BORDER);
		broker.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData brokerLData = new GridData();
		brokerLData.grabExcessHorizontalSpace = true;
		brokerLData.horizontalAlignment = GridData.FILL;
		brokerLData.heightHint = 14;
		broker.setLayoutData(brokerLData);
		broker.setBounds(140, 148, 460, 20);

		final Label interactiveLabel = new Label(AppointmentDetails, SWT.NONE);
		final GridData interactiveLabelLData = new GridData();
		interactiveLabelLData.widthHint = 99;
		interactiveLabelLData.heightHint = 25;
		interactiveLabel.setLayoutData(interactiveLabelLData);
		interactiveLabel.setText("Interactive:");

		interactive = new Text(AppointmentDetails, SWT.READ_ONLY | SWT.BORDER);
		interactive.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData interactiveData = new GridData();
		interactiveData.grabExcessHorizontalSpace = true;
		interactiveData.horizontalAlignment = GridData.FILL;
		interactiveData.heightHint = 14;
		interactive.setLayoutData(interactiveData);
		interactive.setBounds(140, 170, 460, 20);

		// Empty label spanning both columns, used only to leave a blank row before the tests list.
		label5 = new Label(AppointmentDetails, SWT.NONE);
		final GridData label5LData = new GridData();
		label5LData.horizontalSpan = 2;
		label5.setLayoutData(label5LData);
		label5.setText("");

		final Label testsToBeLabel = new Label(AppointmentDetails, SWT.NONE);
		final GridData testsToBeLabelLData = new GridData();
		testsToBeLabelLData.widthHint = 113;
		testsToBeLabelLData.heightHint = 25;
		testsToBeLabelLData.verticalAlignment = GridData.BEGINNING;
		testsToBeLabel.setLayoutData(testsToBeLabelLData);
		testsToBeLabel.setText("Tests to be done:");

		// Holds a flat, indented text rendering of client, group and test lines built by
		// fillDetails.
		testsToBeDone = new List(AppointmentDetails, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		final GridData testsToBeDoneLData = new GridData();
		testsToBeDoneLData.grabExcessHorizontalSpace = true;
		testsToBeDoneLData.horizontalAlignment = GridData.FILL;
		testsToBeDoneLData.heightHint = 150;
		testsToBeDone.setLayoutData(testsToBeDoneLData);
		testsToBeDone.setBackground(SWTResourceManager.getColor(255, 255, 210));

		final Label additionalRequirementsLabel = new Label(AppointmentDetails, SWT.WRAP);
		final GridData additionalRequirementsLabelLData = new GridData();
		additionalRequirementsLabelLData.widthHint = 150;
		additionalRequirementsLabelLData.heightHint = 25;
		additionalRequirementsLabelLData.verticalAlignment = GridData.BEGINNING;
		additionalRequirementsLabel.setLayoutData(additionalRequirementsLabelLData);
		additionalRequirementsLabel.setText("Additional requirements:");

		additionalRequirements = new Text(AppointmentDetails, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		// Edits here mark the screen as changed and later go to setExtraRequirements.
		additionalRequirements.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		
		final GridData additionalRequirementsLData = new GridData();
		additionalRequirementsLData.grabExcessHorizontalSpace = true;
		additionalRequirementsLData.horizontalAlignment = GridData.FILL;
		additionalRequirementsLData.heightHint = 86;
		additionalRequirements.setLayoutData(additionalRequirementsLData);
		additionalRequirements.setTabs(1);

		// Despite its field name, this button opens the submitted forms dialog through
		// viewAvailableForms.
		cmdResend = new Button(AppointmentDetails, SWT.PUSH | SWT.CENTER);
		cmdResend.setText("View all submitted forms");
		final GridData cmdResendLData = new GridData();
		cmdResendLData.widthHint = 200;
		cmdResendLData.heightHint = 25;
		cmdResendLData.horizontalSpan = 2;
		cmdResend.setLayoutData(cmdResendLData);
		cmdResend.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				cmdResendWidgetSelected(evt);
			}
		});

		// Created but hidden; when shown, its handler passes a null event, which cmdEmailMouseUp
		// never reads.
		cmdEmail = new Button(AppointmentDetails, SWT.PUSH | SWT.CENTER);
		cmdEmail.setText("Email Appointment");
		final GridData cmdEmailLData = new GridData();
		cmdEmailLData.widthHint = 131;
		cmdEmailLData.heightHint = 27;
		cmdEmail.setLayoutData(cmdEmailLData);
		cmdEmail.setVisible(false);
		cmdEmail.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				cmdEmailMouseUp(null);
			}
		});

		final GridData clientDetailsLData = new GridData();
		clientDetailsLData.grabExcessHorizontalSpace = true;
		clientDetailsLData.grabExcessVerticalSpace = true;
		clientDetailsLData.horizontalAlignment = GridData.FILL;
		clientDetailsLData.verticalAlignment = GridData.FILL;

		// Four columns: fields with horizontalSpan 3 fill the rest of a row after their label,
		// while title and client number share one row as label, value, label, value.
		final Composite clientDetails = new Composite(this, SWT.NONE);
		final GridLayout clientDetailsLayout = new GridLayout();
		clientDetailsLayout.numColumns = 4;
		clientDetails.setLayout(clientDetailsLayout);
		clientDetails.setLayoutData(clientDetailsLData);

		label2 = new Label(clientDetails, SWT.NONE);
		final GridData label2LData = new GridData();
		label2LData.widthHint = 71;
		label2LData.heightHint = 25;
		label2.setLayoutData(label2LData);
		label2.setText("Title:");

		tTitle = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		tTitle.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData tTitleLData = new GridData();
		tTitleLData.widthHint = 61;
		tTitleLData.heightHint = 25;
		tTitle.setLayoutData(tTitleLData);
		tTitle.setEditable(false);
		tTitle.setText("");

		label3 = new Label(clientDetails, SWT.NONE);
		final GridData label3LData = new GridData();
		label3LData.horizontalAlignment = GridData.END;
		label3.setLayoutData(label3LData);
		label3.setText("Client number:");

		final GridData tClientNumberLData = new GridData();
		tClientNumberLData.horizontalAlignment = GridData.FILL;
		tClientNumberLData.grabExcessHorizontalSpace = true;

		tClientNumber = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		tClientNumber.setLayoutData(tClientNumberLData);
		tClientNumber.setEditable(false);
		tClientNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));

		final Label nameLabel = new Label(clientDetails, SWT.NONE);
		nameLabel.setText("Name:");
		final GridData nameLabelLData = new GridData();
		nameLabelLData.widthHint = 85;
		nameLabelLData.heightHint = 25;
		nameLabel.setLayoutData(nameLabelLData);

		name = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		name.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData nameLData = new GridData();
		nameLData.heightHint = 15;
		nameLData.grabExcessHorizontalSpace = true;
		nameLData.horizontalAlignment = GridData.FILL;
		nameLData.horizontalSpan = 3;
		name.setLayoutData(nameLData);

		final Label surnameLabel = new Label(clientDetails, SWT.NONE);
		surnameLabel.setText("Surname:");
		final GridData surnameLabelLData = new GridData();
		surnameLabelLData.widthHint = 87;
		surnameLabelLData.heightHint = 25;
		surnameLabel.setLayoutData(surnameLabelLData);

		surname = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		surname.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData surnameLData = new GridData();
		surnameLData.heightHint = 15;
		surnameLData.grabExcessHorizontalSpace = true;
		surnameLData.horizontalAlignment = GridData.FILL;
		surnameLData.horizontalSpan = 3;
		surname.setLayoutData(surnameLData);

		final Label languageLabel = new Label(clientDetails, SWT.NONE);
		final GridData languageLabelLData = new GridData();
		languageLabelLData.widthHint = 102;
		languageLabelLData.heightHint = 25;
		languageLabel.setLayoutData(languageLabelLData);
		languageLabel.setText("Language:");

		language = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		language.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData languageLData = new GridData();
		languageLData.heightHint = 15;
		languageLData.widthHint = 61;
		languageLData.horizontalSpan = 3;
		language.setLayoutData(languageLData);

		final Label idpassportNumberLabel = new Label(clientDetails, SWT.NONE);
		final GridData idpassportNumberLabelLData = new GridData();
		idpassportNumberLabelLData.widthHint = 150;
		idpassportNumberLabelLData.heightHint = 25;
		idpassportNumberLabel.setLayoutData(idpassportNumberLabelLData);
		idpassportNumberLabel.setText("ID/Passport number:");

		idNumber = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		idNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData idNumberLData = new GridData();
		idNumberLData.heightHint = 16;
		idNumberLData.grabExcessHorizontalSpace = true;
		idNumberLData.horizontalAlignment = GridData.FILL;
		idNumberLData.horizontalSpan = 3;
		idNumber.setLayoutData(idNumberLData);

		final Label preferredAddressLabel = new Label(clientDetails, SWT.NONE);
		final GridData preferredAddressLabelLData = new GridData();
		preferredAddressLabelLData.widthHint = 150;
		preferredAddressLabelLData.heightHint = 25;
		preferredAddressLabel.setLayoutData(preferredAddressLabelLData);
		preferredAddressLabel.setText("Preferred address:");

		addressLine1 = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		addressLine1.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData addressLine1LData = new GridData();
		addressLine1LData.heightHint = 14;
		addressLine1LData.grabExcessHorizontalSpace = true;
		addressLine1LData.horizontalAlignment = GridData.FILL;
		addressLine1LData.horizontalSpan = 3;
		addressLine1.setLayoutData(addressLine1LData);

		// Empty filler in the label column so the second address line sits under the first.
		dummy = new Label(clientDetails, SWT.NONE);

		addressLine2 = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		addressLine2.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData addressLine2LData = new GridData();
		addressLine2LData.heightHint = 16;
		addressLine2LData.grabExcessHorizontalSpace = true;
		addressLine2LData.horizontalAlignment = GridData.FILL;
		addressLine2LData.horizontalSpan = 3;
		addressLine2.setLayoutData(addressLine2LData);

		label6 = new Label(clientDetails, SWT.NONE);
		label6.setText("Suburb and code:");

		// Suburb spans two columns and the code one, so with its label the row fills all four
		// columns.
		txtSuburb = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		final GridData txtSuburbLData = new GridData();
		txtSuburbLData.heightHint = 16;
		txtSuburbLData.grabExcessHorizontalSpace = true;
		txtSuburbLData.horizontalAlignment = GridData.FILL;
		txtSuburbLData.horizontalSpan = 2;
		txtSuburb.setLayoutData(txtSuburbLData);
		txtSuburb.setBackground(SWTResourceManager.getColor(255, 255, 210));
		txtSuburb.setText("");

		final GridData txtCodeLData = new GridData();
		txtCodeLData.widthHint = 64;
		txtCodeLData.heightHint = 16;
		txtCode = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		txtCode.setLayoutData(txtCodeLData);
		txtCode.setBackground(SWTResourceManager.getColor(255, 255, 210));
		txtCode.setText("");

		label7 = new Label(clientDetails, SWT.NONE);
		final GridData label7LData = new GridData();
		label7LData.widthHint = 150;
		label7LData.heightHint = 25;
		label7.setLayoutData(label7LData);
		label7.setText("E-mail address:");

		emailAddress = new Text(clientDetails, SWT.READ_ONLY | SWT.BORDER);
		final GridData emailAddressLData = new GridData();
		emailAddressLData.heightHint = 25;
		emailAddressLData.grabExcessHorizontalSpace = true;
		emailAddressLData.horizontalAlignment = GridData.FILL;
		emailAddressLData.horizontalSpan = 3;
		emailAddress.setLayoutData(emailAddressLData);
		// The email field is read-only, yet its modify listener still fires when fillDetails sets
		// its text.
		emailAddress.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});

		label8 = new Label(clientDetails, SWT.NONE);
		final GridData label8LData = new GridData();
		label8LData.horizontalSpan = 2;
		final GridData label8LData1 = new GridData();
		label8LData1.widthHint = 150;
		label8LData1.heightHint = 25;
		label8.setLayoutData(label8LData1);
		label8.setText("Contact numbers:");

		// Five columns give three rows: cell, work and the call button; other, home and an empty
		// label; then the info label with the instructions spanning the last four columns.
		group1 = new Group(clientDetails, SWT.NONE);
		final GridLayout group1Layout = new GridLayout();
		group1Layout.numColumns = 5;
		group1.setLayout(group1Layout);
		final GridData group1LData = new GridData();
		group1LData.heightHint = 101;
		group1LData.horizontalSpan = 3;
		group1LData.grabExcessHorizontalSpace = true;
		group1LData.horizontalAlignment = GridData.FILL;
		group1.setLayoutData(group1LData);

		Label cLabel = new Label(group1, SWT.NONE);
		GridData cLabelLData = new GridData();
		cLabel.setLayoutData(cLabelLData);
		cLabel.setText("Cell:");

		
		cellNumber = new Text(group1, SWT.BORDER);
		cellNumber.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		
		
		cellNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData cellNumberLData = new GridData();
		cellNumberLData.widthHint = 78;
		cellNumberLData.heightHint = 14;
		cellNumber.setLayoutData(cellNumberLData);
		// Focus loss strips non-digits, which also catches text that was pasted or otherwise got
		// past the key filter.
		cellNumber.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				cellNumberFocusLost(evt);
			}
		});
		// Key presses are filtered before they reach the field; see validateNumericPressed for the
		// keys allowed.
		cellNumber.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				cellNumberKeyPressed(evt);
			}
		});

		Label wLabel = new Label(group1, SWT.NONE);
		GridData wLabelLData = new GridData();
		wLabel.setLayoutData(wLabelLData);
		wLabel.setText("Work:");

		workTelephoneNumber = new Text(group1, SWT.BORDER);
		workTelephoneNumber.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});

		
		workTelephoneNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData workTelephoneNumberLData = new GridData();
		workTelephoneNumberLData.widthHint = 78;
		workTelephoneNumberLData.heightHint = 14;
		workTelephoneNumber.setLayoutData(workTelephoneNumberLData);
		workTelephoneNumber.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				workTelephoneNumberFocusLost(evt);
			}
		});
		workTelephoneNumber.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				workTelephoneNumberKeyPressed(evt);
			}
		});

		callSelectionButton = new Button(group1, SWT.PUSH | SWT.CENTER);
		GridData callSelectionButtonLData = new GridData();
		callSelectionButtonLData.widthHint = 170;
		callSelectionButtonLData.heightHint = 25;
		callSelectionButton.setLayoutData(callSelectionButtonLData);
		callSelectionButton.setText("Call selection screen");
		// The button is always enabled; the ownership rule is checked only when it is clicked.
		callSelectionButton.setEnabled(true);
		
			callSelectionButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent evt) {
					callSelectionButtonWidgetSelected(evt);
				}
			});
		
		
		

		lblOtherContact = new Label(group1, SWT.NONE);
		lblOtherContact.setText("Other:");
		final GridData otherContactDetailsLData = new GridData();
		otherContactDetailsLData.widthHint = 78;
		otherContactDetailsLData.heightHint = 14;

		otherNumber = new Text(group1, SWT.BORDER);
		otherNumber.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		// Same digit-only pair of handlers as the cell, work and home fields.
		otherNumber.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				otherNumberFocusLost(evt);
			}
		});
		otherNumber.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				otherNumberKeyPressed(evt);
			}
		});
		otherNumber.setLayoutData(otherContactDetailsLData);

		label1 = new Label(group1, SWT.NONE);
		final GridData label1LData = new GridData();
		label1.setLayoutData(label1LData);
		label1.setText("Home:");

		homeTelephoneNumber = new Text(group1, SWT.BORDER);
		homeTelephoneNumber.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		
		
		homeTelephoneNumber.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData homeTelephoneNumberLData = new GridData();
		homeTelephoneNumberLData.widthHint = 78;
		homeTelephoneNumberLData.heightHint = 14;
		homeTelephoneNumber.setLayoutData(homeTelephoneNumberLData);
		homeTelephoneNumber.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				homeTelephoneNumberFocusLost(evt);
			}
		});
		homeTelephoneNumber.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				homeTelephoneNumberKeyPressed(evt);
			}
		});
		label9 = new Label(group1, SWT.NONE);

		label10 = new Label(group1, SWT.NONE);
		label10.setText("Info:");

		final GridData contactInstructionsLData = new GridData();
		contactInstructionsLData.horizontalSpan = 4;
		contactInstructionsLData.horizontalAlignment = GridData.FILL;
		contactInstructionsLData.grabExcessHorizontalSpace = true;
		contactInstructionsLData.heightHint = 31;
		// Multi-line free text for contact instructions, copied back to setSpecialInstructions.
		specialContactInstructions = new Text(group1, SWT.WRAP | SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		specialContactInstructions.setLayoutData(contactInstructionsLData);
		specialContactInstructions.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});

		final Label commentsLabel = new Label(clientDetails, SWT.NONE);
		final GridData commentsLabelLData = new GridData();
		commentsLabelLData.verticalAlignment = GridData.BEGINNING;
		commentsLabelLData.widthHint = 95;
		commentsLabelLData.heightHint = 25;
		commentsLabel.setLayoutData(commentsLabelLData);
		commentsLabel.setText("Comments:");

		// History of saved comments; new text is entered in the separate box below, not here.
		comments = new StyledText(clientDetails, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
		comments.setBackground(SWTResourceManager.getColor(255, 255, 210));
		final GridData commentsLData = new GridData();
		commentsLData.heightHint = 114;
		commentsLData.grabExcessHorizontalSpace = true;
		commentsLData.horizontalAlignment = GridData.FILL;
		commentsLData.horizontalSpan = 3;
		comments.setLayoutData(commentsLData);
		comments.setIndent(2);
		comments.setDoubleClickEnabled(false);
		comments.setEditable(true);
		// The context menu has a single Copy item, which copies the current selection to the
		// clipboard.
		Menu popupMenu = new Menu(comments);
		
		final MenuItem copyItem = new MenuItem (popupMenu, SWT.PUSH);
		copyItem.setText("Copy");
		copyItem.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event event) {
		    	comments.copy();
		    }
		});
		comments.setMenu (popupMenu);		
		

		Label newCommentsLabel = new Label(clientDetails, SWT.NONE);
		// The label tells the user that nothing is stored until the containing screen saves;
		// getAppreq passes this text on as the request's new comments.
		newCommentsLabel.setText("Add new comments:\n(click Update to save)");
		GridData newCommentsLabelLData = new GridData();
		newCommentsLabelLData.widthHint = 200;
		newCommentsLabelLData.heightHint = 70;
		newCommentsLabelLData.verticalAlignment = GridData.BEGINNING;
		newCommentsLabel.setLayoutData(newCommentsLabelLData);

		newComments = new Text(clientDetails, SWT.WRAP | SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		newComments.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		final GridData newCommentsLData = new GridData();
		newCommentsLData.heightHint = 48;
		newCommentsLData.grabExcessHorizontalSpace = true;
		newCommentsLData.horizontalAlignment = GridData.FILL;
		newCommentsLData.horizontalSpan = 3;
		newComments.setLayoutData(newCommentsLData);

		// Each resize stores the new width and then calls updateControls, which has an empty body.
		this.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				width = AppointmentDetailsFlat.this.getSize().x - 10;
				updateControls();
			}
		});
	}

	/**
	 * Has anything changed on the screen?
	 * 
	 * @return
	 */
	public boolean isDetailsChanged() {
		// Because fillDetails resets the flag, true means a listened field was modified since the
		// last setAppreq; the setText calls in getAppreq's cleanup may also raise it.
		return detailsChanged;
	}
	
	/**
	 * Order matters: text is cleaned in the widgets first so that updateTempAppreqDetails copies
	 * the cleaned values, and roles are cut last. setAppreq must have run first, or appDetailTO is
	 * null and this throws.
	 */
	public AppDetailTO getAppreq() {
		fixInputSpecialCharacters();
		updateTempAppreqDetails();
		fixDuplicateUserRoles();
		return appDetailTO;
	}

    /**
     * Keeps only element 0 of each call detail user's roles and of the originator user's roles, so
     * roles [A, A, B] become [A]. A null or empty role array, or null call details, throws here.
     */
    private void fixDuplicateUserRoles() {
    	for (CallDetailTO callDetailTO : appDetailTO.getCallDetails()) {
			RoleTO mainRole = callDetailTO.getCallUserTO().getRoles()[0];
			callDetailTO.getCallUserTO().setRoles(new RoleTO[]{ mainRole });
		}

    	RoleTO mainRole = appDetailTO.getOriginator().getUser().getRoles()[0];
		appDetailTO.getOriginator().getUser().setRoles(new RoleTO[]{ mainRole });
	}

	/**
	 * Trims and converts six free-text fields in place and shows the result to the user; the cell,
	 * work and home fields are not passed through this conversion.
	 */
	private void fixInputSpecialCharacters() {
		appointmentLocation.setText(DCUtils.windows1252ToIso8859(appointmentLocation.getText().trim()));
    	additionalRequirements.setText(DCUtils.windows1252ToIso8859(additionalRequirements.getText().trim()));

    	emailAddress.setText(DCUtils.windows1252ToIso8859(emailAddress.getText().trim()));
    	otherNumber.setText(DCUtils.windows1252ToIso8859(otherNumber.getText().trim()));

    	specialContactInstructions.setText(DCUtils.windows1252ToIso8859(specialContactInstructions.getText().trim()));
    	newComments.setText(DCUtils.windows1252ToIso8859(newComments.getText().trim()));
	}

	/**
	 * Populates the screen with the values of Appointment request details
	 * 
	 * @param appreq
	 */
	public void setAppreq(AppDetailTO appreq) {
		// The field is assigned before filling, so if fillDetails fails part way the widgets show
		// a mix of old and new values while the new request is already stored; the error is
		// printed and rethrown wrapped in a RuntimeException.
		this.appDetailTO = appreq;
		try {
			fillDetails();
		} catch (Throwable t) {
			t.printStackTrace();
			throw new RuntimeException(t);
		}
	}

	private void updateControls() {
	}

	/**
	 * The contact person and its contact details must be non-null, or a NullPointerException
	 * escapes to setAppreq; most other null values are shown as an empty string.
	 */
	private void fillDetails() {
		PersonTO per = appDetailTO.getContactPerson();
		ContactDetailsTO con = per.getContactDetails();

		surname.setText(per.getSurname() == null ? "" : per.getSurname());
		name.setText(per.getFirstName() == null ? "" : per.getFirstName());
		tClientNumber.setText(per.getClientNumber() == null ? "" : per.getClientNumber());

		// Any null along the originator, last nurse and user chain lands in the catch and leaves
		// the field blank instead of failing the whole fill.
		try {
			nurse.setText(appDetailTO.getOriginator().getLastNurse().getUser().getFirstName() + " " + appDetailTO.getOriginator().getLastNurse().getUser().getSurname());

		} catch (Exception e) {
			nurse.setText("");
		}

		// Same guarded lookup for the diary coordinator through the originator's dc user.
		try {
			diaryCoordinator.setText(appDetailTO.getOriginator().getDc().getUser().getFirstName() + " " + appDetailTO.getOriginator().getDc().getUser().getSurname());

		} catch (Exception e) {
			diaryCoordinator.setText("");
		}

		workTelephoneNumber.setText(con.getWorkPhoneNo() == null ? "" : con.getWorkPhoneNo());
		homeTelephoneNumber.setText(con.getHomePhoneNo() == null ? "" : con.getHomePhoneNo());
		cellNumber.setText(con.getCellNo() == null ? "" : con.getCellNo());
		emailAddress.setText(con.getEmailAddess() == null ? "" : con.getEmailAddess());
		otherNumber.setText(con.getOtherPhoneNo() == null ? "" : con.getOtherPhoneNo());
		specialContactInstructions.setText(con.getSpecialInstructions() == null ? "" : con.getSpecialInstructions());

		appointmentLocation.setText(appDetailTO.getLocation() == null ? "" : appDetailTO.getLocation());

		String displayComments = appDetailTO.getComments() == null ? "" : appDetailTO.getComments();
		comments.setText(formatComments(displayComments));
		
		
		additionalRequirements.setText(appDetailTO.getExtraRequirements() == null ? "" : appDetailTO.getExtraRequirements());
		broker.setText(appDetailTO.getBroker() == null ? "" : appDetailTO.getBroker());
		interactive.setText(appDetailTO.isInteractive() ? "Yes" : "No");
		// A start timestamp of 0 is treated as unset and shown blank; any other value is read as
		// epoch milliseconds and formatted by Util.
		appointmentDateTime.setText(appDetailTO.getStartTimeStamp() == 0 ? "" : Util.getStringFromTimestamp(new Timestamp(appDetailTO.getStartTimeStamp())));

		// A null address blanks both lines, suburb and code; a null suburb blanks only the suburb
		// and code fields.
		addressLine1.setText(per.getAddress() == null ? "" : (per.getAddress().getLine1() == null ? "" : per.getAddress().getLine1()));
		addressLine2.setText(per.getAddress() == null ? "" : (per.getAddress().getLine2() == null ? "" : per.getAddress().getLine2()));
		txtSuburb.setText(per.getAddress() == null ? "" : (per.getAddress().getSuburb() != null ? per.getAddress().getSuburb().getSuburbName() : ""));
		txtCode.setText(per.getAddress() == null ? "" : (per.getAddress().getSuburb() != null ? per.getAddress().getSuburb().getCode() : ""));
		idNumber.setText(per.getIdNumber() == null ? "" : per.getIdNumber());
		language.setText(per.getLanguage() == null ? "" : per.getLanguage());
		tTitle.setText(per.getTitle() == null ? "" : per.getTitle());

		String clientName = null;
		HashMap testGroups = null;
		HashMap clientTests = null;
		ArrayList<String> descriptionsList = null;
		// Clearing first stops repeated setAppreq calls from adding to the old entries.
		testsToBeDone.removeAll();
		AppClientTO[] clients = appDetailTO.getClients();
		// Create a hashmap of client-testgroup-test.
		clientTests = new HashMap();
		if (clients != null) {
			for (int k = 0; k < clients.length; k++) {
				testGroups = new HashMap();
				AppClientTO client = clients[k];
				RequirementTO[] reqs = client.getRequirements();
				if (reqs != null) {
					for (int p = 0; p < reqs.length; p++) {
						RequirementTO req = reqs[p];
						String groupDescription = null;
						String reqDescription = null;

						// A requirement without a group is filed under "No group", and one without
						// a description is listed as "No description".
						if(req.getGroup() == null){
							groupDescription = "No group";
						}else{
							groupDescription = req.getGroup();
						}

						if(req.getDescription() == null){
							reqDescription = "No description";
						}else{
							reqDescription = req.getDescription();
						}

						// Looks up the group's list and creates it on first use, so descriptions
						// keep their array order within a group.
						descriptionsList = (ArrayList<String>) testGroups.get(groupDescription);

						if (descriptionsList == null) {

							descriptionsList = new ArrayList<String>();
							descriptionsList.add(reqDescription);

						} else {
							descriptionsList.add(reqDescription);
						}
						testGroups.put(groupDescription, descriptionsList);
					}
				}
				// Names are joined with a space and upper-cased, so first name x and surname y
				// give "X Y"; a null name part appears as the text null, and a null person throws.
				clientName = (clients[k].getPerson().getFirstName() + " " + clients[k].getPerson().getSurname()).toUpperCase();
				clientTests.put(clientName, testGroups);
			}
		}

		try {
			String clientDiv;
			String groupDiv;
			String testDiv = "     -";

			// Parse through hashmap and add values to table.
			Iterator clientIter = clientTests.keySet().iterator();
			while (clientIter.hasNext()) {
				clientName = (String) clientIter.next();
				// Each client block starts with a header line of the name followed by a colon.
				clientDiv = clientName + ":";
				testsToBeDone.add(clientDiv);

				testGroups = (HashMap) clientTests.get(clientName);

				// A client whose requirement array was null or empty gets a single placeholder
				// line under its header.
				if (testGroups.size() == 0) {
					testsToBeDone.add(" No tests available for this client");
				}
				final Iterator iter = testGroups.keySet().iterator();

				while (iter.hasNext()) {
					String grpDescr = (String) iter.next();
					// Requirements in the "Additional" group are left out of this list completely.
					if (grpDescr.equals("Additional")) {
						continue;
					}
					final ArrayList groupTests = (ArrayList) testGroups.get(grpDescr);
					// Indentation sets the hierarchy: one space before group names, five spaces
					// and a dash before tests, seven spaces before supplementary entries.
					groupDiv = " " + grpDescr;
					testsToBeDone.add(groupDiv);

					Iterator testIter = groupTests.iterator();
					while (testIter.hasNext()) {
						String description = (String) testIter.next();
						// When the trimmed description has no pipe, or ends with one, it is shown
						// whole. Otherwise the text up to and including the last pipe is shown as
						// the test and the rest is parsed as supplementary entries.
						if ((description.trim().lastIndexOf("|") + 1) == description.trim().length() || description.trim().lastIndexOf("|") == -1) {
							testsToBeDone.add(testDiv + description.trim());
						} else {
							// For "Blood|*A*B" lastPipe is 6, so the test line is "Blood|" and
							// addInfo is "*A*B".
							int lastPipe = description.trim().lastIndexOf("|") + 1;
							String desc = description.trim().substring(0, lastPipe);

							testsToBeDone.add(testDiv + desc);

							// supplementaries
							String addInfo = description.trim().substring(lastPipe);
							// Each entry runs from one asterisk up to the next: "*A*B" yields
							// "*A", then "*B" with no closing asterisk, which is added whole and
							// ends the loop. Text after the pipe that does not start with an
							// asterisk is not shown.
							while (addInfo.startsWith("*")) {
								int end = addInfo.indexOf("*", 1);
								if (end < 0) {
									testsToBeDone.add("       " + addInfo);
									addInfo = "";
								} else {
									String supp = addInfo.substring(0, end);
									testsToBeDone.add("       " + supp);
									addInfo = addInfo.substring(end);
								}
							}
						}
					}
				}
				// add space to differentiate between different clients' tests
				testsToBeDone.add(" ");
			}
		} catch (Exception e) {
			// Any failure while listing is printed and swallowed, leaving the list partly built;
			// the reset steps below still run.
			e.printStackTrace();
		}
		// Clearing the new comments box itself fires its modify listener, so the flag is reset
		// only after this line.
		newComments.setText("");
		// Every setText above can fire a modify listener, so resetting here is what makes the flag
		// mean edits made by the user after loading.
		detailsChanged = false;
	}
	
	/**
	 * Returns the comments text to display, unchanged.
	 * @param displayComments
	 * @return
	 */
	private String formatComments(String displayComments) {
		return displayComments;
	}

	/**
	 * Copies the editable widget values straight into the shown request and into its contact
	 * person's ContactDetailsTO, with no trimming or conversion; getAppreq runs the cleanup before
	 * calling this.
	 */
	public void updateTempAppreqDetails(){

		// New comments are stored separately from the existing comments, which this panel never
		// writes back.
		if(newComments.getText() != null){
			appDetailTO.setNewComments(newComments.getText());
		}
		
		ContactDetailsTO con = appDetailTO.getContactPerson().getContactDetails();

		// Phone numbers are stored as typed, holding only digits if the focus-lost handlers have
		// already run.
		con.setHomePhoneNo(homeTelephoneNumber.getText());
		con.setWorkPhoneNo(workTelephoneNumber.getText());
		con.setCellNo(cellNumber.getText());
		con.setEmailAddess(emailAddress.getText());
		con.setOtherPhoneNo(otherNumber.getText());
		con.setSpecialInstructions(specialContactInstructions.getText());

		appDetailTO.setLocation(appointmentLocation.getText());
		appDetailTO.setExtraRequirements(additionalRequirements.getText());
	}
	
	
	/**
	 * Currently not used.
	 * 
	 * @return
	 */
	private boolean checkDetailsChanged(){
		
		// Returns true at the first difference found, comparing case-insensitively with the values
		// in the request; a null stored value always counts as changed because
		// equalsIgnoreCase(null) is false.
		if(! newComments.getText().equalsIgnoreCase("")){
			return true;
		}
		
		ContactDetailsTO con = appDetailTO.getContactPerson().getContactDetails();

		// The cell, work and home numbers are not part of this comparison.
		if (! otherNumber.getText().equalsIgnoreCase(con.getOtherPhoneNo())){
			return true;
		}

		if (! specialContactInstructions.getText().equalsIgnoreCase(con.getSpecialInstructions())){
			return true;
		}

	   if (! emailAddress.getText().equalsIgnoreCase(con.getEmailAddess())){
		   return true;
	   }
			
	   if (! additionalRequirements.getText().equalsIgnoreCase(appDetailTO.getExtraRequirements())){
		   return true;
	   }

	   if (! appointmentLocation.getText().equalsIgnoreCase(appDetailTO.getLocation())){
		   return true;
	   }

	   return false;
		
	}

	/**
	 * Opens the forms dialog modally for the current request.
	 */
	private void viewAvailableForms() {
		ImagesDialog id;
		try {
			id = new ImagesDialog(getShell(), SWT.APPLICATION_MODAL, appDetailTO);
			id.open();
		} catch (TimedRunException toe) {
			// A ProcessingException cause, the JAX-RS client's failure type, gets a connection
			// message; any other timed-run failure gets the generic technical error.
			if(toe.getCause() instanceof ProcessingException){
				new ErrMessage().showUserDefinedMessage("Fastlane Service is not available, please check your connection.");
			}else{
				new ErrMessage().showATechnicalErrorHasOccured();
			}
		} finally {
			// Runs on success and on failure, setting the workbench window's cursor back to the
			// cursor that SWTResourceManager returns for SWT.NULL.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.NULL));
		}
	}

	private void cmdEmailMouseUp(MouseEvent evt) {
		EmailDialog id;
		try {
			// The dialog's parent is whatever shell is currently active, not this panel's shell.
			id = new EmailDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL, appDetailTO);
			id.open();
		} catch (TimedRunException e) {
			new ErrMessage().showATechnicalErrorHasOccured();
		}
	}

	private void homeTelephoneNumberKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	private void validateNumericPressed(KeyEvent evt) {

		char ch = evt.character;
		// Allows digits by character and, by key code, space (32), backspace (8), delete (127) and
		// the left and right arrows; any other key is cancelled. A space typed here is later
		// removed when focus is lost.
		if (!(('0' <= ch) && (ch <= '9') || (evt.keyCode == 32) || (evt.keyCode == 8) || (evt.keyCode == 127)
				|| // delete char
				(evt.keyCode == 0x1000003) || // left arrow key
				(evt.keyCode == 0x1000004))) { // right arrow key
			evt.doit = false; // disallow the action
		}
	}

	private void workTelephoneNumberKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	private void cellNumberKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	private void otherNumberKeyPressed(KeyEvent evt) {
		validateNumericPressed(evt);
	}

	private String validateAlphaNumeric(String input) {
		// Removes everything except whitespace, ASCII letters, digits, periods and commas, so
		// "a-b!" becomes "ab".
		String pattern = "[^\\s0-9a-zA-Z.,]";
		return input.replaceAll(pattern, "");
	}

	private String validateNumeric(String input) {
		// Removes every non-digit, so "(011) 555-12" becomes "01155512" and input with no digits
		// becomes empty.
		String pattern = "[^0-9]";
		return input.replaceAll(pattern, "");
	}

	private void homeTelephoneNumberFocusLost(FocusEvent evt) {
		// Writing the filtered text back can fire the modify listener even when no character was
		// removed.
		homeTelephoneNumber.setText(validateNumeric(homeTelephoneNumber.getText()));
	}

	private void workTelephoneNumberFocusLost(FocusEvent evt) {
		workTelephoneNumber.setText(validateNumeric(workTelephoneNumber.getText()));
	}

	private void cellNumberFocusLost(FocusEvent evt) {
		cellNumber.setText(validateNumeric(cellNumber.getText()));
	}

	private void otherNumberFocusLost(FocusEvent evt) {
		otherNumber.setText(validateNumeric(otherNumber.getText()));
	}

	private void cmdResendWidgetSelected(SelectionEvent evt) {
		viewAvailableForms();
	}
	
	private void callSelectionButtonWidgetSelected(SelectionEvent evt) {
		
		// Reload the latest details of the appointment
		appDetailTO = AppReqServiceManager.getInstance().getAppreqByID(this.appDetailTO.getId());
		
		// Only works if the appointment is assigned to the logged in user
		if (this.appDetailTO.getOriginator().getUser().getId().longValue() != ClientSecurityManager.getInstance().getUser().getId().longValue()){
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
										  "Cannot initiate call", 
										  "Please first assign this appointment request to yourself before trying to initiate a call.");
			return;
		}
		
		// Bring up screen with the different phone numbers
		CallSelectionScreen callSelectionScreen = new CallSelectionScreen(getShell(), 0, this.appDetailTO);
		callSelectionScreen.open();

		// An empty string means no number was chosen, in which case the method ends without making
		// a call.
		String numberToCall = callSelectionScreen.getNumberToCall();

		if (! numberToCall.equalsIgnoreCase("")) {
			
			try {
				final AppReqService service = AppReqServiceRest.getInstance();
				// Cleared before each attempt so that a result left from an earlier call cannot
				// hide a failure of this one.
				this.updatedAppDetailTO = null;
			
					
				// Uses the workbench window's shell as parent when the workbench is running, and a
				// new Shell otherwise.
				final ContinuousProgressBar progBar = new ContinuousProgressBar(PlatformUI.isWorkbenchRunning() ? 
																					PlatformUI.getWorkbench().
																					getActiveWorkbenchWindow().getShell()
																					: new Shell(), 
																				SWT.NONE,
						
						//New action to be done in background
						new ProgressAction() {
							// Runs while the progress dialog is open; it sends the request, the
							// logged-in user and the chosen number with a leading 0 added, and
							// stores the returned request.
							public void executeAction() { 
								try {
									// Prepend 0 to the selected phone number
									updatedAppDetailTO = service.makeVitelCall(appDetailTO, ClientSecurityManager.getInstance().getUser(), "0" + numberToCall);
								} catch (ProcessingException e) {
									// a failed call leaves updatedAppDetailTO null and is reported below
								}
							}
						});
			
				progBar.setHeadingDescription("Fastlane DC");
				progBar.setActionDescription("Making call to Vitel . . .");
				// After the dialog returns, updatedAppDetailTO shows whether the call succeeded; a
				// swallowed ProcessingException leaves it null and leads to the error message
				// below.
				progBar.open();
			
				if (updatedAppDetailTO == null) {
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Vitel Error",
							"Could not successfully initiate or complete the Vitel call, make sure your softphone application is running and connected to the Vitel server.");
				} 
				
			} catch(Exception e) {
				// Any other exception thrown while setting up or running the call shows the same
				// error message.
				MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Vitel Error",
						"Could not successfully initiate or complete the Vitel call, make sure your softphone application is running and connected to the Vitel server.");
			}
			
		}
	}

}
