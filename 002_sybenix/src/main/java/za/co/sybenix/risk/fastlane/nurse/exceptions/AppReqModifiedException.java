package za.co.sybenix.risk.fastlane.nurse.exceptions;

/**
 * This class represents an exception condition with details of why the exception was raised.
 * This class inherits from {@link Exception}.
 */
public class AppReqModifiedException extends Exception
{
    /** Message */
    private String message;

    /**
     * Constructor that takes message as a parameter.
     * @param theMessage the error message
     */
    public AppReqModifiedException( String theMessage )
    {
        this.message = theMessage;
    }

    /**
     * Without this override callers would get null, since the constructor never passes the message
     * to Exception.
     */
    @Override
    public String getMessage()
    {
        return message;
    }
}
