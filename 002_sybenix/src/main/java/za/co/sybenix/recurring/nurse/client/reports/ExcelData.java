package za.co.sybenix.recurring.nurse.client.reports;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.nurse.util.AppReqDetailAppointmentDateComparator;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ContactDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;

/**
 * Holds the report header strings and one list, nurses, that stores either NurseReportDetail or
 * DCReportDetail objects. Both array getters cast every element, so the list must hold only one
 * kind.
 */
public class ExcelData {

	private String theDate;
    private String startDate;
    private String endDate;
    private String contractRate;
    private List   nurses    = new ArrayList();
    private int threshold;

    public ExcelData(){

    }

    /**
     * @param appDetails The AppDetailTO array
     * This constructor populates the NurseReportDetail from the AppDetailTO[] it is intended to be used
     * after the call to the data service when the details of all appointment to be reported is known.
     */

    public ExcelData(AppDetailTO[] appDetails){

    	// Sort the client details by appointment date before creating the Nurse Report Details Collection
    	Arrays.sort(appDetails, new AppReqDetailAppointmentDateComparator());

    	// Rows are added in appointment-date order. The sort above reorders the caller's array in
    	// place.
    	for (int i = 0; i < appDetails.length; i++){
    		AppDetailTO detail = appDetails[i];
    		PersonTO per = detail.getContactPerson();

    		// fall back to placeholder contact person and details when none are set

    		if (per == null) {
    			per = new PersonTO();
    			per.setTitle("");
    			per.setFirstName("Unknown");
    			per.setSurname("");
    		}

    		ContactDetailsTO con = per.getContactDetails();
    		if (con == null) {
    			con = new ContactDetailsTO();
    			con.setCellNo("Unknown");
    			con.setWorkPhoneNo("");
    			con.setHomePhoneNo("");
    		}

    		NurseReportDetail nrd = new NurseReportDetail();
    		nrd.setAppointmentLocation(detail.getLocation());
    		nrd.setAppointmentTime(Util.formatDateToDateTime(new Date(detail.getStartTimeStamp())));
    		// Gives title, first name and surname, a newline, then the alpha policy prefix joined
    		// straight to the policy number.
    		nrd.setClientDetails(per.getTitle() + " " + per.getFirstName() + " " + per.getSurname() +"\n" + detail.getPolicyNoAlpha() + detail.getPolicyNo());

    		// For each client there is a name line followed by one " -description" line per
    		// requirement.
    		String reqs = "";
    		for (int x = 0; x < appDetails[i].getClients().length; x++){
    			reqs = reqs + appDetails[i].getClients()[x].getPerson().getFirstName() + " " + appDetails[i].getClients()[x].getPerson().getSurname()+ "\n";
    			for (int j = 0; j < appDetails[i].getClients()[x].getRequirements().length; j++){
    				reqs = reqs + " -" + appDetails[i].getClients()[x].getRequirements()[j].getDescription() + "\n";
    			}
    		}

    		// With no clients, the appointment comments are used as the requirements text.
    		if (appDetails[i].getClients().length == 0){
    			reqs = detail.getComments();
    		}
    		// Only the first client is checked. If it has no requirements, the whole built text is
    		// replaced by the extra requirements, including other clients' lists.
    		if (appDetails[i].getClients().length > 0){
    			if (appDetails[i].getClients()[0].getRequirements().length == 0){
    				reqs = appDetails[i].getExtraRequirements();
    			}
    		}

    		nrd.setRequirements(reqs);
    		nrd.setClientContactDetails("(c) " + con.getCellNo() + "\n" +
    								   "(w) " + con.getWorkPhoneNo() + "\n" +
    								   "(h) " + con.getHomePhoneNo());
    		// Appends the other number and the special instructions, giving six lines: (c), (w),
    		// (h), (other) and the instructions.
    		String newContactDetails = nrd.getClientContactDetails() + "\n" +
    								   "(other) " + con.getOtherPhoneNo() + "\n" +
    								   con.getSpecialInstructions();
    		nrd.setClientContactDetails(newContactDetails);
    		nurses.add(nrd);
    	}
    }

    /**
     *Return the contractRate for the contracted nurses report
     */
    public String getContractRate() {
		return contractRate;
	}

    /**
     *Set the contractRate for the contracted nurses report
     */
	public void setContractRate(String contractRate) {
		this.contractRate = contractRate;
	}

	public void addNurseReportDetail(NurseReportDetail nurseDetail){
		nurses.add(nurseDetail);
	}

    public void removeNurseReportDetail(NurseReportDetail nurseDetail){
    	nurses.remove(nurseDetail);
    }

    public NurseReportDetail[] getNurseReportDetail(){
    	// Copies the list into an array of the same size, in list order.
    	NurseReportDetail[] out = new NurseReportDetail[nurses.size()];

        int i = 0;
        for (Iterator iter = nurses.iterator(); iter.hasNext();) {
			NurseReportDetail el = (NurseReportDetail) iter.next();
			out[i] = el;
			i++;
		}
		return out;
    }

    /**
     *return the endDate for the report
     */
    public String getEndDate(){
    	return endDate;
    }

    /**
     *Set the endDate for the report
     */
    public void setEndDate(String endDate){
    	this.endDate = endDate;
    }

    /**
     *return the startDate for the report
     */
    public String getStartDate(){
    	return startDate;
    }

    /**
     *Set the startDate for the report
     */
    public void setStartDate(String startDate){
    	this.startDate = startDate;
    }

    /**
     *return the theDate for the report
     */
    public String getTheDate(){
    	return theDate;
    }

    /**
     *Set the theDate for the report
     */

    public void setTheDate(String theDate){
    	this.theDate = theDate;
    }

    public int getThreshold(){
    	return threshold;
    }

    public void setThreshold(int threshold){
    	this.threshold = threshold;
    }

    public void addDCReportDetail(DCReportDetail dcDetail){
		// DC details go into the same list as the nurse details.
		nurses.add(dcDetail);
	}

    public void removeDCReportDetail(DCReportDetail dcDetail){
    	nurses.remove(dcDetail);
    }

    public DCReportDetail[] getDCReportDetail(){
    	DCReportDetail[] out = new DCReportDetail[nurses.size()];

        int i = 0;
        for (Iterator iter = nurses.iterator(); iter.hasNext();) {
			DCReportDetail el = (DCReportDetail) iter.next();
			out[i] = el;
			i++;
		}
		return out;
    }
}
