/*
 * Carries the client number and the details object that updateAllPersons takes. Either field stays
 * null if its setter is never called, and getDetailsTO returns the same object that was stored,
 * not a copy.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

import za.co.sybenix.risk.fastlane.nurse.dto.PersonUpdatedDetailsTO;

public class UpdatePersonsRequest {
    private String clientNumber;
    private PersonUpdatedDetailsTO detailsTO;

    public String getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    public PersonUpdatedDetailsTO getDetailsTO() {
        return detailsTO;
    }

    public void setDetailsTO(PersonUpdatedDetailsTO detailsTO) {
        this.detailsTO = detailsTO;
    }
}
