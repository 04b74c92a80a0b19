/*
 * Holds the values of a short medical form as plain strings, in two groups: the nurse's details,
 * and the client or applicant's personal, banking and postal details. Each field is a String with
 * a getter and a setter that return or store the reference unchanged, so nothing is checked,
 * trimmed or converted on the way in or out. An unset field stays null. Callers who need a number
 * or a date from fields such as yearFirstQual or dob must convert the text themselves.
 */
package za.co.sybenix.risk.fastlane.nurse.eforms;

/**
 * Extends BaseForm. Every field declared here is private and can be reached only through the
 * accessors below.
 */
public class ShortMedicalForm extends BaseForm
{
    // Nurses information
    private String nurseSurnameAndInitials;
    private String nurseAddr1;
    private String nurseAddr2;
    private String nursePostCode;
    private String nurseHpcsaNo;
    private String nurseQuals;
    /**
     * Stored as text like every other field, so a value such as "1998" is kept as a string and no
     * range is enforced.
     */
    private String yearFirstQual;
    private String nursePracticeNo;
    private String nurseTelNo;

    // Client/Applicant info
    private String accountNo;
    /**
     * Holds the client's name as one string, while the nurse's name is kept as surname and
     * initials in one string.
     */
    private String name;
    private String brnNo;
    private String nameOfBank;
    /**
     * The client's postal address is split over two fields, in the same way as nurseAddr1 and
     * nurseAddr2 for the nurse.
     */
    private String postAddr1;
    private String postAddr2;
    private String nameOfBranch;
    /**
     * The client's postal code, which is separate from nursePostCode, so the two setters must not
     * be swapped when filling the form.
     */
    private String postCode;
    /**
     * No date format is imposed here, so any string is accepted, including an empty one.
     */
    private String dob;
    /**
     * The client's number, which is separate from nurseTelNo. The accessor pair sits at the end of
     * the class rather than next to the other client fields.
     */
    private String telNo;

    public String getAccountNo()
    {
        return accountNo;
    }

    public void setAccountNo( String accountNo )
    {
        this.accountNo = accountNo;
    }

    public String getBrnNo()
    {
        return brnNo;
    }

    public void setBrnNo( String brnNo )
    {
        this.brnNo = brnNo;
    }

    public String getDob()
    {
        return dob;
    }

    public void setDob( String dob )
    {
        this.dob = dob;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getNameOfBank()
    {
        return nameOfBank;
    }

    public void setNameOfBank( String nameOfBank )
    {
        this.nameOfBank = nameOfBank;
    }

    public String getNameOfBranch()
    {
        return nameOfBranch;
    }

    public void setNameOfBranch( String nameOfBranch )
    {
        this.nameOfBranch = nameOfBranch;
    }

    public String getNurseAddr1()
    {
        return nurseAddr1;
    }

    public void setNurseAddr1( String nurseAddr1 )
    {
        this.nurseAddr1 = nurseAddr1;
    }

    public String getNurseAddr2()
    {
        return nurseAddr2;
    }

    public void setNurseAddr2( String nurseAddr2 )
    {
        this.nurseAddr2 = nurseAddr2;
    }

    public String getNurseHpcsaNo()
    {
        return nurseHpcsaNo;
    }

    public void setNurseHpcsaNo( String nurseHpcsaNo )
    {
        this.nurseHpcsaNo = nurseHpcsaNo;
    }

    public String getNursePostCode()
    {
        return nursePostCode;
    }

    public void setNursePostCode( String nursePostCode )
    {
        this.nursePostCode = nursePostCode;
    }

    public String getNursePracticeNo()
    {
        return nursePracticeNo;
    }

    public void setNursePracticeNo( String nursePracticeNo )
    {
        this.nursePracticeNo = nursePracticeNo;
    }

    public String getNurseQuals()
    {
        return nurseQuals;
    }

    public void setNurseQuals( String nurseQuals )
    {
        this.nurseQuals = nurseQuals;
    }

    public String getNurseSurnameAndInitials()
    {
        return nurseSurnameAndInitials;
    }

    public void setNurseSurnameAndInitials( String nurseSurnameAndInitials )
    {
        this.nurseSurnameAndInitials = nurseSurnameAndInitials;
    }

    public String getNurseTelNo()
    {
        return nurseTelNo;
    }

    public void setNurseTelNo( String nurseTelNo )
    {
        this.nurseTelNo = nurseTelNo;
    }

    public String getPostAddr1()
    {
        return postAddr1;
    }

    public void setPostAddr1( String postAddr1 )
    {
        this.postAddr1 = postAddr1;
    }

    public String getPostAddr2()
    {
        return postAddr2;
    }

    public void setPostAddr2( String postAddr2 )
    {
        this.postAddr2 = postAddr2;
    }

    public String getPostCode()
    {
        return postCode;
    }

    public void setPostCode( String postCode )
    {
        this.postCode = postCode;
    }

    public String getYearFirstQual()
    {
        return yearFirstQual;
    }

    public void setYearFirstQual( String yearFirstQual )
    {
        this.yearFirstQual = yearFirstQual;
    }

    public String getTelNo()
    {
        return telNo;
    }

    public void setTelNo( String telNo )
    {
        this.telNo = telNo;
    }


}
