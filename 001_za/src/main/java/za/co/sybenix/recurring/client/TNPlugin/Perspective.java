package za.co.sybenix.recurring.client.TNPlugin;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class defines the perspective and allows
 * you to control the initial layout of your page.
 */
public class Perspective implements IPerspectiveFactory
{
	public void createInitialLayout(IPageLayout layout)
	{
		// No editor area is shown in this perspective.
		layout.setEditorAreaVisible(false);
	}
}
