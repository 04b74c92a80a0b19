/*
 * A plain bean with no checks. Each field stays null until set, so the receiver gets whichever
 * subset the caller filled in.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

import za.co.sybenix.risk.fastlane.nurse.dto.TypeTO;

/**
 * Carries the arguments of changeAppReqType: the client's app request and its new type.
 */
public class ChangeAppReqTypeRequest {
    private String policyAlpha;
    private String policyNumber;
    private String clientNumber;
    /**
     * The whole TypeTO travels, description included, although types are told apart by their id.
     */
    private TypeTO typeTO;

    public String getPolicyAlpha() {
        return policyAlpha;
    }

    public void setPolicyAlpha(String policyAlpha) {
        this.policyAlpha = policyAlpha;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    public TypeTO getTypeTO() {
        return typeTO;
    }

    public void setTypeTO(TypeTO typeTO) {
        this.typeTO = typeTO;
    }
}
