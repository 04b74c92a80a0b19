/*
 * Declares the e-form operations callers use. Nine prePopulate methods each take a long id and
 * return a typed form object. Other methods submit a form as a byte array, list a client's eForms,
 * fetch one eForm as bytes or as a FormDTO, and send an eForm by application request id and eForm
 * id, reporting the outcome as a boolean.
 */
package za.co.sybenix.risk.fastlane.nurse.services.eform;

import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.BasicPersonalDetailsForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.FinancialForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.ForeignInsuredForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.FormDTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.FullPersonalDetailsForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.NonSmokerForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.NurseDetailsForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.OutsideResidenceForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.PathologyRequestForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.ShortMedicalForm;

public interface EFormService {
	public ShortMedicalForm prePopulateShortMedical(long id);
	public BasicPersonalDetailsForm prePopulateBasicPersonalDetails(long id);
	public FullPersonalDetailsForm prePopulateFullPersonalDetails(long id);
	public NonSmokerForm prePopulateNonSmoker(long id);
	public FinancialForm prePopulateFinancial(long id);
	public OutsideResidenceForm prePopulateOutsideResidence(long id);
	public ForeignInsuredForm prePopulateForeignInsured(long id);
	public NurseDetailsForm prePopulateNurseDetails(long id);
	public PathologyRequestForm prePopulatePathReq(long id);
	/**
	 * The form travels as raw bytes; the interface sets no rule on their format.
	 */
	public void submitForm(byte[] form);	
	/**
	 * Returns one EFormTO per form held for the given client id.
	 */
	public EFormTO[] getEFormsForClient(long id);
	public byte[] getEform(long id);
	public boolean sendEFormToFilenet(long appReqId, long eFormId);
	public FormDTO getFormData(long id);
}
