package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored on read. newAppReqsReceived is held as a string and is never
 * parsed here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchReportTO {

    private String branchName;
    private String newAppReqsReceived;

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
     * @return Returns the newAppReqsReceived.
     */
    public String getNewAppReqsReceived() {
        return newAppReqsReceived;
    }

    /**
     * @param newAppReqsReceived The newAppReqsReceived to set.
     */
    public void setNewAppReqsReceived(String newAppReqsReceived) {
        this.newAppReqsReceived = newAppReqsReceived;
    }
}
