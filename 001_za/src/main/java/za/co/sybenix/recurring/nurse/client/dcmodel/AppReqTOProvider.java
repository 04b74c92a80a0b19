package za.co.sybenix.recurring.nurse.client.dcmodel;

import java.util.ArrayList;
import java.util.Collection;

import za.co.sybenix.recurring.nurse.client.sao.appreq.AppReqServiceManager;
import za.co.sybenix.recurring.nurse.client.ui.SearchParameters;
import za.co.sybenix.risk.fastlane.nurse.dto.AppointmentStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * One point of access to return lists of appointment requests 
 * 
 *
 */
public class AppReqTOProvider {
	
	/**
	 * Queue codes passed as whichQ to AppReqTableLoader. ALL and SEARCH_Q also decide what its
	 * column 10 shows, and SEARCH_Q makes it run a fresh search on every load.
	 */
	public static final int TO_BE_SCHEDULED = 1;

	public static final int ALL = 4;
	public static final int SEARCH_Q = 5;	
		
	/**
	 * This is the method that determines what type of 
	 * list of appointment requests will be returned. 
	 * Currently I'm only sending back the "to be scheduled 
	 * appointment requests"
	 * @param status
	 * @return
	 */
private static SlimAppdetailTO[] getCorrectArray(int status) {
			return  AppReqServiceManager.getInstance().getToBeScheduledAppReqs();
	}

/**
 * Get only appointments for a given status
 * @param asto
 * @return
 */
public static Collection getAppsForStatus(AppointmentStatusTO asto) {
	// An ArrayList is built instead of wrapping the array because AppReqTableLoader.removeFromList
	// deletes entries through the iterator, which needs a modifiable list.
	Collection c  = new ArrayList();
	SlimAppdetailTO[] ars = AppReqServiceManager.getInstance().getAppointmentsByAppStatus(asto);
	for (int i = 0; i < ars.length; i++) {
		SlimAppdetailTO reqTO = ars[i];
		c.add(reqTO);
	}
	return c;
}
	
	/**
	 * get all the appointment requests for a status from a 
	 * web service call to populate the table
	 * @param status the queue to load
	 * @return
	 */
	public static Collection getAppsFromWs(int status) {
		
		Collection c  = new ArrayList();
		SlimAppdetailTO[] ars = getCorrectArray(status);
		for (int i = 0; i < ars.length; i++) {
			SlimAppdetailTO reqTO = ars[i];
			c.add(reqTO);
		}
		return c;	
	}

	public static Collection getAppsFromWs(UserTO user, int status) {
			
			Collection c  = new ArrayList();
			SlimAppdetailTO[] ars = getCorrectArray(user, status);
			for (int i = 0; i < ars.length; i++) {
				SlimAppdetailTO reqTO = ars[i];
				c.add(reqTO);
			}
			return c;
		}
	
    private static SlimAppdetailTO[] getCorrectArray(UserTO user, int status) {
		
		return AppReqServiceManager.getInstance().getCallsForUser(user);
	}

	/**
	 * This method will get all appointment
	 * requests for given search criteria.
	 * @param sp
	 * @return
	 */
	public static Collection getAppsForSearch(SearchParameters sp) {
		Collection c = new ArrayList();
		
		SlimAppdetailTO[] appreqs = AppReqServiceManager.getInstance().searchAppReqs(sp.getAlphaPolNo(), sp.getPolNo(), sp.getName(), sp.getSurname());
		
		// A null search result becomes an empty list, so the table loader always gets a collection
		// it can iterate.
		if(appreqs == null) {
			return new ArrayList();
		}
		
		for (int i = 0; i < appreqs.length; i++) {
			SlimAppdetailTO reqTO = appreqs[i];
			c.add(reqTO);
		}
		return c;
	}


}
