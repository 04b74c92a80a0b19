/*
 * Stand-in for com.swtdesigner.SWTResourceManager, the resource cache a GUI designer generates into a project
 * (not served by any registry). Written from this program's callers; only the members they call.
 * Colours, fonts and images are created once per key and kept until dispose(); system colours and cursors
 * belong to the Display and are never disposed here. An image that cannot be found gives null
 * (setImage(null) shows no image).
 */
package com.swtdesigner;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static final Map<String, Font> fonts = new HashMap<String, Font>();
	static final Map<String, Image> images = new HashMap<String, Image>();

	static Display display() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}

	/** A system colour (SWT.COLOR_*), owned by the Display. */
	public static Color getColor(int systemColorID) {
		return display().getSystemColor(systemColorID);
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

	/** An image from the class path, relative to the class (a leading '/' makes it absolute). */
	public static Image getImage(Class<?> clazz, String path) {
		String key = clazz.getName() + '|' + path;
		Image image = images.get(key);
		if (image == null || image.isDisposed()) {
			InputStream in = clazz.getResourceAsStream(path);
			image = load(in);
			if (image != null) {
				images.put(key, image);
			}
		}
		return image;
	}

	/** An image from a file path. */
	public static Image getImage(String path) {
		Image image = images.get(path);
		if (image == null || image.isDisposed()) {
			InputStream in = null;
			try {
				in = new FileInputStream(path);
			} catch (IOException e) {
				// not found: no image
			}
			image = load(in);
			if (image != null) {
				images.put(path, image);
			}
		}
		return image;
	}

	/** Reads and closes the stream; null when there is no stream or it holds no readable image. */
	static Image load(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			return new Image(display(), new ImageData(in));
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/** Frees every colour, font and image made here. */
	public static void dispose() {
		for (Color color : colors.values()) {
			color.dispose();
		}
		colors.clear();
		for (Font font : fonts.values()) {
			font.dispose();
		}
		fonts.clear();
		for (Image image : images.values()) {
			image.dispose();
		}
		images.clear();
	}
}
