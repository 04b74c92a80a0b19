/*
 * Dialog for closing an appointment: the user picks one reason from radio buttons grouped under
 * headings, each heading being a CloseType, and may add a free-text comment. All headings, radios
 * and separators sit directly in one container, in order. On OK, getComboResult walks the
 * container's children to find the selected radio and the heading above it, and getFullComment
 * turns that pair plus the comment into one line. Some radios carry an EmailResult. For those,
 * requestEmailBody opens a second dialog that edits the address and body in place before the
 * Callback receives the close type, comment and email fields. The dialog closes only when that
 * callback returns true.
 */
package za.co.sybenix.recurring.nurse.client.ui.dialog;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.ui.AddressBookEntry;
import za.co.sybenix.recurring.nurse.client.ui.AddressList;
import za.co.sybenix.recurring.nurse.client.ui.EventObserver;
import za.co.sybenix.recurring.nurse.util.DCUtils;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;

public class CloseDialog extends TitleAreaDialog
{
    /**
     * Each constant's description is shown as a heading and becomes the prefix of the generated
     * comment.
     */
    public enum CloseType
    {
        OWN_DOCTOR("Client Elected to use own Doctor"),
        CLIENT_DECLINED("Client Declined"),
        NO_MEDPERSON("No MedPerson available"),
        OUTSTANDING_REQUIREMENTS("No outstanding medical requirements"),
        CLOSE_APPOINTMENT("Close appointment");

        private final String description;
        private CloseType(String description)
        {
            this.description = description;
        }
    }

    /**
     * Parent of every heading label, radio and separator; getComboResult depends on the order in
     * which they are added here.
     */
    private Composite container;
    /**
     * Starts disabled and is enabled by any radio selection; getFullComment appends its text only
     * when it is enabled.
     */
    private Text comment;

    private Callback callback;
    /**
     * Source of the contact person, policy number, originator and requirements used to pre-fill
     * the two email templates.
     */
    private AppDetailTO appDetailTO;

    public CloseDialog(Shell parentShell, AppDetailTO appDetailTO, Callback callback)
    {
        super(parentShell);

        this.callback = callback;
        this.appDetailTO = appDetailTO;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);

