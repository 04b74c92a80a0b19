package za.co.sybenix.risk.fastlane.nurse.exceptions;

/**
 * This class represents an exception condition with details of why the exception was raised.
 * This class inherits from {@link Exception}.
 */
public class InvalidBusinessSourceException extends Exception
{
    /**
     * Checked exception holding its own message, because the superclass is never given one.
     */
    private String message;

    public InvalidBusinessSourceException( String theMessage )
    {
        this.message = theMessage;
    }

    /**
     * If this override is removed, getMessage falls back to Throwable and returns null.
     */
    public String getMessage()
    {
        return message;
    }
}
