package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;

/**
 * Unknown JSON properties are ignored on read. This class does not extend IdTO and keeps its own
 * primitive id, which reads as 0 when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientAppointmentRequestDetailsTO {
    private ClientAppDetailTO appointmentDetails;
    private String businessSource;
    /**
     * The Calendar is stored exactly as given, so later changes the caller makes to it show
     * through here. By default Jackson writes a Calendar as epoch milliseconds.
     */
    private Calendar dateRequestMade;
    private String extra1;
    private String extra2;
    private long id;
    private TypeTO type;

    /**
     * @return Returns the appointmentDetails.
     */
    public ClientAppDetailTO getAppointmentDetails() {
        return appointmentDetails;
    }

    /**
     * @param appointmentDetails The appointmentDetails to set.
     */
    public void setAppointmentDetails(ClientAppDetailTO appointmentDetails) {
        this.appointmentDetails = appointmentDetails;
    }

    /**
     * @return Returns the businessSource.
     */
    public String getBusinessSource() {
        return businessSource;
    }

    /**
     * @param businessSource The businessSource to set.
     */
    public void setBusinessSource(String businessSource) {
        this.businessSource = businessSource;
    }

    /**
     * @return Returns the dateRequestMade.
     */
    public Calendar getDateRequestMade() {
        return dateRequestMade;
    }

    /**
     * @param dateRequestMade The dateRequestMade to set.
     */
    public void setDateRequestMade(Calendar dateRequestMade) {
        this.dateRequestMade = dateRequestMade;
    }

    /**
     * @return Returns the extra1.
     */
    public String getExtra1() {
        return extra1;
    }

    /**
     * @param extra1 The extra1 to set.
     */
    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    /**
     * @return Returns the extra2.
     */
    public String getExtra2() {
        return extra2;
    }

    /**
     * @param extra2 The extra2 to set.
     */
    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    /**
     * @return Returns the id.
     */
    public long getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return Returns the type.
     */
    public TypeTO getType() {
        return type;
    }

    /**
     * @param type The type to set.
     */
    public void setType(TypeTO type) {
        this.type = type;
    }
}
