package za.co.sybenix.recurring.nurse.client.model;

import java.io.Serializable;
import java.util.Date;

import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * The local record of a user who logged in online, kept for the offline login: the user as the
 * server gave it and the time of that login.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserTO userTO;
	private Date lastLogin;

	/**
	 * The last login is now.
	 */
	public User(UserTO userTO) {
		this.userTO = userTO;
		this.lastLogin = new Date();
	}

	public UserTO getUserTO() {
		return userTO;
	}

	public String getUsername() {
		return userTO.getUsername();
	}

	public String getPassword() {
		return userTO.getPassword();
	}

	public Date getLastLogin() {
		return lastLogin;
	}
}
