/*
 * Reads a space-separated suburb file into SuburbTO objects and can write them back out as CSV. On
 * each line, the first token is a numeric key from which the code and city are cut; the remaining
 * tokens form the suburb name. getSuburbs and createCSVformatFile both parse the file again,
 * clearing the shared list first, so the list always reflects the most recent parse.
 */
package za.co.sybenix.recurring.nurse.client.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;

public class SuburbUploader {
	private static final Logger LOG = Logger.getLogger(SuburbUploader.class);

	private final String SUBURB_TABLE = "fsuburbpf";

	private String filename;
	private List suburbs;

	public static void main(String[] args) {
		new SuburbUploader("c:/LCRDIAL.ASC");
	}

	public SuburbUploader(String suburbFile) {
		filename = suburbFile;
		suburbs = new ArrayList();
	}

	/**
	 * Each call parses the file again and replaces the contents of the list.
	 */
	public List getSuburbs() {
		if (parseFile()) {
			return suburbs;
		} else {
			return null;
		}
	}

	/**
	 * Returns true only when the query yields at least one row; an SQLException also gives false,
	 * so a failed query looks the same as a missing record.
	 */
	private boolean recordExists(Statement s, Long key) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(SUBURB_TABLE).append(" WHERE ");
		sql.append("subid=").append(key);
		try {
			ResultSet res = s.executeQuery(sql.toString());
			if (res.next()) {
				res.close();
				return true;
			}
			res.close();
		} catch (SQLException e) {
			return false;
		}
		return false;
	}

	/**
	 * Writes one "id,name,city,code" line per parsed suburb. It returns false if the parse fails
	 * or any write throws IOException. The name keeps the trailing space it gets during parsing.
	 */
	public boolean createCSVformatFile(String CSVFilename) {
		if (parseFile()) {
			try {
				BufferedWriter br = new BufferedWriter(new FileWriter(
						CSVFilename));
				for (int i = 0; i < suburbs.size(); i++) {
					SuburbTO sf = (SuburbTO) suburbs.get(i);
					br.write(sf.getId() + "," + sf.getSuburbName() + ","
							+ sf.getCity() + "," + sf.getCode());
					br.newLine();
				}
				br.flush();
				br.close();
			} catch (IOException e) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Clears the list first, so a failed open or read leaves it empty (or only partly filled) and
	 * returns false. Lines whose key cannot be cut or turned into a number are dropped silently.
	 */
	private boolean parseFile() {
		suburbs.clear();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(filename));
			String line = null;
			do {
				line = br.readLine();

				if (line != null) {
					StringTokenizer st = new StringTokenizer(line, " ");
					// A blank line has no token and is skipped.
					if (!st.hasMoreElements()) {
						continue;
					}
					String key = (String) st.nextElement();

					String value = "";
					while (st.hasMoreElements()) {
						// Each token is followed by a space, so the tokens "SEA" and "POINT"
						// become "SEA POINT " with a trailing space.
						value = value + (String) st.nextElement() + " ";
					}
					try {
						SuburbTO s = new SuburbTO();
						// For key "12345678901": city is "901" (from index 8), code is "1234" and
						// id is 12345678901. A key shorter than 8 characters, or one that is not
						// numeric, throws here or at new Long, and the catch below skips that
						// line.
						s.setCity(key.substring(8));
						s.setCode(key.substring(0, 4));
						s.setId(new Long(key));
						s.setSuburbName(value);

						// records that fail to parse are skipped
						suburbs.add(s);
					} catch (Exception e) {
					}
				}
			} while (line != null);
			br.close();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

}
