package za.co.sybenix.recurring.base.email;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import javax.mail.Session;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.exceptions.DomainRuntimeException;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.util.ClientProperties;

/**
 * Utility class for sending email notification to different parts of the
 * system.
 * 
 */
public class EmailClient {
    private static final Logger LOG = Logger.getLogger(EmailClient.class);

    private final Session session;

    private final ClientProperties properties = ClientProperties.getInstance();

    private static volatile EmailClient instance = null;
    /**
     * The constructor is private, so this is the only way to get an instance; it is created on the
     * first call and the same one is returned afterwards.
     */
    public static EmailClient getInstance(){
    	if(instance==null){
			synchronized(EmailClient.class){
				if(instance==null){
					instance = new EmailClient();
				}
			}
		}
		return instance;
    }


    private EmailClient() {
        final Properties props = new Properties();
        // getDefaultInstance returns the JVM-wide default mail session, so the empty properties
        // take effect only if no default session exists yet.
        session = Session.getDefaultInstance(props, null);
    }

    /**
     * Sends an email to the technical team.
     * 
     * @param subject
     *            The email subject.
     * @param message
     *            The email content.
     */
    public void sendTechnicalAlert(String subject, String message) {
        String fromAddr = properties.getProperty("email.fromAddress");
        // The property key is read exactly as spelled here, so the configuration entry must use
        // the same spelling.
        String toAddr = properties.getProperty("email.techicalAddress");

        sendMail(fromAddr, toAddr, subject, message, null);
    }

    public void sendTechnicalAlert(String subject, String message,
            String filename) {
        String fromAddr = properties.getProperty("email.fromAddress");
        String toAddr = properties.getProperty("email.techicalAddress");
        // The single attachment name is wrapped in a collection because sendMail takes a list of
        // file names.
        Collection col = new ArrayList();
        col.add(filename);
        sendMail(fromAddr, toAddr, subject, message, col);
    }

    /**
     * Sends an error message to the technical team.
     * 
     * @param username
     *            The user that got the error.
     * @param function
     *            The function being performed.
     * @param error
     *            The actual error.
     */
    public void sendTechnicalAlert(String username, String function,
            Exception error) {
        String fromAddr = properties.getProperty("email.fromAddress");
        String toAddr = properties.getProperty("email.techicalAddress");

        // The subject is the user name and function joined by a space; the body carries only
        // error.toString(), not the stack trace.
        sendMail(fromAddr, toAddr, username + " " + function, error.toString(),
                null);
    }

    /**
     * Sends an email through the application request service.
     * 
     * @param fromAddress
     *            The sender address.
     * @param toAddress
     *            The recipient address.
     * @param subject
     *            The email subject.
     * @param bodyText
     *            The email content.
     * @param fileNames
     *            The names of the files to attach, may be null.
     */
    public void sendMail(String fromAddress, String toAddress, String subject,
            String bodyText, Collection fileNames) {
        if (Util.isEmpty(fromAddress) || fromAddress.length() < 8) {
            throw new IllegalArgumentException("Invalid fromAddress: "
                    + fromAddress);
        }

        if (Util.isEmpty(toAddress) || toAddress.length() < 8) {
            throw new IllegalArgumentException("Invalid toAddress: " + toAddress);
        }

        // Only the body is checked; the subject may be empty.
        if (Util.isEmpty(bodyText)) {
            throw new IllegalArgumentException("Invalid bodyText: " + bodyText);
        }

        final long startTime = System.currentTimeMillis();
        LOG.debug("Sending email from " + fromAddress + " to " + toAddress
                + " subject: " + subject);

        try {       	
        	AppReqServiceManager.getInstance().sendGenericEmail(fromAddress, toAddress, subject, bodyText, fileNames);

            LOG.debug("Email send in " + Util.getTimelapse(startTime) + "ms.");
        } catch (Exception e) {
            LOG.debug("Email not send in " + Util.getTimelapse(startTime)
                    + "ms.");
            // Any failure from the service, checked or not, is rethrown unchecked with the
            // original exception as its cause.
            throw new DomainRuntimeException(e);
        } finally {
            LOG.debug("Email send in " + Util.getTimelapse(startTime) + "ms.");
        }
    }
}
