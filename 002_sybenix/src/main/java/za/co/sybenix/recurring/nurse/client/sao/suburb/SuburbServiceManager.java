package za.co.sybenix.recurring.nurse.client.sao.suburb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;

import za.co.sybenix.recurring.nurse.client.model.SuburbUploader;
import za.co.sybenix.recurring.nurse.client.sao.AbstractServiceManager;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;

/**
 * Loads the suburb list once per process and hands the same List to every caller.
 */
public class SuburbServiceManager extends AbstractServiceManager {
	private static SuburbServiceManager instance = null;
	private static final Logger LOG = Logger
	.getLogger(SuburbServiceManager.class);
	/**
	 * Null until the first successful load; if the suburb file is not found it stays null, so the
	 * next getSuburbList call tries the load again.
	 */
	private List suburbs;
    
    protected SuburbServiceManager() {
       
    }
    
    public static SuburbServiceManager getInstance() {
        if (instance == null) {
            synchronized (SuburbServiceManager.class) {
                if (instance == null) {
                	instance = new SuburbServiceManager();
                }
            }
        }
        return instance;
    }
    
    public List getSuburbListOld() {
    	if (suburbs==null) {
    	    SuburbUploader uploader = new SuburbUploader(ClientProperties
    				.getInstance().getProperty("client.resourcepath"));
    	    suburbs = uploader.getSuburbs();
    	    // sort suburbs
    	    Map map = new TreeMap();
    	    Iterator it = suburbs.iterator();
    	    while (it.hasNext()) {
    			SuburbTO s = (SuburbTO) it.next();
    			map.put(s.getSuburbName(),s);
    	    }
    	    suburbs.clear();
    	    it = map.keySet().iterator();
    	    while (it.hasNext()) {
    	    	suburbs.add(map.get(it.next()));
    	    }

    	    LOG.debug("Loaded suburbs");
    	}
    	return suburbs;
    }
    
    public List getSuburbList() {
    	if (suburbs==null) {
            String loc= Platform.getInstallLocation().getURL().getPath();
            if (loc.charAt(0)=='/') {
               loc=loc.substring(1, loc.length());
            }
            
            LOG.info("New suburb method is now going to be done");
            File file=null;
 			try {
 				// The file is looked up under /resource/ in the TNResources bundle, with its name
 				// taken from the client property file.suburb.
 				file = new File(Platform.asLocalURL(
 						Platform.getBundle("TNResources").getEntry("/resource/" + ClientProperties.getInstance().getProperty("file.suburb"))).getPath());
 				
 			} catch (IOException e) {
 				LOG.error("Error reading suburb file "+e.getMessage());
 			}
            
            // When the file is absent nothing is loaded, and the method returns null.
            if (file!=null && file.exists()) {
                suburbs= parseFile(file);
                if (suburbs == null) {
                    return null;
                }
	    	    // sort suburbs
	    	    Map map = new TreeMap();
	    	    Iterator it = suburbs.iterator();
	    	    while (it.hasNext()) {
	    			SuburbTO s = (SuburbTO) it.next();
	    			map.put(s.getSuburbName() + "\u0000" + s.getCity() + "\u0000" + s.getCode(),s);
	    	    }
	    	    suburbs.clear();
	    	    it = map.keySet().iterator();
	    	    while (it.hasNext()) {
	    	    	suburbs.add(map.get(it.next()));
	    	    }

	    	    LOG.debug("Loaded suburbs");
            }
	    	
    	}
    	return suburbs;
    }

    /**
     * Expects a comma-separated file whose first line is a header; each later line holds id, city,
     * code and suburb name in that order. A line that fails, such as one with a non-numeric id or
     * too few fields, is logged and skipped. Returns null if the file cannot be opened or read.
     */
    private List parseFile(File file) {
    	List list = new ArrayList();
		BufferedReader in = null;
	    String strLine;
		try {
			in = new BufferedReader(new FileReader(file));
			strLine = in.readLine(); //flush headers
		    do {
		    	strLine = in.readLine();
		    	if (strLine != null) {			    		
		    		// StringTokenizer treats consecutive commas as one separator, so an empty
		    		// field shifts the later columns left instead of yielding a blank value.
		    		StringTokenizer tokenizer = new StringTokenizer(strLine,",");
		    		try {			    			
			    		SuburbTO s = new SuburbTO();
			    		s.setId(new Long(tokenizer.nextElement().toString().trim()));
			    		s.setCity(tokenizer.nextElement().toString().trim());
			    		s.setCode(tokenizer.nextElement().toString().trim());
			    		s.setSuburbName(tokenizer.nextElement().toString().trim());
			    		list.add(s);
		    		} catch (Exception ee) {
		    			LOG.warn("Format error in file " + strLine +" "+ ee.getMessage());
		    		}
		    	}
		    	
		    } while (strLine != null);
		    in.close();
		    return list;

		} catch (FileNotFoundException e) {
			LOG.error("File not found " + file +" "+ e.getMessage());
			return null;
		} catch (IOException e) {
			LOG.error("IOException " +  e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LOG.error("IOException " +  e.getMessage());
				}
			}
		}
    }

	/**
	 * Case-insensitive linear search that returns the first match or null. The list must already
	 * be loaded by getSuburbList, and suburbName must not be null.
	 */
	public SuburbTO getSuburb(String suburbName) {
		Iterator iter = suburbs.iterator();
		while (iter.hasNext()) {
			SuburbTO element = (SuburbTO) iter.next();
			if (suburbName.equalsIgnoreCase(element.getSuburbName())) {
				return element;
			}
		}
		return null;
		
	}

}
