package za.co.sybenix.recurring.nurse.client.reports;

/**
 * One DC's row in DCBookingsReport. Each int count fills a column and is added to that column's
 * total.
 */
public class DCReportDetail {

    /**
     * The Strings stay null until they are set. DCBookingsReport joins name and surname with a
     * space.
     */
    private String name;
    private String surname;
    private String initials;
    private String employeeNumber;
    /**
     * Counts that are never set stay 0, so they add nothing to the report totals.
     */
    private int noAnswer;
    private int wrongNumber;
    private int clientDeclined;
    private int diarise;
    private int bookApp;
    private int manualApp;
    private int closeApp;
    private int reopenApp;

    /**
     * The report code builds instances through this constructor and then fills them with the
     * setters.
     */
    public DCReportDetail(){
    	// default constructor for Excel Reporting
    }
	/**
	 * @return Returns the reopenApp.
	 */
	public int getReopenApp() {
		return reopenApp;
	}
	/**
	 * @param reopenApp The reopenApp to set.
	 */
	public void setReopenApp(int reopenApp) {
		this.reopenApp = reopenApp;
	}
	/**
	 * @return Returns the bookApp.
	 */
	public int getBookApp() {
		return bookApp;
	}
	/**
	 * @param bookApp The bookApp to set.
	 */
	public void setBookApp(int bookApp) {
		this.bookApp = bookApp;
	}
	/**
	 * @return Returns the clientDeclined.
	 */
	public int getClientDeclined() {
		return clientDeclined;
	}
	/**
	 * @param clientDeclined The clientDeclined to set.
	 */
	public void setClientDeclined(int clientDeclined) {
		this.clientDeclined = clientDeclined;
	}
	/**
	 * @return Returns the closeApp.
	 */
	public int getCloseApp() {
		return closeApp;
	}
	/**
	 * @param closeApp The closeApp to set.
	 */
	public void setCloseApp(int closeApp) {
		this.closeApp = closeApp;
	}
	/**
	 * @return Returns the diarise.
	 */
	public int getDiarise() {
		return diarise;
	}
	/**
	 * @param diarise The diarise to set.
	 */
	public void setDiarise(int diarise) {
		this.diarise = diarise;
	}
	/**
	 * @return Returns the employeeNumber.
	 */
	public String getEmployeeNumber() {
		return employeeNumber;
	}
	/**
	 * @param employeeNumber The employeeNumber to set.
	 */
	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}
	/**
	 * @return Returns the initials.
	 */
	public String getInitials() {
		return initials;
	}
	/**
	 * @param initials The initials to set.
	 */
	public void setInitials(String initials) {
		this.initials = initials;
	}
	/**
	 * @return Returns the manualApp.
	 */
	public int getManualApp() {
		return manualApp;
	}
	/**
	 * @param manualApp The manualApp to set.
	 */
	public void setManualApp(int manualApp) {
		this.manualApp = manualApp;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the noAnswer.
	 */
	public int getNoAnswer() {
		return noAnswer;
	}
	/**
	 * @param noAnswer The noAnswer to set.
	 */
	public void setNoAnswer(int noAnswer) {
		this.noAnswer = noAnswer;
	}
	/**
	 * @return Returns the surname.
	 */
	public String getSurname() {
		return surname;
	}
	/**
	 * @param surname The surname to set.
	 */
	public void setSurname(String surname) {
		this.surname = surname;
	}
	/**
	 * @return Returns the wrongNumber.
	 */
	public int getWrongNumber() {
		return wrongNumber;
	}
	/**
	 * @param wrongNumber The wrongNumber to set.
	 */
	public void setWrongNumber(int wrongNumber) {
		this.wrongNumber = wrongNumber;
	}

}
