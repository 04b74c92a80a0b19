package za.co.sybenix.risk.fastlane.nurse.exceptions;

/**
 * This class represents an exception condition with details of why the exception was raised.
 * This class inherits from {@link Exception}.
 */
public class TimeSlotNotAvailableException extends Exception
{
    /**
     * Checked exception declared by the booking and personal-appointment update methods of
     * AppReqService.
     */
    private String message;

    public TimeSlotNotAvailableException( String theMessage )
    {
        this.message = theMessage;
    }

    /**
     * Returns the stored message, because the constructor does not pass it to Exception.
     */
    public String getMessage()
    {
        return message;
    }
}
