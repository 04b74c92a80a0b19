package za.co.sybenix.recurring.nurse.client.dcmodel;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.client.ui.SearchParameters;
import za.co.sybenix.risk.fastlane.nurse.dto.AppointmentStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * A class that can be used to load a table. So a table will just
 * hold an instance of this class. Instead of having the responsibility 
 * of loading a table of appointments, it will only know how to add a row at a time.
 */
public class AppReqTableLoader  {

	/**
	 * data keeps the last fetched list between loads. removeFromList and getAppDetailById work on
	 * this list, not on the table rows.
	 */
	private Table tb = null;
	/**
	 * Stays -1 for the status constructor, so such a table shows the address in column 10.
	 */
	private int whichQ = -1;
	private AppointmentStatusTO appstat; 
	SearchParameters searchParams = null;
	Collection data = null;
	private UserTO user;
	
	/**
	 * To be used for a filter table 
	 * @param tb
	 * @param whichQ
	 */
	public AppReqTableLoader(Table tb, int whichQ) {
		this.tb = tb;
		this.whichQ = whichQ;
	}
	
	/**
	 * For search 
	 * @param tb
	 * @param whichQ
	 * @param sp
	 */
	public AppReqTableLoader(Table tb, int whichQ, SearchParameters sp) {
		this.tb = tb;
		this.whichQ = whichQ;
		this.searchParams = sp;
	}

	/**
	 * When appointment requests must be loaded for a user. (The open appointment requests)
	 * @param tb
	 * @param user
	 */
	public AppReqTableLoader(Table tb, UserTO user, int whichQ) {
		this.tb = tb;
		this.whichQ = whichQ;
		this.user = user;
	}
	
	/**
	 * Loads only the appointments with the given status
	 * @param tb
	 * @param ast
	 */
	public AppReqTableLoader(Table tb, AppointmentStatusTO ast) {
		this.tb = tb;
		this.appstat = ast;
	}

	/**
	 * Loads the table where a specific policy number must be 
	 * selected. This is not something interactive that will appear in 
	 * various places where a table might be, but can be seen as a 
	 * convenience method
	 * @param whereIsPolNo A policy number to select
	 * @return returns the table index of the policy row.
	 */
	public int load(String whereIsPolNo) {
		return load(whereIsPolNo,false);		
	}

	/**
	 * Load filter table with the relevent data. refactored from multiple
	 * methods
	 * @param refresh Whether to do this over the network
	 */
	private void loadCollection(boolean refresh) {
		
		// Status tables and the search queue always fetch fresh and ignore refresh. Other queues
		// reuse the cached list until refresh is true or nothing has been loaded yet.
		if(appstat != null) {
			data = AppReqTOProvider.getAppsForStatus(appstat);
			return;
		}
		
		if(whichQ == AppReqTOProvider.SEARCH_Q) {
			data = AppReqTOProvider.getAppsForSearch(searchParams);
			return;
		}
		
		if(refresh) data=null;
		if(data == null) {
			if(this.user == null) {
				data = AppReqTOProvider.getAppsFromWs(whichQ);			
			} else {
				data = AppReqTOProvider.getAppsFromWs(user, whichQ);
			}
		}
	}
	
	/**
	 * Loads the table with the data from the server. 
	 * @param whereIsPolNo
	 * @param refresh
	 * @return
	 */
	public int load(String whereIsPolNo, boolean refresh) {
		tb.clearAll();
		loadCollection(refresh);
		
		// If no list comes back, the old rows stay (emptied by clearAll) and nothing is selected.
		if(data == null) return 0;
		
		// After removeAll the table is empty, so addAppreq appends a new item for every row.
		tb.removeAll();
		int j = 0;
		// Stays 0 when the policy number is absent, so the first row gets selected. When several
		// rows match, the last one wins. Only the requested number is trimmed, so " 123 " matches
		// "123" but not a stored "123 ".
		int foundAt=0;		
		Iterator i = data.iterator();
		while(i.hasNext()) {
			SlimAppdetailTO appreqTO = (SlimAppdetailTO) i.next();
			try {
				addAppreq(j, appreqTO);
			} catch(final Throwable t){
				t.printStackTrace();		
				throw new RuntimeException(t);
			}
			if(whereIsPolNo != null &&  appreqTO.getPolicyNumber() != null) {
				if(appreqTO.getPolicyNumber().equals(whereIsPolNo.trim())) {
					foundAt = j;
				}	
			}	
			j++;
		}
		this.tb.setSelection(foundAt);
		return foundAt;
	}

