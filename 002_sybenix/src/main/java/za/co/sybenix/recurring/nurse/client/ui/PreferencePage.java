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

/**
 * Systems preferences page;
 * 
 * 
 */
public class PreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {
	
	/**
	 * Plugin preferences 
	 */
	private ScopedPreferenceStore preferences = new ScopedPreferenceStore(
			new ConfigurationScope(), "TNPlugin");
	
	private static final Logger LOG = Logger.getLogger(PreferencePage.class);
	/**
	 * Default constructor
	 */
	public PreferencePage() {
		// GRID lays each editor out as label and control in a grid. The store is set here, before
		// createFieldEditors binds editors to it.
		super(FieldEditorPreferencePage.GRID);

		//Set the preference store for the preference page.
		setPreferenceStore(preferences);
		setDescription("System Preferences");
	}

	

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	public void createFieldEditors() {
		// Only the timeout and the Acrobat path can be edited here. The calendar hours keep their
		// defaults.
		addField(new IntegerFieldEditor(PreferenceConstants.TIME_OUT,
				"&Server Time out:\n", getFieldEditorParent()));
		addField(new FileFieldEditor(PreferenceConstants.PDF_EDITOR_PATH,
				"&Acrobat Application Path and Executable:\n", getFieldEditorParent()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() {
		// A failed save is only logged at debug level, and OK still goes ahead.
		try {
			//Save prefernces
			preferences.save();
		} catch (IOException ex) {
			LOG.debug("Could not save the preferences "+ex.getMessage());
		}
		//Carry on with default onOk
		return super.performOk();
	}

}
