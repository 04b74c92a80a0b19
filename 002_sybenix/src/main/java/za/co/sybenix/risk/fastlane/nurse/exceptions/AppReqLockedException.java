package za.co.sybenix.risk.fastlane.nurse.exceptions;

/**
 * This class represents an exception condition with details of why the exception was raised.
 * This class inherits from {@link Exception}.
 */
public class AppReqLockedException extends Exception
{
    /** Message */
    private String message;

    /**
     * Constructor that takes message as a parameter.
     * @param theMessage the error message
     */
    public AppReqLockedException( String theMessage )
    {
        // The message is kept only in this field, because Throwable's own detail message is never
        // set. That is why getMessage is overridden.
        this.message = theMessage;
    }

    /**
     * Returns the error message.
     * @return error message
     */
    @Override
    public String getMessage()
    {
        return message;
    }
}
