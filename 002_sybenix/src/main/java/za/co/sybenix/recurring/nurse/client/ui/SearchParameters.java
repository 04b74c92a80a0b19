/*
 * Mutable holder for four search strings: two policy numbers, a name and a surname. They are set
 * through the constructor or the setters.
 */
package za.co.sybenix.recurring.nurse.client.ui;

public class SearchParameters {

	private String alphaPolNo;
	private String polNo;
	private String name;
	private String surname;

	/**
	 * Argument order is alpha number, policy number, name, surname, which is not the order the
	 * fields are assigned in.
	 */
	public SearchParameters(String alphaNo, String pNo, String name,
			String surname) {
		this.alphaPolNo = alphaNo;
		this.name = name;
		this.polNo = pNo;
		this.surname = surname;
	}

	public String getAlphaPolNo() {
		return alphaPolNo;
	}

	public void setAlphaPolNo(String alphaPolNo) {
		this.alphaPolNo = alphaPolNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPolNo() {
		return polNo;
	}

	public void setPolNo(String polNo) {
		this.polNo = polNo;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	@Override
	public String toString() {
		// Prints the fields in constructor order, e.g. "(A1, 123, Ann, Smith)". A null field
		// appears as the text null.
		return "(" + alphaPolNo + ", " + polNo + ", " + name + ", " + surname + ")";
	}

}
