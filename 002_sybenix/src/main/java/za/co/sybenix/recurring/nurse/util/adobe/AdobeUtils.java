/*
 * Windows helpers that find an Acrobat or Reader executable and keep its path in the Eclipse
 * configuration preference "pathPreference" under node "TNPlugin". detectAndSaveInstallPath tries
 * the registry first and the Program Files folders second. It checks versions from newest to
 * oldest and looks at Acrobat before Reader. generateFilledFdf builds a FlattenedForm through
 * getFlattenedForm, which uses the web service, then the local DB, then a blank form. It renders
 * the bundled template.fdf with that form and writes the result as an .fdf file beside the PDF.
 * prepareForPrepopulation separately clears the user's offline flag in Internet Settings.
 */
package za.co.sybenix.recurring.nurse.util.adobe;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.util.DBHelper;
import za.co.sybenix.risk.fastlane.nurse.eforms.FormDTO;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormService;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormServiceRest;

/**
 * Utilities for interaction with Adobe Acrobat
 */
public final class AdobeUtils {
    
    /**
     * Every member is static, so the class is never instantiated.
     */
    private AdobeUtils() {}
    
    private static Logger logger = Logger.getLogger(AdobeUtils.class);

    /**
     * Holds the three names one product needs: its folder name for the file system search, its key
     * name for the registry search and its executable file name.
     */
    private static class AdobeDetail {
        String folderName; 
        String registryName;
        String fileName;
        
        public AdobeDetail(String folderName, String registryName, String fileName) {
            this.folderName = folderName;
            this.registryName = registryName;
            this.fileName = fileName;
        }
    }

    /**
     * Keeps the Adobe path in the app's preference store if it exists and is not a Reader (AcroRd32) path.
     * Otherwise looks for the Adobe (or Reader) install path, by checking the Registry first then checking the file system,
     * and stores the detected path in the preference store (an empty path if nothing was found).
     * @throws Exception
     */
    public static void detectAndSaveInstallPath() throws Exception {
        IEclipsePreferences preferences = ConfigurationScope.INSTANCE.getNode("TNPlugin");
        String currentPath = preferences.get("pathPreference", "");
        
        logger.info("checking if Adobe path is valid");
        // A stored Reader path counts as invalid, so each call searches again and can switch to
        // Acrobat once it is installed.
        if (new File(currentPath).exists() && !currentPath.contains("AcroRd32")) {
            logger.info("Adobe's path is valid: "+currentPath);
            return;
        }
        
        logger.info("Adobe's path is invalid");
        
        // first looking for Acrobat
        List<AdobeDetail> adobeDetails= new ArrayList<AdobeDetail>();
        // The list order is the priority order: every Acrobat version is tried before any Reader
        // version.
        adobeDetails.add(new AdobeDetail("Acrobat","Adobe Acrobat","Acrobat.exe"));
        adobeDetails.add(new AdobeDetail("Reader", "Acrobat Reader", "AcroRd32.exe"));
        
        logger.info("detecting latest the Adobe path from registry");
        String bestPath = searchRegistry(adobeDetails); 
        if (bestPath == null) {
            //then going via file system if something not found in Registry
            logger.info("could not detect the latest Adobe path from registry");
            logger.info("detecting latest the Adobe path from filesystem");
            bestPath = searchFilesystem(adobeDetails);
        }
        if (bestPath == null) {
            logger.warn("could not detect the latest Adobe path from filesystem");
            // When nothing is found an empty path is stored, so the next call fails the existence
            // check and detects again.
            bestPath = "";
        } else {
            logger.info("best detected Adobe path: "+ bestPath);
        }
        preferences.put("pathPreference", bestPath);
        // flush writes the preference store to disk, so the path survives restarts.
        preferences.flush();
    }
    

    private static String searchRegistry(List<AdobeDetail> adobeDetails)throws  IllegalAccessException, InvocationTargetException {
        for (AdobeDetail adobeDetail : adobeDetails) {
            // Versions 25.0 down to 1.0 are checked, and the first existing executable wins. An
            // example key is Software\Adobe\Adobe Acrobat\25.0\InstallPath.
            for (int i = 25; i > 0; i--) {
                String registryPath = WinRegistry.readString(
                        0x80000001, // HKEY_CURRENT_USER
                        "Software\\Adobe\\" + adobeDetail.registryName + "\\" + i + ".0"+ "\\InstallPath", "");
                
                // A registry value only counts if the executable actually exists under the path it
                // names.
                File expectedPath = new File(registryPath + "\\" +adobeDetail.fileName);
                if (expectedPath.exists()) {
                    return expectedPath.getAbsolutePath();
                }
            }
        }
        return null;
    }

