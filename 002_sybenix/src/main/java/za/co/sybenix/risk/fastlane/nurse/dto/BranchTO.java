package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import za.co.sybenix.risk.fastlane.dto.IdTO;

/**
 * Unknown JSON properties are ignored on read. The id is null until the server has saved the
 * branch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchTO extends IdTO {
    private String branchName;
    private String contactEmail;

    /**
     * @return Returns the branchName.
     */
    public String getBranchName() {
        return branchName;
    }

    /**
     * @param branchName The branchName to set.
     */
    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    /**
     * @return Returns the contactEmail.
     */
    public String getContactEmail() {
        return contactEmail;
    }

    /**
     * @param contactEmail The contactEmail to set.
     */
    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }
}
