package za.co.sybenix.risk.fastlane.nurse.exceptions;

/**
 * This class represents an exception condition with details of why the exception was raised.
 * This class inherits from {@link Exception}.
 */
public class MissingDataException extends Exception
{
    /**
     * The message is stored only in this field, never in the superclass.
     */
    private String message;

    public MissingDataException( String theMessage )
    {
        this.message = theMessage;
    }

    /**
     * Removing this override would make getMessage return null.
     */
    public String getMessage()
    {
        return message;
    }
}
