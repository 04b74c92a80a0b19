/*
 * Holds one report row: a first name and surname, an active flag and nine independent int tallies.
 * It has getters and setters only, with no total or derived value. When Jackson reads it, unknown
 * JSON properties are ignored.
 */
package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportActionsCountDTO {

	private String dcFirstName;
	private String dcSurname;
	/**
	 * Exposed through isActive, so Jackson reads and writes it as "active". It defaults to false
	 * when absent from the input.
	 */
	private boolean active;
	
	/**
	 * Every tally defaults to 0, so a property missing from the input reads as 0 rather than as
	 * unknown.
	 */
	private int noAnswer;
	private int wrongNumber;
	private int clientDeclined;
	private int diarise;
	private int manualAppointment;
	private int bookAppointment;
	private int sendToMedicalWorker;
	private int closeAppointment;
	/**
	 * No field stores a sum, so a row with noAnswer 2 and wrongNumber 1 gives a total of 3 only
	 * when the caller adds them.
	 */
	private int reopenAppointment;
	
	public String getDcFirstName() {
		return dcFirstName;
	}
	public void setDcFirstName(String dcFirstName) {
		this.dcFirstName = dcFirstName;
	}
	public String getDcSurname() {
		return dcSurname;
	}
	public void setDcSurname(String dcSurname) {
		this.dcSurname = dcSurname;
	}
	
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public int getNoAnswer() {
		return noAnswer;
	}
	public void setNoAnswer(int noAnswer) {
		this.noAnswer = noAnswer;
	}
	public int getWrongNumber() {
		return wrongNumber;
	}
	public void setWrongNumber(int wrongNumber) {
		this.wrongNumber = wrongNumber;
	}
	public int getClientDeclined() {
		return clientDeclined;
	}
	public void setClientDeclined(int clientDeclined) {
		this.clientDeclined = clientDeclined;
	}
	public int getDiarise() {
		return diarise;
	}
	public void setDiarise(int diarise) {
		this.diarise = diarise;
	}
	public int getManualAppointment() {
		return manualAppointment;
	}
	public void setManualAppointment(int manualAppointment) {
		this.manualAppointment = manualAppointment;
	}
	public int getBookAppointment() {
		return bookAppointment;
	}
	public void setBookAppointment(int bookAppointment) {
		this.bookAppointment = bookAppointment;
	}
	public int getSendToMedicalWorker() {
		return sendToMedicalWorker;
	}
	public void setSendToMedicalWorker(int sendToMedicalWorker) {
		this.sendToMedicalWorker = sendToMedicalWorker;
	}
	public int getCloseAppointment() {
		return closeAppointment;
	}
	public void setCloseAppointment(int closeAppointment) {
		this.closeAppointment = closeAppointment;
	}
	public int getReopenAppointment() {
		return reopenAppointment;
	}
	public void setReopenAppointment(int reopenAppointment) {
		this.reopenAppointment = reopenAppointment;
	}	
}
