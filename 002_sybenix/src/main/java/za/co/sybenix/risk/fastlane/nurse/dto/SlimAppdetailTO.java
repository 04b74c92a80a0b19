package za.co.sybenix.risk.fastlane.nurse.dto;

import java.util.Calendar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import za.co.sybenix.risk.fastlane.dto.IdTO;

/**
 * One row of an app request list: the few values the queue tables show, all as plain text
 * except the dates. Not a superclass of AppDetailTO; address here is the address as one line.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SlimAppdetailTO extends IdTO {
    private String title;
    private String firstname;
    private String surname;
    private String idNumber;
    private Calendar dob;
    private String phoneNumber;
    private String policyNumber;
    private String branch;
    private String action;
    private String user;
    private String status;
    private Calendar date;
    private Calendar lastActionDate;
    private String address;
    private String medicalIndicator;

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
     * @return Returns the firstname.
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * @param firstname The firstname to set.
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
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
     * @return Returns the dob.
     */
    public Calendar getDob() {
        return dob;
    }

    /**
     * @param dob The dob to set.
     */
    public void setDob(Calendar dob) {
        this.dob = dob;
    }

    /**
     * @return Returns the phoneNumber.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @param phoneNumber The phoneNumber to set.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * @return Returns the policyNumber.
     */
    public String getPolicyNumber() {
        return policyNumber;
    }

    /**
     * @param policyNumber The policyNumber to set.
     */
    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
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
     * @return Returns the action.
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action The action to set.
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return Returns the user.
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user The user to set.
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return Returns the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return Returns the date.
     */
    public Calendar getDate() {
        return date;
    }

    /**
     * @param date The date to set.
     */
    public void setDate(Calendar date) {
        this.date = date;
    }

    /**
     * @return Returns the lastActionDate.
     */
    public Calendar getLastActionDate() {
        return lastActionDate;
    }

    /**
     * @param lastActionDate The lastActionDate to set.
     */
    public void setLastActionDate(Calendar lastActionDate) {
        this.lastActionDate = lastActionDate;
    }

    /**
     * @return Returns the address.
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address The address to set.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return Returns the medicalIndicator.
     */
    public String getMedicalIndicator() {
        return medicalIndicator;
    }

    /**
     * @param medicalIndicator The medicalIndicator to set.
     */
    public void setMedicalIndicator(String medicalIndicator) {
        this.medicalIndicator = medicalIndicator;
    }
}
