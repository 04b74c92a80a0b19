/*
 * Runs the manual appointment workflow from a workbench action. run fetches every requirement the
 * client service offers and hands them to a ManualAppointmentInput dialog. Unless the dialog
 * yields no details, it stamps the request with the current user and time, submits it through the
 * client service and shows the returned request id. Each failure type is mapped to its own error
 * dialog, and ProcessingException goes through ErrorMessages instead. The private test helpers
 * call the tele-underwriting service with fixed inputs and print to standard output; one of them
 * sends the dialog result as a tele-underwriting request built by convertClientAppToTeleUWApp.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import java.util.Calendar;

import javax.ws.rs.ProcessingException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.ui.ManualAppointmentInput;
import za.co.sybenix.risk.fastlane.nurse.dto.CallDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppointmentRequestDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientRequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.teleunderwriting.TeleUnderwritingAppointmentDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.teleunderwriting.TeleUnderwritingClientDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.teleunderwriting.TeleUwWebServiceAppReqTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.InvalidDataException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.MissingDataException;
import za.co.sybenix.risk.fastlane.nurse.services.client.ClientService;
import za.co.sybenix.risk.fastlane.nurse.services.client.ClientServiceRest;
import za.co.sybenix.risk.fastlane.nurse.services.teleunderwriting.TeleUnderwritingManager;
import za.co.sybenix.risk.fastlane.nurse.services.teleunderwriting.TeleUnderwritingManagerRest;

/**
 * Action to create a manual appointment request.
 */
public class ManualAppointmentAction implements IWorkbenchWindowActionDelegate
{
	/**
	 * Set by init, but the methods in this class take their shell from PlatformUI's active
	 * workbench window rather than from this field.
	 */
	private IWorkbenchWindow window;

	/**
	 * The IAction argument is ignored, and all the work happens in createFastlaneManualAppReq.
	 */
	public void run(IAction action) {
		createFastlaneManualAppReq();
	}

