/*
 * Shows an eform's image in a modal dialog. open builds a shell whose grid layout is filled by an
 * ImageCanvas, opens it, loads the image and runs the event loop until the shell is disposed.
 * loadImage decodes the eform's TIFF bytes with ImageIO, re-encodes them as JPEG in memory and
 * gives the resulting ImageData to the canvas. On any failure it shows an error box and closes the
 * dialog.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;

public class DisplayDialog extends Dialog {

   private Shell dialogShell;
   private EFormTO eform;
   private ImageCanvas imageCanvas;
   private Image image = null;

   public static void main(String[] args) {
      try {
         Display display = Display.getDefault();
         Shell shell = new Shell(display);
         // This constructor sets no eform, so loadImage fails on its first read and the error path
         // closes the dialog.
         DisplayDialog inst = new DisplayDialog(shell, SWT.NULL);
         inst.open();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public DisplayDialog(Shell parent, int style) {
      super(parent, style);
   }

   public DisplayDialog(Shell parent, int style, EFormTO eform) {
      super(parent, style);
      this.eform = eform;
   }

   public void open() {
      try {
         Shell parent = getParent();
         // The dialog is application-modal, so the rest of the application takes no input while
         // its event loop runs.
         dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
         GridLayout dialogShellLayout = new GridLayout();
         dialogShell.setLayout(dialogShellLayout);
         dialogShell.layout();
         dialogShell.pack();
         // pack runs while the shell is still empty, and setSize then fixes the final size at 859
         // by 542.
         dialogShell.setSize(859, 542);

         imageCanvas = new ImageCanvas(dialogShell, SWT.NONE);
         GridData imageCanvasLData = new GridData();
         imageCanvasLData.verticalAlignment = GridData.FILL;
         imageCanvasLData.horizontalAlignment = GridData.FILL;
         imageCanvasLData.grabExcessHorizontalSpace = true;
         imageCanvasLData.grabExcessVerticalSpace = true;
         // Fill alignment with grabbing of excess space makes the canvas take the whole client
         // area as the shell resizes.
         imageCanvas.setLayoutData(imageCanvasLData);

         dialogShell.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent evt) {
               DisplayDialog.this.rootWidgetDisposed(evt);
            }
         });
         // The shell opens before the image loads, so if loadImage closes it on failure, the loop
         // below finds it disposed and open returns at once.
         dialogShell.open();

         // The name argument is not read. The image is the TIFF of the eform given.
         loadImage("");

         Display display = dialogShell.getDisplay();
         while (!dialogShell.isDisposed()) {
            if (!display.readAndDispatch())
               display.sleep();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void loadImage(String imageName) {
      if (image != null) {
            // A failure while disposing the previous image is ignored, so loading still goes
            // ahead.
            try {
        		image.dispose();
    		}catch (Throwable t) {
    		}
      }
      try {
    	  // the TIFF is converted to JPEG so SWT can load it
			// Despite its name, this holds JPEG bytes, kept only in memory.
			ByteArrayOutputStream myGifFile = new ByteArrayOutputStream();
			// ImageIO.read returns null when no reader handles the image, and an eform without an
			// image throws; either way the catch below prints it.
			BufferedImage bufi = ImageIO.read(new ByteArrayInputStream(eform.getTifImage()));
			ImageIO.write(bufi, "jpeg", myGifFile);
		      imageCanvas.setImageData(new ImageData(new ByteArrayInputStream(myGifFile.toByteArray())));
		} catch (Exception e) {
	         e.printStackTrace();
	         MessageBox box = new MessageBox(dialogShell, SWT.ICON_ERROR | SWT.OK);
	         box.setMessage("The image could not be loaded.");
	         box.open();
	         // close disposes the shell, which ends the event loop in open.
	         dialogShell.close();
		}
   }

   private void rootWidgetDisposed(DisposeEvent evt) {
      if (image != null) {
            try {
        		image.dispose();
    		}catch (Throwable t) {
    		}
        // Cleared so a later dispose event does not dispose the same image twice.
        image = null;
      }
   }

}
