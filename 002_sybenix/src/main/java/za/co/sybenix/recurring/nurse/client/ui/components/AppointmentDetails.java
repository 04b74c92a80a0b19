/*
 * Displays one appointment transfer object in a two-tab form, with client details on one tab and
 * appointment details on the other. setAppreq stores the object and fillDetails copies its values
 * into the widgets. Most fields are read-only; the phone numbers, location, additional
 * requirements and new comments are editable and set a changed flag when modified. getAppreq calls
 * updateTempAppreqDetails to write those edits back into the same object before returning it. A
 * resize listener widens every field to track the composite's width.
 */
package za.co.sybenix.recurring.nurse.client.ui.components;

import com.swtdesigner.SWTResourceManager;

import java.sql.Timestamp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class AppointmentDetails extends Composite {
	private Text newComments;
	private Text lcDate;
	private Text lcUser;
	private Label lastChangeUserLabel;
	private Text comments;
	private Text additionalRequirements;
	private List testsToBeDone;
	private Text broker;
	private Text diaryCoordinator;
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
	 * Width available to the fields, recomputed on each resize as the composite's width minus 10.
	 */
	private int width;
	/**
	 * Appointment object being shown; edits are written back into this same object, not into a
	 * copy.
	 */
	private AppDetailTO appreq;
	/**
	 * Set to true by the editable fields' modify listeners and cleared at the end of fillDetails;
	 * callers read it through isDetailsChanged.
	 */
	private boolean detailsChanged = false;

	public AppointmentDetails(Composite parent, int style) {
		super(parent, style);

		FillLayout fillLayout = new FillLayout();
		setLayout(fillLayout);

		// On every resize the field widths follow the composite: at a composite width of 600,
		// width becomes 590 and each field becomes 590 - 140 = 450 pixels wide. Fields start at x
		// = 140, so they end 10 pixels short of the right edge. Only widths change; heights and
		// positions stay as set below.
		this.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				width = AppointmentDetails.this.getSize().x - 10;
				updateControls();
			}
		});

		// The TabFolder fills the composite through FillLayout, while each tab's content uses
		// absolute bounds.
		TabFolder tabFolder = new TabFolder(this, SWT.NONE);

		TabItem clientDetailsTabItem = new TabItem(tabFolder, SWT.NONE);
		clientDetailsTabItem.setText("Client details");

		Composite clientDetails = new Composite(tabFolder, SWT.NONE);
		clientDetailsTabItem.setControl(clientDetails);

		Label languageLabel = new Label(clientDetails, SWT.NONE);
		languageLabel.setBounds(10, 60, 55, 15);
		languageLabel.setText("Language:");

		// Read-only fields are for display only; updateTempAppreqDetails never copies their text
		// back to the object.
		language = new Text(clientDetails, SWT.BORDER | SWT.READ_ONLY);
		language.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		language.setBounds(140, 60, 275, 20);

		Label idpassportNumberLabel = new Label(clientDetails, SWT.NONE);
		idpassportNumberLabel.setBounds(10, 85, 100, 15);
		idpassportNumberLabel.setText("Id/Passport number:");

		idNumber = new Text(clientDetails, SWT.BORDER | SWT.READ_ONLY);
		idNumber.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		idNumber.setBounds(140, 85, 275, 18);

		Label preferredAddressLabel = new Label(clientDetails, SWT.NONE);
		preferredAddressLabel.setBounds(10, 110, 95, 15);
		preferredAddressLabel.setText("Preferred address:");

		addressLine1 = new Text(clientDetails, SWT.BORDER | SWT.READ_ONLY);
		addressLine1.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		addressLine1.setBounds(140, 110, 275, 20);

		addressLine2 = new Text(clientDetails, SWT.BORDER | SWT.READ_ONLY);
		addressLine2.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		addressLine2.setBounds(140, 130, 275, 20);

		Label telephoneNumberLabel = new Label(clientDetails, SWT.NONE);
		telephoneNumberLabel.setBounds(10, 155, 100, 15);
		telephoneNumberLabel.setText("Telephone numbers:");

		Label hLabel = new Label(clientDetails, SWT.NONE);
		hLabel.setBounds(115, 155, 15, 15);
		hLabel.setText("(H)");

		// Each editable field carries a listener that marks the details as changed on any text
		// change, whether typed or set by code.
		homeTelephoneNumber = new Text(clientDetails, SWT.BORDER);
		homeTelephoneNumber.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		homeTelephoneNumber.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		homeTelephoneNumber.setBounds(140, 155, 275, 20);

		Label wLabel = new Label(clientDetails, SWT.NONE);
		wLabel.setBounds(115, 178, 20, 15);
		wLabel.setText("(W)");

		workTelephoneNumber = new Text(clientDetails, SWT.BORDER);
		workTelephoneNumber.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		workTelephoneNumber.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		workTelephoneNumber.setBounds(140, 178, 275, 20);

		Label cLabel = new Label(clientDetails, SWT.NONE);
		cLabel.setBounds(115, 201, 15, 15);
		cLabel.setText("(C)");

		cellNumber = new Text(clientDetails, SWT.BORDER);
		cellNumber.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		cellNumber.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		cellNumber.setBounds(140, 201, 275, 20);

		Label nameLabel = new Label(clientDetails, SWT.NONE);
		nameLabel.setText("Name:");
		nameLabel.setBounds(10, 10, 55, 15);

		Label surnameLabel = new Label(clientDetails, SWT.NONE);
		surnameLabel.setText("Surname:");
		surnameLabel.setBounds(10, 35, 55, 15);

		name = new Text(clientDetails, SWT.BORDER | SWT.READ_ONLY);
		name.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		name.setBounds(140, 10, 275, 20);

		surname = new Text(clientDetails, SWT.BORDER | SWT.READ_ONLY);
		surname.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		surname.setBounds(140, 35, 275, 20);

		lastChangeUserLabel = new Label(clientDetails, SWT.NONE);
		lastChangeUserLabel.setBounds(10, 315, 90, 15);
		lastChangeUserLabel.setText("Last change user:");

		lcUser = new Text(clientDetails, SWT.BORDER | SWT.READ_ONLY);
		lcUser.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		lcUser.setBounds(140, 315, 275, 20);

		Label lastChangeDateLabel = new Label(clientDetails, SWT.NONE);
		lastChangeDateLabel.setBounds(10, 340, 90, 15);
		lastChangeDateLabel.setText("Last change date:");

		lcDate = new Text(clientDetails, SWT.BORDER | SWT.READ_ONLY);
		lcDate.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		lcDate.setBounds(140, 340, 275, 20);

		TabItem appointmentDetailsTabItem = new TabItem(tabFolder, SWT.NONE);
		appointmentDetailsTabItem.setText("Appointment details");

		Composite appointmentDetailsComposite = new Composite(tabFolder,
				SWT.NONE);
		appointmentDetailsTabItem.setControl(appointmentDetailsComposite);

		Label appointmentLocationLabel = new Label(
				appointmentDetailsComposite, SWT.WRAP);
		appointmentLocationLabel.setBounds(5, 5, 96, 36);
		appointmentLocationLabel.setText("Appointment location:");

		appointmentLocation = new Text(appointmentDetailsComposite, SWT.BORDER
				| SWT.V_SCROLL | SWT.WRAP);
		appointmentLocation.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		appointmentLocation.setBounds(140, 5, 300, 75);

		Label appointmentDateLabel = new Label(appointmentDetailsComposite,
				SWT.WRAP);
		appointmentDateLabel.setBounds(5, 82, 133, 17);
		appointmentDateLabel.setText("Appointment date && time:");

		appointmentDateTime = new Text(appointmentDetailsComposite,
				SWT.BORDER | SWT.READ_ONLY);
		appointmentDateTime.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		appointmentDateTime.setBounds(140, 82, 300, 20);

		Label nurseLabel = new Label(appointmentDetailsComposite, SWT.NONE);
		nurseLabel.setBounds(5, 104, 35, 15);
		nurseLabel.setText("Nurse:");

		nurse = new Text(appointmentDetailsComposite, SWT.BORDER
				| SWT.READ_ONLY);
		nurse.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		nurse.setBounds(140, 104, 300, 20);

		Label diaryCoordinatorUseridLabel = new Label(
				appointmentDetailsComposite, SWT.NONE);
		diaryCoordinatorUseridLabel.setBounds(5, 126, 90, 15);
		diaryCoordinatorUseridLabel.setText("Diary coordinator:");

		diaryCoordinator = new Text(appointmentDetailsComposite,SWT.BORDER
				| SWT.READ_ONLY);
		diaryCoordinator.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		diaryCoordinator.setBounds(140, 126, 300, 20);

		Label brokerNameLabel = new Label(appointmentDetailsComposite,
				SWT.NONE);
		brokerNameLabel.setBounds(5, 148, 65, 15);
		brokerNameLabel.setText("Broker name:");

		broker = new Text(appointmentDetailsComposite, SWT.BORDER
				| SWT.READ_ONLY);
		broker.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		broker.setBounds(140, 148, 300, 20);

		Label testsToBeLabel = new Label(appointmentDetailsComposite, SWT.NONE);
		testsToBeLabel.setBounds(5, 170, 85, 15);
		testsToBeLabel.setText("Tests to be done:");

		testsToBeDone = new List(appointmentDetailsComposite, SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL);
		testsToBeDone.setBounds(140, 170, 300, 73);

		Label additionalRequirementsLabel = new Label(
				appointmentDetailsComposite, SWT.WRAP);
		additionalRequirementsLabel.setBounds(5, 243, 120, 15);
		additionalRequirementsLabel.setText("Additional requirements:");

		additionalRequirements = new Text(appointmentDetailsComposite, SWT.BORDER
				| SWT.V_SCROLL | SWT.WRAP);
		additionalRequirements.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		additionalRequirements.setBounds(140, 243, 300, 33);
		// Tab stops in this field are one space wide.
		additionalRequirements.setTabs(1);

		Label commentsLabel = new Label(appointmentDetailsComposite, SWT.NONE);
		commentsLabel.setBounds(5, 328, 55, 15);
		commentsLabel.setText("Comments:");

		// Existing comments cannot be edited here; text typed into newComments is appended to them
		// by updateTempAppreqDetails.
		comments = new Text(appointmentDetailsComposite, SWT.BORDER
				| SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
		comments.setBackground(SWTResourceManager
				.getColor(255, 255, 255));
		comments.setBounds(140, 325, 300, 57);

		newComments = new Text(appointmentDetailsComposite, SWT.BORDER
				| SWT.V_SCROLL | SWT.MULTI);
		newComments.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				detailsChanged = true;
			}
		});
		newComments.setBounds(140, 279, 300, 45);

		Label newCommentsLabel = new Label(appointmentDetailsComposite,
				SWT.NONE);
		newCommentsLabel.setText("New comments:");
		newCommentsLabel.setBounds(5, 279, 113, 15);
	}

	/**
	 * True once any editable field's text has changed since the last fillDetails.
	 */
	public boolean isDetailsChanged() {
		return detailsChanged;
	}

	/**
	 * Copies the current field values into the held object before returning it, so the caller
	 * receives the edits. setAppreq must have been called first; otherwise appreq is null and the
	 * update throws NullPointerException.
	 */
	public AppDetailTO getAppreq() {
		this.updateTempAppreqDetails();	
		return appreq;
	}

	/**
	 * Replaces the shown appointment and refreshes every field from it, which also resets the
	 * changed flag.
	 */
	public void setAppreq(AppDetailTO appreq) {
		this.appreq = appreq;
		fillDetails();
	}

	/**
	 * Sets every field to width - 140 while keeping its height; it is called from the resize
	 * listener after width has been recomputed.
	 */
	private void updateControls() {
		newComments.setSize(width - 140,
				newComments.getSize().y);
		lcDate.setSize(width - 140, lcDate.getSize().y);
		lcUser.setSize(width - 140, lcUser.getSize().y);
		comments.setSize(width - 140, comments.getSize().y);
		additionalRequirements.setSize(width - 140, additionalRequirements
				.getSize().y);
		testsToBeDone
				.setSize(width - 140, testsToBeDone.getSize().y);
		broker.setSize(width - 140, broker.getSize().y);
		diaryCoordinator.setSize(width - 140, diaryCoordinator.getSize().y);
		nurse.setSize(width - 140, nurse.getSize().y);
		appointmentDateTime.setSize(width - 140, appointmentDateTime
				.getSize().y);
		appointmentLocation.setSize(width - 140, appointmentLocation
				.getSize().y);
		surname.setSize(width - 140, surname.getSize().y);
		name.setSize(width - 140, name.getSize().y);
		cellNumber.setSize(width - 140, cellNumber.getSize().y);
		workTelephoneNumber.setSize(width - 140, workTelephoneNumber.getSize().y);
		homeTelephoneNumber.setSize(width - 140, homeTelephoneNumber.getSize().y);
		addressLine2.setSize(width - 140, addressLine2.getSize().y);
		addressLine1.setSize(width - 140, addressLine1.getSize().y);
		idNumber.setSize(width - 140, idNumber.getSize().y);
		language.setSize(width - 140, language.getSize().y);
	}

	/**
	 * Copies values from appreq into the widgets, turning null strings into empty text because
	 * SWT's Text.setText rejects null. The contact person and its contact details are dereferenced
	 * without checks, so an object lacking them makes this method, and therefore setAppreq, throw
	 * NullPointerException.
	 */
	private void fillDetails() {

		// Fill in the non drill down stuff
		name.setText(appreq.getContactPerson().getFirstName() == null ? "":appreq.getContactPerson().getFirstName());
		surname.setText(appreq.getContactPerson().getSurname() == null ? "":appreq.getContactPerson().getSurname());
		// Any exception along the originator, last nurse and user chain, such as a missing link,
		// leaves the nurse field empty instead of aborting the fill. The diary coordinator below
		// is handled the same way.
		try{
			nurse.setText(appreq.getOriginator().getLastNurse().getUser().getFirstName()+ " "+ appreq.getOriginator().getLastNurse().getUser().getSurname());
		} catch (Exception e){
			nurse.setText("");
		}
		try{
			diaryCoordinator.setText(appreq.getOriginator().getDc().getUser().getFirstName() + " " + appreq.getOriginator().getDc().getUser().getSurname());
		} catch (Exception e){
			diaryCoordinator.setText("");
		}
		workTelephoneNumber.setText(appreq.getContactPerson().getContactDetails().getWorkPhoneNo() == null ? "":appreq.getContactPerson().getContactDetails().getWorkPhoneNo());
		homeTelephoneNumber.setText(appreq.getContactPerson().getContactDetails().getHomePhoneNo() == null ? "":appreq.getContactPerson().getContactDetails().getHomePhoneNo());
		cellNumber.setText(appreq.getContactPerson().getContactDetails().getCellNo() == null ? "":appreq.getContactPerson().getContactDetails().getCellNo());
		appointmentLocation.setText(appreq.getLocation() == null ? "":appreq.getLocation());
		comments.setText(appreq.getComments() == null ? "":appreq.getComments());
		additionalRequirements.setText(appreq.getExtraRequirements() == null ? "":appreq.getExtraRequirements());
		broker.setText(appreq.getBroker() == null ? "":appreq.getBroker());
		// A start timestamp of 0 is shown as no date. Any other value is taken as epoch
		// milliseconds and formatted by Util.getStringFromTimestamp.
		appointmentDateTime.setText(appreq.getStartTimeStamp() == 0 ?"" : Util.getStringFromTimestamp(new Timestamp(appreq.getStartTimeStamp())));
		// A missing address and a missing line both produce an empty field.
		addressLine1.setText(appreq.getAddress() == null || appreq.getAddress().getLine1() == null ? "":appreq.getAddress().getLine1());
		addressLine2.setText(appreq.getAddress() == null || appreq.getAddress().getLine2() == null ? "":appreq.getAddress().getLine2());
		idNumber.setText(appreq.getContactPerson().getIdNumber()  == null ? "":appreq.getContactPerson().getIdNumber());
		language.setText(appreq.getContactPerson().getLanguage() == null ? "":appreq.getContactPerson().getLanguage());
		
		// and also some drill down data
		testsToBeDone.removeAll();
		// The tests list above is emptied so entries from a previously shown appointment do not
		// remain. The last-change user comes from the originator's user; if that chain fails, both
		// last-change fields are cleared.
		try {
			lcUser.setText(appreq.getOriginator().getUser().getFirstName() + " " + appreq.getOriginator().getUser().getSurname());
		}
		catch (Exception e){
			lcDate.setText("");
			lcUser.setText("");
		}
		// New comments start empty for each appointment, so text typed for one appointment is not
		// appended to the next.
		newComments.setText("");
		
		// The setText calls above fire the editable fields' modify listeners and set the flag, so
		// it is cleared last; from here on it reports only later changes.
		detailsChanged = false;

	}
	
	/**
	 * Writes the editable fields back into the held object; read-only fields are not copied.
	 * Comments are rebuilt from the widgets rather than from the object's current value, so
	 * repeated calls give the same result. For example, existing "Call first" plus new "Gate code"
	 * gives "Call first", a newline, then "Gate code". An empty new comment gives "Call first"
	 * followed by a newline.
	 */
	public void updateTempAppreqDetails(){
		if (comments.getText() == null)
			appreq.setComments(comments.getText() + newComments.getText());
		else 
			appreq.setComments(comments.getText() + "\n" + newComments.getText());
		
		// The contact details object must exist here, as in fillDetails; phone numbers are stored
		// exactly as typed, including empty text.
		appreq.getContactPerson().getContactDetails().setHomePhoneNo(homeTelephoneNumber.getText());
		appreq.getContactPerson().getContactDetails().setWorkPhoneNo(workTelephoneNumber.getText());
		appreq.getContactPerson().getContactDetails().setCellNo(cellNumber.getText());
		
		appreq.setLocation(appointmentLocation.getText());
		appreq.setExtraRequirements(additionalRequirements.getText());
	}
}