	/**
	 * Requirements are fetched before the dialog exists, so a service failure skips the dialog
	 * entirely and lands in the catch blocks below.
	 */
	private void createFastlaneManualAppReq() {
		try {
			ClientService service = ClientServiceRest.getInstance();
			ClientRequirementTO[] allAvailableMyriadReqs = service
					.getAllAvailableMyriadRequirements();

			ManualAppointmentInput manualAppInput = new ManualAppointmentInput(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), 0);
			manualAppInput.setAvailableRequirements(allAvailableMyriadReqs);
			// The entered details are read back from the dialog only after open returns.
			manualAppInput.open();

			// If we get null, cancel pressed
			if (manualAppInput.getClientAppRequestDetails() == null) {
				return;
			}

			// The note is written into the dialog's details object before it is submitted, giving
			// e.g. "Manual Appointment created by <username> on <formatted now>", where the
			// formatting comes from Util.getDateTimeStringFromDate.
			Calendar now = Calendar.getInstance();
			manualAppInput.getClientAppRequestDetails().setExtra1(
					"Manual Appointment created by "
							+ ClientSecurityManager.getInstance().getUser()
									.getUsername() + " on "
							+ Util.getDateTimeStringFromDate(now.getTime()));

			ClientAppointmentRequestDetailsTO clientAppDetails = manualAppInput
					.getClientAppRequestDetails();
			// handleAppointment returns the new request's id as a long, which is only displayed
			// and not stored.
			long fastlaneId = service.handleAppointment(clientAppDetails);
			MessageDialog.openInformation(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					"Create Manual Appointment",
					"Manual appointment successfully created"
							+ "\n\nAppointment Request ID: " + fastlaneId);
		} catch (ProcessingException e) {
			// ProcessingException is the JAX-RS client's unchecked error for failed requests; Java
			// requires these specific catches to come before the catch of Exception.
			ErrorMessages.showMessage("m27");
		} catch (MissingDataException e) {
			MessageDialog
					.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							"Create Manual Appointment",
							"MissingDataException: Could not create manual appointment");
		} catch (InvalidDataException e) {
			MessageDialog
					.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							"Create Manual Appointment",
							"InvalidDataException: Could not create manual appointment");
		} catch (Exception e) {
			// Any other exception ends here with a generic message, including runtime errors from
			// the dialog or the user lookup, and the exception itself is not logged.
			MessageDialog
					.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							"Create Manual Appointment",
							"Exception: Could not create manual appointment");
		}
	}

	// Test calls
	private void testIsMedPersonAvailableForSuburb() {
		// The inputs are fixed and the result is only printed; every exception is swallowed by the
		// empty catch, so a failure prints nothing.
		String medPersonType = "d";
		String suburbName = "Moreletapark";
		try {
			TeleUnderwritingManager service = TeleUnderwritingManagerRest.getInstance();
			boolean isMPAvailable = service.isMedPersonAvailableForSuburb(
					medPersonType, suburbName);
			System.out.println("Is a MedPerson of type (" + medPersonType
					+ ") available for suburb " + suburbName + "? "
					+ (isMPAvailable ? "TRUE" : "FALSE"));
		} catch (Exception e) {
		}
	}

	/**
	 * Always returns an empty string, so the service's answer reaches only standard output.
	 */
	private String testGetFastlaneMedPersonFromRequirements() {
		String[] mCodeArray = { "M13231", "M23233", "M21401" };
		String branchCode = "520412";
		try {
			TeleUnderwritingManager service = TeleUnderwritingManagerRest.getInstance();
			String medPersonType = service
					.getFastlaneMedPersonFromRequirementsForBranchCode(
							mCodeArray, branchCode);
			// An empty answer prints "[empty string]"; a null answer makes equalsIgnoreCase throw,
			// the empty catch below swallows it, and nothing is printed.
			System.out
					.println("MedPerson returned for requirements "
							+ getStringFromStringArray(mCodeArray)
							+ "-> "
							+ (medPersonType.equalsIgnoreCase("") ? "[empty string]"
							: medPersonType));
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Joins with single spaces and trims the trailing one, e.g. {"A", "B"} builds "A B " and
	 * returns "A B", while an empty array returns "". Trim also strips spaces at the outer ends of
	 * the first and last elements.
	 */
	private String getStringFromStringArray(String[] stringArray) {
		String returnString = "";
		for (int i = 0; i < stringArray.length; i++) {
			returnString = returnString + stringArray[i] + " ";
		}
		return returnString.trim();
	}

	/**
	 * Follows the same dialog flow as createFastlaneManualAppReq, but the details are converted
	 * and sent through the tele-underwriting manager, no creation note is added, and each failure
	 * also prints its stack trace.
	 */
	private void testCreateTeleUnderwritingAppReq() {
		try {
			ClientService service = ClientServiceRest.getInstance();
			ClientRequirementTO[] allAvailableMyriadReqs = service
					.getAllAvailableMyriadRequirements();

			ManualAppointmentInput manualAppInput = new ManualAppointmentInput(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getShell(), 0);
			manualAppInput.setAvailableRequirements(allAvailableMyriadReqs);
			manualAppInput.open();

			// If we get null, cancel pressed
			if (manualAppInput.getClientAppRequestDetails() == null) {
				return;
			}

			// convert to TeleUW Request object
			TeleUwWebServiceAppReqTO teleUwWebServiceAppReqTO = convertClientAppToTeleUWApp(manualAppInput
					.getClientAppRequestDetails());

			TeleUnderwritingManager teleService = TeleUnderwritingManagerRest
					.getInstance();
			long fastlaneId = teleService
					.createTeleUnderwritingAppReq(teleUwWebServiceAppReqTO);
			MessageDialog.openInformation(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					"Create Manual Appointment",
					"Manual appointment successfully created"
							+ "\n\nAppointment Request ID: " + fastlaneId);
		} catch (ProcessingException e) {
			e.printStackTrace();
			MessageDialog
					.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							"Create Manual Appointment",
							"RemoteException: Could not create manual appointment");
		} catch (MissingDataException e) {
			e.printStackTrace();
			MessageDialog
					.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							"Create Manual Appointment",
							"MissingDataException: Could not create manual appointment");
		} catch (InvalidDataException e) {
			e.printStackTrace();
			MessageDialog
					.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							"Create Manual Appointment",
							"InvalidDataException: Could not create manual appointment");
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog
					.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							"Create Manual Appointment",
							"Exception: Could not create manual appointment");
		}
	}

	/**
	 * Builds a tele-underwriting request from the dialog result using only the first client. An
	 * empty clients array throws ArrayIndexOutOfBoundsException, and missing appointment details,
	 * address, person or contact person throw NullPointerException.
	 */
	private TeleUwWebServiceAppReqTO convertClientAppToTeleUWApp(
			ClientAppointmentRequestDetailsTO clientAppRequestDetails) {
		TeleUwWebServiceAppReqTO teleUwWebServiceAppReqTO = new TeleUwWebServiceAppReqTO();

		TeleUnderwritingAppointmentDetailsTO teleUnderwritingAppointmentDetailsTO = new TeleUnderwritingAppointmentDetailsTO();
		teleUnderwritingAppointmentDetailsTO
				.setBranchName(clientAppRequestDetails
						.getAppointmentDetails().getBranch());
		teleUnderwritingAppointmentDetailsTO
				.setBrokerName(clientAppRequestDetails
						.getAppointmentDetails().getBroker());
		teleUnderwritingAppointmentDetailsTO.setPolicyNo(clientAppRequestDetails
				.getAppointmentDetails().getPolicyNo());
		teleUnderwritingAppointmentDetailsTO
				.setPolicyNoAlpha(clientAppRequestDetails
						.getAppointmentDetails().getPolicyNoAlpha());

		TeleUnderwritingClientDetailsTO teleUnderwritingClientDetailsTO = new TeleUnderwritingClientDetailsTO();
		clientAppRequestDetails.getAppointmentDetails().getAddress()
				.setLine2("");
		teleUnderwritingClientDetailsTO.setAddress(clientAppRequestDetails
				.getAppointmentDetails().getAddress());
		// The address note is fixed test text and is not taken from the dialog.
		teleUnderwritingClientDetailsTO
				.setAddressNote("Free format location test data for tele-underwriting as submitted by the\n"
						+ "Fastlane DC Test App.");
		teleUnderwritingClientDetailsTO.setClientNumber(clientAppRequestDetails
				.getAppointmentDetails().getClients()[0].getClientNumber());
		teleUnderwritingClientDetailsTO
				.setContactDetails(clientAppRequestDetails
						.getAppointmentDetails().getContactPerson()
						.getContactDetails());
		teleUnderwritingClientDetailsTO
				.setDateOfBirth(clientAppRequestDetails
						.getAppointmentDetails().getClients()[0].getPerson()
						.getDateOfBirth());
		teleUnderwritingClientDetailsTO.setFirstName(clientAppRequestDetails
				.getAppointmentDetails().getClients()[0].getPerson()
				.getFirstName());
		teleUnderwritingClientDetailsTO.setIdNumber(clientAppRequestDetails
				.getAppointmentDetails().getClients()[0].getPerson()
				.getIdNumber());
		teleUnderwritingClientDetailsTO.setLanguage(clientAppRequestDetails
				.getAppointmentDetails().getClients()[0].getPerson()
				.getLanguage());
		teleUnderwritingClientDetailsTO.setSurname(clientAppRequestDetails
				.getAppointmentDetails().getClients()[0].getPerson()
				.getSurname());
		teleUnderwritingClientDetailsTO.setTitle(clientAppRequestDetails
				.getAppointmentDetails().getClients()[0].getPerson().getTitle());
		// Codes are copied in requirement order, e.g. three requirements yield a three-element
		// code array; a null requirements array throws at .length.
		ClientRequirementTO[] clientRequirements = clientAppRequestDetails
				.getAppointmentDetails().getClients()[0].getRequirements();
		String[] requirementMCodes = new String[clientRequirements.length];
		for (int i = 0; i < clientRequirements.length; i++) {
			requirementMCodes[i] = clientRequirements[i].getCode();
		}
		teleUnderwritingClientDetailsTO.setRequirementMCodes(requirementMCodes);
		teleUnderwritingAppointmentDetailsTO
				.setTeleUnderwritingClientDetailsTO(teleUnderwritingClientDetailsTO);

		// A single Calendar read is shared, so both ids carry the same millisecond value, e.g.
		// 1234 gives "CID1234" and "RID1234".
		Calendar now = Calendar.getInstance();

		CallDetailTO callDetailTO = new CallDetailTO();
		callDetailTO.setCallId(new StringBuilder("CID").append(
				now.getTimeInMillis()).toString());
		callDetailTO.setRecordingId(new StringBuilder("RID").append(
				now.getTimeInMillis()).toString());

		teleUwWebServiceAppReqTO
				.setAppointmentDetails(teleUnderwritingAppointmentDetailsTO);
		teleUwWebServiceAppReqTO.setCallDetailTO(callDetailTO);
		// The user queue is a fixed string and is not chosen in the dialog.
		teleUwWebServiceAppReqTO.setUserQueue("rgdc");

		return teleUwWebServiceAppReqTO;
	}

	/**
	 * Nop
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// nop
	}

	/**
	 * Nop
	 */
	public void dispose() {
		// nop
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {
		// The workbench calls init with the owning window when it creates the delegate.
		this.window = window;
	}
}
