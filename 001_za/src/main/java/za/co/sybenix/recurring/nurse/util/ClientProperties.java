package za.co.sybenix.recurring.nurse.util;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.exceptions.DomainRuntimeException;

/**
 * Loads the client properties from the client.properties file of the
 * product's defining bundle. The properties are not validated on startup.
 */


public class ClientProperties
{
	private static final Logger LOG = Logger.getLogger(ClientProperties.class);
	/**
	 * Set only by the constructor; it stays null when the bundle entry cannot be resolved.
	 */
	private static String PROPERTY_FILENAME;
	private static ClientProperties singleton;
	/**
	 * Shared by all callers and loaded once, together with the singleton.
	 */
	private static Properties properties;
	
	public static final String CLIENT_RESOURCES		  		= "client.resourcepath";
	public static final String PDF_EDITOR_PATH 		  		= "client.pdfeditorpath";
	
	//FTP 
	public static final String FTP_SERVER_NAME				= "ftp.server.name";
	public static final String FTP_SERVER_USERNAME			= "ftp.server.username";
	public static final String FTP_SERVER_PASSWORD			= "ftp.server.password";

	
	//TIMEOUT
	public static final String CLIENT_TIMEOUT				= "client.timeout";
	
	//FILES
	public static final String FILE_SUBURB					= "file.suburb";
	
	//Calendar starthour
	public static final String CALENDAR_START_HOUR			= "calendar.start.hour";
	//Calendar endhour
	public static final String CALENDAR_END_HOUR= "calendar.end.hour";
	public static final String FTP_PATH			= "ftp.server.resourcePath";
	public static final String PDF_SOURCE_DIRECTORY			= "client.pdfsourcedir";
	public static final String PDF_SAVE_DIRECTORY			= "client.pdfsavedir";
	public static final String PDF_SENT_DIRECTORY			= "client.pdfsentdir";
	
	//PDF checking
	public static final String AFRIKAANS					= "client.afrikaans";
	public static final String ENGLISH						= "client.english";
	
	public static final String AFRIKAANS_DIR				= "client.afrikaansdir";
	public static final String ENGLISH_DIR					= "client.englishdir";
	public static final String PDF_RESOURCES = "TNResources";
	public static final String PDF_FILE_NAME_CODE = "client.pdfnamecode";
	public static final String PDF_FILE_NAME_LENGTH = "client.pdfnamelength";
	
	//update
	public static final String UPDATE_URL = "client.update.path";
	
	
	private ClientProperties()
	{
		try 
		{
			// Resolves the bundle's client.properties entry to a local file path. Failures are
			// logged and construction still completes.
			if (Platform.getProduct() == null)
				// No product runs (a program started with java): client.properties on the classpath, as 002 read it
				PROPERTY_FILENAME = new File(ClientProperties.class.getResource("/client.properties").toURI()).getPath();
			else
				PROPERTY_FILENAME = Platform.asLocalURL(Platform.getProduct().getDefiningBundle().getEntry(
				"client.properties")).getPath();
		}
		catch (IOException e)
		{
			LOG.error("Could not read client.properties file in location " + e.getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Get the unique singleton instance
	 * 
	 * @return ClientProperties
	 */
	public static ClientProperties getInstance()
	{
		// Locking on the class ensures only one thread creates and loads the instance; every call
		// takes the lock.
		synchronized (ClientProperties.class)
		{
			if (singleton == null)
			{
				singleton = new ClientProperties();
				// Must follow the constructor, which sets PROPERTY_FILENAME.
				properties = Util.loadProperties(ClientProperties.PROPERTY_FILENAME);
			}
		}

		return singleton;
	}
	
	/**
	 * Checks for test environment flag
	 * @return boolean
	 */
	public boolean isTestEnvironment()
	{
		// Only "true", in any case, counts. A missing key throws from getProperty instead of
		// returning false.
		if ("true".equalsIgnoreCase(getProperty("environment.test")))
			return true;
		return false;
	}
	
	/**
	 * Get value of the system property.
	 * 
	 * @param key property name
	 * @return String
	 */
	public String getProperty(String key)
	{
		// This method never returns null; a missing key throws DomainRuntimeException.
		Properties props = getSystemProperties();
		String prop = props.getProperty(key);
		if (prop == null)
		{
			throw new DomainRuntimeException("System Property not found: " + key);
		}
		return prop;
	}
	
	/**
	 * Get the system properties.
	 * 
	 * @return Properties
	 */
	public Properties getSystemProperties()
	{
		// Not loaded and loaded-but-empty are reported as separate errors.
		if (properties == null)
		{
			throw new DomainRuntimeException("System Properties not loaded");
		}
		if (properties.size() == 0)
		{
			throw new DomainRuntimeException("No System Properties available");
		}
		return properties;
	}
}
