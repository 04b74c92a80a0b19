/*
 * Turns an exception into a technical-alert email. The stack trace becomes the body, and the
 * subject joins the logged-in user's name with the calling function and class. Any exception
 * raised while building or sending the alert is caught and logged, so it does not reach the
 * caller.
 */
package za.co.sybenix.recurring.nurse.client.tools;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.base.email.EmailClient;
import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class SendErrorEmail {
	private static final Logger LOG = Logger.getLogger(SendErrorEmail.class);
	public static void sendErrorMail(Exception exception, String function, String className) {
		try {
			String ex = Util.getExceptionStackAsString(exception);
			// Because the test is indexOf > 0, a match at index 0 does not suppress the mail, but
			// any later occurrence returns before the user lookup.
			if(ex.indexOf("Possible end of stream encountered") > 0) return;
			UserTO user = ClientSecurityManager.getInstance().getUser();
			EmailClient.getInstance()
			.sendTechnicalAlert(user.getUsername()+" " +function +" "+className,ex);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.debug("Exception during sending mail");
		}
	}
}
