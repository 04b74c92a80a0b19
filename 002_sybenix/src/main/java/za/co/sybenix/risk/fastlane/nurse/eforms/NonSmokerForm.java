package za.co.sybenix.risk.fastlane.nurse.eforms;

/**
 * Every field is a free-form String and null until set. Nothing here checks the cell number, the
 * email format or the postal code.
 */
public class NonSmokerForm extends BasicPersonalDetailsForm {

    /** This field stores the Cell Number for the applicant. **/
    private String cellNo;

    /** This field stores the Email Address for the applicant. **/
    private String emailAddr;

    /** This field stores the Occupation for the applicant. **/
    private String occupation;

    /** This field stores the first line of the applicant's Postal Address. **/
    private String postAddr1;

    /** This field stores the second line of the applicant's Postal Address. **/
    private String postAddr2;

    /** This field stores the Postal Code for the applicant. **/
    private String postCode;

    /**
     * @return the cellNo
     */
    public String getCellNo() {
        return cellNo;}

    /**
     * @param cellNo the Cell Number to set
     */
    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;}

    /**
     * @return the emailAddr
     */
    public String getEmailAddr() {
        return emailAddr;}

    /**
     * @param emailAddr the Email Address to set
     */
    public void setEmailAddr(String emailAddr) {
        // Stored verbatim. Case and surrounding spaces are kept, since no normalisation happens.
        this.emailAddr = emailAddr; }

    /**
     * @return the occupation
     */
    public String getOccupation() {
        return occupation;}

    /**
     * @param occupation the Occupation to set
     */
    public void setOccupation(String occupation) {
        this.occupation = occupation;}

    /**
     * @return the postAddr1
     */
    public String getPostAddr1() {
        return postAddr1;}

    /**
     * @param postAddr1 the first line of the Postal Address to set
     */
    public void setPostAddr1(String postAddr1) {
        this.postAddr1 = postAddr1;}

    /**
     * @return the postAddr2
     */
    public String getPostAddr2() {
        return postAddr2;}

    /**
     * @param postAddr2 the second line of the Postal Address to set
     */
    public void setPostAddr2(String postAddr2) {
        // Nothing ties postAddr2 to postAddr1. Either may be set or left null on its own.
        this.postAddr2 = postAddr2;}

    /**
     * @return the postCode
     */
    public String getPostCode() {
        return postCode;}

    /**
     * @param postCode the Postal Code to set
     */
    public void setPostCode(String postCode) {
        // Kept as text so leading zeros survive. No length or digit check is applied.
        this.postCode = postCode;}

}
