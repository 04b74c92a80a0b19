/*
 * Shows a modal form that collects a client's policy, personal, contact and address details plus a
 * choice of requirements, and turns them into a ClientAppClientTO for an appointment request. A
 * caller first prefills values through the setters and must supply the available requirements,
 * then calls open(), which builds the widgets, copies the prefilled values in and blocks in its
 * own event loop until the shell is disposed. Pressing OK trims and converts the text, validates
 * and pads it, then assembles the transfer objects, and only a fully successful pass closes the
 * dialog. Afterwards getClientAppClientTO returns the built object, or null when the user
 * cancelled, closed the window or no OK press succeeded.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.cloudgarden.resource.SWTResourceManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.recurring.nurse.util.DCUtils;
import za.co.sybenix.risk.fastlane.nurse.dto.AddressTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientRequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;

/**
 * Extends the SWT Dialog base, which supplies getParent(); the shell, every widget and the event
 * loop are created here in open(), so widget fields are usable only while open() is running.
 */
public class ManualAppointmentAddClient extends org.eclipse.swt.widgets.Dialog {

    /**
     * Result of the dialog: cleared to null when open() prepares the form, filled by a successful
     * OK press, and reset to null on Cancel or on any validation or build failure, so callers must
     * check for null once open() returns.
     */
    private ClientAppClientTO clientAppClientTO;
    /**
     * Built together with the result on each OK press and attached to it as its person; it is a
     * field only to carry it through that assembly.
     */
    private PersonTO personTO;
    /**
     * Requirements the user picked, sized to the list's selection count on each OK press; it is an
     * empty array, not null, when nothing is selected.
     */
    private ClientRequirementTO[] clientRequirements;
    /**
     * Candidate requirements supplied by the caller; must be set to a non-null array before
     * open(), since loadRequirementsList reads its length with no null check.
     */
    private ClientRequirementTO[] availableRequirements;
    /**
     * Maps each requirement description to its transfer object. The list shows these keys and the
     * OK handler maps selected list strings back through it. Being a TreeMap, keys come out in
     * ascending String order, and requirements sharing a description collapse to the last one
     * given.
     */
    TreeMap allRequirementsMap;
    /**
     * Prefill values that open() copies into the widgets. They start as empty strings so every
     * setText call gets a string; a setter given null would make open() fail, because SWT's
     * Text.setText rejects null and policyAlpha is also compared with equalsIgnoreCase.
     */
    private String policyAlpha = "";
    private String policyNumber = "";
    private String clientNumber = "";
    private String title = "";
    private String name = "";
    private String surname = "";
    private String idNumber = "";
    private String dob = "";
    /**
     * Default language preselected in the combo when the caller sets none; on OK any combo text
     * other than Afrikaans is stored as E.
     */
    private String language = "Afrikaans";
    private String homeTel = "";
    private String workTel = "";
    private String cell = "";
    private String email = "";
    private String address1 = "";
    private String address2 = "";
    private String suburb = "";
    private String city = "";
    private String code = "";
    /**
     * Created afresh by each open() call; disposing it is what ends open()'s event loop and
     * returns control to the caller.
     */
    private org.eclipse.swt.widgets.Shell dialogShell;
    private org.eclipse.swt.widgets.Label label1;
    private org.eclipse.swt.widgets.Label label11;
    private org.eclipse.swt.widgets.Label label24;
    private org.eclipse.swt.widgets.Label label21;
    private org.eclipse.swt.widgets.List lstClientRequirements;
    private org.eclipse.swt.widgets.Label label10;
    private org.eclipse.swt.widgets.Composite comRequirementsList;
    private org.eclipse.swt.widgets.Composite compClientDetails;
    private org.eclipse.swt.widgets.Button btnAutoGenNumber;
    private org.eclipse.swt.widgets.Button btnClientOK;
    private org.eclipse.swt.widgets.Button btnClientCancel;
    private org.eclipse.swt.widgets.Composite composite1;
    private org.eclipse.swt.widgets.Text txtClientCode;
    private org.eclipse.swt.widgets.Label label23;
    private org.eclipse.swt.widgets.Text txtClientAddress2;
    private org.eclipse.swt.widgets.Label label20;
    private org.eclipse.swt.widgets.Text txtClientAddress1;
    private org.eclipse.swt.widgets.Label label19;
    private org.eclipse.swt.widgets.Label label18;
    private org.eclipse.swt.widgets.Label label17;
    private org.eclipse.swt.widgets.Text txtClientEmail;
    private org.eclipse.swt.widgets.Label label16;
    private org.eclipse.swt.widgets.Text txtClientCell;
    private org.eclipse.swt.widgets.Text txtClientWorkTel;
    private org.eclipse.swt.widgets.Text txtClientHomeTel;
    private org.eclipse.swt.widgets.Label label15;
    private org.eclipse.swt.widgets.Label label14;
    private org.eclipse.swt.widgets.Label label13;
    private org.eclipse.swt.widgets.Label label12;
    private org.eclipse.swt.widgets.Text txtClientNumber;
    private org.eclipse.swt.widgets.Label label9;
    private org.eclipse.swt.widgets.Combo cmbLanguage;
    private org.eclipse.swt.widgets.Label label8;
    private org.eclipse.swt.widgets.Text txtClientDOB;
    private org.eclipse.swt.widgets.Label label7;
    private org.eclipse.swt.widgets.Text txtClientPolN;
    private org.eclipse.swt.widgets.Text txtClientID;
    private org.eclipse.swt.widgets.Label label6;
    private org.eclipse.swt.widgets.Text txtClientSurname;
    private org.eclipse.swt.widgets.Label label5;
    private org.eclipse.swt.widgets.Text txtClientName;
    private org.eclipse.swt.widgets.Label label4;
    private org.eclipse.swt.widgets.Text txtClientTitle;
    private org.eclipse.swt.widgets.Label label3;
    private org.eclipse.swt.widgets.Label label2;
    private org.eclipse.swt.widgets.Text txtClientPolA;

