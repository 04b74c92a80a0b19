package za.co.sybenix.recurring.nurse.client.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

import za.co.sybenix.recurring.nurse.client.model.ErrMessage;

/**
 * This class reads and write to the e-mail address database on the local machine
 */
public class AddressDb {
	
  private IEclipsePreferences defaults;
  /**
   * Key of the single preference string that holds the whole address book.
   */
  private static final String DB_TAG = "__ADD_DB__";
  /**
   * Stored format is "name,email" records joined by ';', e.g. two entries give "Ann,a@x;Bob,b@x".
   * A name or address containing ',' or ';' would be split differently when read back.
   */
  private static final String REC_SEP = ";";
  private static final String FLD_SEP = ",";
  
  /**
   * Entries are keyed by name, so two entries never share a name and iteration order is not
   * insertion order.
   */
  private Map db = new HashMap();
  
  /**
   * Constructor
   */
  public AddressDb(){
     defaults = new ConfigurationScope().getNode("TNPlugin");
     loadAddressBook();
  }
  
  /**
   * Read the address book data into memory
   */
  private void loadAddressBook(){
  	// StringTokenizer skips empty tokens, so repeated separators produce no empty records.
  	String s = defaults.get(DB_TAG,"");
  	if(s == null) return;
  	if(s.length() == 0) return;
  	
  	StringTokenizer st = new StringTokenizer(s,REC_SEP);
  	while(st.hasMoreTokens()){
  		String rec = st.nextToken();
  		StringTokenizer stf = new StringTokenizer(rec,FLD_SEP);
  		String fld = null;
  		String name = null;
  		String email = null;
  		
  		int i = 0;
  		while(stf.hasMoreTokens()){
  			fld = stf.nextToken();
  			// Only the first two fields are kept and any further fields are ignored; a record with
  			// fewer than two fields is dropped.
  			if(i==0) name = fld;
  			if(i==1) email = fld;
  			i++;
  		}
  		
  		if(name != null && email != null){
  			AddressBookEntry abe = new AddressBookEntry();
  			abe.setName(name);
  			abe.setEmail(email);
  			// When the stored data repeats a name, the later record replaces the earlier one.
  			db.put(name,abe);
  		}	
  	}
  }
  
  /**
   * Save the in-memory address book to the system
   */
  public void saveAddressBook(){
  	StringBuffer data = new StringBuffer();
  	
  	Collection c = getEntries();
  	Iterator i = c.iterator();
  	while(i.hasNext()){
  		AddressBookEntry abe = (AddressBookEntry)i.next();
	    data.append(abe.getName());
	    data.append(FLD_SEP);
	    data.append(abe.getEmail());
	    data.append(REC_SEP);	
  	}
  	// Drops the trailing ';' after the last record; an empty book is stored as an empty string.
  	if(data.length()>0) data.setLength(data.length()-1);
  	defaults.put(DB_TAG,data.toString());
  	try{
  	   defaults.flush();
  	} catch (BackingStoreException e){
  		e.printStackTrace();
  		new ErrMessage().showUserDefinedMessage("Your changes to the address book could not be saved.");
  	}
  }
  
  /**
   * Add or update an entry in the address book.  Does not save the database
   * @param abe AddressBookEntry
   */
  public void addOrUpdateEntry(AddressBookEntry abe){
  	// Replaces any existing entry with the same name.
  	db.put(abe.getName(),abe);
  }
  
  /**
   * Retrieve an e-mail address corresponding to a specified name
   * @param name Name of person to retrieve
   * @return AddressBookEntry
   */
  public AddressBookEntry getEntry(String name){
  	return (AddressBookEntry)db.get(name);
  }
  
  /**
   *  Delete an e-mail address form the address book
   * @param name Name of person to be deleted
   */
  public void deleteEntry(String name){
  	db.remove(name);
  }
  
  /**
   * Retrieve all the entries in the address book
   * @return Collection
   */
  public Collection getEntries(){
  	// HashMap.values() is a live view, so removing through it also removes from the book.
  	return db.values();
  }
  
  /**
   * Test method for the DB
   */
  public static void main(String[] args){
  	 AddressDb ad = new AddressDb();
  	 Collection c = ad.getEntries();
  	 Iterator iter = c.iterator();
  	 while(iter.hasNext()){
  	 	AddressBookEntry entry = (AddressBookEntry)iter.next();
  	 }
  }

}
