/*
 * Flat carrier of client, nurse and pathology-test data used to fill printed forms, adding plain
 * fields to BaseForm that getters and setters pass through unchanged. Client and nurse details are
 * strings, except the date of birth, which is a Calendar. Each requested pathology test is a
 * primitive boolean flag. Nothing is validated, derived or defaulted here: strings stay null and
 * flags stay false until set, so code that prints from this object must treat null as blank and
 * false as not requested.
 */
package za.co.sybenix.risk.fastlane.nurse.eforms;

import java.util.Calendar;

/**
 * This class represents the data structure needed to populate most of the Data for printing to the Forms
 *
 */
public class FormDTO extends BaseForm
{
    /**
     * Sits with the client fields but has no client prefix. As a plain string it keeps any policy
     * format or leading zeros exactly as given.
     */
    private String policyNumber;
    private String clientFirstName;
    private String clientSurname;
    /**
     * The only personal field that is not a string. The setter keeps the caller's Calendar
     * instance, so changing that object later also changes what getClientDateOfBirth returns.
     */
    private Calendar clientDateOfBirth;
    private String clientPhoneNumber;
    /**
     * Held as text rather than a number, so leading zeros and long identifiers survive unchanged;
     * no length or checksum test is applied.
     */
    private String clientIdNumber;
    /**
     * Two free-text address lines and a separate postal code, mirrored below by the nurse address
     * fields. None of them is combined or formatted here.
     */
    private String clientAddressLine1;
    private String clientAddressLine2;
    private String clientAddressPostalCode;
    /**
     * The nurse details that start here are independent of the client fields above, and setting
     * one group never touches the other.
     */
    private String nurseFirstName;
    private String nurseSurname;
    private String nurseAddressLine1;
    private String nurseAddressLine2;
    private String nurseAddressPostalCode;
    private String nurseQualifications;
    private String nursePracticeNumber;
    private String nursePhoneNumber;
    /**
     * Stored as text exactly as supplied; no registration format is checked.
     */
    private String nurseHPCSA;
    /**
     * A year kept as a String, so it is never parsed and non-numeric text is accepted as is.
     */
    private String nurseYearQualified;
    // pathology requirement flags
    private boolean requirementProstate;
    /**
     * Each flag is a primitive boolean that can only be true or false. A new FormDTO therefore
     * requests no tests until the matching setter is called with true.
     */
    private boolean requirementLiverFunctionAST;
    /**
     * The three liver-function flags are separate, so a form needing all three must set each one;
     * setting the AST flag does not imply the GGT or ALT flag.
     */
    private boolean requirementLiverFunctionGGT;
    private boolean requirementLiverFunctionALT;
    /**
     * Independent of requirementHivElisa below; both can be true at once, and nothing here
     * prevents that.
     */
    private boolean requirementHivAndCotinine;
    private boolean requirementCorpuscularVolume;
    private boolean requirementHbA1C;
    private boolean requirementBloodSugar;
    private boolean requirementHivElisa;
    /**
     * requirementFastCholesHDLTrig and requirementFastCholesHDL further down are distinct flags,
     * so setting one leaves the other false.
     */
    private boolean requirementFastCholesHDLTrig;
    private boolean requirementFastSugar;
    /**
     * requirementRandCholesterol and requirementRandHdlCholesterol are separate flags with no link
     * between them.
     */
    private boolean requirementRandCholesterol;
    private boolean requirementCreatinineEst;
    private boolean requirementBloodCount;
    /**
     * requirementUrineCannabis and requirementUrineCocaine are set independently of each other.
     */
    private boolean requirementUrineCannabis;
    private boolean requirementUrineCocaine;
    private boolean requirementFastCholesHDL;
    private boolean requirementSerumUrea;
    private boolean requirementUrineMicroAlbumin;
    private boolean requirementRandHdlCholesterol;
    /**
     * Last of the 21 requirement flags. The flags are not held in any collection or map, so adding
     * a test means adding a new field plus an is/set pair in the same pattern.
     */
    private boolean requirementMicroChemUrinalysis;

