/*
 * Shows a modal dialog for choosing a phone number to call, either from a read-only drop-down or
 * by typing one in. The drop-down is filled from the contact person's other, cell, work and home
 * numbers. open() builds the widgets, opens the shell, fills the drop-down, then blocks in its own
 * event loop until the shell is disposed. Pressing Call checks the typed number if any text was
 * entered, otherwise the drop-down choice. A valid ten-digit number is stored and the shell
 * disposed; an invalid one brings up an information box and the dialog stays open. The caller
 * reads getNumberToCall after open() returns.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.cloudgarden.resource.SWTResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class CallSelectionScreen extends Dialog
{
	/**
	 * Returns an empty string unless Call accepted a number before the dialog closed.
	 */
	public String getNumberToCall() {
		return numberToCall;
	}

	public String getLanguageSelected() {
		return languageSelected;
	}

	private String numberToCall = "";
	private Shell dialogShell;
	private Composite composite1;
	private Composite composite2;
	private Button callNumber;
	private Label label1;
	private Text manualNumber;
	private Label label4;
	private Label label3;
	private Label label2;
	private Combo phoneNumberCombo;
	private AppDetailTO appDetailTO;
	private Label label5;
	private String languageSelected;
		
	public CallSelectionScreen(Shell parent, int style)
	{
		super(parent, style);
	}
	
	/**
	 * A null appDetailTO leaves the drop-down empty, because fillDetails returns early.
	 */
	public CallSelectionScreen(Shell parent, int style, AppDetailTO appDetailTO)
	{
		super(parent, style);
		this.appDetailTO = appDetailTO;
	}

	public void open()
	{
		try
		{
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			SWTResourceManager.registerResourceUser(dialogShell);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.marginWidth = 10;
			dialogShell.setLayout(dialogShellLayout);

			dialogShell.layout();
			dialogShell.pack();
			// Setting the size after pack() fixes the dialog at 255 by 188 pixels.
			dialogShell.setSize(255, 188);
			dialogShell.setText("Call selection screen");

			// An empty label that serves only as a spacer above the number controls.
			label5 = new Label(dialogShell, SWT.NONE);
			GridData label5LData = new GridData();
			label5LData.widthHint = 16;
			label5LData.heightHint = 10;
			label5.setLayoutData(label5LData);
			label5.setText("");

			composite1 = new Composite(dialogShell, SWT.NONE);
			GridLayout composite1Layout = new GridLayout();
			composite1Layout.numColumns = 2;
			composite1Layout.horizontalSpacing = 15;
			composite1.setLayout(composite1Layout);
			GridData composite1LData = new GridData();
			composite1LData.heightHint = 84;
			composite1LData.horizontalAlignment = GridData.FILL;
			composite1LData.grabExcessHorizontalSpace = true;
			composite1.setLayoutData(composite1LData);

			label1 = new Label(composite1, SWT.NONE);
			GridData label1LData = new GridData();
			label1LData.horizontalAlignment = GridData.CENTER;
			label1.setText("Available numbers:");

			phoneNumberCombo = new Combo(composite1, SWT.DROP_DOWN
					| SWT.READ_ONLY | SWT.BORDER);
			GridData phoneNumberComboLData = new GridData();
			phoneNumberComboLData.heightHint = 23;
			phoneNumberComboLData.horizontalAlignment = GridData.FILL;
			phoneNumberComboLData.grabExcessHorizontalSpace = true;
			phoneNumberCombo.setLayoutData(phoneNumberComboLData);
			phoneNumberCombo.setBackground(SWTResourceManager.getColor(255,
					255, 210));

			label2 = new Label(composite1, SWT.NONE);
			GridData label2LData = new GridData();
			label2LData.widthHint = 18;
			label2LData.heightHint = 14;
			label2LData.horizontalAlignment = GridData.CENTER;
			label2.setLayoutData(label2LData);
			label2.setText("or");

			// Fills the second column of the "or" row, so "Enter a number:" starts a new row of
			// the two-column grid.
			label4 = new Label(composite1, SWT.NONE);
			label4.setText("");

			label3 = new Label(composite1, SWT.NONE);
			label3.setText("Enter a number:");
			GridData manualNumberLData = new GridData();
			manualNumberLData.heightHint = 17;
			manualNumberLData.horizontalAlignment = GridData.FILL;
			manualNumberLData.grabExcessHorizontalSpace = true;
			manualNumber = new Text(composite1, SWT.SINGLE | SWT.LEFT
					| SWT.BORDER);
			manualNumber.setLayoutData(manualNumberLData);
			// Removes anything that is not a digit when focus leaves the field. This catches
			// spaces, which the key filter lets through: "082 123" becomes "082123".
			manualNumber.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent evt)
				{
					manualNumberFocusLost(evt);
				}
			});
			manualNumber.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent evt)
				{
					manualNumberKeyPressed(evt);
				}
			});

			composite2 = new Composite(dialogShell, SWT.NONE);
			GridLayout composite2Layout = new GridLayout();
			composite2Layout.makeColumnsEqualWidth = true;
			GridData composite2LData = new GridData();
			composite2LData.heightHint = 41;
			composite2LData.horizontalAlignment = GridData.FILL;
			composite2LData.grabExcessHorizontalSpace = true;
			composite2.setLayoutData(composite2LData);
			composite2.setLayout(composite2Layout);

			callNumber = new Button(composite2, SWT.PUSH | SWT.CENTER);
			callNumber.setText("Call");
			GridData callNumberLData = new GridData();
			callNumberLData.widthHint = 78;
			callNumberLData.heightHint = 25;
			callNumberLData.horizontalAlignment = GridData.CENTER;
			callNumberLData.grabExcessHorizontalSpace = true;
			callNumber.setLayoutData(callNumberLData);
			callNumber.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent evt)
				{
					buttonCallWidgetSelected(evt);
				}
			});

			dialogShell.addDisposeListener(new DisposeListener()
			{
				public void widgetDisposed(DisposeEvent evt)
				{
					rootWidgetDisposed(evt);
				}
			});

			dialogShell.open();
			// Runs after the shell is open, so the drop-down is filled while the dialog is already
			// on screen.
			fillDetails();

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

	private void fillDetails()
	{
		// With no data the drop-down stays empty. Call with a blank manual field then checks "",
		// which fails the ten-character test.
		if (appDetailTO == null)
			return;
		String[] numbersArray = buildNumbersArray();
		phoneNumberCombo.setItems(numbersArray);
		// Picks the first number by default. With an empty array the index is out of range, and
		// SWT Combo ignores it.
		phoneNumberCombo.select(0);
	    
	}

	/**
	 * Adds the numbers in the order other, cell, work, home, skipping any that fail
	 * checkValidNumber. It assumes the contact person and its contact details are non-null.
	 */
	private String[] buildNumbersArray()
	{
		List numbersList = new ArrayList();
		if (checkValidNumber(appDetailTO.getContactPerson()
				.getContactDetails().getOtherPhoneNo()))
			numbersList.add(appDetailTO.getContactPerson().getContactDetails()
					.getOtherPhoneNo());
		if (checkValidNumber(appDetailTO.getContactPerson()
				.getContactDetails().getCellNo()))
			numbersList.add(appDetailTO.getContactPerson().getContactDetails()
					.getCellNo());
		if (checkValidNumber(appDetailTO.getContactPerson()
				.getContactDetails().getWorkPhoneNo()))
			numbersList.add(appDetailTO.getContactPerson().getContactDetails()
					.getWorkPhoneNo());
		if (checkValidNumber(appDetailTO.getContactPerson()
				.getContactDetails().getHomePhoneNo()))
			numbersList.add(appDetailTO.getContactPerson().getContactDetails()
					.getHomePhoneNo());

		String[] numbersArray = new String[numbersList.size()];
		return (String[]) numbersList.toArray(numbersArray);
	}

	/**
	 * Accepts any non-empty string that Long.parseLong can parse, and does not check length here.
	 * For example "0821234567" passes, while "082 123" or "" fails. The ten-digit rule is applied
	 * later, when Call is pressed.
	 */
	private boolean checkValidNumber(String phoneNumber)
	{
		if (phoneNumber == null || phoneNumber.equalsIgnoreCase(""))
			return false;

		try
		{
			// Digit strings too long to fit in a long also throw, so they are rejected here.
			Long.parseLong(phoneNumber);
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	private void rootWidgetDisposed(DisposeEvent evt)
	{
		
	}

	/**
	 * Text in the manual field takes priority over the drop-down whenever the field is not empty.
	 */
	private void buttonCallWidgetSelected(SelectionEvent evt)
	{
		if (!manualNumber.getText().equalsIgnoreCase(""))
		{
			numberToCall = validateTelephoneNumber(manualNumber.getText());

			if (numberToCall.equalsIgnoreCase(""))
			{
				// The dialog stays open after the message, so the user can correct the number and
				// press Call again.
				MessageDialog
						.openInformation(
								PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								"Error with number",
								"The entered telephone number could not be validated. Please make sure that the number is 10 characters long and that only numerics are used.");
				return;
			}
		}
		else
		{
			numberToCall = validateTelephoneNumber(phoneNumberCombo.getText());

			if (numberToCall.equalsIgnoreCase(""))
			{
				MessageDialog
						.openInformation(
								PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								"Error with number",
								"The selected telephone number could not be validated. Please make sure that the number is 10 characters long and that only numerics are used.");
				return;
			}
		}

		// Disposing the shell ends the event loop in open(), which then returns with numberToCall
		// set.
		dispose();
	}

	/**
	 * Returns the input unchanged only if it is exactly 10 characters and parses as a long;
	 * otherwise it returns "". For example "0821234567" is kept, while the nine-character
	 * "082123456" becomes "".
	 */
	private String validateTelephoneNumber(String telePhoneNumber)
	{
		if (telePhoneNumber.length() != 10)
			return "";

		try
		{
			Long.parseLong(telePhoneNumber);
		}
		catch (Exception e)
		{
			return "";
		}

		return telePhoneNumber;
	}

	private void dispose()
	{
		// Disposes rather than closes the shell, which ends open()'s loop straight away.
		dialogShell.dispose();
	}
	
	private void manualNumberFocusLost(FocusEvent evt)
	{
		manualNumber.setText(validateNumeric(manualNumber.getText()));
	}
	
	private void manualNumberKeyPressed(KeyEvent evt)
	{
		validateNumericPressed(evt);
	}

	/**
	 * Lets through digit characters, plus key codes 32 (space), 8 (backspace), 127 (delete) and
	 * the left and right arrows. Any other key sets doit to false, so its character is not
	 * inserted.
	 */
	private void validateNumericPressed(KeyEvent evt)
	{
		char character = evt.character;

		if (('0' <= character && character <= '9') || evt.keyCode == 32
				|| evt.keyCode == 8 || evt.keyCode == 127
				|| evt.keyCode == SWT.ARROW_LEFT
				|| evt.keyCode == SWT.ARROW_RIGHT)
			return;

		evt.doit = false;
	}

	private String validateNumeric(String input)
	{
		// Matches every character outside 0-9, so replaceAll leaves only the digits. For example
		// "(082) 12" becomes "08212".
		String pattern = "[^0-9]";
		return input.replaceAll(pattern, "");
	}
	
}
