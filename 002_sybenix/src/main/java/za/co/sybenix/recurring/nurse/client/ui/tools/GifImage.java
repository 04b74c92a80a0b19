package za.co.sybenix.recurring.nurse.client.ui.tools;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
*
* GifImage class is a composite that can
* animate gifs
* 
* @class org.eclipse.swt.widgets.Composite from super package.
*/
public class GifImage extends org.eclipse.swt.widgets.Composite {
  /**
   * The gif image loader
   */
  private ImageLoader loader;

  /**
   * All the image data values
   */
  private ImageData[] imageDataArray;

  /**
   * Animation Thread 
   */
  private Thread animateThread;

  /**
   * The current frame. The animation thread disposes it and creates a new one for every step, so
   * only one frame image is held at a time.
   */
  private Image image;

  /**
   * File name of animation
   */
  private String fileName;

  /**
   * InputStream
   */
  private InputStream fileStream;

  /**
   * Some stuff for the GC of the Shell
   */
  private GC shellGC;

  /**
   * Captured in drawGUI. It fills the off-screen image and any DM_FILL_BACKGROUND areas.
   */
  private Color shellBackground;

  private Display display;

  static final boolean useGIFBackground = false;

  /**
   * True if keep animation runiung
   */
  private volatile boolean keepRunning = true;

  /**
   * Constructor for GifImage does nothing special but call super
   * @param parent - parent composite
   * @param style - SWT style bit
   */
  public GifImage(org.eclipse.swt.widgets.Composite parent, int style) {
    super(parent, style);
    // A parent's disposal does not call dispose() on its children, so the animation and the GC
    // are released on the dispose event.
    addDisposeListener(new org.eclipse.swt.events.DisposeListener() {
      public void widgetDisposed(org.eclipse.swt.events.DisposeEvent e) {
        stopAnimation();
        if (animateThread != null) {
          animateThread.interrupt();
          try {
            animateThread.join();
          } catch (InterruptedException ex) {
          }
        }
        if (shellGC != null && !shellGC.isDisposed()) {
          shellGC.dispose();
        }
      }
    });
  }

  /**
   * Get Gif File stream
   */
  public InputStream getFileStream() {
    return fileStream;
  }
  /**
   * Set Gif File Stream
   */
  public void setFileStream(InputStream fileStream) {
    this.fileStream = fileStream;
  }

  /**
   * Get Gif File Name
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Set Gif File Name
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Dispose Method
   */
  public void dispose()  {
    super.dispose();
  }

  /**
   * Left empty so this Composite subclass is allowed; SWT otherwise rejects subclasses from
   * outside its own packages.
   */
  protected void checkSubclass()  {
  }

