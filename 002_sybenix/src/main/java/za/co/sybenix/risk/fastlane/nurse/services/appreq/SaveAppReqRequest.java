/*
 * Holds the user, the admin user and the request that saveAppReq takes. Both users are UserTO, so
 * the compiler cannot catch setUser and setAdminUser being mixed up.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class SaveAppReqRequest
{
    private UserTO user;
    private UserTO adminUser;
    private AppDetailTO appreq;

    public UserTO getUser() {
        return user;
    }

    public void setUser(UserTO user) {
        this.user = user;
    }

    public UserTO getAdminUser() {
        return adminUser;
    }

    public void setAdminUser(UserTO adminUser) {
        this.adminUser = adminUser;
    }

    public AppDetailTO getAppreq() {
        return appreq;
    }

    public void setAppreq(AppDetailTO appreq) {
        this.appreq = appreq;
    }
}
