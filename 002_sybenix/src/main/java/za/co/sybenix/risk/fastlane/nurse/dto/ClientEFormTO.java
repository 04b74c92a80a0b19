package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import za.co.sybenix.risk.fastlane.dto.IdTO;

/**
 * Unknown JSON properties are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientEFormTO extends IdTO {
    private String source;
    private String polNoAlpha;
    private String clientName;
    private String clientNo;
    /**
     * As a primitive long, createdDate reads as 0 when absent.
     */
    private long createdDate;
    private String formName;
    /**
     * Jackson takes the property name from getMCode and setMCode, giving "mcode" by default. The
     * field name does not set the JSON key.
     */
    private String MCode;
    /**
     * Jackson carries byte arrays as Base64 text. The array is stored and returned by reference,
     * so edits made on either side change this object's content.
     */
    private byte[] pdfFile;
    private String polNo;

    /**
     * @return Returns the source.
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source The source to set.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return Returns the polNoAlpha.
     */
    public String getPolNoAlpha() {
        return polNoAlpha;
    }

    /**
     * @param polNoAlpha The polNoAlpha to set.
     */
    public void setPolNoAlpha(String polNoAlpha) {
        this.polNoAlpha = polNoAlpha;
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
     * @return Returns the clientNo.
     */
    public String getClientNo() {
        return clientNo;
    }

    /**
     * @param clientNo The clientNo to set.
     */
    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    /**
     * @return Returns the createdDate.
     */
    public long getCreatedDate() {
        return createdDate;
    }

    /**
     * @param createdDate The createdDate to set.
     */
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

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
     * @return Returns the MCode.
     */
    public String getMCode() {
        return MCode;
    }

    /**
     * @param code The MCode to set.
     */
    public void setMCode(String code) {
        MCode = code;
    }

    /**
     * @return Returns the pdfFile.
     */
    public byte[] getPdfFile() {
        return pdfFile;
    }

    /**
     * @param pdfFile The pdfFile to set.
     */
    public void setPdfFile(byte[] pdfFile) {
        this.pdfFile = pdfFile;
    }

    /**
     * @return Returns the polNo.
     */
    public String getPolNo() {
        return polNo;
    }

    /**
     * @param polNo The polNo to set.
     */
    public void setPolNo(String polNo) {
        this.polNo = polNo;
    }

}
