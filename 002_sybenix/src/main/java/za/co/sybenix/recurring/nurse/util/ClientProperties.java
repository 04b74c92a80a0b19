/*
 * Loads client.properties from the classpath once into a shared Properties object and serves
 * lookups by key, with the key names held as string constants. getInstance must be called first.
 * It creates the singleton, whose constructor resolves the file URL, and then loads the file. If
 * loading fails the error is only printed and the set stays empty. Lookups go through
 * getSystemProperties, which rejects an unloaded or empty set, and getProperty, which rejects a
 * missing key, both with DomainRuntimeException.
 */
package za.co.sybenix.recurring.nurse.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import za.co.sybenix.recurring.exceptions.DomainRuntimeException;

public class ClientProperties {

	private static URL   PROPERTY_FILENAME;
	private static ClientProperties singleton;
	private static Properties properties;

	public static final String CLIENT_RESOURCES = "client.resourcepath";
	public static final String PDF_EDITOR_PATH = "client.pdfeditorpath";
	public static final String FTP_SERVER_NAME = "ftp.server.name";
	public static final String FTP_SERVER_USERNAME = "ftp.server.username";
	public static final String FTP_SERVER_PASSWORD = "ftp.server.password";
	public static final String CLIENT_TIMEOUT = "client.timeout";
	public static final String FILE_SUBURB = "file.suburb";
	public static final String CALENDAR_START_HOUR = "calendar.start.hour";
	public static final String CALENDAR_END_HOUR = "calendar.end.hour";
	public static final String FTP_PATH = "ftp.server.resourcePath";
	public static final String PDF_SOURCE_DIRECTORY = "client.pdfsourcedir";
	public static final String PDF_SAVE_DIRECTORY = "client.pdfsavedir";
	public static final String PDF_SENT_DIRECTORY = "client.pdfsentdir";
	public static final String AFRIKAANS = "client.afrikaans";
	public static final String ENGLISH = "client.english";
	public static final String AFRIKAANS_DIR = "client.afrikaansdir";
	public static final String ENGLISH_DIR = "client.englishdir";
	public static final String PDF_RESOURCES = "TNResources";
	public static final String PDF_FILE_NAME_CODE = "client.pdfnamecode";
	public static final String PDF_FILE_NAME_LENGTH = "client.pdfnamelength";
	public static final String UPDATE_URL = "client.update.path";
	public static final String ECG_DIRECTORY = "client.pdfecgdir";
	public static final String EFORM_BACKUP_DIRECTORY = "client.eformbackupdir";
	

	private ClientProperties() {
		// Locate the properties file on the classpath
		URL url = this.getClass().getResource("/client.properties");
		// Kept in a static field so that getInstance can open it after the constructor returns.
		PROPERTY_FILENAME = url;
	}
	
	public static ClientProperties getInstance() {
		// Locking on the class means that when threads call at the same time, creation and loading
		// still run at most once.
		synchronized(ClientProperties.class) {
			if(singleton == null) {
				singleton = new ClientProperties();
				properties = new Properties();
				// try-with-resources closes the stream. On IOException the set stays empty, so
				// every later lookup throws "No System Properties available".
				try (InputStream in = PROPERTY_FILENAME.openStream()) {
					properties.load(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return singleton;
	}

	public boolean isTestEnvironment(){
		// Case is ignored, so "TRUE" also counts. Because getProperty throws on a missing key, an
		// absent environment.test raises DomainRuntimeException rather than returning false.
		if("true".equalsIgnoreCase(getProperty("environment.test"))){
			return true;
		}
		return false;

	}
	
	public String getProperty(String key){
		Properties props = getSystemProperties();
		// Returns the value as stored in the file. An empty value is returned, and only an absent
		// key fails.
		String prop = props.getProperty(key);
		if (prop == null) {
			throw new DomainRuntimeException("System Property not found: " + key);
		}
		return prop;
	}
	
	public Properties getSystemProperties() {
		if(properties == null) {
			throw new DomainRuntimeException("System Properties not loaded");
		}
		if(properties.size() == 0) {
			throw new DomainRuntimeException("No System Properties available");
		}
		return properties;
	}
}
