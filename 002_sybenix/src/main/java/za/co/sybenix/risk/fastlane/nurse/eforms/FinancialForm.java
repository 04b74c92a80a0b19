package za.co.sybenix.risk.fastlane.nurse.eforms;

public class FinancialForm extends BasicPersonalDetailsForm {

	/** This field stores the name of Applicant. **/
	 private String nameOfApplicant;
	 
	/**
	 * @return the nameOfApplicant
	 */
	public String getNameOfApplicant() {
		return nameOfApplicant;
	}

	/**
	 * @param nameOfApplicant the nameOfApplicant to set
	 */
	public void setNameOfApplicant(String nameOfApplicant) {
		// Stored as given. Null and empty names are accepted without any check.
		this.nameOfApplicant = nameOfApplicant;
	}

}
