/*
 * Writes default values into the default scope of the TNPlugin preference node; these apply
 * wherever no other scope holds the key.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void PreferenceInitializer() {
	}

	public void initializeDefaultPreferences() {
		// Defaults are a PDF viewer executable path, a server time-out of 100, and calendar hours
		// from 6 to 20.
		IEclipsePreferences node = new DefaultScope().getNode("TNPlugin");
		node.put(PreferenceConstants.PDF_EDITOR_PATH,
				"C:/Program Files/Adobe/Acrobat 7.0/Reader/AcroRd32.exe");
		node.putInt(PreferenceConstants.TIME_OUT, 100);
		node.putInt(PreferenceConstants.START_HOUR, 6);
		node.putInt(PreferenceConstants.END_HOUR, 20);
	}
}
