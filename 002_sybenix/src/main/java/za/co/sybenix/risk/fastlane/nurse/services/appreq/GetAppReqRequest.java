/*
 * Pairs a username with a request id, the same two values getAppDetails takes. appreqId is a
 * primitive long, so if it is never set it reads 0, not null.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

public class GetAppReqRequest
{
    private String username;
    private long appreqId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getAppreqId() {
        return appreqId;
    }

    public void setAppreqId(long appreqId) {
        this.appreqId = appreqId;
    }
}