    public String getPolicyNumber() {
		return policyNumber;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

	public String getClientFirstName()
    {
        return clientFirstName;
    }

    public void setClientFirstName( String clientFirstName )
    {
        this.clientFirstName = clientFirstName;
    }

    public String getClientSurname()
    {
        return clientSurname;
    }

    public void setClientSurname( String clientSurname )
    {
        this.clientSurname = clientSurname;
    }

    /**
     * Returns the same Calendar object that was stored, not a copy, so a caller that adds days to
     * the result alters this DTO.
     */
    public Calendar getClientDateOfBirth()
    {
        return clientDateOfBirth;
    }

    /**
     * Accepts null, which clears the date; no age or range check is applied.
     */
    public void setClientDateOfBirth( Calendar clientDateOfBirth )
    {
        this.clientDateOfBirth = clientDateOfBirth;
    }

    public String getClientPhoneNumber()
    {
        return clientPhoneNumber;
    }

    public void setClientPhoneNumber( String clientPhoneNumber )
    {
        this.clientPhoneNumber = clientPhoneNumber;
    }

    public String getClientIdNumber()
    {
        return clientIdNumber;
    }

    public void setClientIdNumber( String clientIdNumber )
    {
        this.clientIdNumber = clientIdNumber;
    }

    public String getClientAddressLine1()
    {
        return clientAddressLine1;
    }

    public void setClientAddressLine1( String clientAddressLine1 )
    {
        this.clientAddressLine1 = clientAddressLine1;
    }

    public String getClientAddressLine2()
    {
        return clientAddressLine2;
    }

    public void setClientAddressLine2( String clientAddressLine2 )
    {
        this.clientAddressLine2 = clientAddressLine2;
    }

    public String getClientAddressPostalCode()
    {
        return clientAddressPostalCode;
    }

    /**
     * Postal code is a string, so codes with leading zeros keep them.
     */
    public void setClientAddressPostalCode( String clientAddressPostalCode )
    {
        this.clientAddressPostalCode = clientAddressPostalCode;
    }

    public String getNurseFirstName()
    {
        return nurseFirstName;
    }

    public void setNurseFirstName( String nurseFirstName )
    {
        this.nurseFirstName = nurseFirstName;
    }

    public String getNurseSurname()
    {
        return nurseSurname;
    }

    public void setNurseSurname( String nurseSurname )
    {
        this.nurseSurname = nurseSurname;
    }

    public String getNurseAddressLine1()
    {
        return nurseAddressLine1;
    }

    public void setNurseAddressLine1( String nurseAddressLine1 )
    {
        this.nurseAddressLine1 = nurseAddressLine1;
    }

    public String getNurseAddressLine2()
    {
        return nurseAddressLine2;
    }

    public void setNurseAddressLine2( String nurseAddressLine2 )
    {
        this.nurseAddressLine2 = nurseAddressLine2;
    }

    public String getNurseAddressPostalCode()
    {
        return nurseAddressPostalCode;
    }

    public void setNurseAddressPostalCode( String nurseAddressPostalCode )
    {
        this.nurseAddressPostalCode = nurseAddressPostalCode;
    }

    public String getNurseQualifications()
    {
        return nurseQualifications;
    }

    public void setNurseQualifications( String nurseQualifications )
    {
        this.nurseQualifications = nurseQualifications;
    }

    public String getNursePracticeNumber()
    {
        return nursePracticeNumber;
    }

    public void setNursePracticeNumber( String nursePracticeNumber )
    {
        this.nursePracticeNumber = nursePracticeNumber;
    }

    public String getNursePhoneNumber()
    {
        return nursePhoneNumber;
    }

    public void setNursePhoneNumber( String nursePhoneNumber )
    {
        this.nursePhoneNumber = nursePhoneNumber;
    }

    /**
     * Under JavaBeans naming the property is nurseHPCSA, because only the first letter after get
     * is lowered.
     */
    public String getNurseHPCSA()
    {
        return nurseHPCSA;
    }

    public void setNurseHPCSA( String nurseHPCSA )
    {
        this.nurseHPCSA = nurseHPCSA;
    }

    public String getNurseYearQualified()
    {
        return nurseYearQualified;
    }

    public void setNurseYearQualified( String nurseYearQualified )
    {
        this.nurseYearQualified = nurseYearQualified;
    }

    /**
     * Boolean accessors use the is prefix, which JavaBeans introspection recognises for primitive
     * booleans. Property-based tools therefore see this flag as requirementProstate, and the
     * others the same way.
     */
    public boolean isRequirementProstate()
    {
        return requirementProstate;
    }

    public void setRequirementProstate( boolean requirementProstate )
    {
        this.requirementProstate = requirementProstate;
    }

    public boolean isRequirementLiverFunctionAST()
    {
        return requirementLiverFunctionAST;
    }

    public void setRequirementLiverFunctionAST( boolean requirementLiverFunctionAST )
    {
        this.requirementLiverFunctionAST = requirementLiverFunctionAST;
    }

    public boolean isRequirementLiverFunctionGGT()
    {
        return requirementLiverFunctionGGT;
    }

    public void setRequirementLiverFunctionGGT( boolean requirementLiverFunctionGGT )
    {
        this.requirementLiverFunctionGGT = requirementLiverFunctionGGT;
    }

    public boolean isRequirementLiverFunctionALT()
    {
        return requirementLiverFunctionALT;
    }

    public void setRequirementLiverFunctionALT( boolean requirementLiverFunctionALT )
    {
        this.requirementLiverFunctionALT = requirementLiverFunctionALT;
    }

    public boolean isRequirementHivAndCotinine()
    {
        return requirementHivAndCotinine;
    }

    public void setRequirementHivAndCotinine( boolean requirementHivAndCotinine )
    {
        this.requirementHivAndCotinine = requirementHivAndCotinine;
    }

    public boolean isRequirementCorpuscularVolume()
    {
        return requirementCorpuscularVolume;
    }

    public void setRequirementCorpuscularVolume( boolean requirementCorpuscularVolume )
    {
        this.requirementCorpuscularVolume = requirementCorpuscularVolume;
    }

    /**
     * Under the JavaBeans rules the property name is requirementHbA1C, keeping the capital A and C
     * from the method names.
     */
    public boolean isRequirementHbA1C()
    {
        return requirementHbA1C;
    }

    public void setRequirementHbA1C( boolean requirementHbA1C )
    {
        this.requirementHbA1C = requirementHbA1C;
    }

    public boolean isRequirementBloodSugar()
    {
        return requirementBloodSugar;
    }

    public void setRequirementBloodSugar( boolean requirementBloodSugar )
    {
        this.requirementBloodSugar = requirementBloodSugar;
    }

    public boolean isRequirementHivElisa()
    {
        return requirementHivElisa;
    }

    public void setRequirementHivElisa( boolean requirementHivElisa )
    {
        this.requirementHivElisa = requirementHivElisa;
    }

    public boolean isRequirementFastCholesHDLTrig()
    {
        return requirementFastCholesHDLTrig;
    }

    public void setRequirementFastCholesHDLTrig( boolean requirementFastCholesHDLTrig )
    {
        this.requirementFastCholesHDLTrig = requirementFastCholesHDLTrig;
    }

    public boolean isRequirementFastSugar()
    {
        return requirementFastSugar;
    }

    public void setRequirementFastSugar( boolean requirementFastSugar )
    {
        this.requirementFastSugar = requirementFastSugar;
    }

    public boolean isRequirementRandCholesterol()
    {
        return requirementRandCholesterol;
    }

    public void setRequirementRandCholesterol( boolean requirementRandCholesterol )
    {
        this.requirementRandCholesterol = requirementRandCholesterol;
    }
    
    public boolean isRequirementCreatinineEst()
    {
        return requirementCreatinineEst;
    }

    public void setRequirementCreatinineEst( boolean requirementCreatinineEst )
    {
        this.requirementCreatinineEst = requirementCreatinineEst;
    }

    public boolean isRequirementBloodCount()
    {
        return requirementBloodCount;
    }

    public void setRequirementBloodCount( boolean requirementBloodCount )
    {
        this.requirementBloodCount = requirementBloodCount;
    }

    public boolean isRequirementUrineCannabis()
    {
        return requirementUrineCannabis;
    }

    public void setRequirementUrineCannabis( boolean requirementUrineCannabis )
    {
        this.requirementUrineCannabis = requirementUrineCannabis;
    }

    public boolean isRequirementUrineCocaine()
    {
        return requirementUrineCocaine;
    }

    public void setRequirementUrineCocaine( boolean requirementUrineCocaine )
    {
        this.requirementUrineCocaine = requirementUrineCocaine;
    }

    public boolean isRequirementFastCholesHDL()
    {
        return requirementFastCholesHDL;
    }

    public void setRequirementFastCholesHDL( boolean requirementFastCholesHDL )
    {
        this.requirementFastCholesHDL = requirementFastCholesHDL;
    }

    public boolean isRequirementSerumUrea()
    {
        return requirementSerumUrea;
    }

    public void setRequirementSerumUrea( boolean requirementSerumUrea )
    {
        this.requirementSerumUrea = requirementSerumUrea;
    }

    public boolean isRequirementUrineMicroAlbumin()
    {
        return requirementUrineMicroAlbumin;
    }

    public void setRequirementUrineMicroAlbumin( boolean requirementUrineMicroAlbumin )
    {
        this.requirementUrineMicroAlbumin = requirementUrineMicroAlbumin;
    }

    public boolean isRequirementRandHdlCholesterol()
    {
        return requirementRandHdlCholesterol;
    }

    public void setRequirementRandHdlCholesterol( boolean requirementRandHdlCholesterol )
    {
        this.requirementRandHdlCholesterol = requirementRandHdlCholesterol;
    }

    public boolean isRequirementMicroChemUrinalysis()
    {
        return requirementMicroChemUrinalysis;
    }

    /**
     * Setters can be called in any order and any number of times, and the last value written for a
     * flag is the one kept.
     */
    public void setRequirementMicroChemUrinalysis( boolean requirementMicroChemUrinalysis )
    {
        this.requirementMicroChemUrinalysis = requirementMicroChemUrinalysis;
    }
}
