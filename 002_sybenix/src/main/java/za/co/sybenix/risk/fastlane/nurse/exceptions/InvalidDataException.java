package za.co.sybenix.risk.fastlane.nurse.exceptions;

/**
 * This class represents an exception condition with details of why the exception was raised.
 * This class inherits from {@link Exception}.
 */
public class InvalidDataException extends Exception
{
    /**
     * The message is stored only in this field, never in the superclass.
     */
    private String message;

    public InvalidDataException( String theMessage )
    {
        this.message = theMessage;
    }

    public String getMessage()
    {
        return message;
    }
}
