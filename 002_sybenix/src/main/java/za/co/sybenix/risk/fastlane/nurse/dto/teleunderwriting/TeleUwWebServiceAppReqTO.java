/*
 * Groups a CallDetailTO, a user queue string and a TeleUnderwritingAppointmentDetailsTO into one
 * request object. The setters store the references they are given, so later changes a caller makes
 * to those nested objects show through the getters.
 */
package za.co.sybenix.risk.fastlane.nurse.dto.teleunderwriting;

import za.co.sybenix.risk.fastlane.nurse.dto.CallDetailTO;

public class TeleUwWebServiceAppReqTO
{
    private CallDetailTO                        callDetailTO;
    private String                              userQueue;

    /**
     * Null until setAppointmentDetails runs, so callers must check it before reading nested
     * fields.
     */
    private TeleUnderwritingAppointmentDetailsTO appointmentDetails;

    public CallDetailTO getCallDetailTO()
    {
        return callDetailTO;
    }

    public void setCallDetailTO( CallDetailTO callDetailTO )
    {
        this.callDetailTO = callDetailTO;
    }

    public String getUserQueue()
    {
        return userQueue;
    }

    public void setUserQueue( String userQueue )
    {
        this.userQueue = userQueue;
    }

    public TeleUnderwritingAppointmentDetailsTO getAppointmentDetails()
    {
        return appointmentDetails;
    }

    public void setAppointmentDetails( TeleUnderwritingAppointmentDetailsTO appointmentDetails )
    {
        this.appointmentDetails = appointmentDetails;
    }

}
