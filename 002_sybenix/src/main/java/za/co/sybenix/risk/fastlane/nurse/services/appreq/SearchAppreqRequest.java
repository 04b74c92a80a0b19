/*
 * Gathers search criteria for appointment requests. The four strings match the four String
 * parameters of searchAppReqs, and nurseId, date, user and appreqId carry values that other
 * lookups take.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class SearchAppreqRequest
{
    private String policyAlphaNumber;
    /**
     * Kept as a String, while findClientsWithSamePolicyNum takes a long, so a value such as
     * "12345" must be converted before that call.
     */
    private String policyNumber;
    private String name;
    private String surname;
    /**
     * nurseId and date are Long, so null means not given. Passing a null one where a long is
     * expected, as in getAppReqsByNurseAndDate, throws NullPointerException on unboxing.
     */
    private Long nurseId;
    private Long date;
    private UserTO user;
    private Long appreqId;

    public UserTO getUser() {
        return user;
    }

    public void setUser(UserTO user) {
        this.user = user;
    }

    public Long getAppreqId() {
        return appreqId;
    }

    public void setAppreqId(Long appreqId) {
        this.appreqId = appreqId;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getNurseId() {
        return nurseId;
    }

    public void setNurseId(Long nurseId) {
        this.nurseId = nurseId;
    }

    public String getPolicyAlphaNumber() {
        return policyAlphaNumber;
    }

    public void setPolicyAlphaNumber(String policyAlphaNumber) {
        this.policyAlphaNumber = policyAlphaNumber;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
