/*
 * Holds the parts of one email as strings, with the attachments given as file names rather than
 * file contents. Nothing is checked here.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

import java.util.List;

/**
 * Carries the arguments of sendGenericEmail; fileNames names the files to attach.
 */
public class SendGenericEmailRequest {
    private String fromAddress;
    private String toAddress;
    private String subject;
    private String bodyText;
    /**
     * Stored and returned by reference, so adding to the list that getFileNames returns changes
     * this request. It is null until set, not empty.
     */
    private List<String> fileNames;

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public void setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
    }
}
