/*
 * A Label and a bordered Text are placed side by side or stacked inside one composite.
 * drawComponents sets their bounds from three things: the composite size, which a resize listener
 * records, and the labelAlign, labelLength and labelHeight values. The setters for those three
 * call drawComponents at once. The edit text, label text and read-only state are kept in fields
 * and pushed to the widgets when they are set.
 */
package za.co.sybenix.recurring.nurse.client.ui.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LabelEdit extends Composite {
	
	/**
	 * ALIGN values choose the label side; JUST values are mapped to the matching SWT alignment for Label.setAlignment.
	 */
	public static int ALIGN_RIGHT = 2;
	public static int ALIGN_LEFT = 1;
	public static int ALIGN_TOP = 3;
	public static int ALIGN_BOTTOM = 4;
	
	public static int JUST_RIGHT = 1;
	public static int JUST_LEFT = 2;
	public static int JUST_CENTER = 3;
	
	private Text textField;
	private Label label;
	/**
	 * The composite size is cached by the resize listener; drawComponents reads these fields, not
	 * getSize.
	 */
	private int height;
	private int width;
	private int labelAlign = ALIGN_LEFT;
	private int labelLength = 50;
	private int labelHeight = 10;
	private int labelJustification = JUST_RIGHT;
	private boolean readOnly;
	private String labelText = "Text";
	private String editText = "Edit";

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		textField.setEditable(!readOnly);
	}

	/**
	 * Returns the value last passed to setText; it is not read back from the field.
	 */
	public String getText() {
		return editText;
	}

	public void setText(String editText) {
		this.editText = editText;
		textField.setText(editText);
	}
	
	public String getLabelText() {
		return labelText;
	}
	public void setLabelText(String labelText) {
		this.labelText = labelText;
		label.setText(labelText);
	}

	public int getLabelLength() {
		return labelLength;
	}

	public void setLabelLength(int labelLength) {
		this.labelLength = labelLength;
		drawComponents();
	}

	public int getLabelAlign() {
		return labelAlign;
	}

	public void setLabelAlign(int labelAlign) {
		this.labelAlign = labelAlign;
		drawComponents();
	}

	public int getLabelHeight() {
		return labelHeight;
	}

	public void setLabelHeight(int labelHeight) {
		this.labelHeight = labelHeight;
		drawComponents();
	}

	public int getLabelJustification() {
		return labelJustification;
	}

	public void setLabelJustification(int labelJustification) {
		this.labelJustification = labelJustification;
		// The JUST constants map to SWT.RIGHT, SWT.LEFT or SWT.CENTER. Any other value is passed
		// to setAlignment unchanged, so SWT constants can be given directly.
		label.setAlignment(labelJustification == JUST_RIGHT ? SWT.RIGHT
				: labelJustification == JUST_LEFT ? SWT.LEFT
				: labelJustification == JUST_CENTER ? SWT.CENTER : labelJustification);
	}

	/**
	 * Create the composite
	 * @param parent
	 * @param style
	 */
	public LabelEdit(Composite parent, int style) {
		super(parent, style);
		
		// A new control is 0 by 0 until it is laid out, so these fields start at zero and are
		// refreshed on each resize.
		height = getSize().y;
		width = getSize().x;
		
		addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				height = getSize().y;
				width = getSize().x;
				drawComponents();
			}
		});
		
		//label stuff
		label = new Label(this, SWT.WRAP);
		label.setText("Text");
		// These are starting bounds only; the first resize replaces them through drawComponents.
		label.setBounds(0, 1, 153, 30);
		
		textField = new Text(this, SWT.BORDER);
		textField.setBounds(154, 0, 120, 30);
		
	}
	
	private void drawComponents()
	{
		// Example with width 200, height 30, labelLength 50 and labelHeight 10. Right alignment
		// puts the label at x 150 and a 150-wide text at x 0. Top alignment gives a 200 by 10
		// label and a text 20 high at y 10. Bottom alignment swaps those two positions.
		if (labelAlign == ALIGN_RIGHT)
		{
			//Label moves to the right
			label.setLocation(width - labelLength, 0);
			label.setSize(labelLength, height);
			
			//text therefore is on the left
			textField.setLocation(0, 0);
			textField.setSize(width - labelLength , height);
		}
		else if(labelAlign == ALIGN_TOP)
		{
			label.setLocation(0, 0);
			label.setSize(width , labelHeight);
			
			
			//text
			textField.setLocation(0, labelHeight);
			textField.setSize(width , height - labelHeight);
			
		}
		else if(labelAlign == ALIGN_BOTTOM)
		{
			label.setLocation(0, height - labelHeight);
			label.setSize(width , labelHeight);
			
			
			//text
			textField.setLocation(0, 0);
			textField.setSize(width , height - labelHeight);
			
		}
		else //left
		{
			// The left layout is also used for any unknown labelAlign value. With the same
			// numbers, the label is 50 wide at x 0 and the text is 150 wide starting at x 50.
			label.setLocation(0, 0);
			label.setSize(labelLength , height);
			
			
			//text
			textField.setLocation(label.getSize().x, 0);
			textField.setSize(width - labelLength , height);
			
		}
	}

}
