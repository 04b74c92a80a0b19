/*
 * Shows one appointment request in an Eclipse view, with a wrapping toolbar of actions above an
 * AppointmentDetailsFlat form that holds the editable record. createPartControl builds the toolbar
 * and the form, then calls loadDetails. loadDetails fetches the full record by the id of the slim
 * record taken from ParameterHolder, fills the form, and enables or disables the toolbar depending
 * on whether the current user is the record's originator. Most actions open a dialog, popup or
 * wizard whose callback or observer writes a comment onto the form's record, calls one
 * AppReqServiceManager action and, on success, reloads; many then remove the slim record from the
 * diary coordinator view and hide this view. A part listener publishes the form's record under
 * "appreq" only while this view is the active part.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.SWTResourceManager;

import java.util.Calendar;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.model.ParameterHolder;
import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.components.AppointmentDetailsFlat;
import za.co.sybenix.recurring.nurse.client.ui.dialog.AdminDialog;
import za.co.sybenix.recurring.nurse.client.ui.dialog.AssignMedPersonDialog;
import za.co.sybenix.recurring.nurse.client.ui.dialog.CloseDialog;
import za.co.sybenix.recurring.nurse.client.ui.dialog.ContractWorkerDialog;
import za.co.sybenix.recurring.nurse.client.ui.dialog.DiariseDialog;
import za.co.sybenix.recurring.nurse.client.ui.dialog.NoAnswerDialog;
import za.co.sybenix.recurring.nurse.client.ui.dialog.ReopenDialog;
import za.co.sybenix.recurring.nurse.client.ui.dialog.UnscheduleDialog;
import za.co.sybenix.recurring.nurse.client.ui.wizards.BookAppointmentWizard;
import za.co.sybenix.recurring.nurse.util.TNLogger;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class AppointmentView extends ViewPart{

    public static final String ID_VIEW = "AppointmentView";
    /**
     * Root of the view's layout; its resize listener works out the cool item height from this
     * composite's client width.
     */
    Composite composite;
    private ToolItem tClientDeclined;
    private ToolItem tBookAppointment;
    private ToolItem tUpdateDetails;
    private ToolItem tWrongNumber;
    private ToolItem separator6;
    private ToolItem separator10;
    private ToolItem tiReopen;
    private ToolItem separator11;
    private ToolItem separator12;
    private ToolItem tiAssignToMe;
    private ToolItem tiAssign;
    private ToolItem tiAssignToMedPerson;
    private ToolItem separator9;
    private ToolItem separator8;
    private ToolItem separator7;
    private ToolItem tiHistory;
    private Group appGroup;
    private ToolItem tNoAnswer;
    private ToolItem tDiarise;

    /**
     * Holds every action button and separator; enableWidgets and disableWidgets walk all of its
     * items, separators included.
     */
    private ToolBar toolBar;
    /**
     * The only cool item, and it hosts the wrapping toolbar; its size is set in code by the resize
     * listener on composite.
     */
    private CoolItem coolItem;
    private ToolItem separator3;
    private ToolItem separator5;
    private ToolItem separator4;
    private ToolItem separator2;
    private ToolItem separator1;
    private ToolItem tCloseAppointment;
    private ToolItem tManualAppointment;
    private CoolBar coolBar;
    /**
     * Form that owns the editable record; action handlers read getAppreq() from it and pass that
     * object to the service calls.
     */
    private AppointmentDetailsFlat appointmentDetailsFlat;

    /**
     * Full record of the appointment request; loadDetails replaces it with a fresh copy from the
     * service, and several handlers overwrite it with the form's record before they open a popup.
     */
    AppDetailTO appDetailTO = null;
    /**
     * Read from ParameterHolder while the view is built; its id is the key used to refetch the
     * record, and the object itself is what removeAppReq is given on the diary coordinator view.
     */
    SlimAppdetailTO slimAppDetailTO = null;
    /**
     * Contact person of appDetailTO, refreshed together with it in loadDetails and used for the
     * part name; loadDetails rejects a null person.
     */
    PersonTO per = null;

    /**
     * Contact details of per, refreshed in loadDetails, which rejects a null value.
     */
    ContactDetailsTO con = null;
    private ToolItem tiCallHistory;
    private ToolItem tNoMedical;
    private ToolItem separator13;
    boolean successfulDiarize = false;
    /**
     * Set to true by the popup and wizard observers when they receive any string other than "ok";
     * the handler that reset it to false reads it after the popup returns to decide whether to
     * hide the view.
     */
    boolean cancelPressed = false;
    private ToolItem separator14;
    private ToolItem tAdmin;

    /**
     * While this view is the active part its request is "appreq", which the actions of the Action
     * menu work on, and the Action menu is on for the user's role.
     */
    private final IPartListener2 actionMenuJoin = new IPartListener2() {
        // Called for every part on the page, so the identity check below limits the work to this
        // view.
        public void partActivated(IWorkbenchPartReference ref) {
            // getPart(false) does not restore a part, so a reference whose part was never created
            // gives null and fails the comparison.
            if (ref.getPart(false) == AppointmentView.this) {
                // The record is read once, at activation; the parameter is not updated when a
                // later loadDetails puts a new record into the form while the view stays active.
                ParameterHolder.getInstance().addParameter("appreq", appointmentDetailsFlat.getAppreq());
                ClientWindowManager.getInstance().enableActionMenu();
            }
        }

        // Clears the parameter and turns the Action menu off, so nothing keeps this view's record
        // once another part takes focus.
        public void partDeactivated(IWorkbenchPartReference ref) {
            if (ref.getPart(false) == AppointmentView.this) {
                ParameterHolder.getInstance().addParameter("appreq", null);
                ClientWindowManager.getInstance().disableActionMenu();
            }
        }
    };

    /**
     * Adding an SWT control inside of an Eclipse view
     */
    public void createPartControl(Composite parent) {
        // Sets an initial size on the parent before any children are added; the grid layout of
        // composite then places the toolbar row above the details group.
        parent.setSize(1028, 557);
        composite = new Composite(parent, SWT.NONE);
        GridLayout compositeLayout = new GridLayout();
        composite.setLayout(compositeLayout);
        composite.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent evt) {
                composite1WidgetDisposed(evt);
            }
        });

        // Runs on each resize of composite so that all wrapped toolbar rows stay visible; the cool
        // item height is worked out here rather than taken from the toolbar.
        composite.addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event e) {
                int width = composite.getClientArea().width; // composite
                                                             // size
                if (width == 0) {
                    return;
                }
                int height = 33; // coolitem min size
                // add one row height for each extra row the wrapped toolbar needs
                height += 1415 / width * 27;
                coolItem.setSize(width, height);
            }
        });

        // The cool bar fills the width but takes no extra height, which leaves the remaining
        // vertical space to the details group.
        coolBar = new CoolBar(composite, SWT.NONE);
        coolBar.setLayout(new GridLayout(1, false));
        coolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        coolItem = new CoolItem(coolBar, SWT.NONE);

        // SWT.WRAP lets the items break onto more rows when the cool item is narrower than the
        // whole toolbar.
        toolBar = new ToolBar(coolBar, SWT.WRAP);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true,
                false);
        toolBar.setLayoutData(gridData);
        // Puts the toolbar inside the cool item, so the setSize call in the resize listener
        // decides the area the toolbar is given.
        coolItem.setControl(toolBar);

        {
            // Admin is one of the buttons disableWidgets turns back on, so a user who is not the
            // originator can still record an admin action.
            tAdmin = new ToolItem(toolBar, SWT.NONE);
            tAdmin.setText("Admin");
            tAdmin.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tAdminWidgetSelected();
                }
            });

            // Separators are ToolItems as well, so the enable and disable loops switch them along
            // with the buttons.
            separator14 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator14.setText("toolItem1");
        }
        {
            // Diarise hides the view when its dialog's open() returns OK_ID.
            tDiarise = new ToolItem(toolBar, SWT.NONE);
            tDiarise.setText("Diarise");
            tDiarise.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tDiariseWidgetSelected();
                }
            });

            separator1 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator1.setText("toolItem1");
        }
        {
            tNoAnswer = new ToolItem(toolBar, SWT.NONE);
            tNoAnswer.setText("No Answer");
            tNoAnswer.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tNoAnswerWidgetSelected();
                }
            });

            separator2 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator2.setText("toolItem2");
        }
        {
            tWrongNumber = new ToolItem(toolBar, SWT.NONE);
            tWrongNumber.setText("Wrong Number");
            tWrongNumber.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tWrongNumberWidgetSelected(evt);
                }
            });

            separator3 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator3.setText("toolItem3");
        }
        {
            // Labelled Close; its handler opens CloseDialog, which chooses between five close
            // actions.
            tCloseAppointment = new ToolItem(toolBar, SWT.NONE);
            tCloseAppointment.setText("Close");
            tCloseAppointment.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tCloseWidgetSelected();
                }
            });

            separator6 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator6.setText("toolItem6");
        }

        {
            tiReopen = new ToolItem(toolBar, SWT.NONE);
            tiReopen.setText("Reopen Appointment");
            tiReopen.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tiReopenWidgetSelected(evt);
                }
            });

            separator11 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator11.setText("toolItem11");
        }
        {
            // Labelled Contract Workers; its handler picks a diarise, close or reopen action
            // according to the type returned by the dialog.
            tManualAppointment = new ToolItem(toolBar, SWT.NONE);
            tManualAppointment.setText("Contract Workers");
            tManualAppointment.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tContractWorkersWidgetSelected(evt);
                }
            });

        }

        {
            // The e-mail button is held only in a local variable, so the view reaches it
            // afterwards only through toolBar.getItems().
            ToolItem tEmailAppointment = new ToolItem(toolBar, SWT.NONE);
            tEmailAppointment.setText("E-mail Appointment Details");
            tEmailAppointment.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tEmailAppointmentWidgetSelected(evt);
                }
            });

            separator4 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator4.setText("toolItem4");
        }
        {
            tBookAppointment = new ToolItem(toolBar, SWT.NONE);
            tBookAppointment.setText("Book Appointment");
            tBookAppointment.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tBookAppointmentWidgetSelected(evt);
                }
            });

            separator5 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator5.setText("toolItem5");
        }
        {

            // For a ToolItem, SWT.PUSH and SWT.NONE both give a plain push button.
            ToolItem tUnscheduleAppointment = new ToolItem(toolBar,
                    SWT.PUSH);
            tUnscheduleAppointment.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    tUnscheduleAppointmentWidgetSelected(e);

                }
            });
            tUnscheduleAppointment.setText("Unschedule");

            separator9 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator9.setText("toolItem9");
        }
        {
            // Update is turned back on by disableWidgets, so users who are not the originator can
            // still save edits to the contact details.
            tUpdateDetails = new ToolItem(toolBar, SWT.NONE);
            tUpdateDetails.setText("Update");
            tUpdateDetails.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tUpdateDetailsWidgetSelected(evt);
                }
            });

            separator8 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator8.setText("toolItem8");
        }

        {
            // History and Call History stay usable for users who are not the originator, because
            // disableWidgets re-enables both.
            tiHistory = new ToolItem(toolBar, SWT.NONE);
            tiHistory.setText("History");
            tiHistory.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tiHistoryWidgetSelected(evt);
                }
            });

            separator12 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator12.setText("toolItem12");
        }
        {
            tiCallHistory = new ToolItem(toolBar, SWT.NONE);
            tiCallHistory.setText("Call History");
            tiCallHistory.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tiCallHistoryWidgetSelected(evt);
                }
            });

            separator10 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator10.setText("toolItem10");
        }
        {
            // Assign is re-enabled by disableWidgets, so any user can hand the request to a diary
            // coordinator.
            tiAssign = new ToolItem(toolBar, SWT.NONE);
            tiAssign.setText("Assign");
            tiAssign.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tiAssignWidgetSelected(evt);
                }
            });

            separator12 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator12.setText("toolItem12");
        }
        {
            // enableWidgets turns this button off and disableWidgets turns it on, so it is usable
            // only when the current user is not the originator.
            tiAssignToMe = new ToolItem(toolBar, SWT.NONE);
            tiAssignToMe.setText("Assign to me");
            tiAssignToMe.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent evt) {
                    tiAssignToMeWidgetSelected(evt);
                }
            });

            separator7 = new ToolItem(toolBar, SWT.SEPARATOR);
            separator7.setText("toolItem7");
        }
        {
            // Not among the items disableWidgets re-enables, so only the originator can assign the
            // request to a medical person.
            tiAssignToMedPerson = new ToolItem(toolBar, SWT.NONE);
            tiAssignToMedPerson.setText("Assign to MedPerson");
            tiAssignToMedPerson
                    .addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent evt) {
                            tiAssignToMedPersonWidgetSelected(evt);
                        }
                    });
        }

        // Sizes the toolbar from all the items just added, before the first resize wraps it.
        toolBar.pack();

        // Must be set in ParameterHolder before the view is created, because loadDetails reads its
        // id; a null value would throw NullPointerException there.
        slimAppDetailTO = ParameterHolder.getInstance()
                .getAppArgument();

        parent.setEnabled(true);

        // The group takes all the space below the cool bar in both directions and lays out the
        // details form with a horizontal fill layout.
        appGroup = new Group(composite, SWT.NONE);
        FillLayout appGroupLayout = new FillLayout(
                org.eclipse.swt.SWT.HORIZONTAL);
        appGroup.setLayout(appGroupLayout);
        GridData appGroupLData = new GridData();
        appGroupLData.horizontalAlignment = GridData.FILL;
        appGroupLData.verticalAlignment = GridData.FILL;
        appGroupLData.grabExcessHorizontalSpace = true;
        appGroupLData.grabExcessVerticalSpace = true;
        appGroup.setLayoutData(appGroupLData);
        appGroup.setText("Appointment details");
        // The form has to exist before loadDetails runs, because loadDetails calls setAppreq on
        // it.
        appointmentDetailsFlat = new AppointmentDetailsFlat(appGroup,
                SWT.NONE);
        // Two equal-width columns for the children of the form itself.
        GridLayout appointmentDetailsLayout = new GridLayout();
        appointmentDetailsLayout.numColumns = 2;
        appointmentDetailsLayout.makeColumnsEqualWidth = true;
        appointmentDetailsFlat.setLayout(appointmentDetailsLayout);

        /**
         * make sure that we are not putting in a temp a new on here so always
         * re get it again.
         */
        loadDetails();

        // Must come after loadDetails, which is the only place appDetailTO and per are set; a
        // policy number, first name and surname give a tab title of the form "policy, first
        // surname".
        setPartName(appDetailTO.getPolicyNo() + ", " + per.getFirstName()
                + " " + per.getSurname());

        // Replaces the group title set earlier. For example, id 42 for new business gives
        // "Appointment details (AppReq Id: 42)    Myriad: NB", and the suffix is ALT otherwise.
        appGroup.setText("Appointment details (AppReq Id: "
                + appDetailTO.getId() + ")    Myriad: "
                + (appDetailTO.isNewBusiness() ? "NB" : "ALT"));
        // Registered last, once the form holds a record, because partActivated reads the record
        // from appointmentDetailsFlat.
        getSite().getPage().addPartListener(actionMenuJoin);
    }

    /**
     * Fetches the record again by the slim record's id and is called after each successful action.
     * It throws IllegalArgumentException when no record comes back and IllegalStateException when
     * the record has no contact person or no contact details; fields assigned before the failing
     * check keep their new values. Its last step decides whether the toolbar can be used.
     */
    public void loadDetails() {

        appDetailTO = AppReqServiceManager.getInstance().getAppreqByID(
                slimAppDetailTO.getId());
        if (appDetailTO == null) {
            throw new IllegalArgumentException(
                    "Exception occurred while getting appointment with id "
                            + slimAppDetailTO.getId());
        }
        // Need to make the person available in appdetail to work with
        // exceptions
        per = appDetailTO.getContactPerson();
        if (per == null) {
            throw new IllegalStateException("Person cannot be null");
        }
        con = per.getContactDetails();
        if (con == null) {
            throw new IllegalStateException(
                    "Contact Detail cannot be null");
        }
        /** layout private appreq to private appgroup** */
        appointmentDetailsFlat.setAppreq(appDetailTO);

        // If user is not the active owner, then disable the toolbar
        if (appDetailTO.getOriginator().getUser().getId().longValue() == ClientSecurityManager
                .getInstance().getUser().getId().longValue()) {
            enableWidgets();
        } else {
            disableWidgets();
        }

    }

    /**
     * Left empty, so activating the view does not move keyboard focus to any control.
     */
    public void setFocus() {

    }

    /**
     * The part listener is removed before super.dispose so that it is not left on the page once
     * the view is gone; afterwards the active window's cursor is reset to the arrow.
     */
    public void dispose() {
        getSite().getPage().removePartListener(actionMenuJoin);
        super.dispose();
        // Restore the default cursor when the view is closed
        try {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (window != null) {
                window.getShell()
                        .setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
            }
        } catch (java.lang.IllegalStateException e) {
            // PlatformUI.getWorkbench() throws IllegalStateException when the workbench is not
            // running; that case only prints the stack trace.
            e.printStackTrace();
        }
    }

    /**
     * helper method to ensure that there is an active appdetailato
     * 
     */
    private void assertAto() {
        if (appDetailTO == null) {
            throw new IllegalStateException("AppreqDetailsTO is not set!");
        }
    }

    /**
     * Opens AdminDialog with a callback that turns the chosen admin type and comment text into a
     * single admin stats action. The callback returns true only when a known type and an exactly
     * matching comment produce a non-null service result, and in that case it reloads the record.
     * The view stays open whatever the dialog returns.
     */
    private void tAdminWidgetSelected() {
        Shell activeShell = Display.getCurrent().getActiveShell();

        TitleAreaDialog dialog = new AdminDialog(activeShell,
                new AdminDialog.Callback() {
                    @Override
                    public boolean run(AdminDialog.AdminType adminType,
                            String fullComment, String uglyExtraComment) {
                        UserTO user = ClientSecurityManager.getInstance()
                                .getUser();
                        AppDetailTO detail = appointmentDetailsFlat.getAppreq();
                        AppDetailTO ato = null;
                        // uglyExtraComment must not be null, since isEmpty() is called on it. For
                        // example, "Call Received: General query *Caller / Sender: Client" with
                        // extra "ref 12" is stored as "Call Received: General query *Caller /
                        // Sender: Client [ref 12]". The comment is written to the form's record
                        // before any service call, so it stays there even when the call fails.
                        if (uglyExtraComment.isEmpty()) {
                            detail.setNewComments(fullComment);
                        } else {
                            detail.setNewComments(fullComment + " ["
                                    + uglyExtraComment + "]");
                        }
                        TNLogger.debug("Comments out : "
                                + detail.getNewComments() + ".");

                        // Each of the two types maps 24 exact strings, four senders (Branch,
                        // Broker, Head Office, Client) times six topics. The topics are numbered
                        // in order: Please call client 1, New Number received 2, New Information
                        // received 3, General query 4, Book Appointment 5, Cancel Case 6. Matching
                        // is done on fullComment alone, not on the bracketed text, and is exact in
                        // case and spacing.
                        switch (adminType) {
                            // For example, "Call Received: Book Appointment *Caller / Sender:
                            // Broker" selects CALL_RECIEVED_BROKER5. Text that matches no branch
                            // leaves ato null, so run returns false without calling the service.
                            case CALL_RECIEVED:
                                if (fullComment
                                        .equals("Call Received: Please call client *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BRANCH1);
                                } else if (fullComment
                                        .equals("Call Received: New Number received *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BRANCH2);
                                } else if (fullComment
                                        .equals("Call Received: New Information received *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BRANCH3);
                                } else if (fullComment
                                        .equals("Call Received: General query *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BRANCH4);
                                } else if (fullComment
                                        .equals("Call Received: Book Appointment *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BRANCH5);
                                } else if (fullComment
                                        .equals("Call Received: Cancel Case *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BRANCH6);
                                } else if (fullComment
                                        .equals("Call Received: Please call client *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BROKER1);
                                } else if (fullComment
                                        .equals("Call Received: New Number received *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BROKER2);
                                } else if (fullComment
                                        .equals("Call Received: New Information received *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BROKER3);
                                } else if (fullComment
                                        .equals("Call Received: General query *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BROKER4);
                                } else if (fullComment
                                        .equals("Call Received: Book Appointment *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BROKER5);
                                } else if (fullComment
                                        .equals("Call Received: Cancel Case *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_BROKER6);
                                } else if (fullComment
                                        .equals("Call Received: Please call client *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_HEAD_OFFICE1);
                                } else if (fullComment
                                        .equals("Call Received: New Number received *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_HEAD_OFFICE2);
                                } else if (fullComment
                                        .equals("Call Received: New Information received *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_HEAD_OFFICE3);
                                } else if (fullComment
                                        .equals("Call Received: General query *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_HEAD_OFFICE4);
                                } else if (fullComment
                                        .equals("Call Received: Book Appointment *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_HEAD_OFFICE5);
                                } else if (fullComment
                                        .equals("Call Received: Cancel Case *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_HEAD_OFFICE6);
                                } else if (fullComment
                                        .equals("Call Received: Please call client *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_CLIENT1);
                                } else if (fullComment
                                        .equals("Call Received: New Number received *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_CLIENT2);
                                } else if (fullComment
                                        .equals("Call Received: New Information received *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_CLIENT3);
                                } else if (fullComment
                                        .equals("Call Received: General query *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_CLIENT4);
                                } else if (fullComment
                                        .equals("Call Received: Book Appointment *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_CLIENT5);
                                } else if (fullComment
                                        .equals("Call Received: Cancel Case *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.CALL_RECIEVED_CLIENT6);
                                }
                                break;
                            // Same table as the call branch but with the "Email Received:" prefix;
                            // for example, "Email Received: Cancel Case *Caller / Sender: Head
                            // Office" selects EMAIL_RECIEVED_HEAD_OFFICE6.
                            case EMAIL_RECIEVED:
                                if (fullComment
                                        .equals("Email Received: Please call client *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BRANCH1);
                                } else if (fullComment
                                        .equals("Email Received: New Number received *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BRANCH2);
                                } else if (fullComment
                                        .equals("Email Received: New Information received *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BRANCH3);
                                } else if (fullComment
                                        .equals("Email Received: General query *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BRANCH4);
                                } else if (fullComment
                                        .equals("Email Received: Book Appointment *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BRANCH5);
                                } else if (fullComment
                                        .equals("Email Received: Cancel Case *Caller / Sender: Branch")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BRANCH6);
                                } else if (fullComment
                                        .equals("Email Received: Please call client *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BROKER1);
                                } else if (fullComment
                                        .equals("Email Received: New Number received *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BROKER2);
                                } else if (fullComment
                                        .equals("Email Received: New Information received *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BROKER3);
                                } else if (fullComment
                                        .equals("Email Received: General query *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BROKER4);
                                } else if (fullComment
                                        .equals("Email Received: Book Appointment *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BROKER5);
                                } else if (fullComment
                                        .equals("Email Received: Cancel Case *Caller / Sender: Broker")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_BROKER6);
                                } else if (fullComment
                                        .equals("Email Received: Please call client *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_HEAD_OFFICE1);
                                } else if (fullComment
                                        .equals("Email Received: New Number received *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_HEAD_OFFICE2);
                                } else if (fullComment
                                        .equals("Email Received: New Information received *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_HEAD_OFFICE3);
                                } else if (fullComment
                                        .equals("Email Received: General query *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_HEAD_OFFICE4);
                                } else if (fullComment
                                        .equals("Email Received: Book Appointment *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_HEAD_OFFICE5);
                                } else if (fullComment
                                        .equals("Email Received: Cancel Case *Caller / Sender: Head Office")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_HEAD_OFFICE6);
                                } else if (fullComment
                                        .equals("Email Received: Please call client *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_CLIENT1);
                                } else if (fullComment
                                        .equals("Email Received: New Number received *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_CLIENT2);
                                } else if (fullComment
                                        .equals("Email Received: New Information received *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_CLIENT3);
                                } else if (fullComment
                                        .equals("Email Received: General query *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_CLIENT4);
                                } else if (fullComment
                                        .equals("Email Received: Book Appointment *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_CLIENT5);
                                } else if (fullComment
                                        .equals("Email Received: Cancel Case *Caller / Sender: Client")) {
                                    ato = AppReqServiceManager.getInstance()
                                            .setAdminStatsAction(user,
                                                    detail,
                                                    RequestView.EMAIL_RECIEVED_CLIENT6);
                                }
                                break;
                            // Any other admin type returns false before a service call, after the
                            // comment has already been written to the form's record.
                            default:
                                return false;
                        }

                        // A null result counts as failure, and the record is not reloaded.
                        if (ato == null) {
                            return false;
                        }

                        // Reloads after success so that the form and the toolbar state come from
                        // the service's copy.
                        loadDetails();

                        return true;
                    }
                });

        // Go ahead and open the dialog
        dialog.open();

    }

    /**
     * Opens DiariseDialog. Its callback writes the comment, asks the service to diarise the record
     * to the chosen date, reloads, and removes the slim record from the diary coordinator view.
     */
    private void tDiariseWidgetSelected() {
        Shell activeShell = Display.getCurrent().getActiveShell();

        TitleAreaDialog dialog = new DiariseDialog(activeShell,
                new DiariseDialog.Callback() {
                    @Override
                    public boolean run(String fullComment, Calendar calendar) {
                        UserTO user = ClientSecurityManager.getInstance()
                                .getUser();
                        AppDetailTO detail = appointmentDetailsFlat.getAppreq();
                        AppDetailTO ato = null;
                        detail.setNewComments(fullComment);

                        ato = AppReqServiceManager.getInstance()
                                .setDiariseAction(user, detail, calendar);

                        if (ato == null) {
                            return false;
                        }

                        loadDetails();

                        // The diary coordinator view may not be open, so it is looked up on each
                        // call and skipped when it is null.
                        DCAppointmentView dcv = ParameterHolder
                                .getInstance().getDcView();
                        if (dcv != null) {
                            dcv.removeAppReq(slimAppDetailTO);
                        }
                        return true;
                    }
                });

        // Go ahead and open the dialog
        if (dialog.open() == IDialogConstants.OK_ID) {
            // The view is hidden only when open() returned OK_ID; any other return code leaves it
            // open.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().hideView(this);
        }

    }

    /**
     * Opens NoAnswerDialog with the contact details of the form's current record; a record without
     * a contact person throws NullPointerException before the dialog opens.
     */
    private void tNoAnswerWidgetSelected() {
        Shell activeShell = Display.getCurrent().getActiveShell();
        ContactDetailsTO contactDetails = appointmentDetailsFlat
                .getAppreq().getContactPerson().getContactDetails();

        TitleAreaDialog dialog = new NoAnswerDialog(activeShell,
                contactDetails, new NoAnswerDialog.Callback() {
                    @Override
                    public boolean run(String fullComment) {
                        UserTO user = ClientSecurityManager.getInstance()
                                .getUser();
                        AppDetailTO detail = appointmentDetailsFlat.getAppreq();
                        AppDetailTO ato = null;
                        detail.setNewComments(fullComment);

                        // On a non-null result the steps match Diarise: reload, removal from the
                        // diary coordinator view, and hiding on OK_ID.
                        ato = AppReqServiceManager.getInstance()
                                .setNoAnswerAction(user, detail);

                        if (ato == null) {
                            return false;
                        }
                        loadDetails();
                        DCAppointmentView dcv = ParameterHolder
                                .getInstance().getDcView();
                        if (dcv != null) {
                            dcv.removeAppReq(slimAppDetailTO);
                        }
                        return true;
                    }
                });

        // Go ahead and open the dialog
        if (dialog.open() == IDialogConstants.OK_ID) {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().hideView(this);
        }
    }

    /**
     * Sends action code 2 and the form's record to GeneralCommentsPopup. No service call appears
     * here, and the observer only reacts to the outcome string it is sent.
     */
    private void tWrongNumberWidgetSelected(SelectionEvent evt) {
        // Reset before each open so that a cancel from an earlier popup does not keep the view
        // open this time.
        cancelPressed = false;
        appDetailTO = appointmentDetailsFlat.getAppreq();
        GeneralCommentsPopup gpop = new GeneralCommentsPopup(Display
                .getCurrent().getActiveShell());
        gpop.setTitleString("Set A-code comment");
        gpop.setMessageString("Wrong number");
        gpop.setAction(2);
        gpop.setDetail(appDetailTO);
        // The notification is cast to String. On "ok" the record is reloaded and removed from the
        // diary coordinator view; any other value marks a cancel, and a null value would throw
        // NullPointerException on equals.
        gpop.eventBroker.addFormalObserver(new EventObserver() {
            public void notifyFormal(Object o) {
                if (((String) o).equals("ok")) {
                    loadDetails();
                    DCAppointmentView dcv = ParameterHolder
                            .getInstance().getDcView();
                    if (dcv != null) {
                        dcv.removeAppReq(slimAppDetailTO);
                    }
                } else {
                    cancelPressed = true;
                }
            }
        });
        gpop.open();
        // The view is hidden unless the observer has set cancelPressed by the time open() returns,
        // so with no notification at all the view is hidden just as after "ok".
        if (!cancelPressed) {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().hideView(this);
        }
    }

    /**
     * Opens CloseDialog with the form's record. Its callback maps the close type to one of five
     * service actions, then reloads and removes the slim record from the diary coordinator view;
     * OK_ID from open() also hides the view.
     */
    private void tCloseWidgetSelected() {
        Shell activeShell = Display.getCurrent().getActiveShell();

        TitleAreaDialog dialog = new CloseDialog(activeShell,
                appointmentDetailsFlat.getAppreq(),
                new CloseDialog.Callback() {
                    @Override
                    public boolean run(CloseDialog.CloseType closeType,
                            String fullComment, String toAddress,
                            String emailSubject, String emailBody) {
                        UserTO user = ClientSecurityManager.getInstance()
                                .getUser();
                        AppDetailTO detail = appointmentDetailsFlat
                                .getAppreq();
                        AppDetailTO ato = null;
                        detail.setNewComments(fullComment);

                        // OWN_DOCTOR also passes the address, subject and body taken from the
                        // dialog, and NO_MEDPERSON passes an empty string as its third argument.
                        // Any type not listed leaves ato null, so run returns false.
                        switch (closeType) {
                            case OWN_DOCTOR:
                                ato = AppReqServiceManager
                                .getInstance()
                                .setElectedOwnDoctorAction(user, detail, toAddress, emailSubject, emailBody);
                                break;
                            case CLIENT_DECLINED:
                                ato = AppReqServiceManager.getInstance()
                                        .setClientDeclinedAction(user,
                                                detail);
                                break;
                            case NO_MEDPERSON:
                                ato = AppReqServiceManager.getInstance()
                                        .noMedPersonAvailable(user, detail,
                                                "");
                                break;
                            case OUTSTANDING_REQUIREMENTS:
                                ato = AppReqServiceManager.getInstance()
                                        .closeAppointmentWithNoRequirements(user,
                                                detail);
                                break;
                            case CLOSE_APPOINTMENT:
                                ato = AppReqServiceManager.getInstance()
                                        .closeAppointment(user, detail);
                                break;
                            default:
                                break;
                        }

                        if (ato == null) {
                            return false;
                        }

                        loadDetails();

                        DCAppointmentView dcv = ParameterHolder
                                .getInstance().getDcView();
                        if (dcv != null) {
                            dcv.removeAppReq(slimAppDetailTO);
                        }
                        return true;
                    }
                });

        // Go ahead and open the dialog
        if (dialog.open() == IDialogConstants.OK_ID) {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().hideView(this);
        }
    }

    /**
     * Same popup pattern as Wrong Number with action code 3; within this view it is reached only
     * from the dropdown menu by its label text.
     */
    private void tClientDeclinedWidgetSelected(SelectionEvent evt) {
        cancelPressed = false;
        appDetailTO = appointmentDetailsFlat.getAppreq();
        GeneralCommentsPopup gpop = new GeneralCommentsPopup(Display
                .getCurrent().getActiveShell());
        gpop.setTitleString("Client declined (close appointment)");
        gpop.setMessageString("Please enter comments");
        gpop.setAction(3);
        gpop.setDetail(appDetailTO);
        gpop.eventBroker.addFormalObserver(new EventObserver() {
            public void notifyFormal(Object o) {
                if (((String) o).equals("ok")) {
                    loadDetails();
                    DCAppointmentView dcv = ParameterHolder
                            .getInstance().getDcView();
                    if (dcv != null) {
                        dcv.removeAppReq(slimAppDetailTO);
                    }
                } else {
                    cancelPressed = true;
                }
            }
        });
        gpop.open();
        if (!cancelPressed) {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().hideView(this);
        }
    }

    /**
     * Book Appointment cleans the form's record, keeps its location, fetches a fresh copy and runs
     * BookAppointmentWizard on that copy. Afterwards it checks the reloaded comments to see
     * whether a booking was made.
     */
    private void tBookAppointmentWidgetSelected(SelectionEvent evt) {
        cancelPressed = false;
        try {
            appDetailTO = appointmentDetailsFlat.getAppreq();
            // Strips the phone numbers to digits and trims the special instructions on the form's
            // record before the location is read.
            validateAppDetailInputFields(appDetailTO);
            // Only the location is carried across: the wizard gets the service's copy with the
            // form's location set on it, so other form edits, the cleaned phone numbers among
            // them, are not in the wizard's record.
            String loc = appDetailTO.getLocation();
            appDetailTO = AppReqServiceManager.getInstance()
                    .getAppreqByID(appDetailTO.getId());
            appDetailTO.setLocation(loc);

            BookAppointmentWizard dw = new BookAppointmentWizard(
                    appDetailTO);

            // On "ok" the observer reloads the record and removes the slim record from the diary
            // coordinator view; any other string sets cancelPressed.
            dw.eventBroker.addFormalObserver(new EventObserver() {
                public void notifyFormal(Object o) {
                    String s = (String) o;
                    if (s.equals("ok")) {
                        loadDetails();
                        PersonTO per = appDetailTO.getContactPerson();
                        DCAppointmentView dcv = ParameterHolder
                                .getInstance().getDcView();
                        if (dcv != null) {
                            dcv.removeAppReq(slimAppDetailTO);
                        }
                    } else {
                        cancelPressed = true;
                    }
                }
            });

            /* Open the wizard:- */
            int returnCode = dw.run();
            // For any return code other than WizardDialog.CANCEL, the code looks for "Medical
            // appointment made" in the form's comments and shows message "m24" with "Redo Booking"
            // when the text is absent. The check reads the record that the observer's loadDetails
            // put into the form.
            if (returnCode != WizardDialog.CANCEL) {
                // Check if Appointment is booked
                String policy = appointmentDetailsFlat.getAppreq()
                        .getPolicyNo();
                String afterComments = appointmentDetailsFlat.getAppreq()
                        .getComments();
                if (afterComments.indexOf("Medical appointment made") == -1) {
                    ErrorMessages
                    .showMessage(
                            "m24",
                            new String[] { "Redo Booking" });
                }
            }
        } catch (Throwable t) {
            // Any exception or error above, for example null comments or a failure in the wizard,
            // is rethrown wrapped in a RuntimeException.
            throw new RuntimeException(t);
        }
    }

    /**
     * Saves the form's record after the digits-only and length clean-up, then reloads it so that
     * the form shows the stored copy; the view stays open.
     */
    private void tUpdateDetailsWidgetSelected(SelectionEvent evt) {
        // validate text content
        appDetailTO = appointmentDetailsFlat.getAppreq();

        validateAppDetailInputFields(appDetailTO);

        AppReqServiceManager.getInstance().saveAppReq(
                ClientSecurityManager.getInstance().getUser(),
                appDetailTO);

        loadDetails();
    }

    /**
     * Changes the record in place. Each of the four phone numbers keeps only its digits, and
     * special instructions longer than 250 characters are cut to their first 240 plus "...
     * (trimmed)". Every field must be non-null, since replaceAll and length() are called on them.
     */
    private void validateAppDetailInputFields(AppDetailTO appDetailTO) {
        // work tel = numeric only
        // home tel = numeric only
        // cell no = numeric only
        // other tel = numeric only
        String workTel = validateNumeric(appDetailTO.getContactPerson()
                .getContactDetails().getWorkPhoneNo());
        String homeTel = validateNumeric(appDetailTO.getContactPerson()
                .getContactDetails().getHomePhoneNo());
        String cellTel = validateNumeric(appDetailTO.getContactPerson()
                .getContactDetails().getCellNo());
        String otherTel = validateNumeric(appDetailTO.getContactPerson()
                .getContactDetails().getOtherPhoneNo());

        String specialInstructions = appDetailTO.getContactPerson()
                .getContactDetails().getSpecialInstructions();
        // For example, a 300-character note becomes 240 + 13 = 253 characters, while a note of
        // exactly 250 characters is kept whole.
        if (specialInstructions.length() > 250) {
            specialInstructions = specialInstructions.substring(0, 240)
                    + "... (trimmed)";
        }
        // set validated values
        appDetailTO.getContactPerson().getContactDetails()
                .setWorkPhoneNo(workTel);
        appDetailTO.getContactPerson().getContactDetails()
                .setHomePhoneNo(homeTel);
        appDetailTO.getContactPerson().getContactDetails()
                .setCellNo(cellTel);
        appDetailTO.getContactPerson().getContactDetails()
                .setOtherPhoneNo(otherTel);
        appDetailTO.getContactPerson().getContactDetails()
                .setSpecialInstructions(specialInstructions);
    }

    private String validateAlphaNumeric(String input) {
        String pattern = "[^\\s0-9a-zA-Z.,]";
        String result = input.replaceAll(pattern, "");
        return result;
    }

    /**
     * Deletes every character that is not a digit; for example, "(011) 555-0199" becomes
     * "0115550199", and input without digits becomes "".
     */
    private String validateNumeric(String input) {
        String pattern = "[^0-9]";
        String result = input.replaceAll(pattern, "");
        return result;
    }

    /**
     * Opens ContractWorkerDialog. Its callback maps the feedback type to a diarise, close or
     * reopen action, then reloads and removes the slim record from the diary coordinator view; the
     * view is not hidden afterwards.
     */
    private void tContractWorkersWidgetSelected(SelectionEvent evt) {
        Shell activeShell = Display.getCurrent().getActiveShell();

        TitleAreaDialog dialog = new ContractWorkerDialog(activeShell,
                new ContractWorkerDialog.Callback() {
                    @Override
                    public boolean run(ContractWorkerDialog.CloseType closeType,
                            String fullComment, Calendar calendar) {
                        UserTO user = ClientSecurityManager.getInstance()
                                .getUser();
                        AppDetailTO detail = appointmentDetailsFlat.getAppreq();
                        AppDetailTO ato = null;
                        detail.setNewComments(fullComment);

                        switch (closeType) {
                            // These seven types diarise the record four hours from now and ignore
                            // the dialog's calendar; for example, 10:00 becomes 14:00, and 22:00
                            // becomes 02:00 on the next day.
                            case CASE_SENT_THIRD_PARTY:
                            case CASE_SENT_NURSE:
                            case AWAITING_FEEDBACK_EMAILED:
                            case AWAITING_FEEDBACK_PHONED:
                            case NURSE_FEEDBACK_CLIENT:
                            case NURSE_FEEDBACK_NUMBER:
                            case APPOINTMENT_FEEDBACK_AWAIT_MEDS:
                                Calendar calendar2 = Calendar.getInstance();
                                calendar2.add(Calendar.HOUR_OF_DAY, 4);
                                ato = AppReqServiceManager.getInstance()
                                .setDiariseAction(user, detail,
                                        calendar2);
                                break;
                            // These four types close the appointment through the same service call
                            // as CLOSE_APPOINTMENT in the close dialog.
                            case NURSE_FEEDBACK_DELCINED:
                            case APPOINTMENT_FEEDBACK_MEDS_RECEIVED:
                            case APPOINTMENT_FEEDBACK_CLOSED:
                            case FINALISED_RECEIVED:
                                ato = AppReqServiceManager.getInstance()
                                        .closeAppointment(user, detail);
                                break;
                            // NURSE_FEEDBACK_BOOKED is the only type that diarises to the date
                            // chosen in the dialog.
                            case NURSE_FEEDBACK_BOOKED:
                                ato = AppReqServiceManager.getInstance()
                                .setDiariseAction(user, detail,
                                        calendar);
                                break;
                            // A reschedule reopens the request rather than diarising it.
                            case APPOINTMENT_FEEDBACK_RESCHEDULE:
                                ato = AppReqServiceManager
                                .getInstance()
                                .setReopenAppointmentAction(user,
                                        detail);
                                break;
                            // Any other type leaves ato null, so run returns false and nothing is
                            // reloaded.
                            default:
                                break;
                        }

                        if (ato == null) {
                            return false;
                        }

                        loadDetails();

                        DCAppointmentView dcv = ParameterHolder
                                .getInstance().getDcView();
                        if (dcv != null) {
                            dcv.removeAppReq(slimAppDetailTO);
                        }
                        return true;
                    }
                });

        // Go ahead and open the dialog
        dialog.open();

    }

    /**
     * Opens the popup with action code 7 and no observer, so nothing is reloaded and the view
     * stays open; any Exception while building or opening it shows an error dialog on the
     * workbench window's shell.
     */
    private void tEmailAppointmentWidgetSelected(SelectionEvent evt) {
        try {
            appDetailTO = appointmentDetailsFlat.getAppreq();
            GeneralCommentsPopup gpop = new GeneralCommentsPopup(Display
                    .getCurrent().getActiveShell());
            gpop.setTitleString("E-mail appointment details (manual)");
            gpop.setMessageString("Please enter additional comments to include in e-mail body");
            gpop.setAction(7);
            gpop.setDetail(appDetailTO);
            gpop.open();
        } catch (Exception e) {
            MessageDialog
                    .openError(
                            PlatformUI.getWorkbench()
                                    .getActiveWorkbenchWindow().getShell(),
                            "Send To Medical Worker",
                            "Error occurred trying to diarize this appointment");
        }
    }

    /**
     * Opens UnscheduleDialog. Its callback writes the comment, stores the skip flag on the
     * originator, calls the unschedule action and reloads on success.
     */
    private void tUnscheduleAppointmentWidgetSelected(SelectionEvent evt) {

        Shell activeShell = Display.getCurrent().getActiveShell();

        TitleAreaDialog dialog = new UnscheduleDialog(activeShell,
                new UnscheduleDialog.Callback() {
                    @Override
                    public boolean run(String fullComment,
                            boolean skipInform) {
                        UserTO user = ClientSecurityManager.getInstance()
                                .getUser();
                        AppDetailTO detail = appointmentDetailsFlat.getAppreq();
                        AppDetailTO ato = null;
                        detail.setNewComments(fullComment);
                        // The flag reaches the service on the originator of the form's record, as
                        // "skipInform" when set and as an empty string otherwise.
                        detail.getOriginator().setExtra2(
                                skipInform ? "skipInform" : "");
                        ato = AppReqServiceManager.getInstance()
                                .setUnscheduleAppointmentAction(user,
                                        detail);

                        if (ato == null) {
                            return false;
                        }

                        // Unlike the close actions, nothing is removed from the diary coordinator
                        // view and the view is not hidden.
                        loadDetails();
                        return true;
                    }
                });

        // Go ahead and open the dialog
        dialog.open();
    }

    /**
     * Same popup and cancel pattern as Wrong Number, with action code 8; reached from the dropdown
     * menu by the label "Close appointment request".
     */
    private void tCloseAppointmentWidgetSelected(SelectionEvent evt) {
        cancelPressed = false;
        appDetailTO = appointmentDetailsFlat.getAppreq();
        GeneralCommentsPopup gpop = new GeneralCommentsPopup(Display
                .getCurrent().getActiveShell());
        gpop.setTitleString("Close appointment request");
        gpop.setMessageString("Please enter comments");
        gpop.setAction(8);
        gpop.setDetail(appDetailTO);
        gpop.eventBroker.addFormalObserver(new EventObserver() {
            public void notifyFormal(Object o) {
                if (((String) o).equals("ok")) {
                    loadDetails();
                    DCAppointmentView dcv = ParameterHolder
                            .getInstance().getDcView();
                    if (dcv != null) {
                        dcv.removeAppReq(slimAppDetailTO);
                    }
                } else {
                    cancelPressed = true;
                }
            }
        });
        gpop.open();
        if (!cancelPressed) {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().hideView(this);
        }
    }

    /**
     * Same popup and cancel pattern with action code 11; reached from the dropdown menu by the
     * label "No requirements available".
     */
    private void tCloseAppointmentWithNoRequirementsWidgetSelected(
            SelectionEvent evt) {
        cancelPressed = false;
        appDetailTO = appointmentDetailsFlat.getAppreq();
        GeneralCommentsPopup gpop = new GeneralCommentsPopup(Display
                .getCurrent().getActiveShell());
        gpop.setTitleString("No requirements available (close appointment)");
        gpop.setMessageString("Please enter comments");
        gpop.setAction(11);
        gpop.setDetail(appDetailTO);
        gpop.eventBroker.addFormalObserver(new EventObserver() {
            public void notifyFormal(Object o) {
                if (((String) o).equals("ok")) {
                    loadDetails();
                    DCAppointmentView dcv = ParameterHolder
                            .getInstance().getDcView();
                    if (dcv != null) {
                        dcv.removeAppReq(slimAppDetailTO);
                    }
                } else {
                    cancelPressed = true;
                }
            }
        });
        gpop.open();
        if (!cancelPressed) {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().hideView(this);
        }
    }

    /**
     * Same popup and cancel pattern with action code 10; reached from the dropdown menu by the
     * label "No medical person available in area".
     */
    private void tNoMedPersonAvailableWidgetSelected(SelectionEvent evt) {
        cancelPressed = false;
        appDetailTO = appointmentDetailsFlat.getAppreq();
        GeneralCommentsPopup gpop = new GeneralCommentsPopup(Display
                .getCurrent().getActiveShell());
        gpop.setTitleString("No medical person available in area (close appointment)");
        gpop.setMessageString("Please enter comments");
        gpop.setAction(10);
        gpop.setDetail(appDetailTO);
        gpop.eventBroker.addFormalObserver(new EventObserver() {
            public void notifyFormal(Object o) {
                if (((String) o).equals("ok")) {
                    loadDetails();
                    DCAppointmentView dcv = ParameterHolder
                            .getInstance().getDcView();
                    if (dcv != null) {
                        dcv.removeAppReq(slimAppDetailTO);
                    }
                } else {
                    cancelPressed = true;
                }
            }
        });
        gpop.open();
        if (!cancelPressed) {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().hideView(this);
        }
    }

    private void composite1WidgetDisposed(DisposeEvent evt) {
        if (appDetailTO == null) {
            return;
        }
    }

    /**
     * Uses appDetailTO as last assigned, which may be the form's record or the last fetched copy;
     * unlike Call History, it does not fetch again before opening.
     */
    private void tiHistoryWidgetSelected(SelectionEvent evt) {

        AppointmentHistoryDialog aphist = new AppointmentHistoryDialog(
                getSite().getShell(), 0, appDetailTO);
        aphist.open();

    }

    /**
     * Fetches the record again by id before opening, so the dialog gets the service's current
     * copy; this also replaces appDetailTO without touching the form.
     */
    private void tiCallHistoryWidgetSelected(SelectionEvent evt) {

        appDetailTO = AppReqServiceManager.getInstance().getAppreqByID(
                slimAppDetailTO.getId());
        CallHistoryDialog callHistoryDialog = new CallHistoryDialog(
                getSite().getShell(), 0, appDetailTO);
        callHistoryDialog.open();
    }

    /**
     * Opens the diary coordinator list; its observer acts only on a non-null RoleTO, and any other
     * notification is ignored.
     */
    private void tiAssignWidgetSelected(SelectionEvent evt) {
        DiaryCoordinatorList dcl = new DiaryCoordinatorList(PlatformUI
                .getWorkbench().getActiveWorkbenchWindow().getShell(), 0);
        dcl.eventBroker.addFormalObserver(new EventObserver() {
            public void notifyFormal(Object o) {
                // Ownership moves from the current user to the chosen coordinator's user on the
                // request with appDetailTO's id.
                if (o != null && (o instanceof RoleTO)) {
                    RoleTO dc = (RoleTO) o;
                    AppReqServiceManager.getInstance().switchUser(
                            ClientSecurityManager.getInstance().getUser(),
                            appDetailTO.getId(), dc.getUser());
                    // The summary reassignment reads the originator from appDetailTO before
                    // loadDetails replaces it, so it receives the previous owner; moving the
                    // reload above this call would pass the new owner instead.
                    QSummary qs = ParameterHolder.getInstance()
                            .getQsummary();
                    if (qs != null) {
                        qs.reAssignApp(appDetailTO.getOriginator()
                                .getUser(), dc.getUser());
                    }

                    // The reload runs the owner check again, so assigning the request to someone
                    // else disables the toolbar.
                    loadDetails();
                }
            }
        });
        dcl.open();
    }

    /**
     * Switches ownership to the current user and enables the toolbar directly, without reloading,
     * so appDetailTO keeps the previous originator until the next loadDetails.
     */
    private void tiAssignToMeWidgetSelected(SelectionEvent evt) {
        AppReqServiceManager.getInstance().switchUser(
                ClientSecurityManager.getInstance().getUser(),
                appDetailTO.getId(),
                ClientSecurityManager.getInstance().getUser());
        enableWidgets();
    }

    /**
     * Opens AssignMedPersonDialog. Its callback writes the comment, assigns the chosen medical
     * person, reloads, and removes the slim record from the diary coordinator view; the view stays
     * open.
     */
    private void tiAssignToMedPersonWidgetSelected(SelectionEvent evt) {

        Shell activeShell = Display.getCurrent().getActiveShell();

        TitleAreaDialog dialog = new AssignMedPersonDialog(activeShell,
                new AssignMedPersonDialog.Callback() {
                    @Override
                    public boolean run(String fullComment,
                            RoleTO medPerson) {
                        // Takes the first of the user's roles, so at least one role is required;
                        // an empty array throws ArrayIndexOutOfBoundsException.
                        RoleTO user = ClientSecurityManager.getInstance()
                                .getRoles()[0];
                        AppDetailTO detail = appointmentDetailsFlat.getAppreq();
                        AppDetailTO ato = null;
                        detail.setNewComments(fullComment);

                        ato = AppReqServiceManager.getInstance()
                                .assignToMedPerson(user, detail, medPerson);

                        if (ato == null) {
                            return false;
                        }

                        loadDetails();

                        DCAppointmentView dcv = ParameterHolder
                                .getInstance().getDcView();
                        if (dcv != null) {
                            dcv.removeAppReq(slimAppDetailTO);
                        }
                        return true;
                    }
                });

        // Go ahead and open the dialog
        dialog.open();

    }

    /**
     * set toolbar enabled
     */
    private void enableWidgets() {
        // Turns on every item, separators included, before switching off Assign to me; the loop
        // has to run first or it would switch that button back on.
        ToolItem[] tools = toolBar.getItems();
        for (int i = 0; i < tools.length; i++) {
            ToolItem ti = tools[i];
            ti.setEnabled(true);
        }
        tiAssignToMe.setEnabled(false);
    }

    /**
     * Turns every item off, then switches back on Admin, Assign to me, Assign, History, Call
     * History and Update, which are the actions available to users who are not the originator.
     */
    private void disableWidgets() {
        ToolItem[] tools = toolBar.getItems();
        for (int i = 0; i < tools.length; i++) {
            ToolItem ti = tools[i];
            ti.setEnabled(false);
        }
        tAdmin.setEnabled(true);
        tiAssignToMe.setEnabled(true);
        tiAssign.setEnabled(true);
        tiHistory.setEnabled(true);
        tiCallHistory.setEnabled(true);
        tUpdateDetails.setEnabled(true);
    }

    /**
     * Opens ReopenDialog. Its callback writes the comment, calls the reopen action and reloads on
     * success; the view stays open.
     */
    private void tiReopenWidgetSelected(SelectionEvent evt) {
        Shell activeShell = Display.getCurrent().getActiveShell();

        TitleAreaDialog dialog = new ReopenDialog(activeShell,
                new ReopenDialog.Callback() {
                    @Override
                    public boolean run(String fullComment) {
                        UserTO user = ClientSecurityManager.getInstance()
                                .getUser();
                        AppDetailTO detail = appointmentDetailsFlat.getAppreq();
                        AppDetailTO ato = null;
                        detail.setNewComments(fullComment);

                        ato = AppReqServiceManager.getInstance()
                                .setReopenAppointmentAction(user, detail);

                        if (ato == null) {
                            return false;
                        }

                        loadDetails();

                        return true;
                    }
                });

        // Go ahead and open the dialog
        dialog.open();

    }

    /**
     * Shows a popup menu below a dropdown tool item and sends each menu choice, matched by its
     * label, to one of the four close-style popup handlers.
     */
    class DropdownSelectionListener extends SelectionAdapter {
        private ToolItem dropdown;
        private Menu menu;

        public DropdownSelectionListener(ToolItem dropdown) {
            this.dropdown = dropdown;
            // The menu is created on the shell of the toolbar that owns the dropdown, so it
            // belongs to that shell.
            menu = new Menu(dropdown.getParent().getShell());
        }

        /**
         * Each call adds one menu item whose selection is handled by comparing its label text.
         */
        public void add(String item) {
            MenuItem menuItem = new MenuItem(menu, SWT.NONE);
            menuItem.setText(item);
            menuItem.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent event) {
                    MenuItem selected = (MenuItem) event.widget;
                    // Labels are compared ignoring case; a label that matches none of the four
                    // does nothing when chosen.
                    if (selected.getText().equalsIgnoreCase(
                            "Close appointment request")) {
                        tCloseAppointmentWidgetSelected(event);
                    } else if (selected.getText().equalsIgnoreCase(
                            "Client declined")) {
                        tClientDeclinedWidgetSelected(event);
                    } else if (selected.getText()
                            .equalsIgnoreCase(
                                    "No medical person available in area")) {
                        tNoMedPersonAvailableWidgetSelected(event);
                    } else if (selected.getText().equalsIgnoreCase(
                            "No requirements available")) {
                        tCloseAppointmentWithNoRequirementsWidgetSelected(event);
                    }
                }
            });
        }

        /**
         * Shows the menu directly under the tool item that was clicked.
         */
        @Override
        public void widgetSelected(SelectionEvent event) {
            ToolItem item = (ToolItem) event.widget;
            Rectangle rect = item.getBounds();
            Point pt = item.getParent().toDisplay(
                    new Point(rect.x, rect.y));
            // The bounds are relative to the toolbar and are converted to display coordinates; for
            // example, an item at (120, 4) with height 22 on a toolbar whose origin is at display
            // (300, 200) places the menu at (420, 226).
            menu.setLocation(pt.x, pt.y + rect.height);
            menu.setVisible(true);

        }
    }

}
