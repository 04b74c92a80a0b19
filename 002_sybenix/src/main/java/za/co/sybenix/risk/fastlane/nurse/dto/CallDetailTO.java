package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CallDetailTO implements java.io.Serializable {
    private String callId;
    private String recordingId;
    /**
     * As a primitive long, startTimeTS reads as 0 when the input omits it.
     */
    private long startTimeTS;
    /**
     * The user object is held by reference, not copied.
     */
    private UserTO callUserTO;

    /**
     * @return Returns the callId.
     */
    public String getCallId() {
        return callId;
    }

    /**
     * @param callId The callId to set.
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    /**
     * @return Returns the recordingId.
     */
    public String getRecordingId() {
        return recordingId;
    }

    /**
     * @param recordingId The recordingId to set.
     */
    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    /**
     * @return Returns the startTimeTS.
     */
    public long getStartTimeTS() {
        return startTimeTS;
    }

    /**
     * @param startTimeTS The startTimeTS to set.
     */
    public void setStartTimeTS(long startTimeTS) {
        this.startTimeTS = startTimeTS;
    }

    /**
     * @return Returns the callUserTO.
     */
    public UserTO getCallUserTO() {
        return callUserTO;
    }

    /**
     * @param callUserTO The callUserTO to set.
     */
    public void setCallUserTO(UserTO callUserTO) {
        this.callUserTO = callUserTO;
    }
}
