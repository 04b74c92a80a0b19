/*
 * Wraps an SWT spinner with a border in a composite whose FillLayout makes it fill the whole area.
 * Each value, range, font and listener call goes to that inner spinner, so listeners get events
 * whose widget is the inner spinner and not this composite.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A number field with up and down arrows, whose number is read and set as its value.
 */
public class Spinner extends Composite {

	private org.eclipse.swt.widgets.Spinner spinner;

	public Spinner(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		spinner = new org.eclipse.swt.widgets.Spinner(this, SWT.BORDER);
	}

	public int getValue() {
		return spinner.getSelection();
	}

	public void setValue(int value) {
		spinner.setSelection(value);
	}

	public void setMinimum(int minimum) {
		spinner.setMinimum(minimum);
	}

	public void setMaximum(int maximum) {
		spinner.setMaximum(maximum);
	}

	/**
	 * The number is drawn by the inner spinner, so setting the font only on the composite would
	 * leave it unchanged.
	 */
	public void setFont(org.eclipse.swt.graphics.Font font) {
		super.setFont(font);
		spinner.setFont(font);
	}

	public void addModifyListener(ModifyListener listener) {
		spinner.addModifyListener(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		spinner.addSelectionListener(listener);
	}
}
