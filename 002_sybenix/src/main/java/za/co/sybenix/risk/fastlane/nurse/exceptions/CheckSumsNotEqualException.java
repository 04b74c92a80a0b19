package za.co.sybenix.risk.fastlane.nurse.exceptions;

/**
 * This class represents an exception condition with details of why the exception was raised.
 * This class inherits from {@link Exception}.
 */
public class CheckSumsNotEqualException extends Exception
{
    /**
     * Checked exception, so any method throwing it must declare it, as setAppointmentDoneAction
     * does.
     */
    private String message;

    public CheckSumsNotEqualException( String theMessage )
    {
        this.message = theMessage;
    }

    /**
     * Returns the field, because the message is never handed to the superclass.
     */
    public String getMessage()
    {
        return message;
    }
}
