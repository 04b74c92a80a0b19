package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import za.co.sybenix.risk.fastlane.dto.IdTO;

/**
 * During Jackson deserialization, unknown JSON properties are skipped instead of causing a
 * failure. Property names on the wire come from the accessor names, so renaming a getter or setter
 * renames the JSON field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppDetailTO extends IdTO {

    /**
     * Arrays are stored and returned by reference, and no accessor copies them, so all callers
     * share the same array. When the input omits them, callDetails and clients stay null, so check
     * before iterating.
     */
    private CallDetailTO callDetails[];
    private OriginatorDetailsTO originator;
    private AppClientTO[] clients;
    private String extraRequirements;
    private AddressTO address;
    private String location;
    private String newComments;
    private String branch;
    private String broker;
    private String comments;
    private PersonTO contactPerson;
    /**
     * Primitive timestamps read as 0 when absent from the input. A real 0 therefore cannot be told
     * apart from a missing value.
     */
    private long endTimeStamp;
    private String policyNo;
    private String policyNoAlpha;
    private long startTimeStamp;
    /**
     * Primitive flags default to false when absent. Jackson maps isNewBusiness and isInteractive
     * to the properties newBusiness and interactive.
     */
    private boolean newBusiness;
    private boolean interactive;

    /**
     * @return Returns the callDetails.
     */
    public CallDetailTO[] getCallDetails() {
        return callDetails;
    }

    /**
     * @param callDetails The callDetails to set.
     */
    public void setCallDetails(CallDetailTO[] callDetails) {
        this.callDetails = callDetails;
    }

    /**
     * @return Returns the originator.
     */
    public OriginatorDetailsTO getOriginator() {
        return originator;
    }

    /**
     * @param originator The originator to set.
     */
    public void setOriginator(OriginatorDetailsTO originator) {
        this.originator = originator;
    }

    /**
     * @return Returns the clients.
     */
    public AppClientTO[] getClients() {
        return clients;
    }

    /**
     * @param clients The clients to set.
     */
    public void setClients(AppClientTO[] clients) {
        this.clients = clients;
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
     * @return Returns the newComments.
     */
    public String getNewComments() {
        return newComments;
    }

    /**
     * @param newComments The newComments to set.
     */
    public void setNewComments(String newComments) {
        this.newComments = newComments;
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
     * @return Returns the comments.
     */
    public String getComments() {
        return comments;
    }

    /**
     * @param comments The comments to set.
     */
    public void setComments(String comments) {
        this.comments = comments;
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
     * @return Returns the endTimeStamp.
     */
    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    /**
     * @param endTimeStamp The endTimeStamp to set.
     */
    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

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
     * @return Returns the startTimeStamp.
     */
    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    /**
     * @param startTimeStamp The startTimeStamp to set.
     */
    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    /**
     * @return Returns the newBusiness.
     */
    public boolean isNewBusiness() {
        return newBusiness;
    }

    /**
     * @param newBusiness The newBusiness to set.
     */
    public void setNewBusiness(boolean newBusiness) {
        this.newBusiness = newBusiness;
    }

    /**
     * @return Returns the interactive.
     */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * @param interactive The interactive to set.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
}
