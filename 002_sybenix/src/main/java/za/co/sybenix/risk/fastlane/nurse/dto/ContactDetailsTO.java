package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import za.co.sybenix.risk.fastlane.dto.IdTO;

/**
 * Unknown JSON properties are ignored on read. Phone numbers are free-form strings with no format
 * checks here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactDetailsTO extends IdTO {
    private String otherPhoneNo;
    private String specialInstructions;
    private String cellNo;
    private String emailAddess;
    private String homePhoneNo;
    private String workPhoneNo;

    /**
     * @return Returns the otherPhoneNo.
     */
    public String getOtherPhoneNo() {
        return otherPhoneNo;
    }

    /**
     * @param otherPhoneNo The otherPhoneNo to set.
     */
    public void setOtherPhoneNo(String otherPhoneNo) {
        this.otherPhoneNo = otherPhoneNo;
    }

    /**
     * @return Returns the specialInstructions.
     */
    public String getSpecialInstructions() {
        return specialInstructions;
    }

    /**
     * @param specialInstructions The specialInstructions to set.
     */
    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    /**
     * @return Returns the cellNo.
     */
    public String getCellNo() {
        return cellNo;
    }

    /**
     * @param cellNo The cellNo to set.
     */
    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    /**
     * These accessors produce the JSON key emailAddess, so renaming them changes the key on the
     * wire.
     */
    public String getEmailAddess() {
        return emailAddess;
    }

    public void setEmailAddess(String emailAddess) {
        this.emailAddess = emailAddess;
    }

    /**
     * @return Returns the homePhoneNo.
     */
    public String getHomePhoneNo() {
        return homePhoneNo;
    }

    /**
     * @param homePhoneNo The homePhoneNo to set.
     */
    public void setHomePhoneNo(String homePhoneNo) {
        this.homePhoneNo = homePhoneNo;
    }

    /**
     * @return Returns the workPhoneNo.
     */
    public String getWorkPhoneNo() {
        return workPhoneNo;
    }

    /**
     * @param workPhoneNo The workPhoneNo to set.
     */
    public void setWorkPhoneNo(String workPhoneNo) {
        this.workPhoneNo = workPhoneNo;
    }
}
