package za.co.sybenix.recurring.nurse.client.ui;

/**
 * One entry of the e-mail address book: a name and an e-mail address.
 */
public class AddressBookEntry {

	private String name;
	private String email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
