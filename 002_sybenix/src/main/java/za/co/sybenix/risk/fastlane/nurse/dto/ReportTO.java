package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One row of the appointment summary: how many app requests stand at an action.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportTO {
    private AppointmentStatusTO action;
    private int count;

    /**
     * @return Returns the action.
     */
    public AppointmentStatusTO getAction() {
        return action;
    }

    /**
     * @param action The action to set.
     */
    public void setAction(AppointmentStatusTO action) {
        this.action = action;
    }

    /**
     * @return Returns the count.
     */
    public int getCount() {
        return count;
    }

    /**
     * @param count The count to set.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
