/*
 * Holds the JSON body that TeleUnderwritingManagerRest posts: the branch lookup fills
 * requirementMCodes and branchCode, the suburb check fills medPersonType and suburbName, and any
 * field not set stays null.
 */
package za.co.sybenix.risk.fastlane.nurse.services.teleunderwriting;

public class TeleUnderwritingRequest {

	private String[] requirementMCodes;

	private String branchCode;

	private String medPersonType;

	private String suburbName;

	public String getMedPersonType() {
		return medPersonType;
	}

	public void setMedPersonType(String medPersonType) {
		this.medPersonType = medPersonType;
	}

	public String getSuburbName() {
		return suburbName;
	}

	public void setSuburbName(String suburbName) {
		this.suburbName = suburbName;
	}

	public String[] getRequirementMCodes() {
		return requirementMCodes;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show up in this object.
	 */
	public void setRequirementMCodes(String[] requirementMCodes) {
		this.requirementMCodes = requirementMCodes;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

}