	/**
	 * This method performs a search agains the collection
	 * if item matches the criteria, then the row on the
	 * table is populated
	 * @param needle search for (only lowercase checks are done)
	 * @param searchIdx Type of search, the column index to match against
	 */
	public void loadByIndex(String needle, int searchIdx) {
		try {
			// An empty filter reloads the full list. Passing "0" selects the first row unless some
			// policy number is exactly "0".
			if(needle == null || needle.length()==0) {
				this.load("0", false);
				return;
			}
			String lowerNeedle = needle.toLowerCase();
			// Index 5 is the phone column in getStringForIndex, whose values are cut down to
			// digits. The filter is cut the same way, so "(083) 999" becomes "083999".
			if(searchIdx == AppReqTOProvider.SEARCH_Q) {
				lowerNeedle = nukeAlpha(lowerNeedle);
			}
			tb.removeAll();
			this.loadCollection(false);

			if(data == null) return;
			
			// Only matching rows are written and j counts them, so matches fill rows 0, 1, 2 and
			// so on with no gaps.
			int j = 0;
			Iterator i = data.iterator();
			while(i.hasNext()) {
				SlimAppdetailTO appreqTO = (SlimAppdetailTO) i.next();
				// This is a case-insensitive prefix match. A null field becomes "" and never
				// matches, since empty filters returned earlier.
				if(ensureNotNullAndLower(getStringForIndex(appreqTO, searchIdx)).startsWith(lowerNeedle)) {
					try {
						addAppreq(j, appreqTO);
						j++;
					} catch(final Throwable t){
						t.printStackTrace();		
						throw new RuntimeException(t);
					}
				}
			}
		}catch(Throwable t) {
			t.printStackTrace();
			throw new RuntimeException(t);
		}
	}
	
	/**
	 * returns a lowered string. If a sting to be searched is null, a 
	 * "" is returned.
	 * @param s String passed to lower
	 * @return lowered string, or "" if passed in string is null
	 */
	private String ensureNotNullAndLower(String s) {
		if(s==null) return "";
		return s.toLowerCase();
	}
	
	/**
	 * Search indexes are not the table's column numbers: 2 and -1 give the policy number, 0 the
	 * first name without title, and 7 always gives "" so it matches nothing. Unknown indexes
	 * throw, and loadByIndex wraps that again.
	 */
	private String getStringForIndex(SlimAppdetailTO ap, int i) {
		
		switch(i) {
		case -1:return ap.getPolicyNumber();
		case 0: return ap.getFirstname();
		case 1: return ap.getSurname();
		case 2: return ap.getPolicyNumber();
		case 3: return ap.getIdNumber();
		case 4: return Util.getStringFromDate(ap.getDob());
		case 5: if(ap.getPhoneNumber()==null) return ""; else return nukeAlpha(ap.getPhoneNumber());
		case 6: return ap.getBranch();
		case 7: return "";
		case 8: return Util.formatDateToDateTime(ap.getDate().getTime());
		case 11: return String.valueOf(ap.getId());
		default: throw new RuntimeException("Unknown index for column search: " + i);
		}
	}
	
	/**
	 * Adds an appreq item (on table) to the table using the given row number (zero based)
	 * @param row zero based row number to interpret ar into this row
	 * @param ar The AppointmentRequest used
	 */
	private void addAppreq(int row, SlimAppdetailTO ar) {
		TableItem t = null;		
			// An existing row is overwritten in place; otherwise an item is appended. Rows must
			// therefore be filled in order from 0.
			if((row) < (tb.getItemCount())) {
				t = tb.getItem(row);
			} else {
		    	t = new TableItem(tb, SWT.NONE);
			}
		if(ar.getTitle() != null) {
			t.setText(0,ar.getTitle() + " " + ar.getFirstname());
		} else {
			t.setText(0,ar.getFirstname());			
		}
		t.setText(1,ar.getSurname());
		if(ar.getDob() != null) {
			t.setText(2,Util.getStringFromDate(ar.getDob().getTime()));
		} else {
			t.setText(2, "null");			
		}
		t.setText(3, (ar.getPolicyNumber()==null?"":ar.getPolicyNumber()));
		
		if(ar.getAction() != null) {
			t.setText(4, ar.getAction());			
		} else {
			t.setText(4,"");
		}
		
		if(ar.getBranch() == null) {
			t.setText(5, "");
		} else if(ar.getBranch().equalsIgnoreCase(" | ")) {
			t.setText(5, "na");
		} else if(ar.getBranch().equalsIgnoreCase("None | None")) {
			t.setText(5, "na");
		} else {
			// A branch containing both "*" and "(tuw)" ends up blue, since the blue colour is set
			// last.
			if(ar.getBranch().indexOf("*") > -1) {
				Display display = Display.getCurrent();
				t.setForeground(display.getSystemColor(SWT.COLOR_RED));
			} 
			if(ar.getBranch().indexOf("(tuw)") > -1) {
				Display display = Display.getCurrent();
				t.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
			}
			t.setText(5,ar.getBranch());
		}
		t.setText(6,Util.formatDateToDateTime(ar.getDate().getTime()));		
		if(ar.getUser() == null) {
			t.setText(7, "No user");
		} else {
			t.setText(7, ar.getUser());
		}
		t.setText(8, ar.getIdNumber());
		
		t.setText(9,(ar.getPhoneNumber()==null?"":ar.getPhoneNumber()));
			
		// Column 10 depends on the queue: status for search, last action time for ALL, and address
		// for every other queue.
		if(whichQ == AppReqTOProvider.SEARCH_Q) {
			t.setText(10,ar.getStatus());
		} else if(whichQ == AppReqTOProvider.ALL) {
			if(ar.getLastActionDate() == null) {
				t.setText(10,"");
			} else {
				t.setText(10,Util.formatDateToDateTime(ar.getLastActionDate().getTime()));
			}
		} else {
			t.setText(10,ar.getAddress());
		}
		
		// the appointment id column is read back by removeAppreq
		t.setText(11, String.valueOf(ar.getId()));		
		t.setText(12, ar.getMedicalIndicator());
	}
	
