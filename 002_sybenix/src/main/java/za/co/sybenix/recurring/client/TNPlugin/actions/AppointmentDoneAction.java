/*
 * Handles the "appointment done" step for the appointment currently selected in the calendar view.
 * It lists each required form's status and lets the user stop if any are blank or missing. It then
 * backs up each client's work files and builds one transfer object per completed form: a diff
 * patch against the blank template where one can be made, otherwise the compressed full file, plus
 * an optional ECG attachment. The forms are submitted under a progress bar, and the fields
 * failedForms and doneAppSuccess carry each outcome from the progress callback back to runManaged.
 * Forms the server reports as failed are resent once as full files, and when no usable answer
 * comes back the whole set goes to the background web-call queue.
 */
package za.co.sybenix.recurring.client.TNPlugin.actions;

import com.swtdesigner.SWTResourceManager;

import ie.wombat.jbdiff.JBUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.base.email.EmailClient;
import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.sao.ServiceAction;
import za.co.sybenix.recurring.nurse.client.tools.PdfFileManager;
import za.co.sybenix.recurring.nurse.client.ui.NewNurseCalendarView;
import za.co.sybenix.recurring.nurse.client.ui.ProgressDialog;
import za.co.sybenix.recurring.nurse.client.ui.tools.ContinuousProgressBar;
import za.co.sybenix.recurring.nurse.client.ui.tools.ProgressAction;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.recurring.nurse.util.WebCall;
import za.co.sybenix.recurring.nurse.util.WebCaller;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PdfFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;

public class AppointmentDoneAction extends ActionAdapter {

	PdfFormTO[] pdfFormTO;
	/**
	 * Outcome of the latest submission, set inside the progress-bar callback: true only when the
	 * service returned a null or empty failure list without throwing.
	 */
	boolean doneAppSuccess;
	/**
	 * Identifiers of the forms the server rejected on the latest submission, each built as
	 * clientNumber + "_" + formName. It is null after an exception, which runManaged treats as a
	 * server error rather than a form failure.
	 */
	String[] failedForms;
	private static final Logger LOG = Logger.getLogger(AppointmentDoneAction.class);

	@Override
	public int getActionRole() {
		return 1;
	}
	
