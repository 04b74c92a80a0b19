/*
 * Shows an admin dialog in which the user picks one reason under a Call Received or Email Received
 * heading and one caller or sender, and may also type free text. On OK, each radio container is
 * scanned for its selected button and the heading above it. The two selections are joined into one
 * comment, which is checked for presence and length and then passed to the Callback with the free
 * text. The dialog closes only when the callback returns true. Heading labels carry their
 * AdminType as widget data, which okPressed reads back to report the chosen heading.
 */
package za.co.sybenix.recurring.nurse.client.ui.dialog;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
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
import za.co.sybenix.recurring.nurse.util.DCUtils;
import za.co.sybenix.recurring.nurse.util.TNLogger;

public class AdminDialog extends TitleAreaDialog {

    /**
     * Receives the chosen heading type, the generated comment and the free text; its result
     * decides whether OK closes the dialog.
     */
    private Callback callback;

    /**
     * SWT groups radio buttons by parent, so each container is one radio group; both received
     * headings share container1, so only one choice across the two can be selected.
     */
    private Composite container1;
    private Composite container2;

    
	private Text comment;

    /**
     * The description becomes the heading text, and each heading label stores its constant as
     * widget data.
     */
    public static enum AdminType {
    	CALL_RECIEVED("Call Received"),
    	EMAIL_RECIEVED("Email Received"),
    	CALLER_OR_SENDER("*Caller / Sender");

    	private final String description;

		private AdminType(String description) {
			this.description = description;
		}
    }

    public static abstract class Callback {
        public abstract boolean run(AdminType fixType, String fullComment, String freeComment);
    }

