/*
 * Carries the three arguments of AppReqService.assignToMedPerson in one object: the initiating
 * role, the request and the medical person. initiator and medPerson are both RoleTO, so the
 * compiler cannot catch them being swapped.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;

public class AssignToMedPersonRequest
{
    private RoleTO initiator;
    private AppDetailTO appDetailTO;
    private RoleTO medPerson;

    public RoleTO getInitiator() {
        return initiator;
    }

    public void setInitiator(RoleTO initiator) {
        this.initiator = initiator;
    }

    public AppDetailTO getAppDetailTO() {
        return appDetailTO;
    }

    public void setAppDetailTO(AppDetailTO appDetailTO) {
        this.appDetailTO = appDetailTO;
    }

    public RoleTO getMedPerson() {
        return medPerson;
    }

    public void setMedPerson(RoleTO medPerson) {
        this.medPerson = medPerson;
    }
}