        container = new Composite(area, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 10;
        container.setLayout(layout);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // A one-pixel-high radio with no data and no listener, placed first in the container. If
        // it is the selected radio, getComboResult finds no enabled Label before it, heading stays
        // null, and okPressed shows the selection error.
        Button removeDefaultFocus = new Button(container, SWT.RADIO);
        GridData gridData = new GridData();
        gridData.heightHint = 1;
        gridData.horizontalSpan = 10;
        removeDefaultFocus.setLayoutData(gridData);

        createHeading(CloseType.OWN_DOCTOR);
        {
            PersonTO contactPerson = appDetailTO.getContactPerson();

            // Left empty, so the doctor's address must be entered or picked in requestEmailBody
            // before its strict address check passes.
            String doctorToAddress = "";
            String doctorSubject = String.format("Example Insurance client %s %s policy number %s", contactPerson.getFirstName(), contactPerson.getSurname(), appDetailTO.getPolicyNo());
            String doctorBody = new StringBuilder("Good day Doctor")
                .append("\n\n")
                .append("As per our mutual client, we are sending you the medical forms necessary for insurance medicals.")
                .append("\n\n")
                .append("The medicals required are as follows:")
                .append(getRequirements())
                .append("\n\n")
                .append("Please feel free to contact us on 012 345 6789 between the hours of 8am and 4pm.")
                .append("\n\n")
                .append("Regards")
                .append("\n\n")
                .append("Medical Services: Fastlane")
                .append("\n")
                .append("Example Insurance")
                .toString();

            // Both EmailResults are built once per createDialogArea and stored on their radios, so
            // edits made in requestEmailBody stay on those objects.
            EmailResult doctor = new EmailResult(doctorToAddress, doctorSubject, doctorBody);
            createRadio("Forms will be sent to doctor", doctor);

            String clientToAddress = contactPerson.getContactDetails().getEmailAddess();
            String clientSubject = String.format("Medical forms for policy number %s", appDetailTO.getPolicyNo());
            String clientBody = String.format("Good day %s %s" +
                        "\n\n" +
                        "As per your conversation with %s, attached are the forms you will require when doing your medicals." +
                        "\n\n" +
                        "Please print this e-mail to take along, as the forms are not prepopulated." +
                        "\n\n" +
                        "The medicals required are as follows: %s" +
                        "\n\n" +
                        "Please feel free to contact us on 012 345 6789 between the hours of 8am and 4pm." +
                        "\n\n" +
                        "Regards" +
                        "\n\n" +
                        "Medical Services: Fastlane" +
                        "\n" +
                        "Example Insurance",
                        contactPerson.getTitle(),
                        contactPerson.getSurname(),
                        appDetailTO.getOriginator().getDc().getUser().getFirstName(),
                        getRequirements()
                        );

            EmailResult client = new EmailResult(clientToAddress, clientSubject, clientBody);
            createRadio("Forms will be sent to client", client);
        }
        // Added after the email block but still before the next separator, so it counts as an
        // OWN_DOCTOR choice.
        createRadio("Doctor's name");
        createSeperator();

        createHeading(CloseType.CLIENT_DECLINED);
        {
            createRadio("Client has already done medicals");
            createRadio("Client does not want to do medicals");
            createRadio("Client is not aware of policy, broker to please consult");
            createRadio("Other...");
        }
        createSeperator();

        createHeading(CloseType.NO_MEDPERSON);
        {
            // The hint label is disabled on purpose: getComboResult only treats enabled Labels as
            // headings, so this text is never taken for the heading.
            Label hint = new Label(container, SWT.NONE);
            hint.setText("(please indicate area)");
            hint.setFont(SWTResourceManager.getFont("", 8, SWT.NORMAL));
            hint.setEnabled(false);

            createRadio("No doctor in area currently");
            createRadio("No nurse in area currently");
        }
        createSeperator();

        createHeading(CloseType.OUTSTANDING_REQUIREMENTS);
        {
            createRadio("No requirements");
            createRadio("Only questionnaires");
        }
        createSeperator();

        createHeading(CloseType.CLOSE_APPOINTMENT);
        {
            createRadio("Refer to policy number");
            createRadio("Client over 65");
            createRadio("Other...");
        }
        // Each separator is an enabled Label. It is always followed by a heading before any radio,
        // so it never ends up as the heading paired with a selection.
        createSeperator();
        createSeperator();

        comment = new Text(container, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        comment.setEnabled(false);
        comment.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return area;
    }

    /**
     * The CloseType is stored as the label's data so okPressed can recover it from whichever
     * heading getComboResult returns.
     */
    private void createHeading(CloseType closeType)
    {
        Label label = new Label(container, SWT.NONE);
        label.setData(closeType);
        label.setText(closeType.description);
        label.setFont(SWTResourceManager.getFont("", 9, SWT.BOLD));
    }

    private void createRadio(String choiceText)
    {
        createRadio(choiceText, null);
    }

    /**
     * All radios share one parent composite, so SWT treats them as a single group and only one
     * reason can be selected across all headings. The EmailResult, or null, rides along as the
     * button's data.
     */
    private void createRadio(String choiceText, EmailResult emailResult)
    {
        Button choice = new Button(container, SWT.RADIO);
        choice.setData(emailResult);
        choice.setText(choiceText);
        choice.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Once enabled the comment stays enabled, even if the selection later moves to
                // another radio.
                comment.setEnabled(true);
            }
        });
    }

    private void createSeperator()
    {
        new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_NONE);
    }

    @Override
    public void create()
    {
        super.create();

        setTitle("Close Appointment");
        setMessage("Please enter A-code comments");

        Shell shell = getShell();

        shell.setText("Fastlane DC");
        shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));

        final int width = 450;
        final int height = 700;

        Rectangle bounds = Display.getCurrent().getPrimaryMonitor().getBounds();
        shell.setBounds(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width, height);
    }

    /**
     * Scans children in creation order and keeps the most recent enabled Label as the heading,
     * stopping at the first selected Button. For example, selecting "No nurse in area currently"
     * passes the NO_MEDPERSON heading and skips the disabled hint, so the pair is that heading and
     * that radio. If nothing is selected, choice stays null.
     */
    private ComboResult getComboResult()
    {
        Label heading = null;
        Button choice = null;

        Control[] children = container.getChildren();
        for (Control control : children)
        {
            if (control instanceof Label && control.isEnabled())
            {
                heading = (Label) control;
            }

            if (control instanceof Button)
            {
                Button radio = (Button) control;
                if (radio.getSelection())
                {
                    choice = radio;
                    break;
                }
            }
        }

        return new ComboResult(heading, choice);
    }

    /**
     * Returns an empty string unless both heading and choice are present, which okPressed treats
     * as "nothing selected". Example: CLIENT_DECLINED with "Client does not want to do medicals"
     * and comment "x" gives "Client Declined: Client does not want to do medicals. x".
     */
    private String getFullComment(ComboResult comboResult)
    {
        StringBuilder result = new StringBuilder();

        if (comboResult.heading != null && comboResult.choice != null)
        {
            result.append(comboResult.heading.getText());
            result.append(": ");
            // "Other..." is blanked and any remaining "..." is removed, so a plain choice ends
            // with the appended period, not an ellipsis.
            result.append(comboResult.choice.getText().replace("Other...", "").replace("...", ""));
            result.append(".");
    
            if (comment.isEnabled())
            {
                result.append(" ");
                // For "Other..." the text so far ends with ": . ", and deleting the last two
                // characters leaves "Heading: ", so the comment follows directly. For example,
                // "Client Declined: moved" rather than "Client Declined: . moved".
                if (comboResult.choice.getText().equals("Other...")) result.delete(result.length() - 2, result.length());
                result.append(comment.getText().replace("\r", ""));
            }

            result.append("\n");
        }

        // The trailing \n and any spaces are trimmed; the text then passes through
        // DCUtils.windows1252ToIso8859, and okPressed measures the result.
        return DCUtils.windows1252ToIso8859(result.toString().trim());
    }

    @Override
    protected void okPressed()
    {
        ComboResult comboResult = getComboResult();

        String fullComment = getFullComment(comboResult);
        if (fullComment.isEmpty())
        {
            Dialog dialog = new ErrorDialog(getShell(), "Please select a reason for closing the appointment.");
            dialog.open();

            return;
        }

        // The same 700-character cap applies to the whole generated line; 720 characters would
        // report an excess of 20.
        int excess = fullComment.length() - 700;
        if (excess > 0)
        {
            String errorMessage = "Maximum comment limit exceeded by [" + excess + "] characters.\nPlease shorten the comment. Full generated comment below::\n\n" + fullComment;
            Dialog dialog = new ErrorDialog(getShell(), errorMessage);
            dialog.open();

            return;
        }

        // Reached only when both heading and choice are non-null, because an empty comment returns
        // earlier.
        CloseType closeType = (CloseType) comboResult.heading.getData();

        EmailResult emailResult = (EmailResult) comboResult.choice.getData();
        boolean shouldSendEmail = emailResult != null ? true : false;
        if (shouldSendEmail)
        {
            // Cancelling the email dialog returns here, so this dialog stays open and the callback
            // is not called.
            if (requestEmailBody(emailResult) != OK) return;
        }
        // Choices without an email still call the callback, but with null address, subject and
        // body.
        if (emailResult == null) emailResult = new EmailResult(null, null, null);

        if (callback.run(closeType, fullComment, emailResult.toAddress, emailResult.subject, emailResult.body)) super.okPressed();
    }

    /**
     * Uses only the first client's requirements and skips those whose group is "Additional". Every
     * other requirement adds a newline, and adds " - description" unless the description contains
     * "044"; a skipped one still leaves its newline. Two requirements "A" and "B" give "\n - A\n -
     * B". With no clients the result is "<no requirements>".
     */
    private String getRequirements()
    {
        StringBuilder result = new StringBuilder();

        if (appDetailTO.getClients().length == 0)
        {
            result.append("<no requirements>");
            return result.toString();
        }

        RequirementTO[] requirements = appDetailTO.getClients()[0].getRequirements();
        for (RequirementTO requirement : requirements)
        {
            if (!"Additional".equals(requirement.getGroup()))
            {
                result.append("\n");

                String req = requirement.getDescription();

                if (!req.contains("044")) result.append(" - ").append(req);
            }
        }

        return result.toString();
    }

    /**
     * Opens a second modal dialog and returns its open() code. The address and body are written
     * back into the given EmailResult only when OK passes validation, and that is how okPressed
     * sees the edited values.
     */
    private int requestEmailBody(EmailResult emailResult)
    {
        TitleAreaDialog dialog = new TitleAreaDialog(Display.getCurrent().getActiveShell())
        {
            Text toAddress;
            Text body;

            protected Control createDialogArea(Composite parent)
            {
                Composite area = (Composite) super.createDialogArea(parent);

                Composite container = new Composite(area, SWT.NONE);
                container.setLayout(new GridLayout(2, false));
                container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

                Button selectAddress = new Button(container, SWT.PUSH | SWT.CENTER);
                selectAddress.setText(" To...  ");
                selectAddress.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        AddressList addressList = new AddressList(Display.getCurrent().getActiveShell(), SWT.NONE);
                        // The address picker reports its choice through an observer, and only
                        // AddressBookEntry objects fill the To field, as "Name <email>".
                        addressList.eventBroker.addFormalObserver(new EventObserver()
                        {

                            @Override
                            public void notifyFormal(Object o)
                            {
                                if (o == null) return;

                                if (o instanceof AddressBookEntry)
                                {
                                    AddressBookEntry abe = (AddressBookEntry) o;

                                    toAddress.setText(abe.getName() + " <" + abe.getEmail() + ">");
                                }
                            }
                        });
                        addressList.open();
                    }
                });

                toAddress = new Text(container, SWT.BORDER);
                toAddress.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                toAddress.setText(emailResult.toAddress);

                body = new Text(container, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
                body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
                body.setText(emailResult.body);
                body.setFocus();

                return area;
            }

            public void create()
            {
                super.create();

                setTitle("Email Message");
                setMessage("Subject: " + emailResult.subject +
                         "\n(signature will automatically be added)");

                Shell shell = getShell();

                shell.setText("Fastlane DC");
                shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));

                final int width = 500;
                final int height = 500;

                Rectangle bounds = Display.getCurrent().getPrimaryMonitor().getBounds();
                shell.setBounds(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width, height);
            }

            @Override
            protected void okPressed()
            {
                InternetAddress address;
                try
                {
                    // Strict parsing rejects malformed input; an AddressException keeps this
                    // dialog open after the error message.
                    address = new InternetAddress(toAddress.getText(), true);
                }
                catch (AddressException e)
                {
                    Dialog dialog = new ErrorDialog(getShell(), "Please enter a valid email address.");
                    dialog.open();

                    return;
                }
                // getAddress keeps only the bare address, so "Name <a@b>" is stored as "a@b". The
                // subject is not editable and stays as first built.
                emailResult.toAddress = address.getAddress();

                emailResult.body = body.getText();

                super.okPressed();
            }
        
        };

        return dialog.open();
    }

    /**
     * Pairs the heading Label found above the selected radio with that radio; either may be null.
     */
    private class ComboResult
    {
        private Label heading;
        private Button choice;
        public ComboResult(Label heading, Button choice)
        {
            this.heading = heading;
            this.choice = choice;
        }
    }

    /**
     * Carries the email prefilled for a radio. toAddress and body are not final because
     * requestEmailBody overwrites them with the user's edits.
     */
    private class EmailResult
    {
        private String toAddress;
        private final String subject;
        private String body;

        public EmailResult(String toAddress, String subject, String body)
        {
            this.toAddress = toAddress;
            this.subject = subject;
            this.body = body;
        }
    }

    /**
     * Implemented by the caller to perform the close. The three email arguments are null when the
     * chosen reason has no email, and returning true closes the dialog.
     */
    public abstract static class Callback
    {
        public abstract boolean run(CloseType closeType, String comment, String toAddress, String subject, String body);
    }
}