    /**
     * Only records the parent and style; no widgets exist until open() is called.
     */
    public ManualAppointmentAddClient(org.eclipse.swt.widgets.Shell parent, int style) {
        super(parent, style);
    }

    /**
     * Meaningful only after open() has returned; null means no valid client was confirmed.
     */
    public ClientAppClientTO getClientAppClientTO() {
        return clientAppClientTO;
    }

    /**
     * Also decides whether the policy alpha field is editable: a non-empty value enables it in
     * open(), while an empty one leaves it disabled.
     */
    public void setPolicyAlpha(String policyAlpha) {
        this.policyAlpha = policyAlpha;
    }

    /**
     * Shown as given; on OK it is trimmed, left-padded with zeros to 9 characters and written back
     * into the field.
     */
    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    /**
     * Shown as given; on OK it is padded with leading zeros to 13 characters, and anything longer
     * is rejected.
     */
    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    /**
     * Expected as eight characters in YYYYMMDD form; OK rejects any other length and any value the
     * strict date parser refuses.
     */
    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * On OK the trimmed value must be exactly 13 characters.
     */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * Pushed into the read-only language combo, whose items are Afrikaans and English.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public void setWorkTel(String workTel) {
        this.workTel = workTel;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    /**
     * Must be called with a non-null array before open(); each distinct description becomes one
     * line in the requirements list.
     */
    public void setAvailableRequirements(ClientRequirementTO[] availableRequirements) {
        this.availableRequirements = availableRequirements;
    }

    /**
     * Builds the shell and its three areas, a three-column details form, the requirements list and
     * the OK and Cancel row, then prefills widgets from the fields, fills the list and runs a
     * modal event loop. It returns only after the shell is disposed by OK, Cancel or the window's
     * close control. Any exception while building is printed and swallowed, so the dialog may
     * never appear and the caller gets no exception.
     */
    public void open() {
        try {
            org.eclipse.swt.widgets.Shell parent = getParent();
            // APPLICATION_MODAL blocks input to the application's other windows while this shell
            // is open.
            dialogShell = new org.eclipse.swt.widgets.Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
            SWTResourceManager.registerResourceUser(dialogShell);
            // Two columns on the shell: the details form on the left, the requirements list on the
            // right, with the button row spanning both underneath.
            org.eclipse.swt.layout.GridLayout dialogShellLayout = new org.eclipse.swt.layout.GridLayout();
            dialogShellLayout.numColumns = 2;
            dialogShellLayout.horizontalSpacing = 10;
            dialogShell.setLayout(dialogShellLayout);
            dialogShell.layout();
            dialogShell.pack();
            // The fixed size is set after pack, so it replaces the packed size; the width and
            // height hints on the two panels below have to fit inside it.
            dialogShell.setSize(722, 595);
            dialogShell.setText("Add Client Details To Appointment Request");
            {
                label18 = new org.eclipse.swt.widgets.Label(dialogShell, SWT.NONE);
                org.eclipse.swt.layout.GridData label18LData = new org.eclipse.swt.layout.GridData();
                label18LData.horizontalSpan = 3;
                label18.setLayoutData(label18LData);
                label18.setText("");
            }
            {
                // Left panel holding every client field; its fixed hints keep it beside the
                // requirements panel within the fixed shell size.
                compClientDetails = new org.eclipse.swt.widgets.Composite(dialogShell, SWT.NONE);
                org.eclipse.swt.layout.GridLayout compClientDetailsLayout = new org.eclipse.swt.layout.GridLayout();
                // Three columns: a label, then a field that usually spans the other two; rows that
                // carry a trailing button or hint give the field one column only.
                compClientDetailsLayout.numColumns = 3;
                final org.eclipse.swt.layout.GridData compClientDetailsLData = new org.eclipse.swt.layout.GridData();
                compClientDetailsLData.widthHint = 358;
                compClientDetailsLData.heightHint = 486;
                compClientDetails.setLayoutData(compClientDetailsLData);
                compClientDetails.setLayout(compClientDetailsLayout);
                {
                    label1 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label1LData = new org.eclipse.swt.layout.GridData();
                    label1LData.widthHint = 88;
                    label1LData.heightHint = 15;
                    label1.setLayoutData(label1LData);
                    label1.setText("Policy Alpha:");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientPolALData = new org.eclipse.swt.layout.GridData();
                    txtClientPolALData.horizontalSpan = 2;
                    txtClientPolALData.widthHint = 34;
                    txtClientPolALData.heightHint = 15;
                    // Policy alpha field; whether it is enabled is decided later in open() from
                    // the value the caller supplied.
                    txtClientPolA = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientPolA.setLayoutData(txtClientPolALData);
                }
                {
                    label2 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label2LData = new org.eclipse.swt.layout.GridData();
                    label2LData.widthHint = 88;
                    label2LData.heightHint = 15;
                    label2.setLayoutData(label2LData);
                    label2.setText("Policy Number:*");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientPolNLData = new org.eclipse.swt.layout.GridData();
                    txtClientPolNLData.horizontalSpan = 2;
                    txtClientPolNLData.widthHint = 86;
                    txtClientPolNLData.heightHint = 15;
                    txtClientPolN = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientPolN.setLayoutData(txtClientPolNLData);
                }
                {
                    label9 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label9LData = new org.eclipse.swt.layout.GridData();
                    label9LData.widthHint = 88;
                    label9LData.heightHint = 15;
                    label9.setLayoutData(label9LData);
                    label9.setText("Client Number:*");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientNumberLData = new org.eclipse.swt.layout.GridData();
                    txtClientNumberLData.horizontalSpan = 2;
                    // Layout data for this field is applied later in open(), with no span, so the
                    // field takes one column and the third column goes to the generate button.
                    txtClientNumber = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                }
                {
                    btnAutoGenNumber = new org.eclipse.swt.widgets.Button(compClientDetails, SWT.PUSH | SWT.CENTER);
                    org.eclipse.swt.layout.GridData btnAutoGenNumberLData = new org.eclipse.swt.layout.GridData();
                    btnAutoGenNumberLData.widthHint = 164;
                    btnAutoGenNumberLData.heightHint = 23;
                    btnAutoGenNumber.setLayoutData(btnAutoGenNumberLData);
                    btnAutoGenNumber.setText("Generate Random Number");
                    // Created hidden, so its handler can run only if the button is made visible.
                    btnAutoGenNumber.setVisible(false);
                    btnAutoGenNumber.addSelectionListener(new SelectionAdapter() {

                        public void widgetSelected(SelectionEvent evt) {
                            btnAutoGenNumberWidgetSelected(evt);
                        }
                    });
                }
                {
                    // Empty labels that span all three columns act as blank spacer rows between
                    // groups of fields.
                    label11 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label11LData = new org.eclipse.swt.layout.GridData();
                    label11LData.horizontalSpan = 3;
                    label11.setLayoutData(label11LData);
                    label11.setText("");
                }
                {
                    label3 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label3LData = new org.eclipse.swt.layout.GridData();
                    label3LData.widthHint = 88;
                    label3LData.heightHint = 15;
                    label3.setLayoutData(label3LData);
                    label3.setText("Title:");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientTitleLData = new org.eclipse.swt.layout.GridData();
                    txtClientTitleLData.horizontalSpan = 2;
                    txtClientTitleLData.widthHint = 34;
                    txtClientTitleLData.heightHint = 15;
                    txtClientTitle = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientTitle.setLayoutData(txtClientTitleLData);
                }
                {
                    label4 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label4LData = new org.eclipse.swt.layout.GridData();
                    label4LData.widthHint = 88;
                    label4LData.heightHint = 15;
                    label4.setLayoutData(label4LData);
                    label4.setText("Name:*");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientNameLData = new org.eclipse.swt.layout.GridData();
                    txtClientNameLData.horizontalSpan = 2;
                    txtClientNameLData.widthHint = 250;
                    txtClientNameLData.heightHint = 15;
                    txtClientName = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientName.setLayoutData(txtClientNameLData);
                }
                {
                    label5 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label5LData = new org.eclipse.swt.layout.GridData();
                    label5LData.widthHint = 88;
                    label5LData.heightHint = 15;
                    label5.setLayoutData(label5LData);
                    label5.setText("Surname:*");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientSurnameLData = new org.eclipse.swt.layout.GridData();
                    txtClientSurnameLData.horizontalSpan = 2;
                    txtClientSurnameLData.widthHint = 250;
                    txtClientSurnameLData.heightHint = 15;
                    txtClientSurname = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientSurname.setLayoutData(txtClientSurnameLData);
                }
                {
                    label6 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label6LData = new org.eclipse.swt.layout.GridData();
                    label6LData.widthHint = 88;
                    label6LData.heightHint = 15;
                    label6.setLayoutData(label6LData);
                    label6.setText("ID Number:*");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientIDLData = new org.eclipse.swt.layout.GridData();
                    txtClientIDLData.horizontalSpan = 2;
                    txtClientIDLData.widthHint = 86;
                    txtClientIDLData.heightHint = 15;
                    txtClientID = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientID.setLayoutData(txtClientIDLData);
                }
                {
                    label7 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label7LData = new org.eclipse.swt.layout.GridData();
                    label7LData.widthHint = 88;
                    label7LData.heightHint = 15;
                    label7.setLayoutData(label7LData);
                    label7.setText("Date Of Birth:*");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientDOBLData = new org.eclipse.swt.layout.GridData();
                    txtClientDOBLData.widthHint = 86;
                    txtClientDOBLData.heightHint = 15;
                    // The date field takes one column, so the format hint label beside it fills
                    // the third.
                    txtClientDOB = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientDOB.setLayoutData(txtClientDOBLData);
                }
                {
                    label24 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    label24.setText("(format: YYYYMMDD)");
                }
                {
                    label8 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label8LData = new org.eclipse.swt.layout.GridData();
                    label8LData.widthHint = 88;
                    label8LData.heightHint = 15;
                    label8.setLayoutData(label8LData);
                    label8.setText("Language:");
                }
                {
                    // Read-only, so only the listed items can be chosen; the text set here is
                    // replaced later in open() by the language field.
                    cmbLanguage = new org.eclipse.swt.widgets.Combo(compClientDetails, SWT.READ_ONLY);
                    cmbLanguage.setText("Afrikaans");
                    org.eclipse.swt.layout.GridData cmbLanguageLData = new org.eclipse.swt.layout.GridData();
                    cmbLanguageLData.widthHint = 72;
                    cmbLanguageLData.heightHint = 19;
                    cmbLanguageLData.horizontalSpan = 2;
                    cmbLanguage.setLayoutData(cmbLanguageLData);
                    cmbLanguage.setItems(new String[]{"Afrikaans", "English"});
                }
                {
                    label12 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label12LData = new org.eclipse.swt.layout.GridData();
                    label12LData.horizontalSpan = 3;
                    label12.setLayoutData(label12LData);
                    label12.setText("");
                }
                {
                    label13 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    {
                        org.eclipse.swt.layout.GridData label13LData = new org.eclipse.swt.layout.GridData();
                        label13LData.horizontalSpan = 2;
                    }
                    {
                        org.eclipse.swt.layout.GridData label13LData = new org.eclipse.swt.layout.GridData();
                        label13LData.widthHint = 88;
                        label13LData.heightHint = 15;
                        label13.setLayoutData(label13LData);
                        label13.setText("Home Tel No:");
                    }
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientHomeTelLData = new org.eclipse.swt.layout.GridData();
                    txtClientHomeTelLData.horizontalSpan = 2;
                    txtClientHomeTelLData.widthHint = 86;
                    txtClientHomeTelLData.heightHint = 15;
                    txtClientHomeTel = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientHomeTel.setLayoutData(txtClientHomeTelLData);
                }
                {
                    label14 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    {
                        org.eclipse.swt.layout.GridData label14LData = new org.eclipse.swt.layout.GridData();
                        label14LData.horizontalSpan = 2;
                    }
                    {
                        org.eclipse.swt.layout.GridData label14LData = new org.eclipse.swt.layout.GridData();
                        label14LData.widthHint = 88;
                        label14LData.heightHint = 15;
                        label14.setLayoutData(label14LData);
                        label14.setText("Work Tel No:");
                    }
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientWorkTelLData = new org.eclipse.swt.layout.GridData();
                    txtClientWorkTelLData.horizontalSpan = 2;
                    txtClientWorkTelLData.widthHint = 86;
                    txtClientWorkTelLData.heightHint = 15;
                    txtClientWorkTel = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientWorkTel.setLayoutData(txtClientWorkTelLData);
                }
                {
                    label15 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    {
                        org.eclipse.swt.layout.GridData label15LData = new org.eclipse.swt.layout.GridData();
                        label15LData.horizontalSpan = 2;
                    }
                    {
                        org.eclipse.swt.layout.GridData label15LData = new org.eclipse.swt.layout.GridData();
                        label15LData.widthHint = 88;
                        label15LData.heightHint = 15;
                        label15.setLayoutData(label15LData);
                        label15.setText("Cellphone No:");
                    }
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientCellLData = new org.eclipse.swt.layout.GridData();
                    txtClientCellLData.horizontalSpan = 2;
                    txtClientCellLData.widthHint = 86;
                    txtClientCellLData.heightHint = 15;
                    txtClientCell = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientCell.setLayoutData(txtClientCellLData);
                }
                {
                    label16 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label16LData = new org.eclipse.swt.layout.GridData();
                    label16LData.widthHint = 88;
                    label16LData.heightHint = 15;
                    label16.setLayoutData(label16LData);
                    label16.setText("Email Address:");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientEmailLData = new org.eclipse.swt.layout.GridData();
                    txtClientEmailLData.horizontalSpan = 2;
                    txtClientEmailLData.widthHint = 250;
                    txtClientEmailLData.heightHint = 15;
                    txtClientEmail = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientEmail.setLayoutData(txtClientEmailLData);
                }
                {
                    label17 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label17LData = new org.eclipse.swt.layout.GridData();
                    label17LData.horizontalSpan = 3;
                    label17.setLayoutData(label17LData);
                    label17.setText("");
                }
                {
                    label19 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label19LData = new org.eclipse.swt.layout.GridData();
                    label19LData.widthHint = 88;
                    label19LData.heightHint = 15;
                    label19.setLayoutData(label19LData);
                    label19.setText("Address:");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientAddress1LData = new org.eclipse.swt.layout.GridData();
                    txtClientAddress1LData.horizontalSpan = 2;
                    txtClientAddress1LData.widthHint = 250;
                    txtClientAddress1LData.heightHint = 15;
                    txtClientAddress1 = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientAddress1.setLayoutData(txtClientAddress1LData);
                }
                {
                    label20 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label20LData = new org.eclipse.swt.layout.GridData();
                    label20LData.widthHint = 88;
                    label20LData.heightHint = 15;
                    label20.setLayoutData(label20LData);
                    label20.setText("Suburb:");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientAddress2LData = new org.eclipse.swt.layout.GridData();
                    txtClientAddress2LData.horizontalSpan = 2;
                    txtClientAddress2LData.widthHint = 250;
                    txtClientAddress2LData.heightHint = 15;
                    txtClientAddress2 = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientAddress2.setLayoutData(txtClientAddress2LData);
                }
                {
                    label23 = new org.eclipse.swt.widgets.Label(compClientDetails, SWT.NONE);
                    org.eclipse.swt.layout.GridData label23LData = new org.eclipse.swt.layout.GridData();
                    label23LData.widthHint = 88;
                    label23LData.heightHint = 15;
                    label23.setLayoutData(label23LData);
                    label23.setText("Code:");
                }
                {
                    final org.eclipse.swt.layout.GridData txtClientCodeLData = new org.eclipse.swt.layout.GridData();
                    txtClientCodeLData.horizontalSpan = 2;
                    txtClientCodeLData.widthHint = 34;
                    txtClientCodeLData.heightHint = 15;
                    txtClientCode = new org.eclipse.swt.widgets.Text(compClientDetails, SWT.BORDER);
                    txtClientCode.setLayoutData(txtClientCodeLData);
                }
            }
            {
                // Right panel with a prompt, the multi-select requirements list and a hint about
                // multiple selection, aligned to the top of its cell.
                comRequirementsList = new org.eclipse.swt.widgets.Composite(dialogShell, SWT.NONE);
                org.eclipse.swt.layout.GridLayout comRequirementsListLayout = new org.eclipse.swt.layout.GridLayout();
                comRequirementsListLayout.makeColumnsEqualWidth = true;
                final org.eclipse.swt.layout.GridData comRequirementsListLData = new org.eclipse.swt.layout.GridData();
                comRequirementsListLData.widthHint = 336;
                comRequirementsListLData.heightHint = 487;
                comRequirementsListLData.verticalAlignment = GridData.BEGINNING;
                comRequirementsList.setLayoutData(comRequirementsListLData);
                comRequirementsList.setLayout(comRequirementsListLayout);
                {
                    label10 = new org.eclipse.swt.widgets.Label(comRequirementsList, SWT.NONE);
                    label10.setText("Select requirements for this client:");
                }
                {
                    org.eclipse.swt.layout.GridData lstRequirementsLData = new org.eclipse.swt.layout.GridData();
                    lstRequirementsLData.widthHint = 295;
                    lstRequirementsLData.heightHint = 414;
                    // MULTI lets the user select several requirements; on OK the selected lines
                    // are read back as strings and looked up in the map.
                    lstClientRequirements = new org.eclipse.swt.widgets.List(comRequirementsList, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
                    lstClientRequirements.setLayoutData(lstRequirementsLData);
                }
                {
                    label21 = new org.eclipse.swt.widgets.Label(comRequirementsList, SWT.CENTER);
                    org.eclipse.swt.layout.GridData label21LData = new org.eclipse.swt.layout.GridData();
                    label21LData.heightHint = 18;
                    label21LData.verticalAlignment = GridData.BEGINNING;
                    label21LData.horizontalAlignment = GridData.FILL;
                    label21.setLayoutData(label21LData);
                    label21.setText("(Use CTRL+click to select multiple items)");
                }
            }
            {
                // Button row beneath both panels, split into two equal columns for OK and Cancel.
                composite1 = new org.eclipse.swt.widgets.Composite(dialogShell, SWT.NONE);
                org.eclipse.swt.layout.GridLayout composite1Layout = new org.eclipse.swt.layout.GridLayout();
                composite1Layout.makeColumnsEqualWidth = true;
                composite1Layout.numColumns = 2;
                org.eclipse.swt.layout.GridData composite1LData = new org.eclipse.swt.layout.GridData();
                // Spans both shell columns so the buttons sit under the two panels rather than
                // beside them.
                composite1LData.horizontalSpan = 2;
                composite1LData.heightHint = 40;
                composite1LData.verticalSpan = 2;
                composite1LData.grabExcessHorizontalSpace = true;
                composite1LData.horizontalAlignment = GridData.FILL;
                composite1.setLayoutData(composite1LData);
                composite1.setLayout(composite1Layout);
                {
                    btnClientOK = new org.eclipse.swt.widgets.Button(composite1, SWT.PUSH | SWT.CENTER);
                    org.eclipse.swt.layout.GridData btnClientOKLData = new org.eclipse.swt.layout.GridData();
                    btnClientOKLData.widthHint = 86;
                    btnClientOKLData.heightHint = 28;
                    // OK is pushed to the right edge of its column while Cancel keeps the default
                    // left alignment in the next, so the pair meets near the middle.
                    btnClientOKLData.horizontalAlignment = GridData.END;
                    btnClientOKLData.grabExcessHorizontalSpace = true;
                    btnClientOK.setLayoutData(btnClientOKLData);
                    btnClientOK.setText("OK");
                    btnClientOK.addSelectionListener(new SelectionAdapter() {

                        public void widgetSelected(SelectionEvent evt) {
                            btnClientOKWidgetSelected(evt);
                        }
                    });
                }
                {
                    btnClientCancel = new org.eclipse.swt.widgets.Button(composite1, SWT.PUSH | SWT.CENTER);
                    org.eclipse.swt.layout.GridData btnClientCancelLData = new org.eclipse.swt.layout.GridData();
                    btnClientCancelLData.widthHint = 86;
                    btnClientCancelLData.heightHint = 28;
                    btnClientCancel.setLayoutData(btnClientCancelLData);
                    btnClientCancel.setText("CANCEL");
                    btnClientCancel.addSelectionListener(new SelectionAdapter() {

                        public void widgetSelected(SelectionEvent evt) {
                            btnClientCancelWidgetSelected(evt);
                        }
                    });
                }
            }
            {
                // The listener fires on every disposal, including closing from the title bar; its
                // handler does nothing, so in that case the result stays at the null set just
                // below.
                dialogShell.addDisposeListener(new DisposeListener() {

                    public void widgetDisposed(DisposeEvent evt) {
                        rootWidgetDisposed(evt);
                    }
                });
            }
            // Cleared before the loop so a window closed without OK or Cancel yields null, and a
            // result from an earlier open() is not returned again.
            clientAppClientTO = null;
            cmbLanguage.setText(language);
            // Policy alpha is editable only when one was supplied; with none, the field stays
            // empty and disabled and OK sends its empty text.
            if (!policyAlpha.equalsIgnoreCase("")) {
                txtClientPolA.setEnabled(true);
            } else {
                txtClientPolA.setEnabled(false);
            }
            txtClientPolA.setText(policyAlpha);
            txtClientPolN.setText(policyNumber);
            // The pale yellow background marks the fields whose labels carry an asterisk;
            // validation requires each of them to be filled.
            txtClientPolN.setBackground(SWTResourceManager.getColor(0xff, 0xff, 0xd2));
            txtClientDOB.setText(dob);
            txtClientDOB.setBackground(SWTResourceManager.getColor(0xff, 0xff, 0xd2));
            // Digit-only key filters are attached to the ID, date of birth, the three phone fields
            // and the postal code; see validateNumericPressed.
            txtClientDOB.addKeyListener(new KeyAdapter() {

                public void keyPressed(KeyEvent evt) {
                    txtClientDOBKeyPressed(evt);
                }
            });
            txtClientID.setText(idNumber);
            txtClientID.setBackground(SWTResourceManager.getColor(0xff, 0xff, 0xd2));
            txtClientID.addKeyListener(new KeyAdapter() {

                public void keyPressed(KeyEvent evt) {
                    txtClientIDKeyPressed(evt);
                }
            });
            txtClientName.setText(name);
            txtClientName.setBackground(SWTResourceManager.getColor(0xff, 0xff, 0xd2));
            // Client number layout data is applied here without a span, leaving the third grid
            // column of that row to the generate button.
            org.eclipse.swt.layout.GridData txtClientNumberLData = new org.eclipse.swt.layout.GridData();
            txtClientNumberLData.widthHint = 86;
            txtClientNumberLData.heightHint = 15;
            txtClientNumber.setLayoutData(txtClientNumberLData);
            txtClientNumber.setText(clientNumber);
            txtClientNumber.setBackground(SWTResourceManager.getColor(0xff, 0xff, 0xd2));
            txtClientSurname.setText(surname);
            txtClientSurname.setBackground(SWTResourceManager.getColor(0xff, 0xff, 0xd2));
            txtClientTitle.setText(title);
            txtClientCell.setText(cell);
            txtClientCell.addKeyListener(new KeyAdapter() {

                public void keyPressed(KeyEvent evt) {
                    txtClientCellKeyPressed(evt);
                }
            });
            txtClientHomeTel.setText(homeTel);
            txtClientHomeTel.addKeyListener(new KeyAdapter() {

                public void keyPressed(KeyEvent evt) {
                    txtClientHomeTelKeyPressed(evt);
                }
            });
            txtClientEmail.setText(email);
            txtClientWorkTel.setText(workTel);
            txtClientWorkTel.addKeyListener(new KeyAdapter() {

                public void keyPressed(KeyEvent evt) {
                    txtClientWorkTelKeyPressed(evt);
                }
            });
            txtClientAddress1.setText(address1);
            txtClientAddress2.setText(address2);
            txtClientCode.setText(code);
            txtClientCode.addKeyListener(new KeyAdapter() {

                public void keyPressed(KeyEvent evt) {
                    txtClientCodeKeyPressed(evt);
                }
            });
            // Needs availableRequirements to be set; the list is filled before the shell opens so
            // it is complete when first drawn.
            loadRequirementsList();
            dialogShell.open();
            Display display = dialogShell.getDisplay();
            // Standard SWT modal loop: dispatch pending events, sleep when idle, and exit once OK,
            // Cancel or a window close disposes the shell.
            while (!dialogShell.isDisposed()) {
                if (!display.readAndDispatch()) display.sleep();
            }
        } catch (Exception e) {
            // Failures are only printed; the caller receives no exception and should treat a null
            // result as no client entered.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the description-to-requirement map on each call and adds one list line per distinct
     * description in sorted order. For example, requirements described B, A and then B again give
     * the lines A and B, with B mapped to the later of the two. The list itself is not cleared
     * here; each open() creates a new empty list.
     */
    private void loadRequirementsList() {
        allRequirementsMap = new TreeMap();
        for (int i = 0; i < availableRequirements.length; i++) {
            allRequirementsMap.put(availableRequirements[i].getDescription(), availableRequirements[i]);
        }
        //put them all in the list
        Iterator it = allRequirementsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // The key string shown is what the OK handler later uses to find the requirement
            // again, so list text and map keys must stay identical.
            lstClientRequirements.add((String) entry.getKey());
        }
    }

    private void rootWidgetDisposed(DisposeEvent evt) {
    }

    /**
     * Disposing the shell ends the loop in open(), which then returns to the caller.
     */
    private void dispose() {
        dialogShell.dispose();
    }

    /**
     * Order matters here. Input is trimmed and converted first. It is then validated, which also
     * zero-pads the policy and client numbers in their fields. Only then is it read into the transfer objects, so
     * every value sent out is the cleaned, padded text. On any failure the dialog stays open, an
     * error is shown and the result is reset to null. The shell is disposed only after every step
     * succeeds.
     */
    private void btnClientOKWidgetSelected(SelectionEvent evt) {
        try {
            fixInputForSpecialCharacters();
            validateClientDetails();
            clientAppClientTO = new ClientAppClientTO();
            personTO = new PersonTO();
            // Sized from the selection count; with nothing selected the array is empty and the
            // loop below does not run.
            clientRequirements = new ClientRequirementTO[lstClientRequirements.getSelectionCount()];
            for (int i = 0; i < lstClientRequirements.getSelection().length; i++) {
                // Each selected line is a map key, so the lookup returns the requirement whose
                // description it shows.
                clientRequirements[i] = (ClientRequirementTO) allRequirementsMap.get(lstClientRequirements.getSelection()[i]);
            }
            ContactDetailsTO contactDetailsTO = new ContactDetailsTO();
            contactDetailsTO.setCellNo(txtClientCell.getText());
            contactDetailsTO.setEmailAddess(txtClientEmail.getText());
            contactDetailsTO.setHomePhoneNo(txtClientHomeTel.getText());
            contactDetailsTO.setWorkPhoneNo(txtClientWorkTel.getText());
            AddressTO addressTO = new AddressTO();
            SuburbTO suburbTO = new SuburbTO();
            suburbTO.setCode(txtClientCode.getText());
            suburbTO.setSuburbName(txtClientAddress2.getText());
            addressTO.setLine1(txtClientAddress1.getText());
            addressTO.setLine2(txtClientAddress2.getText());
            addressTO.setSuburb(suburbTO);
            personTO.setAddress(addressTO);
            personTO.setClientNumber(txtClientNumber.getText());
            // Starts at the current instant; on success it is overwritten with the parsed birth
            // date at local midnight.
            Calendar now = Calendar.getInstance();
            try {
                // getDOBDateFromInput returns null when parsing fails, so the getTime() call below
                // then throws; the inner catch turns that, or any other failure here, into the
                // date-format message. For example, eight digits with a month field of 13 pass the
                // length check but fail the strict parse.
                Date clientDOB = getDOBDateFromInput(txtClientDOB.getText());
                now.setTimeInMillis(clientDOB.getTime());
            } catch (Exception e) {
                throw new Exception("Client Date Of Birth must be 8 characters long and in the format YYYYMMDD");
            }
            personTO.setDateOfBirth(now);
            personTO.setFirstName(txtClientName.getText());
            personTO.setIdNumber(txtClientID.getText());
            // Only the Afrikaans choice, in any letter case, maps to A; every other combo text
            // becomes E.
            personTO.setLanguage(cmbLanguage.getText().equalsIgnoreCase("Afrikaans") ? "A" : "E");
            personTO.setSurname(txtClientSurname.getText());
            personTO.setTitle(txtClientTitle.getText());
            personTO.setContactDetails(contactDetailsTO);
            // Both the result and its person carry the client number, already padded to 13
            // characters by validation.
            clientAppClientTO.setClientNumber(txtClientNumber.getText());
            clientAppClientTO.setPerson(personTO);
            clientAppClientTO.setPolicyAlpha(txtClientPolA.getText());
            clientAppClientTO.setPolicyNumber(txtClientPolN.getText());
            clientAppClientTO.setRequirements(clientRequirements);
        } catch (Exception e) {
            e.printStackTrace();
            // The error dialog is parented to the active workbench window, and its text ends with
            // the message thrown by validation or by the date step.
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Validation Error Occurred", "Something could not be validated, please check your input." + "\n\nError: " + e.getMessage());
            // Reset so a failed attempt never leaves a half-built result; the shell stays open for
            // another try.
            clientAppClientTO = null;
            return;
        }
        dispose();
    }

    /**
     * Trims each free-text field and passes it through DCUtils.windows1252ToIso8859, writing the
     * result back so the user sees exactly what will be validated and sent. Policy alpha is left
     * untouched and the language combo is not edited. Because the fields are rewritten in place,
     * all later checks and reads see the converted, trimmed text.
     */
    private void fixInputForSpecialCharacters() {
        txtClientPolN.setText(DCUtils.windows1252ToIso8859(txtClientPolN.getText().trim()));
        txtClientNumber.setText(DCUtils.windows1252ToIso8859(txtClientNumber.getText().trim()));
        txtClientTitle.setText(DCUtils.windows1252ToIso8859(txtClientTitle.getText().trim()));
        txtClientName.setText(DCUtils.windows1252ToIso8859(txtClientName.getText().trim()));
        txtClientSurname.setText(DCUtils.windows1252ToIso8859(txtClientSurname.getText().trim()));
        txtClientID.setText(DCUtils.windows1252ToIso8859(txtClientID.getText().trim()));
        txtClientDOB.setText(DCUtils.windows1252ToIso8859(txtClientDOB.getText().trim()));
        txtClientHomeTel.setText(DCUtils.windows1252ToIso8859(txtClientHomeTel.getText().trim()));
        txtClientWorkTel.setText(DCUtils.windows1252ToIso8859(txtClientWorkTel.getText().trim()));
        txtClientCell.setText(DCUtils.windows1252ToIso8859(txtClientCell.getText().trim()));
        txtClientEmail.setText(DCUtils.windows1252ToIso8859(txtClientEmail.getText().trim()));
        txtClientAddress1.setText(DCUtils.windows1252ToIso8859(txtClientAddress1.getText().trim()));
        txtClientAddress2.setText(DCUtils.windows1252ToIso8859(txtClientAddress2.getText().trim()));
        txtClientCode.setText(DCUtils.windows1252ToIso8859(txtClientCode.getText().trim()));
    }

    /**
     * Checks run in this order and stop at the first failure, whose message is shown to the user.
     * Apart from writing back the padded policy and client numbers, nothing here changes a field.
     */
    private void validateClientDetails() throws Exception {
        // Example: 12345 is padded to 000012345 and accepted, while a ten-character number stays
        // ten characters and is rejected.
        String policyNumber = txtClientPolN.getText().trim();
        if (policyNumber.equalsIgnoreCase("")) {
            throw new Exception("Policy Number cannot be blank");
        }
        // Pads the number to 9 characters and writes it back to the field once it passes. With
        // padding up to 9, the check below can fail only for numbers longer than 9 characters.
        while (policyNumber.length() < 9) {
            policyNumber = "" + "0" + policyNumber;
        }
        if (policyNumber.length() != 9) {
            throw new Exception("Policy Number must be 9 characters long." + "\nShorter numbers must be preceded with zeros");
        }
        // Written back before the remaining checks, so if a later check fails the field keeps its
        // padded value, which passes unchanged on the next OK.
        txtClientPolN.setText(policyNumber);
        String clientNumber = txtClientNumber.getText().trim();
        if (clientNumber.equalsIgnoreCase("")) {
            throw new Exception("Contact Person Client Number cannot be blank");
        }
        // Left-pads with zeros to 13 characters and, like the policy number, writes the result
        // back. For example, "12345" becomes "0000000012345". Longer input is rejected rather than
        // cut.
        while (clientNumber.length() < 13) {
            clientNumber = "0" + clientNumber;
        }
        if (clientNumber.length() > 13) {
            throw new Exception("Contact Person Client Number cannot be more than 13 characters long");
        }
        txtClientNumber.setText(clientNumber);
        // Lengths count trimmed text, and an empty address line passes.
        if (txtClientAddress1.getText().trim().length() > 255) {
            throw new Exception("Address Line 1 cannot be more than 255 characters long, please shorten");
        }
        if (txtClientAddress2.getText().trim().length() > 255) {
            throw new Exception("The Suburb field cannot be more than 255 characters long, please shorten");
        }
        // The code is optional: empty passes, but a non-empty code needs at least four characters,
        // so 123 fails and 0001 passes.
        if (!txtClientCode.getText().equalsIgnoreCase("") && txtClientCode.getText().length() < 4) {
            throw new Exception("Address Code must be 4 or more characters long");
        }
        // Name and surname are checked only for emptiness; they were trimmed earlier, so a value
        // of only spaces also fails.
        if (txtClientName.getText().equalsIgnoreCase("")) {
            throw new Exception("Contact Person Name cannot be blank");
        }
        if (txtClientSurname.getText().equalsIgnoreCase("")) {
            throw new Exception("Contact Person Surname cannot be blank");
        }
        if (txtClientID.getText().equalsIgnoreCase("")) {
            throw new Exception("Contact Person ID Number cannot be blank");
        }
        // Only the length is checked here; which characters can be typed is limited by the key
        // filter.
        if (txtClientID.getText().length() != 13) {
            throw new Exception("Contact Person ID Number must be 13 characters long");
        }
        if (txtClientDOB.getText().equalsIgnoreCase("")) {
            throw new Exception("Contact Person Date Of Birth cannot be blank");
        }
        // Only the length is checked here; whether the eight characters form a real date is
        // settled by the strict parse in the OK handler.
        if (txtClientDOB.getText().length() != 8) {
            throw new Exception("Client Date Of Birth must be 8 characters long and in the format YYYYMMDD");
        }
    }

    /**
     * Parses an eight-digit YYYYMMDD string into a java.sql.Date at local midnight. When the text
     * cannot be parsed it returns null rather than throwing. The parser is strict, so an
     * out-of-range month or day fails to parse and null is returned. The input length is checked
     * by the caller, not here.
     */
    public static java.sql.Date getDOBDateFromInput(String inputDOB) {
        DateFormat sdf;
        Date temp;
        java.sql.Date returnDate = null;
        try {
            sdf = new SimpleDateFormat("yyyyMMdd");
            // Non-lenient parsing refuses out-of-range values such as day 32 instead of rolling
            // them over into the next month.
            sdf.setLenient(false);
            temp = sdf.parse(inputDOB);
            // Drops the time part and wraps the result as java.sql.Date.
            returnDate = getDateWithNoTime(temp);
        } catch (ParseException e) {
            returnDate = null;
        }
        return returnDate;
    }

    /**
     * Keeps only the year, month and day of the given instant, as seen in the default time zone,
     * and returns midnight of that day as a java.sql.Date. A GregorianCalendar built from just
     * those three values has hour, minute, second and millisecond all zero.
     */
    public static java.sql.Date getDateWithNoTime(Date dateTime) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(dateTime);
        Calendar calWithNoTime = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        return new java.sql.Date(calWithNoTime.getTime().getTime());
    }

    /**
     * Clears the result and closes, so open() returns and getClientAppClientTO() gives null.
     */
    private void btnClientCancelWidgetSelected(SelectionEvent evt) {
        clientAppClientTO = null;
        dispose();
    }

    /**
     * Key-press filter: digits, space (key code 32), Backspace, Delete and the left and right
     * arrows pass; any other key has doit set to false, so the keystroke is not applied to the
     * field. Only typed keys are filtered, so text set from the prefill values is not checked
     * here.
     */
    private void validateNumericPressed(KeyEvent evt) {
        char character = evt.character;
        // Digits are tested on the typed character, the other allowed keys on their key codes.
        if (('0' <= character && character <= '9') || evt.keyCode == 32 || evt.keyCode == SWT.BS || evt.keyCode == SWT.DEL || evt.keyCode == SWT.ARROW_LEFT || evt.keyCode == SWT.ARROW_RIGHT) {
        } else {
            evt.doit = false;
        }
    }

    /**
     * The ID, date of birth, phone and code fields all share the same digit filter.
     */
    private void txtClientIDKeyPressed(KeyEvent evt) {
        validateNumericPressed(evt);
    }

    private void txtClientDOBKeyPressed(KeyEvent evt) {
        validateNumericPressed(evt);
    }

    private void txtClientHomeTelKeyPressed(KeyEvent evt) {
        validateNumericPressed(evt);
    }

    private void txtClientWorkTelKeyPressed(KeyEvent evt) {
        validateNumericPressed(evt);
    }

    private void txtClientCellKeyPressed(KeyEvent evt) {
        validateNumericPressed(evt);
    }

    private void txtClientCodeKeyPressed(KeyEvent evt) {
        validateNumericPressed(evt);
    }

    /**
     * Replaces the client number with a time-based one of 13 characters, the same length OK pads
     * client numbers to.
     */
    private void btnAutoGenNumberWidgetSelected(SelectionEvent evt) {
        txtClientNumber.setText(getAutoGeneratedClientNumber());
    }

    /**
     * Formats the current time as a four-digit year followed by month, day, hour, minute, second
     * and the millisecond field, then keeps characters 2 to 14. That drops the first two year
     * digits and keeps the two-digit year, month, day, hour, minute and second, 12 characters,
     * plus the first character of the millisecond field, 13 characters in all.
     */
    private String getAutoGeneratedClientNumber() {
        java.text.DateFormat sdf = new java.text.SimpleDateFormat("yyyyMMddHHmmssSS");
        Calendar now = Calendar.getInstance();
        String dateString = sdf.format(now.getTime());
        return dateString.substring(2, 15);
    }
}
