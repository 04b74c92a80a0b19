package za.co.sybenix.risk.fastlane.nurse.exceptions;

/**
 * This class represents an exception condition with details of why the exception was raised.
 * This class inherits from {@link Exception}.
 */
public class InvalidAppointmentIdException extends Exception
{
    /**
     * The message lives only here, because the constructor does not pass it to Exception.
     */
    private String message;

    public InvalidAppointmentIdException( String theMessage )
    {
        this.message = theMessage;
    }

    /**
     * This override is what makes the message visible to callers and in stack traces.
     */
    public String getMessage()
    {
        return message;
    }
}
