/*
 * Workbench preference page that lays out two field editors in a grid: an integer server timeout
 * and the path of the Acrobat executable. The page is backed by a ScopedPreferenceStore in the
 * configuration scope under the "TNPlugin" node, set in the constructor. The public key constants
 * let other code read the same stored values. performOk writes the store to disk, logs any
 * IOException at debug level, and then lets the superclass finish.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class FastLanePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * These keys must match the keys used by any code that reads these preferences from the same
	 * store.
	 */
	public final static String PDF_EDITOR_PATH = "pathPreference";
	public final static String TIME_OUT = "timeOut";
	private ScopedPreferenceStore preferences = new ScopedPreferenceStore(
			new ConfigurationScope(), "TNPlugin");
	private static final Logger LOG = Logger.getLogger(FastLanePreferencePage.class);

	public FastLanePreferencePage() {
		super(GRID);
		setPreferenceStore(preferences);
	}

	/**
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	public void createFieldEditors() {
		// IntegerFieldEditor rejects non-integer text and reports an error on the page.
		addField(new IntegerFieldEditor(TIME_OUT,
				"&Server Time out:\n", getFieldEditorParent()));
		
		addField(new FileFieldEditor(PDF_EDITOR_PATH,
				"&Acrobat Application Path and Executable:\n", getFieldEditorParent()));

	}

	/**
	 * Nothing to set up here, because the store is already attached in the constructor.
	 */
	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		try {
			preferences.save();

		} catch (IOException ex) {
			// A save failure is only logged. The page still returns the superclass result and
			// closes as if the save succeeded.
			LOG.debug("Could not save the preferences " + ex.getMessage());
		}
		return super.performOk();
	}

}
