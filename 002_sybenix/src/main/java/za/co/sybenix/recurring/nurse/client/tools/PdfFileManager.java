package za.co.sybenix.recurring.nurse.client.tools;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import ie.wombat.jbdiff.JBDiff;
import ie.wombat.jbdiff.JBUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.IArchiveReference;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.SiteManager;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.Preferences;

import za.co.sybenix.recurring.exceptions.DomainRuntimeException;
import za.co.sybenix.recurring.nurse.client.model.ClientWindowManager;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.recurring.nurse.util.FastlaneFormBackup;
import za.co.sybenix.recurring.nurse.util.adobe.AdobeUtils;

public class PdfFileManager {

	/**
	 * These are read once, when the class loads. Each directory constant ends with File.separator
	 * so it can be joined by plain concatenation. A missing property turns into the text "null"
	 * followed by the separator.
	 */
	public static final String ECG_DIRECTORY = ClientProperties.getInstance().getProperty("client.pdfecgdir") + File.separator;
	public static final String PDF_SOURCE_DIRECTORY = ClientProperties.getInstance().getProperty("client.pdfsourcedir") + File.separator;
	public static final String PDF_SAVE_DIRECTORY = ClientProperties.getInstance().getProperty("client.pdfsavedir") + File.separator;
	private static final String AFRIKAANS = ClientProperties.getInstance().getProperty("client.afrikaans");
	private static final String ENGLISH = ClientProperties.getInstance().getProperty("client.english");
	public static final String AFRIKAANS_DIR = ClientProperties.getInstance().getProperty("client.afrikaansdir") + File.separator;
	public static final String ENGLISH_DIR = ClientProperties.getInstance().getProperty("client.englishdir") + File.separator;
	private static final String PDF_NAME_CODE = ClientProperties.getInstance().getProperty("client.pdfnamecode");
	private static final String PDF_NAME_LENGTH = ClientProperties.getInstance().getProperty("client.pdfnamelength");
	private static final Logger LOG = Logger.getLogger(PdfFileManager.class);
	private static final int BUFF_SIZE = 32 * 1024; // 32kb
	/**
	 * This 32 KB buffer is shared across threads by copy(); any other code that uses it must also
	 * lock on it.
	 */
	private static final byte[] buffer = new byte[BUFF_SIZE];

	/**
	 * Return the current location the plugin resides on.
	 * 
	 * @return Absolute file path.
	 */
	public static String getAbsoluteInstallPath() {
		String path = Platform.getInstallLocation().getURL().getPath();
		// A file URL path has a slash before the drive letter, so "/C:/app/" becomes "C:/app/".
		// Every path in this class is built by appending to this value.
		if (path.charAt(0) == '/' && path.indexOf(':') == 2) {
			path = path.substring(1, path.length());
		}
		return path;
	}

	/**
	 * Return the path to the application working directory.
	 * 
	 * @return Work directory path
	 */
	public static String getWorkDirectory() {
		// This joins the install path with the source and save directories. For example,
		// "C:/app/", "src\" and "save\" give "C:/app/src\save\" on Windows.
		return getAbsoluteInstallPath() + PDF_SOURCE_DIRECTORY + PDF_SAVE_DIRECTORY;
	}

	/**
	 * Backup all the files for a given client number, trying each file up to 5 times
	 * 
	 * @param policyNumber
	 *            Policy number
	 * @param clientNumber
	 *            Client number
	 * @param clientName
	 *            Client name
	 */
	public static void backupAllFilesForClientNumber(String policyAlpha, String policyNumber, String clientName, String clientNumber) {
		FastlaneFormBackup fastlaneFormBackup = new FastlaneFormBackup();

		// Get all files for client number
		String savedFilesDirectory = getAbsoluteInstallPath() + PDF_SOURCE_DIRECTORY + PDF_SAVE_DIRECTORY + clientNumber;
		File clientEFormFolder = new File(savedFilesDirectory);
		// With no client folder there is nothing to back up.
		if (!clientEFormFolder.exists()) {
			return;
		}
		File[] filesInClientFolder = clientEFormFolder.listFiles();
		// Save files to Fastlane
		for (int i = 0; i < filesInClientFolder.length; i++) {
			boolean backupSuccess = false;
			int counter = 0;
			// Each file gets at most five attempts and stops at the first success. A file that
			// fails all five is passed over with no report. The index i is passed along as the
			// file's sequence number.
			while (!backupSuccess && counter != 5) {
				backupSuccess = fastlaneFormBackup.createFastlaneBackupForm(policyAlpha, policyNumber, clientName, clientNumber, filesInClientFolder[i],
						i);
				counter++;
			}
		}
	}

