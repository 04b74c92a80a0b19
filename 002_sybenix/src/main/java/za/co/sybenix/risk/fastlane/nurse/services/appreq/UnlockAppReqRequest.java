/*
 * Holds the user and the request id that unlockAppReq takes. The id is stored under the name
 * originator, and because it is a primitive long it reads 0 when never set.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class UnlockAppReqRequest
{
    private UserTO user;
    private long originator;

    public long getOriginator() {
        return originator;
    }

    public void setOriginator(long originator) {
        this.originator = originator;
    }

    public UserTO getUser() {
        return user;
    }

    public void setUser(UserTO user) {
        this.user = user;
    }
}
