/*
 * Loads suburbs from a comma-separated file in the DCPlugin bundle, whose entry path comes from
 * the file.suburb client property, and keeps the parsed, sorted list in a field on the singleton.
 * Later calls reuse that list, and getSuburb searches it. getSuburbList must succeed before
 * getSuburb is called, or the null list throws.
 */
package za.co.sybenix.recurring.nurse.client.sao.suburb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;

import za.co.sybenix.recurring.nurse.client.sao.AbstractServiceManager;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;

public class SuburbServiceManager extends AbstractServiceManager {
	private static final Logger LOG = Logger.getLogger(SuburbServiceManager.class);

	private static SuburbServiceManager instance;

	private List<SuburbTO> suburbs;
	
	protected SuburbServiceManager() {

	}

	public static SuburbServiceManager getInstance() {
		if (instance == null) {
			synchronized (SuburbServiceManager.class) {
				if (instance == null) // Double-Check
					instance = new SuburbServiceManager();
			}
		}
		return instance;
	}

	public List getSuburbList(boolean groupByCity) {
		// read file

		LOG.debug("Getting suburbs list from local suburb.txt file");
		// Cached after the first successful load, so groupByCity only takes effect on that call; a
		// failed load leaves null and is tried again next time.
		if (suburbs == null) {
			String path = Platform.getInstallLocation().getURL().getPath();
			if (path.charAt(0) == '/')
				path = path.substring(1, path.length());
			LOG.info("New suburb method is now going to be done");
			File file = null;
			try {
				// getEntry returns null when the bundle has no such entry, leaving file null and
				// the method returning null.
				URL url = Platform.getBundle("DCPlugin").getEntry(ClientProperties.getInstance().getProperty("file.suburb"));
				if (url != null)
					file = new File(Platform.asLocalURL(url)
							.getFile());
			} catch (IOException e) {
				LOG.error("Error reading suburb file ", e);
			}
			if (file != null && file.exists()) {
				suburbs = parseFile(file);
				if (suburbs != null) {
					sortSuburbs(suburbs, groupByCity);
					LOG.debug("Loaded suburbs");
				}
			}
		}
		return suburbs;
	}

	public List getSuburbList() {
		return getSuburbList(false);
	}

	public static void sortSuburbs(List<SuburbTO> suburbs, boolean grouped) {
		Collections.sort(suburbs, new Comparator<SuburbTO>() {
			@Override
			public int compare(SuburbTO o1, SuburbTO o2) {
				// Grouped order compares city first and breaks ties by suburb name, so (Durban,
				// Berea) precedes (Pretoria, Arcadia); ungrouped, Arcadia comes first. A null city
				// or name throws.
				if (grouped) {
					String x1 = o1.getCity();
					String x2 = o2.getCity();
					int sComp = x1.compareTo(x2);
	
					if (sComp != 0) {
						return sComp;
					}
				}
				String y1 = o1.getSuburbName();
				String y2 = o2.getSuburbName();
				return y1.compareTo(y2);
			}
		});

	}

	/**
	 * Parses the comma separated suburb file (id, city, code, suburb name),
	 * skipping the header line and any badly formatted lines.
	 * 
	 * @param file
	 *            the suburb file.
	 * @return the list of suburbs, or null if the file could not be read.
	 */
	private List<SuburbTO> parseFile(File file) {
		List<SuburbTO> list = new ArrayList<SuburbTO>();

		try (BufferedReader br = new BufferedReader(new FileReader(file))) {

			// An empty file gives null here and again in the loop, so the result is an empty list.
			String line = br.readLine(); // throw away hdr record
			do {
				line = br.readLine();

				if (line != null) {
					// StringTokenizer drops empty fields, so a line like 1,,0001,X yields only
					// three tokens and the fourth nextElement throws, skipping that line; tokens
					// after the fourth are ignored.
					StringTokenizer st = new StringTokenizer(line, ",");
					try {
						SuburbTO s = new SuburbTO();
						// A non-numeric id throws NumberFormatException, which the catch below
						// turns into a warning and a skipped line.
						s.setId(new Long(st.nextElement().toString().trim()));
						s.setCity(st.nextElement().toString().trim());
						s.setCode(st.nextElement().toString().trim());
						s.setSuburbName(st.nextElement().toString().trim());
						list.add(s);

					} catch (Exception ee) {
						LOG.warn("Format error in file " + line, ee);
					}
					
					
				}
			} while (line != null);
			
			return list;

		} catch (FileNotFoundException e) {
			LOG.error("File not found " + file + " " + e.getMessage());
			return null;
		} catch (IOException e) {
			LOG.error("IOException " + e.getMessage());
			return null;
		}

	}

	public SuburbTO getSuburb(String suburbName) {
		// Linear, case-insensitive search returning the first match, or null when none matches; a
		// null suburbName throws.
		for (Iterator iter = suburbs.iterator(); iter.hasNext();) {
			SuburbTO element = (SuburbTO) iter.next();
			if(suburbName.equalsIgnoreCase(element.getSuburbName())) {
				return element;
			}
		}
		return null;
	}

}
