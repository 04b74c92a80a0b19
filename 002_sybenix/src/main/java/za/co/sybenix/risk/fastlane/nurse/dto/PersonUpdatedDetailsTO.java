package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored on read. The new personal details for every person with
 * the client number.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonUpdatedDetailsTO {
    private String clientNumber;
    private String title;
    private String firstName;
    private String surname;
    private String idNumber;

    /**
     * @return Returns the clientNumber.
     */
    public String getClientNumber() {
        return clientNumber;
    }

    /**
     * @param clientNumber The clientNumber to set.
     */
    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    /**
     * @return Returns the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return Returns the firstName.
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName The firstName to set.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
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
     * @return Returns the idNumber.
     */
    public String getIdNumber() {
        return idNumber;
    }

    /**
     * @param idNumber The idNumber to set.
     */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
}
