/*
 * Modal dialog with Afrikaans and English radio buttons that records "A" or "E" when OK is
 * pressed. open() blocks in its own event loop until the shell is disposed, and the caller then
 * reads the choice through getLanguageSelected().
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;

public class LanguageChooser extends Dialog {

	private Shell dialogShell;
	private Composite composite1;
	private Button checkAfrikaans;
	private Button buttonOk;
	private Button checkEnglish;	
	
	/**
	 * Stays null until OK is pressed, so closing the shell from its title bar leaves it null.
	 */
	private String languageSelected;
	
	public String getLanguageSelected() {
		return languageSelected;
	}

	public LanguageChooser(Shell parent, int style) {
		super(parent, style);
	}
	
	public LanguageChooser(Shell parent, int style, EFormTO eform) {
		super(parent, style);
	}

	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			// A null layout means every child is placed by its absolute setBounds values.
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(273, 140);
			dialogShell.setText("Please select a language");
			{
				composite1 = new Composite(dialogShell, SWT.NONE);
				composite1.setLayout(null);
				composite1.setBounds(12, 17, 241, 50);
				{
					checkAfrikaans = new Button(composite1, SWT.RADIO | SWT.LEFT);
					checkAfrikaans.setText("Afrikaans");
					checkAfrikaans.setBounds(12, 6, 66, 16);
				}
				{
					checkEnglish = new Button(composite1, SWT.RADIO | SWT.LEFT);
					checkEnglish.setText("English");
					checkEnglish.setBounds(12, 28, 54, 16);
				}
			}
			{
				buttonOk = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				buttonOk.setText("OK");
				buttonOk.setBounds(94, 73, 71, 28);
				buttonOk.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						buttonOkWidgetSelected(evt);
					}
				});
			}
			
			{
				dialogShell.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent evt) {
						rootWidgetDisposed(evt);
					}
				});
			}
			// English is preselected, so pressing OK without changing anything gives "E".
			checkEnglish.setSelection(true);
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void rootWidgetDisposed(DisposeEvent evt) {
		
	}

	/**
	 * Defaults to "E" and switches to "A" only when Afrikaans is selected. Disposing the shell
	 * ends the loop in open().
	 */
	private void buttonOkWidgetSelected(SelectionEvent evt) {
		languageSelected = "E";
		if(checkAfrikaans.getSelection()){
			languageSelected = "A";
		}
		this.dispose();
	}	
	
	private void dispose(){
		dialogShell.dispose();
	}

}
