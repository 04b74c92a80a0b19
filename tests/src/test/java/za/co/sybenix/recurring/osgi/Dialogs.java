package za.co.sybenix.recurring.osgi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Answers the modal dialogs the code opens during an OSGi test and keeps their texts, so that a test can run
 * code that waits on a dialog and check what it said:
 * <pre>
 *   Dialogs.answer("OK");                            // from now on press OK in every dialog that has it
 *   assertNull(AppReqServiceManager.getInstance().getAppreqByID(501));
 *   assertEquals("AppReqLockedException", Dialogs.seen().get(0));
 *   Dialogs.stop();
 * </pre>
 * It polls on the UI thread (Display.timerExec, also inside the dialogs' own event loops). It answers SWT shells
 * (ErrorDialog, ErrMessage, ErrorMessages, WebErrorWindow, LoginWindow, ...) that show a button with the label given
 * ('&amp;' ignored), after typing {@code fields} into their editable text fields in order, and native MessageBoxes
 * (InfoMessage, YesNoMessage; labels OK, Yes, No, Cancel, Retry, Abort, Ignore). Each answered dialog adds one entry
 * to {@link #seen()}: its labels' and read-only texts' contents, trimmed and joined by newlines (a MessageBox: its
 * message). The workbench window is never answered; the progress bar of the service calls has only "Cancel".
 */
public final class Dialogs {
    private static final List<String> seen = new ArrayList<String>();
    private static Runnable poll;
    private static String button;
    private static String[] fields;
    /** the dialogs whose button press is still running (a press that calls the server runs events) */
    private static final List<Shell> pressing = new ArrayList<Shell>();

    private Dialogs() {
    }

    public static void answer(String label, String... fieldTexts) {
        button = label;
        fields = fieldTexts;
        seen.clear();
        final Display display = Display.getCurrent();
        poll = new Runnable() {
            public void run() {
                if (poll != this)
                    return;
                display.timerExec(100, this); // first, so that a dialog opened by the press is answered too
                answerOne(display);
            }
        };
        display.timerExec(100, poll);
    }

    public static void stop() {
        poll = null;
    }

    public static List<String> seen() {
        return new ArrayList<String>(seen);
    }

    private static void answerOne(Display display) {
        // not while a dialog is still opening (Shell.open runs events too): only from an event loop
        for (StackTraceElement e : Thread.currentThread().getStackTrace())
            if (e.getClassName().equals(Shell.class.getName()) && e.getMethodName().equals("open"))
                return;
        Dialog modal = modalDialog(display);
        if (modal instanceof MessageBox) {
            int id = responseId(button);
            if (id != 0) {
                seen.add(((MessageBox) modal).getMessage().trim());
                OS.g_signal_emit_by_name(handle(modal), OS.response, id);
            }
            return;
        }
        List<Shell> windows = new ArrayList<Shell>();
        for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows())
            windows.add(w.getShell());
        for (Shell shell : display.getShells()) {
            if (shell.isDisposed() || !shell.isVisible() || windows.contains(shell) || pressing.contains(shell))
                continue;
            Button b = find(shell);
            if (b == null)
                continue;
            List<String> texts = new ArrayList<String>();
            List<Text> inputs = new ArrayList<Text>();
            collect(shell, texts, inputs);
            seen.add(String.join("\n", texts));
            for (int i = 0; i < fields.length && i < inputs.size(); i++)
                inputs.get(i).setText(fields[i]);
            pressing.add(shell);
            try {
                b.notifyListeners(SWT.Selection, new Event());
            } finally {
                pressing.remove(shell);
            }
            return;
        }
    }

    private static Button find(Composite c) {
        for (Control child : c.getChildren()) {
            if (child instanceof Button && child.getVisible() && child.getEnabled()
                    && ((Button) child).getText().replace("&", "").equalsIgnoreCase(button))
                return (Button) child;
            if (child instanceof Composite) {
                Button b = find((Composite) child);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    private static void collect(Composite c, List<String> texts, List<Text> inputs) {
        for (Control child : c.getChildren()) {
            String t = null;
            if (child instanceof Label)
                t = ((Label) child).getText();
            else if (child instanceof Text && !((Text) child).getEditable())
                t = ((Text) child).getText();
            else if (child instanceof Text)
                inputs.add((Text) child);
            if (t != null && t.trim().length() > 0)
                texts.add(t.trim());
            if (child instanceof Composite)
                collect((Composite) child, texts, inputs);
        }
    }

    private static int responseId(String label) {
        String[] names = {"OK", "Yes", "No", "Cancel", "Retry", "Abort", "Ignore"};
        int[] ids = {SWT.OK, SWT.YES, SWT.NO, SWT.CANCEL, SWT.RETRY, SWT.ABORT, SWT.IGNORE};
        for (int i = 0; i < names.length; i++)
            if (names[i].equalsIgnoreCase(label))
                return ids[i];
        return 0;
    }

    // the MessageBox that gtk_dialog_run shows: Display.getModalDialog() and MessageBox.handle (package-private)
    private static Dialog modalDialog(Display display) {
        try {
            Method m = Display.class.getDeclaredMethod("getModalDialog");
            m.setAccessible(true);
            return (Dialog) m.invoke(display);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long handle(Dialog box) {
        try {
            Field f = MessageBox.class.getDeclaredField("handle");
            f.setAccessible(true);
            return f.getLong(box);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
