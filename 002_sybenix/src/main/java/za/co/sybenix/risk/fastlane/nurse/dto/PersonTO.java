package za.co.sybenix.risk.fastlane.nurse.dto;

import java.io.Serializable;
import java.util.Calendar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored on read. Held inside AppDetailTO, which the local database
 * stores serialized, hence Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonTO implements Serializable {
    private String title;
    private String firstName;
    private String surname;
    private String idNumber;
    private Calendar dateOfBirth;
    private String language;
    private String clientNumber;
    private AddressTO address;
    private ContactDetailsTO contactDetails;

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

    /**
     * @return Returns the dateOfBirth.
     */
    public Calendar getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * @param dateOfBirth The dateOfBirth to set.
     */
    public void setDateOfBirth(Calendar dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * @return Returns the language.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language The language to set.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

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
     * @return Returns the address.
     */
    public AddressTO getAddress() {
        return address;
    }

    /**
     * @param address The address to set.
     */
    public void setAddress(AddressTO address) {
        this.address = address;
    }

    /**
     * @return Returns the contactDetails.
     */
    public ContactDetailsTO getContactDetails() {
        return contactDetails;
    }

    /**
     * @param contactDetails The contactDetails to set.
     */
    public void setContactDetails(ContactDetailsTO contactDetails) {
        this.contactDetails = contactDetails;
    }
}
