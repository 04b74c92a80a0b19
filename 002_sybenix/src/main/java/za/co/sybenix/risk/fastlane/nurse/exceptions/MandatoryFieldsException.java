package za.co.sybenix.risk.fastlane.nurse.exceptions;

/**
 * This class represents an exception condition with details of why the exception was raised.
 * This class inherits from {@link Exception}.
 */
public class MandatoryFieldsException extends Exception
{
    /**
     * The message is stored here, not in Exception, so only this getMessage exposes it.
     */
    private String message;

    public MandatoryFieldsException( String theMessage )
    {
        this.message = theMessage;
    }

    /**
     * Keep this override. Throwable's own detail message is never set for this class.
     */
    public String getMessage()
    {
        return message;
    }
}
