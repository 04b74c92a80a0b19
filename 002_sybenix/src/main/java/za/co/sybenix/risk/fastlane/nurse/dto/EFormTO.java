/*
 * Carries one form record as a mutable bean with no logic: client and policy strings, a nested
 * RequirementTO, a retrieval-error flag and counter, and the document content as two byte arrays.
 * When Jackson reads it, JSON properties that have no matching member are ignored instead of
 * causing a failure.
 */
package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EFormTO {
	
	/**
	 * Boxed Long, so id stays null until set, while the primitive fields below start at false, 0
	 * or 0L.
	 */
	private Long id;
	/**
	 * Nothing ties this flag to retrievalErrorCount, so a count of 3 with the flag false is
	 * possible.
	 */
	private boolean retrievalError;
	private String businessSource;
	private int retrievalErrorCount;
	private RequirementTO requirement;
	private String clientName;
	private String clientNo;
	private long createdDate;
	private String formName;
	/**
	 * Under Jackson's default naming, getMCode and setMCode map to the JSON key "mcode", not
	 * "MCode".
	 */
	private String MCode;
	/**
	 * Jackson writes byte arrays as Base64 text by default. The getter returns the stored array
	 * itself, so edits made through it change this object.
	 */
	private byte[] pdfFile;
	private String polNo;
	private String polNoAlpha;
	private byte[] tifImage;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public boolean isRetrievalError() {
		return retrievalError;
	}
	public void setRetrievalError(boolean retrievalError) {
		this.retrievalError = retrievalError;
	}
	public String getBusinessSource() {
		return businessSource;
	}
	public void setBusinessSource(String businessSource) {
		this.businessSource = businessSource;
	}

	public int getRetrievalErrorCount() {
		return retrievalErrorCount;
	}
	public void setRetrievalErrorCount(int retrievalErrorCount) {
		this.retrievalErrorCount = retrievalErrorCount;
	}
	public RequirementTO getRequirement() {
		return requirement;
	}
	public void setRequirement(RequirementTO requirement) {
		this.requirement = requirement;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public String getClientNo() {
		return clientNo;
	}
	public void setClientNo(String clientNo) {
		this.clientNo = clientNo;
	}

	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getMCode() {
		return MCode;
	}
	public void setMCode(String mCode) {
		MCode = mCode;
	}
	public byte[] getPdfFile() {
		return pdfFile;
	}
	public void setPdfFile(byte[] pdfFile) {
		this.pdfFile = pdfFile;
	}
	public String getPolNo() {
		return polNo;
	}
	public void setPolNo(String polNo) {
		this.polNo = polNo;
	}
	public String getPolNoAlpha() {
		return polNoAlpha;
	}
	public void setPolNoAlpha(String polNoAlpha) {
		this.polNoAlpha = polNoAlpha;
	}
	public byte[] getTifImage() {
		return tifImage;
	}
	public void setTifImage(byte[] tifImage) {
		this.tifImage = tifImage;
	}
	
	
}