	/**
	 * This method will remove an appointment request from the list
	 * 
	 * @param ar
	 */
	public void removeAppreq(SlimAppdetailTO ar) {
		
		// aid ends up holding the last id read, whether it matched or not. That is why the check
		// after the loop compares it with ar again before touching the list.
		long aid = -1;
		for(int i = 0 ; i < this.tb.getItemCount() ; i++ ) {
			
			final TableItem t = this.tb.getItem(i);
			//if the appointment id at this row is not empty
			if(t.getText(11).trim().length() != 0) {
				// Rows written by addAppreq always hold a numeric id here. Rows blanked below are
				// skipped by the length test.
				aid = Long.parseLong(t.getText(11));
				// A match is blanked rather than removed, so the item count and the positions of
				// later rows stay the same.
				if(aid == ar.getId() ) {
					//clear this row
					t.setText(new String[] 
					      {"", "", "", "", "", "", "", "", "", "", "", "",""} );
					break;
				}
			}
		}
		
		//if we found the appointment id
		if(aid > -1 && aid == ar.getId()) this.removeFromList(aid); 
	}

	/**
	 * Removes a slimappdetailto using its id
	 * 
	 * @param aid
	 */
	public void removeFromList(long aid) {
		 //nothing to do without a list
		if(this.data == null) return;
		
		//get the iterator
		Iterator iter = this.data.iterator();
		
		//use the iterator to remove using the iterator
		while ( iter.hasNext() ) {
			
			//get the element to remove
			SlimAppdetailTO element = (SlimAppdetailTO) iter.next();
			
			// Every entry with this id is removed, not only the first.
			if(aid == element.getId()) { 			
				iter.remove();
			}
		}
	}

	/**
	 * 
	 * This method will return a slimappdetailto using its id
	 * 
	 * @param id
	 * @return null if the appointment is not found with the given id
	 */
	public SlimAppdetailTO getAppDetailById(long id) {
		
		 //nothing to find without a list
		if(this.data == null) return null;
		
		//get the iterator
		Iterator iter = this.data.iterator();
		
		while ( iter.hasNext() ) {
			
			//get the element to compare
			SlimAppdetailTO element = (SlimAppdetailTO) iter.next();
			
			// Returns the first match in the cached list.
			if(id == element.getId()) { 
				return element;
			}
		}
		
		return null;
	}
	
	/**
	 * 
	 * This method will return a slimappdetailto using its id
	 * 
	 * @param id
	 * @return the appointment with the given id
	 * @throws IllegalArgumentException if the appointment is not found with the given id
	 */
	public SlimAppdetailTO getAppDetailByIdOrThrow(long id) {
		 SlimAppdetailTO a = this.getAppDetailById(id);
		if(a == null ) {
			throw new IllegalArgumentException("Could not find Appointment detail for id: " + id);
		}
		return a;
	}
	
	
	/**
	 * Removes every character that is not a digit, e.g. from a phone number
	 * like 27 83 999 9999 or (31)478-4432.
	 * @param s
	 * @return
	 */
	private String nukeAlpha(String s) {
		// Keeps only the characters Integer.parseInt accepts on their own, so "(31)478-4432" gives
		// "314784432". A lone "+" or "-" is dropped.
		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i < s.length() ; i++ ) {
			try {
				Integer.parseInt(String.valueOf(s.charAt(i)));
				sb.append(s.charAt(i));
			} catch(NumberFormatException nfe ) {
				
			}	
		}
		return sb.toString();
	}
}
