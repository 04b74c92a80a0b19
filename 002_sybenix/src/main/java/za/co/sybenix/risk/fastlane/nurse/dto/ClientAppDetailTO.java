package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored on read. The details of an appointment captured by hand,
 * like AppDetailTO but with ClientAppClientTO clients.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientAppDetailTO {
    private String policyNo;
    private String policyNoAlpha;
    private String branch;
    private String broker;
    private String location;
    private String extraRequirements;
    private AddressTO address;
    private PersonTO contactPerson;
    private ClientAppClientTO[] clients;

    /**
     * @return Returns the policyNo.
     */
    public String getPolicyNo() {
        return policyNo;
    }

    /**
     * @param policyNo The policyNo to set.
     */
    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    /**
     * @return Returns the policyNoAlpha.
     */
    public String getPolicyNoAlpha() {
        return policyNoAlpha;
    }

    /**
     * @param policyNoAlpha The policyNoAlpha to set.
     */
    public void setPolicyNoAlpha(String policyNoAlpha) {
        this.policyNoAlpha = policyNoAlpha;
    }

    /**
     * @return Returns the branch.
     */
    public String getBranch() {
        return branch;
    }

    /**
     * @param branch The branch to set.
     */
    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * @return Returns the broker.
     */
    public String getBroker() {
        return broker;
    }

    /**
     * @param broker The broker to set.
     */
    public void setBroker(String broker) {
        this.broker = broker;
    }

    /**
     * @return Returns the location.
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location The location to set.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return Returns the extraRequirements.
     */
    public String getExtraRequirements() {
        return extraRequirements;
    }

    /**
     * @param extraRequirements The extraRequirements to set.
     */
    public void setExtraRequirements(String extraRequirements) {
        this.extraRequirements = extraRequirements;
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
     * @return Returns the contactPerson.
     */
    public PersonTO getContactPerson() {
        return contactPerson;
    }

    /**
     * @param contactPerson The contactPerson to set.
     */
    public void setContactPerson(PersonTO contactPerson) {
        this.contactPerson = contactPerson;
    }

    /**
     * @return Returns the clients.
     */
    public ClientAppClientTO[] getClients() {
        return clients;
    }

    /**
     * @param clients The clients to set.
     */
    public void setClients(ClientAppClientTO[] clients) {
        this.clients = clients;
    }
}
