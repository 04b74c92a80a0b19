/*
 * Dialog for picking a medical person from a table and writing an extra comment. It returns one
 * combined comment through a caller-supplied Callback. createDialogArea builds the table from
 * UserServiceManager.getNurses() and stores each RoleTO as its row's data. A row selection copies
 * that RoleTO into medPerson. On OK, getFullComment joins the REASON sentence, with the chosen
 * name inserted, and the typed text. okPressed rejects an empty or over-long result before calling
 * the callback, and the dialog closes only when the callback returns true.
 */
package za.co.sybenix.recurring.nurse.client.ui.dialog;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;
import za.co.sybenix.recurring.nurse.client.sao.user.UserServiceManager;
import za.co.sybenix.recurring.nurse.util.DCUtils;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

public class AssignMedPersonDialog extends TitleAreaDialog
{
    private Composite container;
    /**
     * The %s slot takes either an empty string, for the on-screen hint, or " [First Last]", for
     * the stored comment, so the sentence reads correctly in both cases.
     */
    private static final String REASON = "Client contacted for appointment, will be booked by medical person%s in area.";
    private Text comment;
    /**
     * Holds the RoleTO of the last selected table row; it stays null until a row is selected,
     * which is what getFullComment checks.
     */
    private RoleTO medPerson;

    /**
     * Invoked from okPressed with the final comment and the selected RoleTO; its boolean return
     * decides whether the dialog closes.
     */
    private Callback callback;

    public AssignMedPersonDialog(Shell parentShell, Callback callback)
    {
        super(parentShell);

        this.callback = callback;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);

        container = new Composite(area, SWT.NONE);
        GridLayout containerLayout = new GridLayout(1, false);
        containerLayout.marginWidth = 10;
        container.setLayout(containerLayout);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Table table = createTable();

        createColumn(table, "First Name", 150);
        createColumn(table, "Last Name", 150);
        createColumn(table, "Status", 75);

        populateTable(table);

        new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_NONE);

        Label label = new Label(container, SWT.NONE);
        label.setText(">> " + String.format(REASON, ""));
        label.setFont(SWTResourceManager.getFont("", 9, SWT.BOLD));

        comment = new Text(container, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        comment.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return area;
    }

    private Table createTable()
    {
        Table table = new Table(container, SWT.FULL_SELECTION | SWT.BORDER);

        GridData gridLayout = new GridData(SWT.FILL, SWT.NONE, false, false);
        gridLayout.heightHint = 250;
        table.setLayoutData(gridLayout);

        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        // Inactive people are greyed but still selectable, so any row can become medPerson.
        table.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                TableItem item = (TableItem) e.item;

                // Reads back the RoleTO that populateTable attached with setData, so the table row
                // and the object stay paired without a separate index.
                medPerson = (RoleTO) item.getData();
            }
        });

        return table;
    }

    private void createColumn(Table table, String text, int width)
    {
        TableColumn tableColumn = new TableColumn(table, SWT.NONE);
        tableColumn.setText(text);
        tableColumn.setWidth(width);
    }

    /**
     * Builds one row per RoleTO returned by a new UserServiceManager on every call. Column 0 is
     * the first name, 1 the surname and 2 the status, matching the order of the createColumn
     * calls.
     */
    private void populateTable(Table table)
    {
        UserServiceManager serviceManager = new UserServiceManager();

        RoleTO[] persons = serviceManager.getNurses();
        for (RoleTO person : persons)
        {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setData(person);

            UserTO user = person.getUser();
            item.setText(0, user.getFirstName());
            item.setText(1, user.getSurname());
            item.setText(2, user.isActive() ? "Active" : "Inactive");

            if (!user.isActive()) item.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
        }
    }

    @Override
    public void create()
    {
        super.create();

        setTitle("Assign to MedPerson");
        setMessage("Please enter A-code comments");

        Shell shell = getShell();

        shell.setText("Fastlane DC");
        shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));

        final int width = 475;
        final int height = 600;

        // Centres the fixed-size shell on the primary monitor. For example, on a 1920x1080 monitor
        // at 0,0 this gives x = (1920-475)/2 = 722 and y = (1080-600)/2 = 240.
        Rectangle bounds = Display.getCurrent().getPrimaryMonitor().getBounds();
        shell.setBounds(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width, height);
    }

    /**
     * Returns an empty string when no person is selected, even if text was typed, and okPressed
     * relies on that to show the selection error. Example: selecting First Last and typing "note"
     * gives "Client contacted for appointment, will be booked by medical person [First Last] in
     * area. note".
     */
    private String getFullComment()
    {
        StringBuilder result = new StringBuilder();

        if (medPerson != null)
        {
            String medPersonFullName = String.format(" [%s %s]", medPerson.getUser().getFirstName(), medPerson.getUser().getSurname());
            result.append(String.format(REASON, medPersonFullName));

            if (!comment.getText().isEmpty())
            {
                result.append(" ");
                // Carriage returns are removed so multi-line input keeps only \n line breaks.
                result.append(comment.getText().replace("\r", ""));
            }
        }

        // The trimmed text passes through DCUtils.windows1252ToIso8859 before okPressed measures
        // its length, so the 700 limit applies to the returned string.
        return DCUtils.windows1252ToIso8859(result.toString().trim());
    }

    @Override
    protected void okPressed()
    {
        String fullComment = getFullComment();

        if (fullComment.isEmpty())
        {
            Dialog dialog = new ErrorDialog(getShell(), "Please select a MedPerson.");
            dialog.open();

            return;
        }

        // The limit counts the whole generated comment, including the fixed sentence. A
        // 750-character result gives an excess of 50, which is reported along with the full text.
        int excess = fullComment.length() - 700;
        if (excess > 0)
        {
            String errorMessage = "Maximum comment limit exceeded by [" + excess + "] characters.\nPlease shorten the comment. Full generated comment below::\n\n" + fullComment;
            Dialog dialog = new ErrorDialog(getShell(), errorMessage);
            dialog.open();

            return;
        }

        // If the callback returns false the dialog stays open, so the user can retry without
        // losing their input.
        if (callback.run(fullComment, medPerson)) super.okPressed();
    }

    /**
     * Implemented by the caller to act on the selection; returning true lets the dialog close.
     */
    public abstract static class Callback
    {
        public abstract boolean run(String comment, RoleTO medPerson);
    }
}
