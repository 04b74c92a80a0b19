/*
 * Holds one person's identity and nine outcome counters, filled through plain setters and read by
 * DCBookingsReport to write one spreadsheet row and add to its running totals.
 */
package za.co.sybenix.recurring.nurse.client.reports;

public class DCReportDetail
{
    /**
     * DCBookingsReport joins name and surname with a single space for the first column; an unset
     * one appears as the text "null".
     */
    private String name;
    private String surname;
    private String initials;
    private String employeeNumber;
    /**
     * Each counter starts at zero, so an outcome never set shows 0 and adds nothing to the totals.
     * The nine counters fill report columns 1 to 9 in their declaration order, from noAnswer
     * through medicalWorker.
     */
    private int noAnswer = 0;
    private int wrongNumber = 0;
    private int clientDeclined = 0;
    private int diarise = 0;

    private int bookApp = 0;
    private int manualApp = 0;
    private int closeApp = 0;
    private int reopenApp = 0;
	private int medicalWorker = 0;

	public int getReopenApp() {
		return reopenApp;
	}
	public void setReopenApp(int reopenApp) {
		this.reopenApp = reopenApp;
	}
	public int getBookApp() {
		return bookApp;
	}
	public void setBookApp(int bookApp) {
		this.bookApp = bookApp;
	}
	public int getClientDeclined() {
		return clientDeclined;
	}
	public void setClientDeclined(int clientDeclined) {
		this.clientDeclined = clientDeclined;
	}
	public int getCloseApp() {
		return closeApp;
	}
	public void setCloseApp(int closeApp) {
		this.closeApp = closeApp;
	}
	public int getDiarise() {
		return diarise;
	}
	public void setDiarise(int diarise) {
		this.diarise = diarise;
	}
	public String getEmployeeNumber() {
		return employeeNumber;
	}
	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}
	public String getInitials() {
		return initials;
	}
	public void setInitials(String initials) {
		this.initials = initials;
	}
	public int getManualApp() {
		return manualApp;
	}
	public void setManualApp(int manualApp) {
		this.manualApp = manualApp;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNoAnswer() {
		return noAnswer;
	}
	public void setNoAnswer(int noAnswer) {
		this.noAnswer = noAnswer;
	}
	public String getSurname() {
		return surname;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	public int getWrongNumber() {
		return wrongNumber;
	}
	public void setWrongNumber(int wrongNumber) {
		this.wrongNumber = wrongNumber;
	}
	public int getMedicalWorker() {
		return medicalWorker;
	}
	public void setMedicalWorker(int medicalWorker) {
		this.medicalWorker = medicalWorker;
	}
}
