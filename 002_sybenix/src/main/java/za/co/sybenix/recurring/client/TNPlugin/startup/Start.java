/*
 * Workbench startup hook whose early startup does nothing; the constructor only calls the
 * superclass constructor.
 */
package za.co.sybenix.recurring.client.TNPlugin.startup;

import org.eclipse.ui.IStartup;

public class Start implements IStartup
{
      public Start()
      {
            super();
      }
      /**
       * @see org.eclipse.ui.IStartup#earlyStartup()
       */
      public void earlyStartup()
      {
      }
}