	/**
	 * Copy a file from a location to another
	 * 
	 * @param String
	 *            fromFile
	 * @param String
	 *            toFile
	 * 
	 */
	private static void copyFile(String fromFile, String toFile) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			LOG.debug("Beginning copy process....");
			// Opening the source first means a missing source fails before any directory or empty
			// target file is created. An existing target is truncated and overwritten.
			fis = new FileInputStream(fromFile);
			File editableFile = new File(toFile);
			File parentDir = new File(editableFile.getParent());
			LOG.debug("Make directories");
			parentDir.mkdirs();
			LOG.debug("Create new file");
			editableFile.createNewFile();
			fos = new FileOutputStream(toFile);
			copy(fis, fos);
			LOG.debug("Done writing output stream.");
		} catch (FileNotFoundException e) {
			LOG.error("File not found: " + e);
			SendErrorEmail.sendErrorMail(e, "copyFile", "PdfFileManager");
		} catch (IOException e) {
			LOG.error("I/O problems copying pdf file: " + e);
			SendErrorEmail.sendErrorMail(e, "copyFile", "PdfFileManager");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * @param clientNo
	 * @param pdfFileNo
	 * @param language
	 * @param appClientId
	 */
	public static void openPdfTemplate(String clientNo, String pdfFileNo, String language, long appClientId) {

		// Check whether the work directory has been created
		String workDirectory = getAbsoluteInstallPath() + PDF_SOURCE_DIRECTORY + PDF_SAVE_DIRECTORY;
		File workDirFile = new File(workDirectory);
		// If the directory cannot be created, the error is only shown and the method carries on.
		if (!workDirFile.exists() && !workDirFile.mkdirs()) {
			MessageBox message = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
			message.setMessage(new StringBuilder("Work directory could not be created. Please investigate! Directory location:\n").append(workDirFile).toString());
			message.setText("Error creating work directory");
			message.open();
		}

		// Get the source file path depending on locale and file number
		String templatefilePath = getBlankPdfTemplateFile(pdfFileNo, language.startsWith("A") ? "A" : "E");
		LOG.debug("PDF FILE MANAGER - templatefilePath " + templatefilePath);

		// Get the "open" file name plus path
		String fileName = pdfFileNo + (language.startsWith("A") ? "A" : "E") + ".pdf";
		// For client "123", form "001" and language "A" this ends in ".../123/123_001A.pdf".
		String editablefilePath = getAbsoluteInstallPath() + PDF_SOURCE_DIRECTORY + PDF_SAVE_DIRECTORY + clientNo + "/" + clientNo + "_" + fileName;
		LOG.debug("PDF FILE MANAGER - editablefilePath " + editablefilePath);

		// Get the preference settings
		Preferences preferences = new ConfigurationScope().getNode("TNPlugin");
		String pdfEditorPath = preferences.get("pathPreference", "");

		try {

			// Copy pdf file from the application's source directory to
			// the application's work directory if the file does not exist in work directory

			// Check the file status
			String formStatus = getFileStatus(clientNo, pdfFileNo, language.startsWith("A") ? "A" : "E");

			// In this case, copy form
			if (formStatus.equalsIgnoreCase("Form not found in work folder")) {
				// A null template path means the form's bundle is not installed. Nothing is
				// copied, and the existence check below shows the error box.
				if (templatefilePath != null) {
					copyFile(templatefilePath, editablefilePath);
				}
				LOG.debug("Done copying file from templates to saved");
			}

			// File has been copied or is already available, make sure it exists
			File testFile = new File(editablefilePath);
			if (testFile.exists()) {
				// File exists do the open statement
				LOG.debug("PDF file opening ....  " + editablefilePath);
				if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
					// A configured path without ".exe" is replaced by the default-scope value, or
					// by "default not set" when there is none.
					if (pdfEditorPath.indexOf(".exe") == -1) {
						IEclipsePreferences defaults = new DefaultScope().getNode("TNPlugin");
						pdfEditorPath = defaults.get("pathPreference", "default not set");
					}
				}

				String fileOpenPath;

				// formStatus was read before the copy, so a freshly copied form still takes the
				// FDF branch. Missing and blank forms open a generated FDF filled from
				// appClientId, while a completed form opens its saved PDF as is.
				if (formStatus.equalsIgnoreCase("Form not found in work folder") || formStatus.equalsIgnoreCase("Blank (or unsaved) form")) {
					// generate fdf file for the client
					fileOpenPath = AdobeUtils.generateFilledFdf(appClientId, clientNo, editablefilePath);
				} else {
					fileOpenPath = editablefilePath;
				}

				// The editor runs as a separate process that is not waited on. If it cannot be
				// started, an IOException is thrown, and the catch below reports it as a missing
				// editor.
				new ProcessBuilder(pdfEditorPath, fileOpenPath).start();
			} else {
				MessageBox message = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
				message.setMessage(new StringBuilder("PDF file could not be found in work directory. Cannot open ").append(pdfFileNo).append(
						"\n\nFile location:\n").append(editablefilePath).append("\n\nTemplate location:\n").append(templatefilePath).toString());
				message.setText("Message");
				message.open();
			}
		} catch (IOException ex) {
			// This exception is caught when the pdf editor application cannot
			// be found
			MessageBox message = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
			message
					.setMessage("Could not find Pdf Editor.\n\nPlease go to "
							+ "File -> Preferences -> Fastlane Preferences -> Acrobat Application Path and Executable\n"
							+ "and Browse to your local Acrobat.exe file (eg. C:\\Program Files\\Adobe\\Acrobat 7.0\\Acrobat\\Acrobat.exe)");
			message.setText("Message");
			message.open();
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			SendErrorEmail.sendErrorMail(e, "openPdfTemplate", "PdfFileManager");
			LOG.error("  Error opening PDF FILE" + e);
		}
	}

	/**
	 * Zip the given file into a file of the same name with a zip extension
	 * 
	 * @param fileName
	 * @return the zip file, or null if the file does not exist or zipping fails
	 */
	public static File zipFile(String fileName) {

		File tmp = null;
		InputStream is = null;
		ZipOutputStream out = null;
		boolean failed = false;
		try {
			File file = new File(fileName);
			if (file.exists()) {
				String zipFileName = file.getAbsolutePath();
				// The last three characters are replaced, which assumes a three-letter extension.
				// For example, ".../123_001A.pdf" becomes ".../123_001A.zip".
				zipFileName = zipFileName.substring(0, zipFileName.length() - 3) + "zip";
				LOG.debug("PDF FILE MANAGER - ZIPFILE NAME  " + zipFileName);
				// Create temporary zip file
				tmp = new File(zipFileName);
				tmp.createNewFile();

				// Open streams
				is = new FileInputStream(file);
				out = new ZipOutputStream(new FileOutputStream(zipFileName));

				// Compress the files
				out.putNextEntry(new ZipEntry(file.getName()));

				long length = file.length();
				// Create the byte array to hold the data
				if (length > Integer.MAX_VALUE) {
					throw new DomainRuntimeException("File too large to zip");
				}
				byte[] bytes = new byte[(int) length];

				// Read in the bytes
				int offset = 0;
				int numRead = 0;
				// read() may return fewer bytes than asked for, so the loop continues until the
				// array is full or read() returns -1 at end of file.
				while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
					offset += numRead;
				}

				// Ensure all the bytes have been read in
				if (offset < bytes.length) {
					throw new IOException("Could not completely read file " + file.getName());
				}

				out.write(bytes);

				// Complete the ZIP file and close streams
			}
		} catch (Exception e) {
			LOG.error("Problems zipping the file " + fileName + " -- " + e);
			failed = true;
			e.printStackTrace();
			SendErrorEmail.sendErrorMail(e, "zipFile", "PdfFileManager");
		} finally {
			try {
				if (is != null) {
					is.close();
					LOG.debug("Inputstream closed");
				}
				if (out != null) {
					// The entry is closed and the archive finished here in finally, so the zip is
					// complete only after this block runs.
					out.closeEntry();
					out.close();
					LOG.debug("Outputstream closed");
				}
			} catch (IOException e) {
				LOG.debug("Error closing streams : " + e);
				failed = true;
			}
		}
		// Returns null when the source file does not exist or zipping fails.
		if (failed) {
			if (tmp != null) {
				tmp.delete();
			}
			return null;
		}
		return tmp;
	}

	/**
	 * Read the contents of the InputStream and write it to the OutputStream in a thread-safe fashion.
	 * 
	 * @param in
	 *            <code>InputStream</code> to read from.
	 * @param out
	 *            <code>OutputStream</code> to write to.
	 * @throws IOException
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			while (true) {
				// The buffer is one static array shared by every caller, so each read and the
				// write that follows it happen under its lock. Another copy can take a turn
				// between chunks, but the bytes of one chunk never mix with another caller's.
				synchronized (buffer) {
					int amountRead = in.read(buffer);
					if (amountRead == -1) {
						break;
					}
					out.write(buffer, 0, amountRead);
				}
			}
		} finally {
			// copy() closes both streams, flushing the output first, so callers must not use them
			// afterwards.
			if (out != null) {
				out.flush();
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Get all currently relevant PDF File Names that can be opened for editing
	 * 
	 * @param language
	 * @return
	 */
	public static ArrayList getAllPdfFileNameInDir(String language) {
		ArrayList listOfDocs = new ArrayList();
		language = (language.startsWith("A") ? "A" : "E").toUpperCase();
		try {
			IConfiguredSite[] sites = SiteManager.getLocalSite().getCurrentConfiguration().getConfiguredSites();
			// The first configured site is used, unless it has no plugin entries and a second site
			// exists. At least one site must be configured.
			ISite localSite = sites[0].getSite();
			if (localSite.getPluginEntryCount() == 0 && sites.length > 1) {
				localSite = sites[1].getSite();
			}
			IArchiveReference[] archives = localSite.getArchives();
			LOG.debug("Getting Pdf Plugins ...");
			for (int i = 0; i < archives.length; i++) {
				IArchiveReference archive = archives[i];
				String path = archive.getURL().getPath();
				// Capture Pdf plugins (in search path)
				if (path.indexOf(PDF_NAME_CODE) != -1) {
					File f = new File(archive.getURL().getPath());
					String name = f.getName();
					// Each matching archive's file name must be at least PDF_NAME_LENGTH
					// characters long, because its leading part is taken as the form name.
					int pdfNameLength = Integer.parseInt(PDF_NAME_LENGTH);
					name = name.substring(0, pdfNameLength);
					LOG.debug("Plugin name = " + name);
					String description = getFormDescription(name, language.startsWith("A") ? "A" : "E");
					// For "UWFORM001" in English this gives "Confidential medical report
					// (UNDERW001) ", including the trailing space.
					name = description + " (UNDERW" + getFormNo(name) + ") ";
					listOfDocs.add(name);
					LOG.debug("Pdf plugin found & name added :" + name + (language.startsWith("A") ? "A" : "E"));
				}
			}

			// No form archives found, so look up the known form bundles instead
			if (listOfDocs.isEmpty()) {
				// Only bundles installed on the platform are listed, in the order of FORM_NAMES.
				for (String formName : FORM_NAMES) {
					Bundle bundle = Platform.getBundle(formName);
					if (bundle != null) {
						listOfDocs.add(getFormDescription(formName, language.startsWith("A") ? "A" : "E") + " (UNDERW" + getFormNo(formName) + ") ");
					}
				}
				return listOfDocs;
			}

			return listOfDocs;

		} catch (CoreException e) {
			LOG.error("Cannot retrieve Pdf plugins: " + e.getMessage());
			SendErrorEmail.sendErrorMail(e, "getAllPdfFileNameInDir", "PdfFileManager");
		}
		return listOfDocs;
	}

	// Known form bundle names, used when no form archives are found
	private static final String[] FORM_NAMES = { "UWFORM107", "UWFORM000", "UWFORM001", "UWFORM002", "UWFORM003", "UWFORM004", "UWFORM006", "UWFORM020",
			"UWFORM021", "UWFORM022", "UWFORM024", "UWFORM025", "UWFORM027", "UWFORM028", "UWFORM029", "UWFORM030", "UWFORM031", "UWFORM032", "UWFORM033",
			"UWFORM034", "UWFORM035", "UWFORM036", "UWFORM038", "UWFORM039", "UWFORM041", "UWFORM044", "UWFORM049", "UWFORM105" };

	/**
	 * Return the path of the blank pdf template file from the form's bundle.
	 * 
	 * @param String
	 *            fileNo
	 * @param language
	 * @return
	 */
	public static String getBlankPdfTemplateFile(String fileNo, String language) {
		String filename = "";
		try {
			// Form number "001" with "A" looks up bundle "UWFORM001" and its entry "001A.pdf".
			String pluginName = "UWFORM" + fileNo;
			filename = fileNo + (language.startsWith("A") ? "A" : "E") + ".pdf";
			Bundle bundle = Platform.getBundle(pluginName);
			if (bundle == null)
				return null;
			// The bundle entry URL is turned into a local file: URL so its path can be used as a
			// file. A missing entry throws, which is caught below and gives null.
			URL url = Platform.asLocalURL((bundle.getEntry(filename)));
			LOG.debug("Requesting pdf file " + url.getPath());
			return url.getPath();
		} catch (IOException e) {
			LOG.error("Could not get file " + filename + " Exception = " + e.getMessage());
			SendErrorEmail.sendErrorMail(e, "getPDFFile", "ClientProperties");
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			SendErrorEmail.sendErrorMail(ex, "getPDFFile", "ClientProperties");
			return null;
		}
	}

	/**
	 * @param clientNo
	 */
	public static void deleteZipFiles(String clientNo) {
		try {
			String applicationDirectory = getAbsoluteInstallPath() + PDF_SOURCE_DIRECTORY + PDF_SAVE_DIRECTORY + clientNo;
			File saveDir = new File(applicationDirectory);
			File[] list = saveDir.listFiles();
			for (int i = 0; i < list.length; i++) {
				File tempFile = list[i];
				// Any file whose name contains ".zip" anywhere is deleted.
				if (tempFile.getName().indexOf(".zip") != -1) {
					LOG.debug("PDF FILE MANAGER - " + tempFile.getName() + " deleted = " + tempFile.delete());
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * @param clientNo
	 * @param fileName
	 * @param language
	 */
	public static byte[] getByteArrayForFile(String clientNo, String fileName, String language) {
		// This zips the client's file and returns the zip's bytes. The zip stays on disk until
		// deleteZipFiles removes it.
		return getByteArrayForFile(getFileFromClientDetails(clientNo, fileName, language.startsWith("A") ? "A" : "E"));
	}

	/**
	 * @param clientNo
	 * @param fileName
	 * @param language
	 * @return
	 */
	public static File getFileFromClientDetailsNotZipped(String clientNo, String fileName, String language) {
		return getFileFromClientDetailsImpl(clientNo, fileName, language.startsWith("A") ? "A" : "E", false);
	}

	/**
	 * @param clientNo
	 * @param fileName
	 * @param language
	 * @return
	 */
	public static File getFileFromClientDetails(String clientNo, String fileName, String language) {
		return getFileFromClientDetailsImpl(clientNo, fileName, language.startsWith("A") ? "A" : "E", true);
	}

	/**
	 * Return the the file from the client details
	 * 
	 * @param clientNo
	 * @param fileName
	 * @param language
	 * @return
	 */
	private static File getFileFromClientDetailsImpl(String clientNo, String fileName, String language, boolean zipped) {
		// A null or empty file name is logged and yields null.
		if (fileName != null) {
			if (fileName.length() > 0) {
				fileName = fileName + (language.startsWith("A") ? "A" : "E") + ".pdf";
				String editablefilePath = getAbsoluteInstallPath() + PDF_SOURCE_DIRECTORY + PDF_SAVE_DIRECTORY + clientNo + "/" + clientNo + "_" + fileName;
				if (zipped) {
					File file = zipFile(editablefilePath);
					return file;
				}
				return new File(editablefilePath);
			} else {
				LOG.error("Problems converting the file " + fileName + " to byte array -- File name cannot be empty");
			}
		} else {
			LOG.error("Problems converting the file " + fileName + " to byte array -- File name cannot be null");
		}
		return null;
	}

	/**
	 * Get the Bytes as an array from the specified file
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] getByteArrayForFile(File file) {
		InputStream is = null;
		if (file != null) {
			if (file.exists()) {
				long length = file.length();
				byte[] bytes = new byte[(int) length];
				try {
					is = new FileInputStream(file);
					int offset = 0;
					int numRead = 0;
					while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
						offset += numRead;
					}
					return bytes;
				} catch (Exception e) {
					LOG.error("Problems converting the file " + file.getName() + " to byte array -- " + e);
					SendErrorEmail.sendErrorMail(e, "getByteArrayForFile", "PdfFileManager");
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
					}
				}
			}
		} else {
			LOG.error("File is null cannot convert to byte array");
		}
		// Returns null for a null file, a missing file, or a read error.
		return null;
	}

	/**
	 * Return "Form not found in work folder" if the form or its fdf file is not in the work folder, "Blank (or unsaved) form" if the form is the same as
	 * the blank template, "Form completed" otherwise and "Form status unknown" on errors.
	 * 
	 * @param clientNo
	 * @param fileNo
	 * @param language
	 * @return
	 */
	public static String getFileStatus(String clientNo, String fileNo, String language) {
		try {
			String fileName = fileNo + (language.startsWith("A") ? "A" : "E") + ".pdf";

			// Get completed file path and file name
			String completedFilePath = getAbsoluteInstallPath() + PDF_SOURCE_DIRECTORY + PDF_SAVE_DIRECTORY + "/" + clientNo + "/" + clientNo + "_" + fileName;

			// Get completed file
			File completedFile = new File(completedFilePath);
			// The form only counts as found if its .fdf file exists as well
			File completedFDF = new File(completedFilePath.replace(".pdf", ".fdf"));

			// If the file doesn't exist - return "Form not found in work folder"
			if (completedFile.exists() && completedFDF.exists()) {
				// Get checksum of completed file
				long completedFormChecksum = JBUtil.getChecksum(completedFile);

				// Get the blank file path
				String templateFilePath = getBlankPdfTemplateFile(fileNo, language);
				File templateFile = new File(templateFilePath);

				long templateFormChecksum = JBUtil.getChecksum(templateFile);

				// Matching checksums mean the saved PDF is byte-for-byte unchanged from the
				// template; any edit saved into the PDF gives "Form completed". A null template
				// path fails in new File and ends as "Form status unknown".
				if (completedFormChecksum == templateFormChecksum) {
					return "Blank (or unsaved) form";
				} else {
					return "Form completed";
				}
			} else {
				return "Form not found in work folder";
			}

		} catch (Exception e) {
			LOG.error(e);
		}
		return "Form status unknown";
	}

	/**
	 * @param formName
	 * @return
	 */
	public static String getFormNo(String formName) {
		String subs = "";
		try {
			if (formName.indexOf("UNDERW") != -1) {
				// This takes the three characters after the marker, so "UWFORM001" gives "001" and
				// "x_0012" gives "001". A name with no marker is returned whole. A name too short
				// after its marker returns "".
				subs = formName.substring(formName.indexOf("UNDERW") + 6, formName.indexOf("UNDERW") + 9);
				return subs;
			}
			if (formName.indexOf("UWFORM") != -1) {
				subs = formName.substring(formName.indexOf("UWFORM") + 6, formName.indexOf("UWFORM") + 9);
				return subs;
			}
			if (formName.indexOf("_") != -1) {
				int underscoreIndex = formName.indexOf("_");
				subs = formName.substring(underscoreIndex + 1, underscoreIndex + 4);
				return subs;
			} else {
				return formName;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return subs;
	}

	/**
	 * @param ecgFile
	 * @return
	 */
	public static byte[] getEcgBytes(File ecgFile) {
		return getByteArrayForFile(ecgFile);
	}

	/**
	 * @param clientNumber
	 * @return
	 */
	private static String getLatestEcgFileNameForClient(String clientNumber) {
		File ecgFolder = new File(getAbsoluteInstallPath() + PDF_SOURCE_DIRECTORY + ECG_DIRECTORY);
		File[] files = ecgFolder.listFiles();
		TreeMap ecgTree = new TreeMap();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().indexOf(clientNumber) > 0) {
				ecgTree.put(new Long(files[i].lastModified()), files[i]);
			}
		}
		Long lastKey = (Long) ecgTree.lastKey();
		File file = (File) ecgTree.get(lastKey);
		return null;
	}

	/**
	 * @param fileName
	 * @return
	 */
	private static String getFileNameWithoutExtension(String fileName) {
		File tmpFile = new File(fileName);
		tmpFile.getName();
		int whereDot = tmpFile.getName().lastIndexOf('.');
		// The dot must not be the first character, and at least one character must follow it. So
		// "a.b" gives "a", while ".pdf" and "a." give "". Any directory part is dropped first.
		if (0 < whereDot && whereDot <= tmpFile.getName().length() - 2) {
			return tmpFile.getName().substring(0, whereDot);
		}
		return "";
	}

	/**
	 * Common method for getting form description
	 * 
	 * @param name
	 * @return
	 */
	private static String getFormDescription(String name, String language) {
		String description = "";
		// Unlike the rest of the class, a lowercase "a" also selects Afrikaans here. An unknown
		// form name gives "".
		if (language.toLowerCase().startsWith("a")) {
			if (name.equalsIgnoreCase("UWFORM107"))
				description = "Fingerprick form";
			if (name.equalsIgnoreCase("UWFORM000"))
				description = "Multiply Individual Health Assessment";
			if (name.equalsIgnoreCase("UWFORM001"))
				description = "Vertroulike mediese verslag";
			if (name.equalsIgnoreCase("UWFORM002"))
				description = "Inspanningselektrokardiogram (EKG) vir lewensversekeringsdoeleindes";
			if (name.equalsIgnoreCase("UWFORM003"))
				description = "Versoek vir ondersoek deur 'n patoloog of laboratorium";
			if (name.equalsIgnoreCase("UWFORM004"))
				description = "Longfunksietoets vir lewensversekering";
			if (name.equalsIgnoreCase("UWFORM006"))
				description = "Vertroulike kort mediese verslag";
			if (name.equalsIgnoreCase("UWFORM020"))
				description = "Spesiale hartverslag";
			if (name.equalsIgnoreCase("UWFORM021"))
				description = "Hertoets van bloeddruk";
			if (name.equalsIgnoreCase("UWFORM022"))
				description = "Vraelys: Diabetes";
			if (name.equalsIgnoreCase("UWFORM024"))
				description = "Geestesgesondheidsvraelys";
			if (name.equalsIgnoreCase("UWFORM025"))
				description = "Myriad: Gewig, lengte en bloeddruklesing";
			if (name.equalsIgnoreCase("UWFORM027"))
				description = "Vraelys: Borskaspyn";
			if (name.equalsIgnoreCase("UWFORM028"))
				description = "Diabetesvraelys";
			if (name.equalsIgnoreCase("UWFORM029"))
				description = "Gastrontestinalevraelys";
			if (name.equalsIgnoreCase("UWFORM030"))
				description = "Asemhalingsvraelys";
			if (name.equalsIgnoreCase("UWFORM031"))
				description = "Nek- en rugpynvraelys";
			if (name.equalsIgnoreCase("UWFORM032"))
				description = "Epilepsievraelys";
			if (name.equalsIgnoreCase("UWFORM033"))
				description = "Geestesgesondheidsvraelys";
			if (name.equalsIgnoreCase("UWFORM034"))
				description = "Aanvullende vraelys";
			if (name.equalsIgnoreCase("UWFORM035"))
				description = "Verklaring van gesondheid";
			if (name.equalsIgnoreCase("UWFORM036"))
				description = "Vraelys oor die gebruik van middele";
			if (name.equalsIgnoreCase("UWFORM038"))
				description = "Gewrigte vraelys";
			if (name.equalsIgnoreCase("UWFORM039"))
				description = "Artritis vraelys";
			if (name.equalsIgnoreCase("UWFORM041"))
				description = "Vraelys vir selektiewe lewens";
			if (name.equalsIgnoreCase("UWFORM044"))
				description = "Bevestiging van u gesondheid";
			if (name.equalsIgnoreCase("UWFORM049"))
				description = "COVID-19: Herstel vraelys";
			if (name.equalsIgnoreCase("UWFORM105"))
				description = "COVID-19 risiko vrae";
		} else {
			if (name.equalsIgnoreCase("UWFORM107"))
				description = "Fingerprick form";
			if (name.equalsIgnoreCase("UWFORM000"))
				description = "Multiply Individual Health Assessment";
			if (name.equalsIgnoreCase("UWFORM001"))
				description = "Confidential medical report";
			if (name.equalsIgnoreCase("UWFORM002"))
				description = "Effort electrocardiogram (ECG) for life insurance purposes";
			if (name.equalsIgnoreCase("UWFORM003"))
				description = "Request for examination by a pathologist or laboratory";
			if (name.equalsIgnoreCase("UWFORM004"))
				description = "Lung function test for life insurance";
			if (name.equalsIgnoreCase("UWFORM006"))
				description = "Confidential short medical report";
			if (name.equalsIgnoreCase("UWFORM020"))
				description = "Special heart report";
			if (name.equalsIgnoreCase("UWFORM021"))
				description = "Retest of blood pressure";
			if (name.equalsIgnoreCase("UWFORM022"))
				description = "Diabetes questionnaire";
			if (name.equalsIgnoreCase("UWFORM024"))
				description = "Mental health questionnaire";
			if (name.equalsIgnoreCase("UWFORM025"))
				description = "Weight, height and blood pressure reading";
			if (name.equalsIgnoreCase("UWFORM027"))
				description = "Chest pain questionnaire";
			if (name.equalsIgnoreCase("UWFORM028"))
				description = "Diabetes questionnaire";
			if (name.equalsIgnoreCase("UWFORM029"))
				description = "Gastro-intestinal questionnaire";
			if (name.equalsIgnoreCase("UWFORM030"))
				description = "Respiratory questionnaire";
			if (name.equalsIgnoreCase("UWFORM031"))
				description = "Neck and back pain questionnaire";
			if (name.equalsIgnoreCase("UWFORM032"))
				description = "Epilepsy questionnaire";
			if (name.equalsIgnoreCase("UWFORM033"))
				description = "Personal wellbeing questionnaire";
			if (name.equalsIgnoreCase("UWFORM034"))
				description = "Supplementary questionnaire";
			if (name.equalsIgnoreCase("UWFORM035"))
				description = "Declaration of health";
			if (name.equalsIgnoreCase("UWFORM036"))
				description = "Substance use questionnaire";
			if (name.equalsIgnoreCase("UWFORM038"))
				description = "Joint questionnaire";
			if (name.equalsIgnoreCase("UWFORM039"))
				description = "Arthritis questionnaire";
			if (name.equalsIgnoreCase("UWFORM041"))
				description = "Questionnaire for select lives";
			if (name.equalsIgnoreCase("UWFORM044"))
				description = "Health confirmation";
			if (name.equalsIgnoreCase("UWFORM049"))
				description = "COVID-19: Recovery questionnaire";
			if (name.equalsIgnoreCase("UWFORM105"))
				description = "COVID-19 risk questionnaire";
		}
		return description;
	}

	/**
	 * Copy a blank form to the selected location and open it
	 * 
	 * @param pdfFileNo
	 * @param formName
	 * @param language
	 */
	public static void openBlankPdf(String pdfFileNo, String formName, String language) {
		String templatefilePath = getBlankPdfTemplateFile(pdfFileNo, language.startsWith("A") ? "A" : "E");
		String saveFilePath = getSaveFilePath(formName);
		if (saveFilePath == null) {
			return;
		}
		// Get the preference settings
		Preferences preferences = new ConfigurationScope().getNode("TNPlugin");
		String pdfEditorPath = preferences.get("pathPreference", "");
		try {
			// A null template path makes the copy throw, which reaches the general catch below.
			copyFile(templatefilePath, saveFilePath);
			File newFile = new File(saveFilePath);
			// check if file exists
			if (newFile.exists()) {
				if (pdfEditorPath.indexOf(".exe") == -1) {
					IEclipsePreferences defaults = new DefaultScope().getNode("TNPlugin");
					pdfEditorPath = defaults.get("pathPreference", "default not set");
				}
				// load adobe file
				new ProcessBuilder(pdfEditorPath, saveFilePath).start();
			} else {
				MessageBox message = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
				message.setMessage(new StringBuilder("PDF file could not be found. Cannot open ").append(pdfFileNo).toString());
				message.setText("Message");
				message.open();

			}
		} catch (IOException ex) {
			// This exception is caught when the pdf editor application cannot
			// be found
			MessageBox message = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_ERROR | SWT.OK);
			message
					.setMessage("Could not open Pdf Editor. \nPlease go to "
							+ "File -> Preferences -> Fastlane Preferences -> Acrobat Application Path and Executable\n"
							+ "and Browse to your local Acrobat.exe file (eg. C:\\Program Files\\Adobe\\Acrobat 7.0\\Acrobat\\Acrobat.exe)");
			message.setText("Message");
			message.open();
			LOG.error("  Error opening PDF FILE (IOException) " + ex);
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			SendErrorEmail.sendErrorMail(e, "openPdfTemplate", "PdfFileManager");
			LOG.error("  Error opening PDF FILE" + e);
		}
	}

	/**
	 * Open a save file dialog and return the saved location
	 * 
	 * @param formName
	 * @return
	 */
	private static String getSaveFilePath(String formName) {
		FileDialog fileSaver = new FileDialog(ClientWindowManager.getInstance().getShell(), SWT.SAVE);
		fileSaver.setText("Please select a location and enter a file name");
		fileSaver.setFilterPath(getAbsoluteInstallPath() + PDF_SOURCE_DIRECTORY);
		fileSaver.setFileName(formName);
		String[] filterExt = { "*.pdf" };
		fileSaver.setFilterExtensions(filterExt);
		String[] filterNames = { "PDF Files (pdf)" };
		fileSaver.setFilterNames(filterNames);
		String fileName = fileSaver.open();
		// A cancelled dialog returns null, and the caller then opens nothing.
		if (fileName == null) {
			return null;
		}
		return fileName;
	}

	/**
	 * @param clientNumber
	 * @param formNo
	 */
	public static void removeFileFromWork(String clientNumber, String formNo) {
		if (formNo != null) {
			if (formNo.length() > 0) {
				try {
					String savedFilesDirectory = getAbsoluteInstallPath() + PDF_SOURCE_DIRECTORY + PDF_SAVE_DIRECTORY + clientNumber;
					File savedFilesDir = new File(savedFilesDirectory);
					if (savedFilesDir.isDirectory()) {
						File[] savedFiles = savedFilesDir.listFiles();
						for (int i = 0; i < savedFiles.length; i++) {
							File sourceFile = savedFiles[i];
							// Every file containing "clientNumber_formNo" is removed, covering
							// both languages and the PDF, FDF and zip forms. For example,
							// "123_001" matches "123_001A.pdf" and "123_001E.fdf".
							String formIdentifier = clientNumber + "_" + formNo;
							if (sourceFile.getName().indexOf(formIdentifier) != -1) {
								try {
									sourceFile.delete();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// delete empty client forms folders
						if (savedFilesDir.list().length == 0) {
							savedFilesDir.delete();
						}
					}
				} catch (Exception e) {
					LOG.error(e);
				}
			}
		}
	}

	/**
	 * Convert a pdf file to a flat pdf file with its form fields flattened
	 * 
	 * @param String
	 *            pathToPdf
	 * @param String
	 *            pathToFlatPdf
	 * @return boolean
	 */
	private static boolean flattenPdfFile(String pathToPdf, String pathToFlatPdf) {
		try {
			PdfReader pdfReader = new PdfReader(pathToPdf);
			PdfStamper pdfStamper = new PdfStamper(pdfReader, new FileOutputStream(pathToFlatPdf));
			// Flattening turns field values into page content, so the diff compares what is shown
			// on the page rather than the form field data. Closing the stamper is what writes the
			// output file.
			pdfStamper.setFormFlattening(true);
			pdfStamper.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** (blankTemplatePdfFile == source) && (completedPdfFile == target) */
	private static byte[] getDiffFromFiles(File blankTemplatePdfFile, File completedPdfFile) {
		try {
			// This is a bsdiff patch from the template to the completed file; applying it to the
			// template rebuilds the completed file. Any failure gives null.
			byte diffBytes[] = JBDiff.bsdiff(blankTemplatePdfFile, completedPdfFile);
			return diffBytes;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Return the bsdiff bytes between the flattened template and completed pdf files
	 * 
	 * @param String
	 *            completedPdfFilePath
	 * @param String
	 *            templatePdfFilePath
	 * @return byte[]
	 */
	public static byte[] getDiffFromFlattenedPdfFiles(String completedPdfFilePath, String templatePdfFilePath) {
		File flatCompletedPdfFile = null;
		File flatTemplatePdfFile = null;
		// do bsdiff comparison and create new DiffAsByteArray
		try {
			// convert completed pdf to flat pdf temp file, and bsdiff as byte array
			String flatCompletedPdfPath = completedPdfFilePath + "_flat.pdf";
			if (!flattenPdfFile(completedPdfFilePath, flatCompletedPdfPath)) {
				return null;
			}
			flatCompletedPdfFile = new File(flatCompletedPdfPath);

			String flatTemplatePdfPath = templatePdfFilePath + "_flat.pdf";
			if (!flattenPdfFile(templatePdfFilePath, flatTemplatePdfPath)) {
				return null;
			}
			flatTemplatePdfFile = new File(flatTemplatePdfPath);

			byte[] flattenedFilesDiff = getDiffFromFiles(flatTemplatePdfFile, flatCompletedPdfFile);
			if (flattenedFilesDiff == null) {
				return null;
			}
			return flattenedFilesDiff;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Clean up temporary files if they were created
			if (flatCompletedPdfFile != null && flatCompletedPdfFile.exists()) {
				flatCompletedPdfFile.delete();
			}
			if (flatTemplatePdfFile != null && flatTemplatePdfFile.exists()) {
				flatTemplatePdfFile.delete();
			}
		}
	}

	/**
	 * Same diff as above but on the raw PDFs, with no flattening.
	 */
	public static byte[] getDiffFromPdfFiles(String completedPdfFilePath, String templatePdfFilePath) {
		try {
			File templateFile = new File(templatePdfFilePath);
			File completedFile = new File(completedPdfFilePath);
			byte[] flattenedFilesDiff = getDiffFromFiles(templateFile, completedFile);
			if (flattenedFilesDiff == null) {
				return null;
			}
			return flattenedFilesDiff;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// create a local file from a byte array
	public static boolean createFileFromBytes(File file, byte[] fileBytes) {
		try {
			// An existing file is overwritten. Any I/O failure returns false.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(fileBytes);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}

}
