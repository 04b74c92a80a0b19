/*
 * Keeps one SWT image built from the last ImageData given and draws it on each paint. It disposes
 * that image when it is replaced or when the canvas is disposed, so each canvas holds at most one
 * image at a time.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows one image at its own size from the top left corner.
 */
public class ImageCanvas extends Canvas {

	private Image image;

	public ImageCanvas(Composite parent, int style) {
		super(parent, style);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (image != null) {
					e.gc.drawImage(image, 0, 0);
				}
			}
		});
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (image != null) {
					image.dispose();
				}
			}
		});
	}

	/**
	 * Replaces the image shown; null shows none.
	 */
	public void setImageData(ImageData data) {
		if (image != null) {
			image.dispose();
		}
		image = data == null ? null : new Image(getDisplay(), data);
		// Without this the old image stays on screen until something else causes a paint.
		redraw();
	}
}