  /**
   * Draws the Graphical User Interface
   */
  public void drawGUI() {
  	
    display = getDisplay();
    if (shellGC != null && !shellGC.isDisposed()) {
      shellGC.dispose();
    }
    shellGC = new GC(this);
    shellBackground = getBackground();

    // An Image's ImageData can be used to draw into a GC
    // or written to a file. An ImageLoader can read images
    // from files and input streams into SWT, and be used
    // to write image files.
    loader = new ImageLoader();

    // A set input stream takes precedence over the file name. Only images with more than one frame
    // start a thread; otherwise nothing is drawn.
    try {
      // If an input stream was set then load from it
      if(this.fileStream != null) {
        imageDataArray = loader.load(fileStream);
      }
      else {
        // Otherwise load from the file name
        imageDataArray = loader.load(this.fileName);
      }

      if (imageDataArray.length > 1) {
        animateThread = new Thread("Animation") {
          public void run() {
            // Frames are composed off screen at the GIF's logical screen size, then copied to the
            // composite in one draw per frame.
            final Image offScreenImage = 
              new Image(display, loader.logicalScreenWidth, loader.logicalScreenHeight);
            final GC offScreenImageGC = new GC(offScreenImage);
            
            // Fill the off screen image with the background color of the shell
            offScreenImageGC.setBackground(shellBackground);
            offScreenImageGC.fillRectangle(0, 0, loader.logicalScreenWidth, loader.logicalScreenHeight);
            
            try {
              // Draw the first frame on the off-screen image.
              // Both the image and its GC are disposed after the animation thread stops
              int imageDataIndex = 0;
              ImageData imageData = imageDataArray[imageDataIndex];
              if (image != null && !image.isDisposed ()) {
                image.dispose ();
              }
              image = new Image(display, imageData);
              offScreenImageGC.drawImage(image, 
                                         0, 
                                         0, 
                                         imageData.width, 
                                         imageData.height, 
                                         imageData.x, 
                                         imageData.y,
                                         imageData.width, 
                                         imageData.height);
              
              // This local copy counts down. The loop also tests loader.repeatCount, because 0
              // there means repeat forever.
              int repeatCount = loader.repeatCount;

              // do the animation...
              while (keepRunning && (loader.repeatCount == 0 || repeatCount > 0)) {
                // The disposal method of the frame just shown decides what is cleared before the
                // next frame is drawn.
                switch (imageData.disposalMethod) {
                  case SWT.DM_FILL_BACKGROUND:
                    // Fill with the background color before drawing
                    Color bgColor = null;
                    offScreenImageGC.setBackground(bgColor != null ? bgColor : shellBackground);
                    offScreenImageGC.fillRectangle(imageData.x, imageData.y, imageData.width, imageData.height);
                    if (bgColor != null) {
                      bgColor.dispose();
                    }
                    break;
                  case SWT.DM_FILL_PREVIOUS:
                    // Restore the previous image before drawing
                    offScreenImageGC.drawImage(image, 0, 0, imageData.width, imageData.height,
                            imageData.x, imageData.y, imageData.width, imageData.height);
                    break;
                }
                imageDataIndex = (imageDataIndex + 1) % imageDataArray.length;
                imageData = imageDataArray[imageDataIndex];
                // The previous frame image is disposed before it is replaced, so native images do
                // not pile up.
                image.dispose();
                image = new Image(display, imageData);
                offScreenImageGC.drawImage(image, 
                                           0, 
                                           0, 
                                           imageData.width, 
                                           imageData.height, 
                                           imageData.x, 
                                           imageData.y, 
                                           imageData.width, 
                                           imageData.height);
                // Draw the off-screen image to the shell
                shellGC.drawImage(offScreenImage, 0, 0);

                // Sleep for the specified delay time (adding commonly-used slow-down fudge factors)
                try {
                	
                  // delayTime is in hundredths of a second. 0 gives 30 ms, 1 gives 40 ms, 2 gives
                  // 30 ms and 5 gives 50 ms, so no frame is shorter than 30 ms.
                  int ms = imageData.delayTime * 10;
                  if (ms < 20) {
                  	ms += 30;
                  }
                  if (ms < 30) {
                  	ms += 10;
                  }
                  
                  Thread.sleep(ms);
                  
                } catch (InterruptedException e) {
                }

                // If we have just drawn the last image, decrement the repeat count and start again.
                if (imageDataIndex == imageDataArray.length - 1) {
                  repeatCount--;
                }
              }
            } catch (SWTException ex) {
                System.out.println("There was an error animating the GIF");
            } finally {
              // Runs on normal exit and on SWT errors alike, so the off-screen image, its GC and
              // the last frame are always released.
              if (offScreenImage != null && !offScreenImage.isDisposed()) {
                offScreenImage.dispose();
              }
              if (offScreenImageGC != null && !offScreenImageGC.isDisposed()) {
                offScreenImageGC.dispose();
              }
              if (image != null && !image.isDisposed()) {
                image.dispose();
              }
            }
          }
        };
        // Run the animation thread as a non-daemon thread with minimum priority
        animateThread.setDaemon(false);
        animateThread.setPriority (Thread.MIN_PRIORITY);
        animateThread.start();
      }
    } catch (SWTException ex) {
      System.out.println("There was an error loading the GIF");
    }
  }
  
  /**
   * Stop the current running animation after current cycle
   */
  public void stopAnimation() {
  	// This is checked once per loop pass, after a frame's delay. It is never reset, so the
  	// animation on this instance cannot be restarted.
  	keepRunning=false;
  }
}
