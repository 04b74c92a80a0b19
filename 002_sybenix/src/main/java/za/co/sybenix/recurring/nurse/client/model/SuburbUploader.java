/*
 * Reads a space-separated suburb file into a list of SuburbTO objects and can write that list out
 * as comma-separated lines. parseFile clears and refills the shared list, so getSuburbs and
 * createCSVformatFile each re-read the file before using it.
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

    private final static Logger LOG = Logger.getLogger(SuburbUploader.class);

    private final String SUBURB_TABLE = "fsuburbpf";
    private String filename;
    private List suburbs;

    public static void main(String[] args){
    	new SuburbUploader("c:/LCRDIAL.ASC");
    }

    public SuburbUploader(String suburbFile){
        filename = suburbFile;
        suburbs = new ArrayList();
    }

    /**
     * Every call re-reads the file and replaces the contents of the list.
     */
    public List getSuburbs(){
    	// Gives null rather than an empty list when the file cannot be opened or read.
    	if(parseFile())
    		return suburbs;
    	return null;
    }

    /**
    * Check whether the specified key exists in the suburb table
    */
    private boolean recordExists(Statement s, Long key){
        // Returns true only when at least one row matches; an SQLException is logged and also
        // returns false, so a failed query looks the same as a missing key.
        String sql = "SELECT * FROM "+SUBURB_TABLE+" WHERE subid="+key;
        
        try {
            ResultSet res = s.executeQuery(sql);
            if(res.next()){
                res.close();
                return true;
            }
            res.close();
        }
        catch (SQLException e) {
            LOG.error("Execute query error "+sql+" "+e.getMessage());
            return false;
        }
        return false;
        
    }

    /**
     * Each output line is id, suburb name, city and code; the name keeps the trailing space that
     * parseFile adds. Returns false if parsing or writing fails.
     */
    public boolean createCSVformatFile(String CSVFilename){
    	if(parseFile()){
            try {
            	BufferedWriter br = new BufferedWriter(new FileWriter(CSVFilename));
            	for(int i = 0;i<suburbs.size();i++){
                	SuburbTO sf = (SuburbTO)suburbs.get(i);
                	br.write(sf.getId()+","+sf.getSuburbName()+","+sf.getCity()+","+sf.getCode());
                	br.newLine();
            	}
            	br.flush();
            	br.close();   
            	return true;
            } catch (IOException e) {
            	LOG.error("IO Error filename="+CSVFilename+" "+e.getMessage());
            }        	
    	}
    	
    	return false;
    }
    /**
     * Returns false only when the file is missing or unreadable; a bad line is logged and skipped
     * without stopping the parse.
     */
    private boolean parseFile(){
        suburbs.clear();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filename));
            String line = null;
            do{
                line = br.readLine();
                // blank lines carry no key and are skipped
                if(line != null && line.trim().length() > 0){
                	// The first token is the key and the rest are joined with one space each plus
                	// a trailing one, so "Sea  Point" becomes "Sea Point ".
                	StringTokenizer st = new StringTokenizer(line," ");
                    String key = (String)st.nextElement();
                    String value = "";
                    while(st.hasMoreElements())
                        value = value+(String)st.nextElement()+" ";
                    try {
                    	SuburbTO s = new SuburbTO();
                    	// For key "123456789": city "9", code "1234", id 123456789. A key under 8
                    	// characters or not a valid number throws, and the line is skipped.
                    	s.setCity(key.substring(8));
                    	s.setCode(key.substring(0,4));
                    	s.setId(new Long(key));
                    	s.setSuburbName(value);
                    	suburbs.add(s);
                    } catch (Exception ee) {
                        LOG.warn("Format error in file "+line+" "+ee.getMessage());
                    }                      
                } 
            }while(line != null);
            br.close();
            return true;
        } catch (FileNotFoundException e) {
            LOG.error("File not found "+filename+" "+e.getMessage());
            return false;
		} catch (IOException e) {
            LOG.error("IOException "+e.getMessage());
            return false;
		} finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
		}
    }
}
