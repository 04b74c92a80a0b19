package za.co.sybenix.risk.fastlane.nurse.eforms;

/**
 * All nine fields are Strings, null until set, with no validation or trimming.
 */
public class NurseDetailsForm extends BasicPersonalDetailsForm {

    /**
     * Bean introspection derives the property name hpcsaNo from getHpcsaNo and setHpcsaNo.
     * Renaming either accessor changes that name.
     */
    private String hpcsaNo;

    private String nurseAddr1;

    private String nurseAddr2;

    /**
     * Single name field with no separate first name and surname. Nothing here splits it.
     */
    private String nurseName;

    /**
     * Text, so leading zeros in the postal code are kept.
     */
    private String nursePostCode;

    private String nurseTelNo;

    private String practiceNo;

    /**
     * One free-text field for all qualifications. No list structure or separator is imposed.
     */
    private String quals;

    /**
     * Year held as text. There is no parsing or range check, so any string is stored.
     */
    private String yearFirstQual;

    /**
     * @return the hpcsaNo
     */
    public String getHpcsaNo() {
        return hpcsaNo;
    }

    /**
     * @param hpcsaNo
     *            the hpcsaNo to set
     */
    public void setHpcsaNo(String hpcsaNo) {
        this.hpcsaNo = hpcsaNo;
    }

    /**
     * @return the nurseAddr1
     */
    public String getNurseAddr1() {
        return nurseAddr1;
    }

    /**
     * @param nurseAddr1
     *            the nurseAddr1 to set
     */
    public void setNurseAddr1(String nurseAddr1) {
        this.nurseAddr1 = nurseAddr1;
    }

    /**
     * @return the nurseAddr2
     */
    public String getNurseAddr2() {
        return nurseAddr2;
    }

    /**
     * @param nurseAddr2
     *            the nurseAddr2 to set
     */
    public void setNurseAddr2(String nurseAddr2) {
        this.nurseAddr2 = nurseAddr2;
    }

    /**
     * @return the nurseName
     */
    public String getNurseName() {
        return nurseName;
    }

    /**
     * @param nurseName
     *            the nurseName to set
     */
    public void setNurseName(String nurseName) {
        this.nurseName = nurseName;
    }

    /**
     * @return the nursePostCode
     */
    public String getNursePostCode() {
        return nursePostCode;
    }

    /**
     * @param nursePostCode
     *            the nursePostCode to set
     */
    public void setNursePostCode(String nursePostCode) {
        this.nursePostCode = nursePostCode;
    }

    /**
     * @return the nurseTelNo
     */
    public String getNurseTelNo() {
        return nurseTelNo;
    }

    /**
     * @param nurseTelNo
     *            the nurseTelNo to set
     */
    public void setNurseTelNo(String nurseTelNo) {
        this.nurseTelNo = nurseTelNo;
    }

    /**
     * @return the practiceNo
     */
    public String getPracticeNo() {
        return practiceNo;
    }

    /**
     * @param practiceNo
     *            the practiceNo to set
     */
    public void setPracticeNo(String practiceNo) {
        this.practiceNo = practiceNo;
    }

    /**
     * @return the quals
     */
    public String getQuals() {
        return quals;
    }

    /**
     * @param quals
     *            the quals to set
     */
    public void setQuals(String quals) {
        this.quals = quals;
    }

    /**
     * @return the yearFirstQual
     */
    public String getYearFirstQual() {
        return yearFirstQual;
    }

    /**
     * @param yearFirstQual
     *            the yearFirstQual to set
     */
    public void setYearFirstQual(String yearFirstQual) {
        this.yearFirstQual = yearFirstQual;
    }
}
