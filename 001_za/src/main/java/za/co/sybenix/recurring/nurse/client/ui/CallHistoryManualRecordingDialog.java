/*
 * Shows a modal dialog that displays a block of manual playback instructions handed in by the
 * caller, and lets the user copy that text to the system clipboard. The text waits in a field
 * until open() builds three stacked areas: an explanation label, a read-only styled text and a
 * two-button row. open() then copies the field into the text widget and runs its own event loop,
 * so the call blocks until the shell is disposed. Copy reads the widget's current text and places
 * it on the AWT system clipboard. Close closes the shell, which ends the loop and returns control
 * to the caller.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.cloudgarden.resource.SWTResourceManager;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.recurring.nurse.client.tools.TimedRunException;

public class CallHistoryManualRecordingDialog extends Dialog
{
	private Shell dialogShell;
	private Button cmdClose;
	private Composite cmdArea;
	private Composite composite2;
	private StyledText playbackInformation;
	private Label label1;
	private Button cmdCopy;
	/**
	 * Starts empty so that a dialog made with the two-argument constructor still has a non-null
	 * string to show.
	 */
	private String manualPlaybackDetails = "";
	private Composite composite1;

	public CallHistoryManualRecordingDialog(Shell parent, int style)
	{
		super(parent, style);
	}

	/**
	 * Only stores info; nothing is displayed until open() is called.
	 */
	public CallHistoryManualRecordingDialog(Shell parent, int style, String info)
		throws TimedRunException
	{
		super(parent, style);

		manualPlaybackDetails = info;
	}

	/**
	 * Any exception raised while building the widgets or running the loop is printed and
	 * swallowed, so the caller always returns normally.
	 */
	public void open()
	{
		try
		{
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			SWTResourceManager.registerResourceUser(dialogShell);
			dialogShell.setLayout(new GridLayout());
			dialogShell.layout();
			dialogShell.pack();
			// Setting the size after pack() overrides the packed size and fixes the dialog at 501
			// by 369 pixels.
			dialogShell.setSize(501, 369);
			dialogShell.setText("Manual Recording Playback");

			composite2 = new Composite(dialogShell, SWT.BORDER);
			GridLayout composite2Layout = new GridLayout();
			composite2Layout.makeColumnsEqualWidth = true;
			GridData composite2LData = new GridData();
			composite2LData.grabExcessHorizontalSpace = true;
			composite2LData.horizontalAlignment = GridData.FILL;
			composite2LData.heightHint = 61;
			composite2.setLayoutData(composite2LData);
			composite2.setLayout(composite2Layout);

			label1 = new Label(composite2, SWT.WRAP | SWT.LEFT);
			GridData label1LData = new GridData();
			label1LData.grabExcessHorizontalSpace = true;
			label1LData.horizontalAlignment = GridData.FILL;
			label1LData.heightHint = 50;
			label1.setLayoutData(label1LData);
			label1
					.setText("Below are the details on how to manually listen to the selected Asterisk recording.  Click on the 'Copy To Clipboard' button and then paste (Ctrl-v) the information in another location (for example an E-mail).");

			composite1 = new Composite(dialogShell, SWT.BORDER);
			GridLayout composite1Layout = new GridLayout();
			composite1Layout.makeColumnsEqualWidth = true;
			GridData composite1LData = new GridData();
			composite1LData.horizontalAlignment = GridData.FILL;
			composite1LData.grabExcessHorizontalSpace = true;
			composite1LData.verticalAlignment = GridData.BEGINNING;
			composite1LData.heightHint = 193;
			composite1.setLayoutData(composite1LData);
			composite1.setLayout(composite1Layout);

			// READ_ONLY stops the user from editing the text, so Copy puts on the clipboard
			// exactly what was passed in.
			playbackInformation = new StyledText(composite1, SWT.MULTI
					| SWT.WRAP | SWT.READ_ONLY | SWT.NO_BACKGROUND);
			GridData playbackInformationLData = new GridData();
			playbackInformationLData.verticalAlignment = GridData.FILL;
			playbackInformationLData.grabExcessHorizontalSpace = true;
			playbackInformationLData.grabExcessVerticalSpace = true;
			playbackInformationLData.horizontalAlignment = GridData.FILL;
			playbackInformation.setLayoutData(playbackInformationLData);
			// This placeholder is replaced with the real details further down, before the shell is
			// opened, so the user never sees it.
			playbackInformation.setText("Playback info here...");

			cmdArea = new Composite(dialogShell, SWT.NONE);
			GridLayout cmdAreaLayout = new GridLayout();
			cmdAreaLayout.makeColumnsEqualWidth = true;
			cmdAreaLayout.numColumns = 2;
			cmdArea.setLayout(cmdAreaLayout);
			GridData cmdAreaLData = new GridData();
			cmdAreaLData.grabExcessHorizontalSpace = true;
			cmdAreaLData.heightHint = 41;
			cmdAreaLData.horizontalAlignment = GridData.FILL;
			cmdAreaLData.verticalAlignment = GridData.END;
			cmdAreaLData.grabExcessVerticalSpace = true;
			cmdArea.setLayoutData(cmdAreaLData);

			cmdCopy = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
			GridData button1LData = new GridData();
			button1LData.widthHint = 110;
			button1LData.heightHint = 28;
			button1LData.horizontalAlignment = GridData.END;
			cmdCopy.setLayoutData(button1LData);
			cmdCopy.setText("Copy To Clipboard");
			cmdCopy.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent evt)
				{
					CallHistoryManualRecordingDialog.this
							.cmdCopyWidgetSelected(evt);
				}
			});

			cmdClose = new Button(cmdArea, SWT.PUSH | SWT.CENTER);
			GridData cmdCancelLData = new GridData();
			cmdCancelLData.widthHint = 110;
			cmdCancelLData.grabExcessHorizontalSpace = true;
			cmdCancelLData.verticalAlignment = GridData.FILL;
			cmdClose.setLayoutData(cmdCancelLData);
			cmdClose.setText("Close");
			cmdClose.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent evt)
				{
					CallHistoryManualRecordingDialog.this
							.cmdCloseWidgetSelected(evt);
				}
			});
			// Close reacts to both mouse-down and selection, and either event closes the shell.
			cmdClose.addMouseListener(new MouseAdapter()
			{
				public void mouseDown(MouseEvent evt)
				{
					CallHistoryManualRecordingDialog.this
							.cmdCloseMouseDown(evt);
				}
			});

			// A null info from the three-argument constructor makes StyledText.setText throw here.
			// The catch below prints the error and the dialog is never opened.
			playbackInformation.setText(manualPlaybackDetails);
			playbackInformation.setBackground(SWTResourceManager.getColor(255,
					255, 210));
			// Gives Copy the initial focus so keyboard activation acts on it first.
			cmdCopy.setFocus();
			dialogShell.layout();
			dialogShell.open();

			// Reads and dispatches events until the shell is disposed, which happens only when it
			// is closed. Without this loop open() would return at once.
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed())
			{
				if (!display.readAndDispatch())
					display.sleep();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void cmdCloseMouseDown(MouseEvent evt)
	{
		dialogShell.close();
	}

	private void cmdCloseWidgetSelected(SelectionEvent evt)
	{
		dialogShell.close();
	}

	/**
	 * Uses the AWT clipboard rather than the SWT one. The StringSelection is passed in as both the
	 * contents and its own owner.
	 */
	private void cmdCopyWidgetSelected(SelectionEvent evt)
	{
		// Get the system clipboard
		Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Create a Transferable containing our text string
		StringSelection stringSelection = new StringSelection(playbackInformation.getText());
		// Place the Transferable object in the clipboard
		clipBoard.setContents(stringSelection, stringSelection);
	}
	
}
