/*
 * Sends a technical alert email with an exception's stack trace, headed with the logged-in user's
 * name and the given function and class names. Any failure while building or sending it is printed
 * and logged at debug level, never thrown.
 */
package za.co.sybenix.recurring.nurse.client.tools;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.base.email.EmailClient;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class SendErrorEmail {
	    private static final Logger LOG = Logger.getLogger(SendErrorEmail.class);

	    public static void sendErrorMail(Exception e, String function, String className) 
	    {
	        try {
	            String exceptionStack = Util.getExceptionStackAsString(e);
	            // Skips traces that contain this text anywhere after the first character; since
	            // the test is greater than zero, a match at position 0 is still sent.
	            if (exceptionStack.indexOf("Possible end of stream encountered") > 0) {
	                return;
	            }

	            UserTO user = ClientSecurityManager.getInstance().getUser();
	            // With no logged-in user, nothing is sent.
	            if (user != null) {

	            	EmailClient.getInstance().sendTechnicalAlert(user.getUsername() + " " + function + " " + className, 
	                        Util.getExceptionStackAsString(e));
	            }
	        } catch (Exception ex) {
	            ex.printStackTrace();
	            LOG.debug("Exception during sending mail");
	        }
	    }
	
}
