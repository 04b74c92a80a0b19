package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import za.co.sybenix.risk.fastlane.dto.IdTO;

/**
 * One client (insured life) of an app request, with the requirements to be done for that client.
 * The requirements array is stored and returned by reference.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppClientTO extends IdTO {
    private String clientNumber;
    private String policyAlpha;
    private String policyNumber;
    private PersonTO person;
    private RequirementTO[] requirements;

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
     * @return Returns the policyAlpha.
     */
    public String getPolicyAlpha() {
        return policyAlpha;
    }

    /**
     * @param policyAlpha The policyAlpha to set.
     */
    public void setPolicyAlpha(String policyAlpha) {
        this.policyAlpha = policyAlpha;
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
     * @return Returns the person.
     */
    public PersonTO getPerson() {
        return person;
    }

    /**
     * @param person The person to set.
     */
    public void setPerson(PersonTO person) {
        this.person = person;
    }

    /**
     * @return Returns the requirements.
     */
    public RequirementTO[] getRequirements() {
        return requirements;
    }

    /**
     * @param requirements The requirements to set.
     */
    public void setRequirements(RequirementTO[] requirements) {
        this.requirements = requirements;
    }
}