	/**
	 * Order matters: status check and user confirmation first, then backup, then building the
	 * forms, then submission and the retry/queue decision. Returning early when no appointment is
	 * selected or the user answers No skips the backup, the submission and the view reload.
	 */
	public void runManaged(IAction action, NewNurseCalendarView nview, UserTO user, UserTO adminUser) throws Exception {
		
		AppDetailTO appReqDetailsTO = nview.getCurrentApp();
			
		if (appReqDetailsTO == null) {
			return;
		}
		
		// Builds the numbered status list once; it is both tested for problem phrases and shown
		// verbatim to the user.
		String formStatusMatrix = getFormSatusMatrix(appReqDetailsTO, user); 

		if (!reviewForms(formStatusMatrix))
				return;		
		
//		BEFORE SUBMISSION TO SERVER WE DO A BACKUP OF ALL THE FILES THAT IS IN THE WORK DIR
		AppClientTO[] appClientTOs = appReqDetailsTO.getClients();
		// Each client's files are backed up before anything is sent, so the work folder can still
		// be restored if a later step removes files.
		for (int i = 0; i < appClientTOs.length; i++) {
			String clientNumber = appClientTOs[i].getClientNumber();
			String clientName = appClientTOs[i].getPerson().getFirstName()+" "+appClientTOs[i].getPerson().getSurname();
			PdfFileManager.backupAllFilesForClientNumber(appClientTOs[i].getPolicyAlpha(),appClientTOs[i].getPolicyNumber(),clientName, clientNumber);
		}
		
		List allPDFFormsList = new ArrayList();
		// createPdfFormTOs may prompt the user for an ECG file, so dialogs can appear once per
		// client during this loop.
		for (int i = 0; i < appReqDetailsTO.getClients().length; i++) {
			
			PdfFormTO[] pdfFormTOs = createPdfFormTOs(appReqDetailsTO.getClients()[i]);
			
			for (int j = 0; j < pdfFormTOs.length; j++) {
				allPDFFormsList.add(pdfFormTOs[j]);
			}
		}

		// supplying this list to the map to ensure that there will be no forms
		// with the exact same name and clientNumber
		Map uniquePdfFormsMap = new TreeMap();
		// A later form with the same clientNumber_formName key replaces the earlier one. For
		// example, two "123_UNDERW002" entries collapse to one, and the array below follows the
		// TreeMap's sorted key order.
		Iterator iter = allPDFFormsList.iterator();
		while (iter.hasNext()) {
			PdfFormTO pdfFormTO = (PdfFormTO) iter.next();
			String formIdentifier = pdfFormTO.getClientNumber() + "_" + pdfFormTO.getFormName();
			uniquePdfFormsMap.put(formIdentifier, pdfFormTO);
		}
		PdfFormTO[] pdfForms = new PdfFormTO[uniquePdfFormsMap.size()];

		Iterator it = uniquePdfFormsMap.entrySet().iterator();
		int k = 0;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			PdfFormTO pdfForm = (PdfFormTO) entry.getValue();
			pdfForms[k] = pdfForm;
			k++;
		}
		// END OF SET
		
//		NOW THAT WE HAVE ALL THE COMPLETED FORMS RAKED IN, SEND THE LOT TO THE SERVER AND SET AS APP DONE
		try {
			// First attempt sends the forms as built, mostly as patches; the return value and
			// doneAppSuccess both come from the shared fields.
			failedForms = submitAppDoneToServer(user, adminUser, appReqDetailsTO, pdfForms);

			if (doneAppSuccess) {
				displayAppDoneSuccess(appReqDetailsTO);
			} else {
				if (failedForms != null && failedForms.length > 0) {//failedForms[] will only contain client-number+formname
					
					// Only the forms named in failedForms are rebuilt, as full compressed files,
					// so the retry does not depend on the server applying a patch.
					PdfFormTO[] failedFormsFull = populateFailedPDFsWithFullBytes(pdfForms);
					
					// The retry overwrites failedForms and doneAppSuccess. If it returns null (an
					// exception), the branch below queues the full original set, not just the
					// retried forms.
					failedForms = submitAppDoneToServer(user, adminUser, appReqDetailsTO, failedFormsFull);
					
					if (failedForms != null && failedForms.length > 0) {
						displayFailedFormsWarning();
					} else if (doneAppSuccess) {
						displayAppDoneSuccess(appReqDetailsTO);
					} else {
						submitAppDoneToBackgroundCaller(user, adminUser, appReqDetailsTO, pdfForms);
					}
				} else {//failedForms[] will be null when there was a server error, so all forms will have to be resubmitted
					submitAppDoneToBackgroundCaller(user, adminUser, appReqDetailsTO, pdfForms);
				}
			}

		} catch (Exception e) {
			// Any exception from the submission path is only logged, so the view is still reloaded
			// and the cursor reset below.
			LOG.error(e);
		}
		
