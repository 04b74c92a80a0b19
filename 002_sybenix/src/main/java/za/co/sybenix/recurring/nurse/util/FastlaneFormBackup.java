/*
 * Stores e-form files as backups and reads them back. Each backup is a 300-character header,
 * written as 300 ISO-8859-1 bytes, followed by the form's own bytes, in a file named by a
 * millisecond timestamp plus a counter with a .flb suffix. Every public method works in one
 * directory, read once from the client.eformbackupdir property, and each first tries to create
 * that directory and one parent level if it is missing. The list methods read each file's header
 * into a map keyed by file name; getPropertyFromDescriptor pulls single fields out of a header;
 * getEFormFileBytesFromBackupFile returns the bytes after the header. Pruning uses the same
 * date-interval filter on file names as the last-days listing.
 */
package za.co.sybenix.recurring.nurse.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class FastlaneFormBackup {

	public static final String POLICY_ALPHA = "POLICYALPHA";
	public static final String POLICY_NUMBER = "POLICYNUMBER";
	public static final String CLIENT_NUMBER = "CLIENTNUMBER";
	public static final String CLIENT_NAME = "CLIENTNAME";
	public static final String ORIGINAL_FILENAME = "ORIGINALFILENAME";
	public static final String BACKUP_FILENAME = "BACKUPFILENAME";
	public static final String BACKUP_DATE = "BACKUPDATE";
	public static final String INFO = "INFO";
	
	/**
	 * Read once when the class loads; each path built from it joins it with the file name through
	 * File.separator.
	 */
	private static final String EFORM_BACKUP_DIRECTORY = ClientProperties.getInstance().getProperty("client.eformbackupdir");
	
	/**
	 * Reads the whole form into memory, prepends the header and writes the result as a new file in
	 * the backup directory. It returns false instead of throwing on any failure, including a
	 * directory path with no '/', which makes substring throw.
	 */
	public boolean createFastlaneBackupForm(String policyAlpha, String policyNumber, String clientName, String clientNumber, File fastlaneEFormFile, int fileCounter) {
		try {

			byte[] eFormBytes = getBytesFromFile(fastlaneEFormFile);
			// The name is a 17-digit yyyyMMddHHmmssSSS stamp with the counter appended directly,
			// so counter 7 gives the stamp followed by "7.flb". The counter keeps two backups made
			// in the same millisecond apart.
			String backupFileName = createBackupFileName(fileCounter) + ".flb";
			String fileDescription = createFileDescriptor(policyAlpha, policyNumber, clientName, clientNumber, fastlaneEFormFile.getName(), backupFileName);
			// ISO-8859-1 maps each character to one byte, so the 300-character header becomes
			// exactly 300 bytes. Characters outside that set become '?'.
			byte[] fileDescriptionBytes = fileDescription.getBytes(StandardCharsets.ISO_8859_1);
			byte[] newBytes = mergeBytes(fileDescriptionBytes, eFormBytes);
			
			File backupLocationDir = new File(EFORM_BACKUP_DIRECTORY);
			// Check if the directory exists or not and create it if it doesn't exist.
			if (!backupLocationDir.exists()) {
				// Only the last path level and its direct parent are created (mkdir, not mkdirs).
				// For "a/b/c" the parent is "a/b", so a missing "a" means nothing is created.
				String main = EFORM_BACKUP_DIRECTORY.substring(0, EFORM_BACKUP_DIRECTORY.lastIndexOf('/'));
				File mainDir = new File(main);
				if (mainDir.exists()) {
					backupLocationDir.mkdir();
				} else if (mainDir.mkdir()) {
					backupLocationDir.mkdir();
				}
			}
			
			File fastlaneBackupFile = new File(EFORM_BACKUP_DIRECTORY + File.separator + backupFileName);
			// Success is judged by the returned flag together with the existence check below.
			boolean written = createFileFromBytes(fastlaneBackupFile, newBytes);
			if (written && fastlaneBackupFile.exists()) {
				return true;
			} else {
				return false;
			}

		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns the headers of every readable backup, keyed by file name. The reverse-ordered
	 * TreeMap sorts names descending, and because names start with a timestamp this puts later
	 * backups first.
	 */
	public Map getAllBackupFileDescriptors() {
		Map listOfFileDescriptors = new TreeMap(Collections.reverseOrder());
		File backupLocationDir = new File(EFORM_BACKUP_DIRECTORY);
		// Check if the directory exists or not and create it if it doesn't exist.
		if (!backupLocationDir.exists()) {
			String main = EFORM_BACKUP_DIRECTORY.substring(0, EFORM_BACKUP_DIRECTORY.lastIndexOf('/'));
			File mainDir = new File(main);
			if (mainDir.exists()) {
				backupLocationDir.mkdir();
			} else if (mainDir.mkdir()) {
				backupLocationDir.mkdir();
			}
		}
		// listFiles gives null when the path is not a directory or cannot be read; both that and
		// an empty directory return the empty map.
		File[] fastlaneBackupFiles = backupLocationDir.listFiles();
		if (fastlaneBackupFiles == null) {
			return listOfFileDescriptors;
		}
		if (fastlaneBackupFiles.length == 0) {
			return listOfFileDescriptors;
		}
		for (int i=0; i<fastlaneBackupFiles.length; i++) {
			// Reads each whole file; a read failure surfaces as the RuntimeException from
			// getBytesFromFile and is not caught here.
			byte[] fastlaneBackupFileBytes = getBytesFromFile(fastlaneBackupFiles[i]);
			String backupFileDescriptor = getDescriptorFromBackupFile(fastlaneBackupFileBytes);
			// Files shorter than 300 bytes or whose header does not start with POLICYALPHA yield
			// "" and are left out.
			if (!backupFileDescriptor.equalsIgnoreCase("")) {
				listOfFileDescriptors.put(fastlaneBackupFiles[i].getName(), backupFileDescriptor);
			}
		}
		return listOfFileDescriptors;
	}
	
	/**
	 * Same as the full listing, but only for files the date-interval filter accepts between xDays
	 * ago and today.
	 */
	public Map getBackupFileDescriptorsOfLastXDays(int xDays) {
		Map listOfFileDescriptors = new TreeMap(Collections.reverseOrder());
		File backupLocationDir = new File(EFORM_BACKUP_DIRECTORY);
		// Check if the directory exists or not and create it if it doesn't exist.
		if (!backupLocationDir.exists()) {
			String main = EFORM_BACKUP_DIRECTORY.substring(0, EFORM_BACKUP_DIRECTORY.lastIndexOf('/'));
			File mainDir = new File(main);
			if (mainDir.exists()) {
				backupLocationDir.mkdir();
			} else if (mainDir.mkdir()) {
				backupLocationDir.mkdir();
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar now = Calendar.getInstance();
		String endDate = sdf.format(now.getTime());
		// Stepping the same Calendar back gives the start bound. With xDays 7 the bounds are seven
		// days ago and today, both as yyyyMMdd, the form in which backup names begin.
		now.add(Calendar.DATE, -xDays);
		String startDate = sdf.format(now.getTime());
		
		FileFilterDateIntervalUtils filter = new FileFilterDateIntervalUtils(startDate, endDate);
		File[] fastlaneBackupFiles = backupLocationDir.listFiles(filter);
		if (fastlaneBackupFiles == null) {
			return listOfFileDescriptors;
		}
		if (fastlaneBackupFiles.length == 0) {
			return listOfFileDescriptors;
		}
		for (int i=0; i<fastlaneBackupFiles.length; i++) {
			byte[] fastlaneBackupFileBytes = getBytesFromFile(fastlaneBackupFiles[i]);
			String backupFileDescriptor = getDescriptorFromBackupFile(fastlaneBackupFileBytes);
			if (!backupFileDescriptor.equalsIgnoreCase("")) {
				listOfFileDescriptors.put(fastlaneBackupFiles[i].getName(), backupFileDescriptor);
			}
		}
		return listOfFileDescriptors;
	}
	
	/**
	 * Deletes the files the filter accepts between the epoch and xDays ago. Every error is printed
	 * and swallowed, so callers get no result.
	 */
	public void removeBackupsOlderThanXDays(int xDays) {
		try {
			File backupLocationDir = new File(EFORM_BACKUP_DIRECTORY);
			// Check if the directory exists or not and create it if it doesn't exist.
			if (!backupLocationDir.exists()) {
				String main = EFORM_BACKUP_DIRECTORY.substring(0, EFORM_BACKUP_DIRECTORY.lastIndexOf('/'));
				File mainDir = new File(main);
				if (mainDir.exists()) {
					backupLocationDir.mkdir();
				} else if (mainDir.mkdir()) {
					backupLocationDir.mkdir();
				}
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar now = Calendar.getInstance();
			now.add(Calendar.DATE, -xDays);
			String endDate = sdf.format(now.getTime());
			// The epoch, formatted in the local time zone, serves as the earliest possible start
			// bound.
			String startDate = sdf.format(new Date(0));
			
			FileFilterDateIntervalUtils filter = new FileFilterDateIntervalUtils(startDate, endDate);
			File[] fastlaneBackupFiles = backupLocationDir.listFiles(filter);
			if (fastlaneBackupFiles == null) {
				return;
			}
			if (fastlaneBackupFiles.length == 0) {
				return;
			}
			for (int i=0; i<fastlaneBackupFiles.length; i++) {
				try {
					// The boolean from delete is not checked, so a file that cannot be removed is
					// passed over silently.
					fastlaneBackupFiles[i].delete();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits on '|' and returns everything after the first '=' of the first token that starts with
	 * the key. For "POLICYALPHA=X|POLICYNUMBER=123|..." and POLICYNUMBER the result is "123". A
	 * key that is absent gives "".
	 */
	public String getPropertyFromDescriptor(String fastlaneBackupFileDescriptor, String property) {
		StringTokenizer st = new StringTokenizer(fastlaneBackupFileDescriptor, "|");
		while (st.hasMoreTokens()) {
			String descriptorToken = st.nextToken();
			// A prefix match is enough here because no key is a prefix of another. The trailing
			// run of padding spaces becomes one token that matches nothing.
			if (descriptorToken.startsWith(property)) {
				int startIndex = descriptorToken.indexOf("=");
				return descriptorToken.substring(startIndex+1, descriptorToken.length());
			}
		}
		return "";
	}
	
	/**
	 * The name is expected to be a BACKUPFILENAME value from a header, resolved inside the backup
	 * directory. Returns null when no such file exists.
	 */
	public byte[] getEFormFileBytesFromBackupFile(String backupFileName) {
		File fastlaneEFormBackupFile = new File(EFORM_BACKUP_DIRECTORY + File.separator + backupFileName);
		if (!fastlaneEFormBackupFile.exists()) {
			return null;
		}
		byte[] backupFileBytes = getBytesFromFile(fastlaneEFormBackupFile);
		// Skips the fixed 300-byte header. This lines up only while the header bytes total exactly
		// 300: the descriptor must fit in 300 characters (written one byte per character).
		long eFormBytesSize = fastlaneEFormBackupFile.length()-300;
		// A file shorter than 300 bytes gives a negative size, and the array allocation then
		// throws.
		byte[] eFormFileBytes = new byte[intValue(eFormBytesSize)];
		System.arraycopy(backupFileBytes, 300, eFormFileBytes, 0, eFormFileBytes.length);
		return eFormFileBytes;
	}
	
	/**
	 * Builds "KEY=value|" pairs in a fixed order, with POLICYALPHA first, which is what
	 * getDescriptorFromBackupFile checks for. INFO is always written empty. A value containing '|'
	 * or '=' would break the parsing in getPropertyFromDescriptor.
	 */
	private String createFileDescriptor(String policyAlpha, String policyNumber, String clientName, String clientNumber, String fileName, String backupFileName) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String backupDate = sdf.format(new Date(now.getTimeInMillis()));

		StringBuffer policyDescription = new StringBuffer();
		policyDescription.append(POLICY_ALPHA + "=");
		policyDescription.append(policyAlpha);
		policyDescription.append("|");
		policyDescription.append(POLICY_NUMBER + "=");
		policyDescription.append(policyNumber);
		policyDescription.append("|");
		policyDescription.append(CLIENT_NAME + "=");
		policyDescription.append(clientName);
		policyDescription.append("|");
		policyDescription.append(CLIENT_NUMBER + "=");
		policyDescription.append(clientNumber);
		policyDescription.append("|");
		policyDescription.append(ORIGINAL_FILENAME + "=");
		policyDescription.append(fileName);
		policyDescription.append("|");
		policyDescription.append(BACKUP_FILENAME + "=");
		policyDescription.append(backupFileName);
		policyDescription.append("|");
		policyDescription.append(BACKUP_DATE + "=");
		policyDescription.append(backupDate);
		policyDescription.append("|");
		policyDescription.append(INFO + "=");
		policyDescription.append("");
		policyDescription.append("|");
		// Pads or truncates, so the header is always exactly 300 characters.
		while (policyDescription.length() < 300) {
			policyDescription.append(" ");
		}
		// Truncation can cut off the last fields, and even the final '|', when the values are
		// long. For example, a 180-character description gets 120 spaces, while a 320-character
		// one loses its last 20 characters.
		policyDescription.setLength(300);
		return policyDescription.toString();
	}
	
	private String createBackupFileName(int fileCounter) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String backupFileName = sdf.format(new Date(now.getTimeInMillis())) + fileCounter;
		return backupFileName;
	}
	
	/**
	 * Places the header first and the form bytes immediately after it, which is the layout the
	 * readers rely on.
	 */
	private byte[] mergeBytes(byte[] policyDescriptionBytes, byte[] eFormBytes) {
		byte[] newFileBytes = new byte[policyDescriptionBytes.length + eFormBytes.length];
		System.arraycopy(policyDescriptionBytes, 0, newFileBytes, 0, policyDescriptionBytes.length);
		System.arraycopy(eFormBytes, 0, newFileBytes, policyDescriptionBytes.length, eFormBytes.length);
		return newFileBytes;
	}
	
	private String getDescriptorFromBackupFile(byte[] fastlaneBackupFileBytes) {
		// Takes the first 300 bytes; shorter input is not a backup.
		if (fastlaneBackupFileBytes.length < 300) {
			return "";
		}
		byte[] descriptorBytes = new byte[300];
		for (int i=0; i<300; i++) {
			descriptorBytes[i] = fastlaneBackupFileBytes[i];
		}
		// Decoded with the one-byte charset getBytes used when the header was written.
		String backupFileDescriptor = new String(descriptorBytes, StandardCharsets.ISO_8859_1);
		// A 300-byte prefix not starting with the first key marks a foreign file in the directory.
		if (!backupFileDescriptor.startsWith(POLICY_ALPHA)) {
			return "";
		} else {
			return backupFileDescriptor;
		}
	}
	
	/**
	 * Sizes the array from file.length() and fills it with a single read call. Any failure is
	 * rethrown unchecked.
	 */
	private byte[] getBytesFromFile(File file){
		FileInputStream fileInputStream = null;
		byte[] bytes = new byte[(int)file.length()];
		try {
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(bytes);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				// If the stream was never opened it is null; the empty catch absorbs the resulting
				// exception along with any close error.
				fileInputStream.close();
			} catch (Exception e) {
			}
		}
		return bytes;
	}
	
	/**
	 * Overwrites the file if it exists. Returns false when it cannot be opened or written rather
	 * than throwing.
	 */
	private boolean createFileFromBytes(File file, byte[] fileBytes) {
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(fileBytes);
			fos.flush();
			fos.close();
			return true;
		} catch(FileNotFoundException e) {
			return false;
		} catch(IOException e) {
			return false;
		}
	}
	
    /**
     * Narrows a long to an int only when no information is lost. For example, 3000000000L casts to
     * a different int, so it throws.
     */
    private int intValue( long value ) {
	    //Values within the range of int
		int valueInt = (int)value;
		if ( valueInt != value ) {
				throw new IllegalArgumentException("The long value " + value + " is not within range of the int type");
		}
		return valueInt;
    }
	
    /* TEST METHOD */
    public static void main(String[] args) {
    	// Runs a manual round trip: back up one form, list every header, print its fields, then
    	// write each backup's form bytes out to one fixed file.
    	FastlaneFormBackup backup = new FastlaneFormBackup();
    	backup.run();
    }
    
    private void run() { // testing run method
		File testBackupFile = new File("C:\\Fastlane2\\MedPerson\\pdfSource\\savedFiles\\1234567890123\\1234567890123_UNDERW027.pdf");
		createFastlaneBackupForm("", "200100084", "Jane Sample", "1234567890123", testBackupFile, 1);
		Map backupFileDescriptors = getAllBackupFileDescriptors();
		Iterator entries = backupFileDescriptors.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry thisEntry = (Map.Entry) entries.next();
			String key = (String)thisEntry.getKey();
			String backupFileDescriptor = (String)thisEntry.getValue();
			String policyAlpha = getPropertyFromDescriptor(backupFileDescriptor, POLICY_ALPHA);
			System.out.println("Policy Alpha = " + policyAlpha);
			String policyNumber = getPropertyFromDescriptor(backupFileDescriptor, POLICY_NUMBER);
			System.out.println("Policy Number = " + policyNumber);
			String clientNumber = getPropertyFromDescriptor(backupFileDescriptor, CLIENT_NUMBER);
			System.out.println("Client Number = " + clientNumber);
			String backupDate = getPropertyFromDescriptor(backupFileDescriptor, BACKUP_DATE);
			System.out.println("Backup Date = " + backupDate);
			String backupFileName = getPropertyFromDescriptor(backupFileDescriptor, BACKUP_FILENAME);
			System.out.println("Backup File Name = " + backupFileName);
			byte[] eFormBytes = getEFormFileBytesFromBackupFile(backupFileName);
			File eFormFile = new File("C:\\Fastlane2 Backup\\Forms\\test.pdf");
			createFileFromBytes(eFormFile, eFormBytes);
		}
    }

}
