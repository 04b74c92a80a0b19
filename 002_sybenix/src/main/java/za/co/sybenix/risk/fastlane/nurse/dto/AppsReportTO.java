package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored on read. appsBooked and appsDone are plain strings; nothing
 * here parses them or checks that they are numbers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppsReportTO {

    private String appsBooked;
    private String appsDone;
    private UserTO userTO;

    /**
     * @return Returns the appsBooked.
     */
    public String getAppsBooked() {
        return appsBooked;
    }

    /**
     * @param appsBooked The appsBooked to set.
     */
    public void setAppsBooked(String appsBooked) {
        this.appsBooked = appsBooked;
    }

    /**
     * @return Returns the appsDone.
     */
    public String getAppsDone() {
        return appsDone;
    }

    /**
     * @param appsDone The appsDone to set.
     */
    public void setAppsDone(String appsDone) {
        this.appsDone = appsDone;
    }

    /**
     * @return Returns the userTO.
     */
    public UserTO getUserTO() {
        return userTO;
    }

    /**
     * @param userTO The userTO to set.
     */
    public void setUserTO(UserTO userTO) {
        this.userTO = userTO;
    }

}
