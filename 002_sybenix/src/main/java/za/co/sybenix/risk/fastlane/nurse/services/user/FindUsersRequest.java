/*
 * Holds the two name fields that findUsers takes. Each stays null until set, and nothing ties them
 * together.
 */
package za.co.sybenix.risk.fastlane.nurse.services.user;

/**
 * Carries the arguments of findUsers.
 */
public class FindUsersRequest {
    private String firstName;
    private String surname;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
