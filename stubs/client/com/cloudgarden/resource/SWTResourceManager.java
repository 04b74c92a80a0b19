/*
 * Stand-in for com.cloudgarden.resource.SWTResourceManager, the resource cache a GUI designer generates into a
 * project (not served by any registry). Written from this program's callers; only the members they call.
 * Colours and fonts are created once per key; widgets that use them register through registerResourceUser,
 * and when the last registered widget is disposed the cached resources are freed. Cursors are the Display's
 * system cursors and are never disposed here.
 */
package com.cloudgarden.resource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class SWTResourceManager {

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static final Map<String, Font> fonts = new HashMap<String, Font>();
	private static final Set<Widget> users = new HashSet<Widget>();

	private static final DisposeListener disposeListener = new DisposeListener() {
		public void widgetDisposed(DisposeEvent e) {
			users.remove(e.getSource());
			if (users.isEmpty()) {
				dispose();
			}
		}
	};

	private static Display display() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}

	/** The widget uses this cache's resources: they stay until it and every other registered user are disposed. */
	public static void registerResourceUser(Widget widget) {
		if (users.add(widget)) {
			widget.addDisposeListener(disposeListener);
		}
	}

	private static void dispose() {
		for (Color color : colors.values()) {
			color.dispose();
		}
		colors.clear();
		for (Font font : fonts.values()) {
			font.dispose();
		}
		fonts.clear();
	}

	public static Color getColor(int r, int g, int b) {
		RGB rgb = new RGB(r, g, b);
		Color color = colors.get(rgb);
		if (color == null || color.isDisposed()) {
			color = new Color(display(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	/** A system cursor (SWT.CURSOR_*; 0 is the arrow), owned by the Display. */
	public static Cursor getCursor(int id) {
		return display().getSystemCursor(id);
	}

	public static Font getFont(String name, int size, int style) {
		String key = name + '|' + size + '|' + style;
		Font font = fonts.get(key);
		if (font == null || font.isDisposed()) {
			font = new Font(display(), name, size, style);
			fonts.put(key, font);
		}
		return font;
	}

	/**
	 * SWT fonts carry no strike-out or underline (those are text styles), so every caller passes false and
	 * the font is the plain one.
	 */
	public static Font getFont(String name, int size, int style, boolean strikeout, boolean underline) {
		return getFont(name, size, style);
	}
}
