/*
 * Holds one client's identity, address, contact details and requirement codes as plain fields.
 * Each field has a getter and a setter with no logic between them. Nothing is validated or
 * defaulted, so any field left unset reads null.
 */
package za.co.sybenix.risk.fastlane.nurse.dto.teleunderwriting;

import java.util.Calendar;

import za.co.sybenix.risk.fastlane.nurse.dto.AddressTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;

/**
 * The client of a tele-underwriting appointment request. requirementMCodes holds the codes of the
 * requirements asked for the client.
 */
public class TeleUnderwritingClientDetailsTO
{

    private String              clientNumber;
    private String              title;
    private String              firstName;
    private String              surname;
    private String              idNumber;
    /**
     * The getter and setter pass the same Calendar instance through, so a caller that changes the
     * returned Calendar also changes this client's date of birth.
     */
    private Calendar            dateOfBirth;
    private String              language;
    private AddressTO           address;
    /**
     * A free-text string held beside the AddressTO rather than inside it; the two are set
     * separately, and nothing keeps them consistent.
     */
    private String              addressNote;
    private ContactDetailsTO    contactDetails;
    /**
     * Null until set. The array is stored and returned as the same reference, so writing into it
     * after setRequirementMCodes changes the codes this object carries.
     */
    private String[]            requirementMCodes;

    public String getClientNumber()
    {
        return clientNumber;
    }

    public void setClientNumber( String clientNumber )
    {
        this.clientNumber = clientNumber;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName( String firstName )
    {
        this.firstName = firstName;
    }

    public String getSurname()
    {
        return surname;
    }

    public void setSurname( String surname )
    {
        this.surname = surname;
    }

    public String getIdNumber()
    {
        return idNumber;
    }

    public void setIdNumber( String idNumber )
    {
        this.idNumber = idNumber;
    }

    public Calendar getDateOfBirth()
    {
        return dateOfBirth;
    }

    public void setDateOfBirth( Calendar dateOfBirth )
    {
        this.dateOfBirth = dateOfBirth;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage( String language )
    {
        this.language = language;
    }

    public AddressTO getAddress()
    {
        return address;
    }

    public void setAddress( AddressTO address )
    {
        this.address = address;
    }

    public String getAddressNote()
    {
        return addressNote;
    }

    public void setAddressNote( String addressNote )
    {
        this.addressNote = addressNote;
    }

    public ContactDetailsTO getContactDetails()
    {
        return contactDetails;
    }

    public void setContactDetails( ContactDetailsTO contactDetails )
    {
        this.contactDetails = contactDetails;
    }

    public String[] getRequirementMCodes()
    {
        return requirementMCodes;
    }

    public void setRequirementMCodes( String[] requirementMCodes )
    {
        this.requirementMCodes = requirementMCodes;
    }
}
