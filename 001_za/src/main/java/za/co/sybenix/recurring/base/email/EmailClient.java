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
 * Email client that sends mail through the AppReqServiceManager.
 */
public class EmailClient {

    private static final Logger LOG = Logger.getLogger(EmailClient.class);
    private final Session session;
    private final ClientProperties properties = ClientProperties.getInstance();

    private static volatile EmailClient instance;

    /**
     * Lazy loaded instance
     */
    public static EmailClient getInstance() {
        if(instance == null) {
            synchronized (EmailClient.class) {
                if(instance == null) {
                    instance = new EmailClient();
                }
            }
        }
        return instance;
    }

    /**
     * Constructor - creates the mail session with default properties
     */
    private EmailClient() {
        Properties props = new Properties();
        this.session = Session.getDefaultInstance(props, null);
    }

    /**
     * Send an email from the System (application) to the message administrator
     * indicating any technical problems.
     */
    public void sendTechnicalAlert(String subject, String message) {
        //get the properties
        String fromAddr = this.properties.getProperty("email.fromAddress");
        // The key is read exactly as spelled here and must match the configured property name.
        String toAddr = this.properties.getProperty("email.techicalAddress");
        sendMail(fromAddr, toAddr, subject, message, null);
    }

    /**
     * Send an email from the System (application) to the message administrator
     * indicating any technical problems.
     * @param filename name of the attachment file
     */
    public void sendTechnicalAlert(String subject, String message, String filename) {
        //get the properties
        String fromAddr = this.properties.getProperty("email.fromAddress");
        String toAddr = this.properties.getProperty("email.techicalAddress");
        Collection<String> col = new ArrayList<String>();
        // The single file name is passed on unchecked; a null name is added as an element.
        col.add(filename);
        sendMail(fromAddr, toAddr, subject, message, col);
    }

    /**
     * Send an email from the System (application) to the message administrator
     * indicating any technical problems. The subject is the username followed
     * by the function name.
     */
    public void sendTechnicalAlert(String username, String function, Exception error) {

        //get the properties
        String fromAddr = this.properties.getProperty("email.fromAddress");
        String toAddr = this.properties.getProperty("email.techicalAddress");
        // The body is the exception's toString, so a null error throws NullPointerException before
        // any argument check.
        sendMail(fromAddr, toAddr, username + " " + function, error.toString(), null);
    }

    /**
     * Send an email without attachments.
     */
    public void sendMail(String fromAddress, String toAddress, String subject, String bodyText) {
        sendMail(fromAddress, toAddress, subject, bodyText, null);
    }

    /**
     * Send an email with optional attachments.
     */
    public void sendMail(String fromAddress, String toAddress, String subject, String bodyText, Collection<String> fileNames) {

        // Null, empty or under-8-character addresses are rejected before any sending. The subject
        // is not checked and may be null.
        if(Util.isEmpty(fromAddress) || fromAddress.length() < 8) {
            throw new IllegalArgumentException("Invalid fromAddress: " + fromAddress);
        }
        if(Util.isEmpty(toAddress) || toAddress.length() < 8) {
            throw new IllegalArgumentException("Invalid toAddress: " + toAddress);
        }

        // An empty body is rejected even when attachments are present.
        if(Util.isEmpty(bodyText)) {
            throw new IllegalArgumentException("Invalid bodyText: " + bodyText);
        }
        // Taken before the call so both the success and the failure log report elapsed
        // milliseconds.
        long startTime = System.currentTimeMillis();
        LOG.debug("Sending email from "+fromAddress+" to "+toAddress+" subject: "+subject);
        try {
            AppReqServiceManager.getInstance().sendGenericEmail(fromAddress, toAddress, subject, bodyText, fileNames);
            LOG.debug("Email send in "+Util.getTimelapse(startTime)+"ms.");

        } catch (Exception e) {
            LOG.debug("Email not send in "+Util.getTimelapse(startTime)+"ms.");
            // Every failure from the service, checked or not, surfaces as an unchecked
            // DomainRuntimeException after a debug log.
            throw new DomainRuntimeException(e);
        }
    }
}
