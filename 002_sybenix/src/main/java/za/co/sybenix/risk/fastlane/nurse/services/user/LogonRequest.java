/*
 * Holds a username and a password as plain mutable properties with no checks, so both stay null
 * until their setters are called.
 */
package za.co.sybenix.risk.fastlane.nurse.services.user;

/**
 * Carries the arguments of logon.
 */
public class LogonRequest {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
