package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A completed PDF form sent to the server: the zipped form, or when patch is true the zipped
 * difference to the form the server holds, with the checksum of the whole form.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PdfFormTO {
    private String formName;
    private String code;
    private String lang;
    private String clientName;
    private String clientNumber;
    private RequirementTO requirement;
    private long checkSum;
    private boolean patch;
    private byte[] zipFileBytes;

    /**
     * @return Returns the formName.
     */
    public String getFormName() {
        return formName;
    }

    /**
     * @param formName The formName to set.
     */
    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * @return Returns the code.
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code The code to set.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return Returns the lang.
     */
    public String getLang() {
        return lang;
    }

    /**
     * @param lang The lang to set.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * @return Returns the clientName.
     */
    public String getClientName() {
        return clientName;
    }

    /**
     * @param clientName The clientName to set.
     */
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * @return Returns the clientNumber.
     */
    public String getClientNumber() {
        return clientNumber;
    }

    /**
     * @param clientNumber The clientNumber to set.
     */
    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    /**
     * @return Returns the requirement.
     */
    public RequirementTO getRequirement() {
        return requirement;
    }

    /**
     * @param requirement The requirement to set.
     */
    public void setRequirement(RequirementTO requirement) {
        this.requirement = requirement;
    }

    /**
     * @return Returns the checkSum.
     */
    public long getCheckSum() {
        return checkSum;
    }

    /**
     * @param checkSum The checkSum to set.
     */
    public void setCheckSum(long checkSum) {
        this.checkSum = checkSum;
    }

    /**
     * @return Returns the patch.
     */
    public boolean isPatch() {
        return patch;
    }

    /**
     * @param patch The patch to set.
     */
    public void setPatch(boolean patch) {
        this.patch = patch;
    }

    /**
     * @return Returns the zipFileBytes.
     */
    public byte[] getZipFileBytes() {
        return zipFileBytes;
    }

    /**
     * @param zipFileBytes The zipFileBytes to set.
     */
    public void setZipFileBytes(byte[] zipFileBytes) {
        this.zipFileBytes = zipFileBytes;
    }
}