    private static String searchFilesystem(List<AdobeDetail> adobeDetails) {
        for (AdobeDetail adobeDetail : adobeDetails) {
            for (int i = 25; i > 0; i--) {
                // For Acrobat version 11 this builds \Adobe\Acrobat 11.0\Acrobat\Acrobat.exe. That
                // path is tried under ProgramFiles and then under ProgramFiles(x86) before the
                // next lower version is tried.
                String adobePortion = "\\Adobe\\" + adobeDetail.folderName + " " + i + ".0" + "\\" + adobeDetail.folderName + "\\" + adobeDetail.fileName;
                
                File expectedPath = new File(System.getenv("ProgramFiles") + adobePortion);
                if (expectedPath.exists()) {
                    return expectedPath.getAbsolutePath();
                }
                expectedPath = new File(System.getenv("ProgramFiles(x86)") + adobePortion);
                if (expectedPath.exists()) {
                    return expectedPath.getAbsolutePath();
                }
            }
        }
        return null;
    }
    
    /**
     * exec starts reg.exe and returns without waiting for it. Only a failure to launch the command
     * is caught, and it is only logged.
     */
    public static void prepareForPrepopulation() {
        try {
            // turns off the offline mode of Internet Settings for the current user
            Runtime.getRuntime().exec("REG ADD \"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\" /v GlobalUserOffline /t REG_DWORD /d 0 /f");
        } catch (IOException e) {
            logger.warn("unable to set GlobalUserOffline in registry", e);
        }
    }

	/**
	 * Returns the path of the written FDF file. On any exception it returns pdfPath unchanged, so
	 * callers always get a path to open.
	 */
	public static String generateFilledFdf(long appClientId, String clientNo, String pdfPath) {
		try {
			logger.debug("creating flattened form");
			// Only the file name is passed. With form data, FlattenedForm reads the form number
			// from an underscore followed by three digits in that name. A name without them
			// throws, the exception lands in the catch below, and pdfPath is returned.
			FlattenedForm form = getFlattenedForm(appClientId, new File(pdfPath).getName());
			logger.debug("created flattened form");
			
			logger.debug("reading FDF");
			
	        // The template is looked up relative to this class's package. If it is missing, the
	        // null stream fails in the next constructor and falls into the catch.
	        InputStream is = AdobeUtils.class.getResourceAsStream("template.fdf");
	        logger.debug("got InputStream");
			InputStreamReader isr = new InputStreamReader(is);
			logger.debug("got InputStreamReader");
			BufferedReader br = new BufferedReader(isr);
			logger.debug("got BufferedReader");
	        // defaultValue("") renders missing or null values as empty text. This lets a blank
	        // FlattenedForm, which holds only filePath, produce an FDF with empty fields.
	        Template mustache = Mustache.compiler().defaultValue("").compile(br);
			logger.debug("filled template");
	        br.close();
	        isr.close();
	        is.close(); 
	        logger.debug("created template to populate");
	        
	        // The .pdf ending is removed case-insensitively, and only at the end. For example,
	        // C:\f\App_012.PDF becomes C:\f\App_012.fdf, while x.pdf.bak becomes x.pdf.bak.fdf.
	        String outputPath = pdfPath.replaceFirst("(?i)\\.pdf$", "") + ".fdf";
	        // The FDF is written in ISO-8859-1, and any existing file at that path is overwritten.
	        PrintWriter output = new PrintWriter(new File(outputPath), "ISO-8859-1");
	        
	        mustache.execute(form, output);
	        output.close();
	        logger.debug("FDF written to: " + outputPath);
			return outputPath;
		} catch (Exception e) {
			logger.error("failed to generate FDF", e);
		}
        return pdfPath;
	}

	/**
	 * Builds the form data in three steps: live data from the web service, then data saved in the
	 * DB by an earlier call, then a blank form with a warning. Each failed step is only logged.
	 */
	private static FlattenedForm getFlattenedForm(long appClientId, String filePath) {
		FormDTO formData = null;

		try {
            logger.debug("calling webservice for form data");
			EFormService eFormService = EFormServiceRest.getInstance();
            formData = eFormService.getFormData(appClientId);
            logger.debug("successfully got form data from webservice");
            // The fetched data is saved here so that a later call made without a connection can
            // find it through getForm with "fulldata".
            DBHelper.AddEForm(formData, appClientId); // save for offline capabilities
            logger.debug("saved form data to DB");
        } catch (Exception e) {
            logger.error("Error " + e.getMessage());
        }
		
		// The DB is read only when the web service call threw or returned null.
		if (formData == null)
			try {
				formData = (FormDTO) DBHelper.getForm(appClientId, "fulldata");
				if (formData != null)
					logger.debug("retrieved form data from DB");
			}
	        catch (Exception e) {
	        	logger.error("Error " + e.getMessage());
	        }
		
		if (formData == null) {
	        // The warning dialog is modal and uses the client window's shell. SWT widgets must be
	        // created on the display thread, so this path requires the caller to be on it.
	        MessageBox message = new MessageBox(ClientWindowManager.getInstance().getShell(), SWT.ICON_WARNING | SWT.OK);
			message.setText("Warning");
			message.setMessage("There was a problem retrieving the prepopulate data. Please check your Internet connection or load appointments before disconnecting.\n\n(a blank PDF will now be opened)");
			message.open();
			logger.debug("returning blank form");
			return new FlattenedForm(filePath);
		}
		
		logger.debug("returning new form for " + filePath);
		// A file name without the underscore and three-digit form number makes this constructor
		// throw. getFlattenedForm does not catch that; the caller does.
		return new FlattenedForm(formData, filePath);
	}
    
}
