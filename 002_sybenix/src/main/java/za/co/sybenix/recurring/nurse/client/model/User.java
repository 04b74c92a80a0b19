package za.co.sybenix.recurring.nurse.client.model;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import za.co.sybenix.recurring.nurse.util.Serializer;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * The local record of a user who logged in online, kept for the offline login: the user as the
 * server gave it, without the password, a salted hash of the password, and the time of that login.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserTO userTO;
	private Date lastLogin;
	private byte[] salt;
	private byte[] passwordHash;

	/**
	 * The last login is now. The given transfer object keeps its password; the copy kept here has none.
	 */
	public User(UserTO userTO) {
		this.userTO = (UserTO) Serializer.deserialize(Serializer.serialize(userTO));
		this.userTO.setPassword(null);
		this.salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		this.passwordHash = userTO.getPassword() == null ? null : hash(userTO.getPassword(), salt);
		this.lastLogin = new Date();
	}

	public UserTO getUserTO() {
		return userTO;
	}

	public String getUsername() {
		return userTO.getUsername();
	}

	/**
	 * A record written before passwords were hashed still holds the password in its transfer object;
	 * a user the server gave no password matches none.
	 */
	public boolean checkPassword(String password) {
		if (passwordHash == null) return password.equals(userTO.getPassword());
		return MessageDigest.isEqual(passwordHash, hash(password, salt));
	}

	private static byte[] hash(String password, byte[] salt) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public Date getLastLogin() {
		return lastLogin;
	}
}