    public AdminDialog(Shell parentShell, Callback callback) {
        super(parentShell);
        this.callback = callback;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        container1 = new Composite(area, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 10;
        container1.setLayout(layout);
        container1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // A radio one pixel high placed first in container1's group; no heading comes before it,
        // so if it is the selected radio the scan pairs it with a null heading and yields an empty
        // comment.
        Button removeDefaultFocus = new Button(container1, SWT.RADIO);
        GridData gridData = new GridData();
        gridData.heightHint = 1;
        gridData.horizontalSpan = 10;
        removeDefaultFocus.setLayoutData(gridData);

        // EnumMap iterates in declaration order, so Call Received is laid out above Email
        // Received.
        Map<AdminType, String[]> group1 =
            new EnumMap<AdminType, String[]>(AdminType.class);

        group1.put(AdminType.CALL_RECIEVED, new String[] {
        	"Please call client",
        	"New Number received",
        	"New Information received",
        	"Cancel Case",
        	"General query",
        	"Book Appointment"
        });
        
        group1.put(AdminType.EMAIL_RECIEVED, new String[] {
        	"Please call client",
        	"New Number received",
        	"New Information received",
        	"Cancel Case",
        	"General query",
        	"Book Appointment"
        });
        
        	
      // Children go in as heading, its radios, then a separator, and getComboResult relies on that
      // order to pair a selected radio with the heading above it.
      for (Entry<AdminType, String[]> group : group1.entrySet()) {
            Label heading = new Label(container1, SWT.NONE);
            heading.setData(group.getKey());
            heading.setText(group.getKey().description);
            heading.setFont(SWTResourceManager.getFont("", 9, SWT.BOLD));

            for (String choiceText : group.getValue()) {
                final Button choice = new Button(container1, SWT.RADIO);
                choice.setText(choiceText);
            }

            new Label(container1, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_NONE);
        }
        

        Label divider = new Label(container1, SWT.SEPARATOR | SWT.HORIZONTAL);
        divider.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        		
        container2 = new Composite(area, SWT.NONE);
        GridLayout container2Layout = new GridLayout(1, false);
        container2Layout.marginWidth = 10;
        container2.setLayout(container2Layout);
        container2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        	       
        Map<AdminType, String[]> group2 =
            new EnumMap<AdminType, String[]>(AdminType.class);  
                	
        group2.put(AdminType.CALLER_OR_SENDER, new String[] {
        	    "Branch",
        	    "Broker",
        	    "Head Office",
        	    "Client"	
        });
        
        for (Entry<AdminType, String[]> group : group2.entrySet()) {
            Label heading = new Label(container2, SWT.NONE);
            heading.setData(group.getKey());
            heading.setText(group.getKey().description);
            heading.setFont(SWTResourceManager.getFont("", 9, SWT.BOLD));

            for (String choiceText : group.getValue()) {
                final Button choice = new Button(container2, SWT.RADIO);
                choice.setText(choiceText);
            }

            new Label(container2, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_NONE);
        }


        comment = new Text(container2, SWT.WRAP | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        comment.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return area;
    }

    @Override
    public void create() {
        super.create();
        setTitle("Admin");
        setMessage("Please enter A-code comments");

        Shell shell = getShell();
        shell.setText("Fastlane DC");
        shell.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/logo-m.gif"));

        // Fixed 450 by 675 size, centred on the primary monitor rather than on the parent shell.
        int width = 450;
        int height = 675;

        Rectangle bounds = Display.getCurrent().getPrimaryMonitor().getBounds();
        shell.setBounds(
                bounds.x + (bounds.width - width) / 2,
                bounds.y + (bounds.height - height) / 2,
                width,
                height);
    }

    
    private ComboResult getComboResult() {
        Label heading = null;
        Button choice = null;
        // Walks the children in creation order, keeping the latest enabled Label and stopping at
        // the first selected radio, so the heading is the label just above the choice. Separators
        // are Labels too, but a heading always follows a separator before any radio does. If no
        // radio is selected, choice stays null and heading ends on the final divider.
        for (Control control : container1.getChildren()) {
        	
			if (control instanceof Label && control.isEnabled()) {
                heading = (Label) control;
            }
            if (control instanceof Button) {
                Button radio = (Button) control;
                if (radio.getSelection()) {
                    choice = radio;
                    break;
                }
            }
        }
        TNLogger.debug("Heading 1: "+heading+" "+choice);
       
        return new ComboResult(heading, choice);
    }


    private ComboResult getComboResult2() {
        Label heading = null;
        Button choice = null;
        // Same scan over container2; the free-text box is neither Label nor Button and is passed
        // over.
        for (Control control : container2.getChildren()) {
        	
			if (control instanceof Label && control.isEnabled()) {
				heading = (Label) control;
            }
            if (control instanceof Button) {
                Button radio = (Button) control;
                if (radio.getSelection()) {
                    choice = radio;
                    break;
                }
            }
        }
        
        TNLogger.debug("Heading 2: "+heading+" "+choice);
        
        return new ComboResult(heading, choice);
    }

    private String getFullComment(ComboResult comboResult) {
        StringBuilder result = new StringBuilder();
        // Text is produced only when both parts are present, for example "Call Received: General
        // query"; trim drops the trailing newline.
        if (comboResult.heading != null && comboResult.choice != null) {
            result.append(comboResult.heading.getText());
            result.append(": ");
            result.append(comboResult.choice.getText());
            result.append("\n");
        }
        return DCUtils.windows1252ToIso8859(result.toString().trim());
    }

    @Override
    protected void okPressed() {
        ComboResult comboResult = getComboResult();
        ComboResult comboResult2 = getComboResult2();
        String fullComment1 = getFullComment(comboResult);
        String fullComment2 = getFullComment(comboResult2);
        
        // No callback runs and the dialog stays open until a reason is chosen.
        if(fullComment1.isEmpty()) {
        	
        		Dialog dialog = new ErrorDialog(getShell(), "Please select Call recieved / Email recieved.");
                dialog.open();
                return;        	
        }
        
        if(fullComment2.isEmpty()) {
        	
    		Dialog dialog = new ErrorDialog(getShell(), "Please select Caller / Sender.");
            dialog.open();
            return;        	
    }
        
        	
        // For example "Call Received: General query *Caller / Sender: Broker".
        String fullComment = fullComment1 +" "+ fullComment2;
         
        // This works out to the length minus 700, so a 720-character comment reports an excess of
        // 20; the free text is not counted.
        int excess = fullComment.length() - 1000 + 300; 
        
     

        if(excess > 0) {
            String errorMessage = "Maximum comment limit exceeded by ["+excess+"] characters.\nPlease shorten the comment. Full generated comment below::\n\n"
                    + fullComment;
            Dialog dialog = new ErrorDialog(getShell(), errorMessage);
            dialog.open();
            return;
        }

        // Both parts were present for the first comment, so this heading is a real heading label
        // and its data is CALL_RECIEVED or EMAIL_RECIEVED.
        AdminType closeType = (AdminType) comboResult.heading.getData();

        // The free text goes to the callback apart from the generated comment; a false result
        // leaves the dialog open.
        if (callback.run(closeType, fullComment, comment.getText())) {
            super.okPressed();
        }
    }

    /**
     * Pairs the label found by a scan with the selected radio; either one may be null.
     */
    private class ComboResult {
        private Label heading;
        private Button choice;

        public ComboResult(Label heading, Button choice) {
            this.heading = heading;
            this.choice = choice;
        }
    }
}
