/*
 * A one-field date editor keeps the ten-character mask "YYYY/MM/DD" in a bordered Text that fills
 * the composite. A Verify listener cancels each edit and inserts its own overwrite text instead.
 * On that path digits are checked by position, slashes are added at offsets 4 and 7, backspace
 * refills mask letters, and the resulting date is checked against a shared Calendar. The colour
 * and font setters store their value and pass it to the Text.
 */
package za.co.sybenix.recurring.nurse.client.ui.components;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class DateEdit extends Composite {

	private Text text;

	private Font font;

	private Color foreColor;

	private Color backColor;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public DateEdit(Composite parent, int style) {
		super(parent, style);
		FillLayout thisLayout = new FillLayout(SWT.HORIZONTAL);
		this.setLayout(thisLayout);
		{
			text = new Text(this, SWT.BORDER);
			text.setText("YYYY/MM/DD");
			final Calendar calendar = Calendar.getInstance();
			text.addListener(SWT.Verify, new Listener() {
				// This is set only around the listener's own text.insert calls, so the nested
				// Verify event those calls raise is accepted as is.
				boolean ignore;

				public void handleEvent(Event e) {
					if (ignore)
						return;
					// Cancel the user's edit; only the text inserted below ever reaches the field.
					e.doit = false;
					StringBuffer buffer = new StringBuffer(e.text);
					char[] chars = new char[buffer.length()];
					buffer.getChars(0, chars.length, chars, 0);
					// On backspace, each removed position is refilled with its mask character, so
					// the field stays ten characters long. For example, removing offsets 5 and 6
					// inserts "MM". A position past 9 drops the edit.
					if (e.character == '\b') {
						for (int i = e.start; i < e.end; i++) {
							switch (i) {
							case 0:
							case 1:
							case 2:
							case 3:
								buffer.append('Y');
								break;
							case 4:
							case 7:
								buffer.append('/');
								break;
							case 5:
							case 6:
								buffer.append('M');
								break;
							case 8:
							case 9:
								buffer.append('D');
								break;
							default:
								return;
							}
						}
						text.setSelection(e.start, e.start + buffer.length());
						ignore = true;
						text.insert(buffer.toString());
						ignore = false;
						text.setSelection(e.start, e.start);
						return;
					}
					int start = e.start;
					if (start > 9)
						return;
					int index = 0;
					for (int i = 0; i < chars.length; i++) {
						// index counts the characters already in buffer. At offset 4 or 7 a typed
						// '/' is kept, and any other character gets a '/' put before it, so "2"
						// typed at offset 4 becomes "/2".
						if (start + index == 4 || start + index == 7) {
							if (chars[i] == '/') {
								index++;
								continue;
							} else {
								buffer.insert(index++, '/');
							}
						}
						if (chars[i] < '0' || '9' < chars[i])
							return;
						// A month may only start with 0 or 1, and a day only with 0 to 3.
						if (start + index == 5 && '1' < chars[i])
							return;
						if (start + index == 8 && '3' < chars[i])
							return;
						index++;
					}
					String newText = buffer.toString();
					int length = newText.length();
					StringBuffer date = new StringBuffer(text.getText());
					date.replace(e.start, e.start + length, newText);
					// reset the calendar to a default date before validating
					calendar.set(Calendar.YEAR, 1901);
					calendar.set(Calendar.MONTH, 0);
					calendar.set(Calendar.DATE, 1);
					String yyyy = date.substring(0, 4);
					// Any part still holding mask letters keeps the 1 January 1901 default.
					// Because the day is already 1, setting the month cannot roll over. For
					// example, with no year typed, "02/29" fails because February 1901 has 28
					// days.
					if (yyyy.indexOf('Y') == -1) {
						int year = Integer.parseInt(yyyy);
						calendar.set(Calendar.YEAR, year);
					}
					String mm = date.substring(5, 7);
					if (mm.indexOf('M') == -1) {
						int month = Integer.parseInt(mm) - 1;
						// getActualMaximum(MONTH) is 11 here, so "00" gives -1 and "13" gives 12,
						// and both are refused.
						int maxMonth = calendar.getActualMaximum(Calendar.MONTH);
						if (month < 0 || month > maxMonth)
							return;
						calendar.set(Calendar.MONTH, month);
					}
					String dd = date.substring(8, 10);
					if (dd.indexOf('D') == -1) {
						int day = Integer.parseInt(dd);
						// The day is checked against the real length of that month; for example,
						// "2023/04/31" fails because April has 30 days.
						int maxDay = calendar.getActualMaximum(Calendar.DATE);
						if (1 > day || day > maxDay)
							return;
						calendar.set(Calendar.DATE, day);
					} else if (calendar.get(Calendar.MONTH) == Calendar.FEBRUARY) {
						char firstChar = date.charAt(8);
						// If the month is February and the day is unfinished, a first day digit
						// above 2 is refused.
						if (firstChar != 'D' && '2' < firstChar) {
							return;
						}
					}
					// Select the overwritten span so that insert replaces mask characters instead
					// of pushing them to the right.
					text.setSelection(e.start, e.start + length);
					ignore = true;
					text.insert(newText);
					ignore = false;
				}
			});
		}

	}

	@Override
	public Color getBackground() {
		return backColor;
	}

	/**
	 * This sets the inner Text only; the composite's own background is left unchanged.
	 */
	public void setBackground(Color backColor) {
		this.backColor = backColor;
		text.setBackground(backColor);
		text.redraw();
	}

	@Override
	public Color getForeground() {
		return foreColor;
	}

	public void setForeground(Color foreColor) {
		this.foreColor = foreColor;
		text.setForeground(foreColor);
		text.redraw();
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
		text.setFont(font);
		text.redraw();
	}

}