		nview.reloadDay();
		// Restores the normal arrow cursor on the workbench shell once the action has finished.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
	}

	/**
	 * Runs the service call inside a ContinuousProgressBar, parented to the active workbench shell
	 * when the workbench is running, otherwise to a new Shell. The callback writes failedForms and
	 * doneAppSuccess, and the method returns whatever failedForms holds once open() returns.
	 */
	private String[] submitAppDoneToServer(final UserTO userTO, final UserTO adminUser, final AppDetailTO appDetailTO, final PdfFormTO[] pdfFormTOs) {

		ContinuousProgressBar prog = new ContinuousProgressBar(PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() : new Shell(), 0, new ProgressAction() {

			public void executeAction() {

				try {
					AppReqService service = AppReqServiceRest.getInstance();
					failedForms = service.setAppointmentDoneAction(userTO, adminUser, appDetailTO, pdfFormTOs);

					// An empty or null failure list counts as complete success; any returned entry
					// marks the attempt as failed.
					if (failedForms == null || failedForms.length == 0)
						doneAppSuccess = true;
					else
						doneAppSuccess = false;

				} catch (Exception e1) {
					// An exception marks the attempt as failed and clears failedForms, so the
					// caller sees that no usable answer was received.
					failedForms = null;
					doneAppSuccess = false;
				}
			}
		});
		prog.setHeadingDescription("Fastlane MedPerson");
		prog.setActionDescription("Submitting completed forms...");

		// If opening the progress bar throws, success is forced to false but failedForms keeps its
		// previous value, which is what gets returned.
		try {
			prog.open();
		} catch (Exception e) {
			e.printStackTrace();
			doneAppSuccess = false;
		}

		return failedForms;
	}

	/**
	 * Tells the user about the server problem first, then wraps the same service call in a WebCall
	 * labelled with the policy and contact name and adds it to the WebCaller queue. The call
	 * itself is not made here.
	 */
	private void submitAppDoneToBackgroundCaller(final UserTO userTO, final UserTO adminUser, final AppDetailTO appDetailTO, final PdfFormTO[] pdfFormTOs) {
		String messageText = "A server error (connectivity or otherwise) occurred, the form(s) will now be submitted to the background queue.";

		MessageBox message = new MessageBox(ClientWindowManager.getInstance().getShell(), SWT.ICON_ERROR | SWT.OK);
		message.setMessage(messageText);
		message.setText("Connectivity Problem");
		message.open();

		WebCall wc = new WebCall(new ServiceAction(){

					public Object performService() throws Exception {
						
						AppReqService service = AppReqServiceRest.getInstance();
						return service.setAppointmentDoneAction(userTO, adminUser, appDetailTO, pdfFormTOs);
					}
				}, appDetailTO.getId(), 0, "Appointment done " +appDetailTO.getPolicyNoAlpha()+appDetailTO.getPolicyNo()+" "+appDetailTO.getContactPerson().getFirstName()+" "+appDetailTO.getContactPerson().getSurname());
		WebCaller.getIntance().addWebCall(wc);
	}

	/**
	 * Builds the confirmation from the trimmed policy alpha, policy number and contact name, then
	 * shows it in a ProgressDialog on the client window shell.
	 */
	private void displayAppDoneSuccess(AppDetailTO appDetailTO) {

			String doneMessage = "Appointment done: " + appDetailTO.getPolicyNoAlpha().trim() + appDetailTO.getPolicyNo().trim() + " - " + appDetailTO.getContactPerson().getFirstName().trim() + " " + appDetailTO.getContactPerson().getSurname().trim();
			ProgressDialog progDialog = new ProgressDialog(ClientWindowManager.getInstance().getShell(), SWT.NONE);
			progDialog.setMessage(doneMessage);
			progDialog.open();
	}

	/**
	 * Looks for the two problem phrases anywhere in the matrix text. The dialog only appears when
	 * one is found, and only an explicit No stops the action; every other answer returns true.
	 */
	private boolean reviewForms(String formStatusMatrix) {
		if (formStatusMatrix.indexOf("Blank (or unsaved) form") > -1 || formStatusMatrix.indexOf("Form not found") > -1) {
			MessageBox messageBox = new MessageBox(ClientWindowManager.getInstance().getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
			messageBox.setText("Incomplete Appointment Detected");

			String message = "An incomplete appointment was detected. This might be due to a blank or unsaved form or a required form not found in this client's work folder.\n\nPlease review all forms and their statusses below before continuing.\n\n";
			message = message + formStatusMatrix;
			message = message + "* Note: Blank forms will not be sent to the server in order to save bandwidth and space.\n\nDo you want to continue with this Appointment Done action?";

			messageBox.setMessage(message);

			int selectionId = messageBox.open();
			// Reply to query was No, so abandon this procedure.
			if (selectionId == SWT.NO)
				return false;
		}
		return true;
	}

	/**
	 * Collects one entry per required form, keyed by a generated file name, so duplicate
	 * requirements across the loop collapse to one line. The TreeMap orders the lines by that
	 * name.
	 */
	private String getFormSatusMatrix(AppDetailTO appReqDetailsTO, UserTO user) {
		Map formStatusses = new TreeMap();
		AppClientTO[] clients = appReqDetailsTO.getClients();
		for (int i = 0; i < clients.length; i++) {
			RequirementTO[] reqs = clients[i].getRequirements();
			for (int j = 0; j < reqs.length; j++) {
				// Requirements in the "Additional" group are listed only when their med person
				// matches the current user's id compared as a string; other groups are always
				// listed.
				if (reqs[j].getGroup() != null && reqs[j].getGroup().equals("Additional")) {
					if (!(user.getId() + "").equals(reqs[j].getMedPerson()))
						continue;
				}

				// For example, client "123", a form number resolving to "UNDERW002" and language
				// "E" give "123_UNDERW002E.pdf". The ".pdf" suffix means the length check below
				// always passes, so in effect only the "ECG" test filters.
				String reqFormName = clients[i].getClientNumber() + "_" + getFormNo(reqs[j].getFormNo()) + clients[i].getPerson().getLanguage() + ".pdf";
				if (reqFormName.length() != 0 && reqFormName.indexOf("ECG") < 0) {
					String formStatus = PdfFileManager.getFileStatus(clients[i].getClientNumber(), getFormNo(reqFormName), clients[i].getPerson().getLanguage());
					formStatusses.put(reqFormName, formStatus);
				}
			}
		}
		String formStatusMatrix = "";
		int m = 0;
		Iterator it = formStatusses.entrySet().iterator();
		while (it.hasNext()) {
			m++;
			Map.Entry entry = (Map.Entry) it.next();
			String formName = (String) entry.getKey();
			String formStatus = (String) entry.getValue();
			// Lines are numbered from 1 in key order and separated by blank lines, e.g. "  1.
			// 123_UNDERW002E.pdf - <status>".
			formStatusMatrix = formStatusMatrix + "  " + m + ". " + formName + " - " + formStatus + "\n\n";
		}
		return formStatusMatrix;
	}

	/**
	 * Deletes from the work folder every form in pdfForms whose identifier is not in failedForms.
	 * When failedForms is null or empty, every form in the array is removed.
	 */
	private void removeAllSuccessfullFromWorkDir(AppDetailTO appReqDetailsTO, PdfFormTO[] pdfForms) {//REMOVE ALL THAT SUCCESSFULLY SAVED ON THE SERVER SIDE FROM THE CLIENT'S WORK FOLDER
		// 1.get the full list formIdentifiers (client-number+formname
		List allFormNames = new ArrayList();
		for (int i = 0; i < pdfForms.length; i++)
			allFormNames.add(pdfForms[i].getClientNumber() + "_" + pdfForms[i].getFormName());

		// 2.get list of formIdentifiers (client-number+formname) that FAILED on server side and remove this from allFormNames list (which will leave us with the forms that SUCCEEDED processing on server side)
		if (failedForms != null && failedForms.length > 0) {
			List failedFormsNames = new ArrayList();

			for (int i = 0; i < failedForms.length; i++)
				failedFormsNames.add(failedForms[i]);

			// Matching here is exact string equality, whereas populateFailedPDFsWithFullBytes
			// compares identifiers ignoring case.
			allFormNames.removeAll(failedFormsNames);
		}

		// 3.delete all PDFs left in the above list
		Iterator iter = allFormNames.iterator();
		while (iter.hasNext()) {
			String formIdentifier = (String) iter.next();
			String clientNumber = getClientNumberFromFormIdentifier(formIdentifier);
			String formName = getFormNameFromFormIdentifier(formIdentifier);
			removePdfFromWorkDirectory(clientNumber, formName);
		}
	}

	/**
	 * Splits at the first underscore, so "123_UNDERW002" gives "UNDERW002". Without an underscore,
	 * indexOf returns -1 and the whole string is returned.
	 */
	private String getFormNameFromFormIdentifier(String formIdentifier) {
		int _place = formIdentifier.indexOf("_");
		return formIdentifier.substring((_place + 1), formIdentifier.length());
	}

	/**
	 * Takes the text before the first underscore, so "123_UNDERW002" gives "123". The client
	 * number itself must not contain an underscore, or the split lands inside it.
	 */
	private String getClientNumberFromFormIdentifier(String formIdentifier) {
		int _place = formIdentifier.indexOf("_");
		return formIdentifier.substring(0, _place);
	}

	/**
	 * Precondition: failedForms is non-null, which runManaged guarantees by calling this only when
	 * it has entries. Each form whose identifier matches a failed entry, ignoring case, is kept
	 * once per identifier in a TreeMap, so the result is sorted by identifier.
	 */
	private PdfFormTO[] populateFailedPDFsWithFullBytes(PdfFormTO[] pdfForms) {

		Map failedPdfFormsMap = new TreeMap();

		for (int i = 0; i < pdfForms.length; i++)
			for (int j = 0; j < failedForms.length; j++) {
				// The identifier is rebuilt in the same clientNumber_formName shape the server
				// uses in failedForms.
				String formIdentifier = pdfForms[i].getClientNumber() + "_" + pdfForms[i].getFormName();
				if (formIdentifier.equalsIgnoreCase(failedForms[j]))
					failedPdfFormsMap.put(formIdentifier, pdfForms[i]);
			}

		PdfFormTO[] failedPdfFormTOs = new PdfFormTO[failedPdfFormsMap.size()];
		int i = 0;
		List failedPdfFormsList = new ArrayList(failedPdfFormsMap.values());
		Iterator iter = failedPdfFormsList.iterator();
		while (iter.hasNext()) {
			PdfFormTO pdfFormTO = (PdfFormTO) iter.next();
			// Sending a full file means clearing the patch flag and zeroing the checksum together.
			// The form keeps its earlier bytes and settings when the completed file cannot be
			// read, because getCompressedBytesFromPdf swallows the exception.
			byte[] fullBytes = getCompressedBytesFromPdf(pdfFormTO);
			if (fullBytes != null) {
				pdfFormTO.setPatch(false);// two important settings that forces a full file to be sent instead of a patch
				pdfFormTO.setCheckSum(0L);
				pdfFormTO.setZipFileBytes(fullBytes);
			}
			failedPdfFormTOs[i] = pdfFormTO;
			i++;
		}
		return failedPdfFormTOs;
	}

	private void displayFailedFormsWarning() {
		String title = "Error generating forms on server";
		StringBuffer msg = new StringBuffer();
		msg.append("One or more forms could not be successfully saved on the Fastlane server side for\n");
		msg.append("this appointment.\n\nPlease contact Fastlane Support and state the policy number, client number\n");
		msg.append("and form number(s) that failed:\n\n");
		for (int i = 0; i < failedForms.length; i++)
			msg.append(" - " + failedForms[i] + "\n");

		MessageBox message = new MessageBox(ClientWindowManager.getInstance().getShell(), SWT.ICON_ERROR | SWT.OK);
		message.setMessage(msg.toString());
		message.setText(title);
		message.open();
	}

	private byte[] getCompressedBytesFromPdf(PdfFormTO pdfFormTO) {
		try {
			// Language is reduced to "A" when it starts with "A" and to "E" otherwise, matching
			// how createPdfFormTOs names the files. Any failure is printed and null is returned,
			// which callers treat as "keep the existing bytes".
			File f = PdfFileManager.getFileFromClientDetailsNotZipped(pdfFormTO.getClientNumber(), getFormNo(pdfFormTO.getFormName()), pdfFormTO.getLang().startsWith("A") ? "A" : "E");
			return Util.compressBytes(PdfFileManager.getByteArrayForFile(f));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Requirements are first reduced to one per form number; with a HashMap the last one for each
	 * number wins and the visiting order is not fixed. Forms whose status is blank or missing are
	 * skipped, and the rest are read from the work folder.
	 */
	private PdfFormTO[] createPdfFormTOs(AppClientTO client) throws IOException {

		ArrayList pdfForms = new ArrayList();

		Map uniqueReqs = new HashMap();
		for (int i = 0; i < client.getRequirements().length; i++)
			uniqueReqs.put(client.getRequirements()[i].getFormNo(), client.getRequirements()[i]);

		Iterator it = uniqueReqs.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			RequirementTO requirementTO = (RequirementTO) entry.getValue();

			// Skip blank or missing forms
			String formStatus = PdfFileManager.getFileStatus(client.getClientNumber(), getFormNo(requirementTO.getFormNo()), client.getPerson().getLanguage().startsWith("A") ? "A" : "E");

			if (formStatus.equalsIgnoreCase("Blank (or unsaved) form") || formStatus.equalsIgnoreCase("Form not found in work folder")) {
				continue;
			}

			File completedPdfFile = PdfFileManager.getFileFromClientDetailsNotZipped(client.getClientNumber(), getFormNo(requirementTO.getFormNo()), client.getPerson().getLanguage().startsWith("A") ? "A" : "E");

			if ((completedPdfFile != null) && completedPdfFile.exists()) {
				PdfFormTO pdfTO = new PdfFormTO();
				pdfTO.setFormName(requirementTO.getFormNo());
				pdfTO.setCode(requirementTO.getCode());
				pdfTO.setLang(client.getPerson().getLanguage().startsWith("A") ? "A" : "E");
				pdfTO.setClientName(client.getPerson().getFirstName() + " " + client.getPerson().getSurname());
				pdfTO.setRequirement(requirementTO);
				pdfTO.setClientNumber(client.getClientNumber());

				// The checksum of the completed file is sent along with the patch.
				// populateFailedPDFsWithFullBytes zeroes it when switching to a full file.
				long checksum = JBUtil.getChecksum(completedPdfFile.getAbsoluteFile());
				pdfTO.setCheckSum(checksum);

				String templateFilePath = PdfFileManager.getBlankPdfTemplateFile(getFormNo(requirementTO.getFormNo()), client.getPerson().getLanguage().startsWith("A") ? "A" : "E");
				// A non-null diff against the blank template is sent as a patch. A null diff falls
				// back to the compressed full file with the patch flag cleared.
				byte[] diffBytes = PdfFileManager.getDiffFromPdfFiles(completedPdfFile.getAbsolutePath(), templateFilePath);

				if (diffBytes != null) {
					pdfTO.setPatch(true);
					pdfTO.setZipFileBytes(diffBytes);
				} else { //diffBytes returned null
					pdfTO.setPatch(false);
					byte[] compressedFullFileBytes = Util.compressBytes(PdfFileManager.getByteArrayForFile(completedPdfFile));
					pdfTO.setZipFileBytes(compressedFullFileBytes);
				}

				pdfForms.add(pdfTO);

				// ECG?
				if (requirementTO.getFormNo().equalsIgnoreCase("UNDERW002")) {
					File ecgFile = getEcgPdfForm();

					if (ecgFile != null) {
						byte[] ecgBytes = PdfFileManager.getEcgBytes(ecgFile);

						LOG.debug("Before byte array size: " + ecgBytes.length);

						byte[] compressedBytes = Util.compressBytes(ecgBytes);

						LOG.debug("After compression byte array size: " + compressedBytes.length);

						PdfFormTO ecgPdfTO = new PdfFormTO();
						ecgPdfTO.setClientName(client.getPerson().getFirstName() + " " + client.getPerson().getSurname());
						ecgPdfTO.setClientNumber(client.getClientNumber());
						ecgPdfTO.setCode("ECG");
						ecgPdfTO.setFormName("ECG");
						ecgPdfTO.setLang(client.getPerson().getLanguage().startsWith("A") ? "A" : "E");
						ecgPdfTO.setPatch(false);
						ecgPdfTO.setZipFileBytes(compressedBytes);

						RequirementTO reqTO = new RequirementTO();
						reqTO.setClient(client);
						reqTO.setCode("ECG");
						reqTO.setDate(Calendar.getInstance());
						reqTO.setDescription("ECG results file");
						reqTO.setDoneTS(Calendar.getInstance().getTimeInMillis());
						reqTO.setFormNo("ECG");

						ecgPdfTO.setRequirement(reqTO);

						pdfForms.add(ecgPdfTO);
					}
				}
			}
		}
		
		PdfFormTO[] pdfFormTOs = (PdfFormTO[]) null;
		// Copies the list into an array in the order forms were added, so each ECG entry directly
		// follows its UNDERW002 form.
		pdfFormTOs = new PdfFormTO[pdfForms.size()];

		for (int i = 0; i < pdfForms.size(); i++) {
			pdfFormTOs[i] = (PdfFormTO) pdfForms.get(i);
		}
		
		return pdfFormTOs;
	}

	private String getFormNo(String formName) {
		return PdfFileManager.getFormNo(formName);
	}
	
	private void removePdfFromWorkDirectory(String clientNumber, String formName) {
		PdfFileManager.removeFileFromWork(clientNumber, getFormNo(formName));
	}
	
	/**
	 * Sends through EmailClient from the address in property "email.fromAddress" to the one in
	 * "email.baAddress", with null as the last argument.
	 */
	private void sendMailToFastlaneBA(String subject, String body) {
		EmailClient.getInstance().sendMail(ClientProperties.getInstance().getProperty("email.fromAddress"), ClientProperties.getInstance().getProperty("email.baAddress"), subject, body, null);
	}

	/**
	 * Same as sendMailToFastlaneBA, but the recipient comes from property "email.techicalAddress",
	 * spelled exactly as here.
	 */
	private void sendMailToTechnical(String subject, String body) {
		EmailClient.getInstance().sendMail(ClientProperties.getInstance().getProperty("email.fromAddress"), ClientProperties.getInstance().getProperty("email.techicalAddress"), subject, body, null);
	}

	/**
	 * Opens a single-file dialog filtered to *.pdf, starting in the install path plus the PDF
	 * source and ECG directories. Returns null when the user cancels the dialog.
	 */
	private File browseForEcg() {
		FileDialog fileChooser = new FileDialog(ClientWindowManager.getInstance().getShell(), SWT.OPEN);
		fileChooser.setText("Please select the ECG file for this client");
		fileChooser.setFilterPath(PdfFileManager.getAbsoluteInstallPath() + PdfFileManager.PDF_SOURCE_DIRECTORY + PdfFileManager.ECG_DIRECTORY);
		fileChooser.setFilterExtensions(new String[] { "*.pdf" });
		fileChooser.setFilterNames(new String[] { "PDF Files (pdf)" });

		String fileName = fileChooser.open();

		if (fileName == null) {
			return null;
		} else {
			return new File(fileName);
		}
	}

	/**
	 * Asks first whether an ECG should be attached; any answer other than Yes returns null. After
	 * a file is chosen, No on the confirmation reopens the file dialog, Cancel drops the file, and
	 * Yes keeps it. Cancelling the file dialog ends the loop with null.
	 */
	private File getEcgPdfForm() {
		File ecgFile = null;

		MessageBox messageBox = new MessageBox(ClientWindowManager.getInstance().getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		messageBox.setText("ECG Requirement Found For Policy");
		String message = "Would you like to attach the ECG results (pdf format only) to the\ncurrent appointment so that it is automatically sent to head office?\n\nPlease note that large files could take some time to submit successfully.";
		messageBox.setMessage(message);

		int selectionId = messageBox.open();

		if (selectionId == SWT.YES) {
			boolean browseForFile = true;

			// The flag is cleared at the top of each pass, so the loop repeats only when the
			// confirmation answer was No.
			while (browseForFile) {
				browseForFile = false;

				ecgFile = browseForEcg();

				if (ecgFile != null) {
					MessageBox fileBox = new MessageBox(ClientWindowManager.getInstance().getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
					fileBox.setText("ECG File Selected");

					String fileMessage = "The following ECG file was selected:\n\n" + ecgFile.getAbsolutePath() + "\n\n" + "Please confirm that this is the correct file.";
					fileBox.setMessage(fileMessage);
					int fileSelectionId = fileBox.open();

					if (fileSelectionId == SWT.NO) {
						browseForFile = true;
					}

					if (fileSelectionId == SWT.CANCEL) {
						ecgFile = null;
					}
				}
			}
			return ecgFile;
		} else {
			return ecgFile;
		}
	}

	/**
	 * Trims the text and takes nine characters starting at the first "UNDERW", so " x UNDERW002 y"
	 * gives "UNDERW002". If "UNDERW" is absent or too few characters follow, substring throws, the
	 * stack trace is printed and "" is returned.
	 */
	private String getFormName(String selection) {
		String subs = "";
		selection = selection.trim();

		try {
			subs = selection.substring(selection.indexOf("UNDERW"), (selection.indexOf("UNDERW") + 9));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subs;
	}
}
