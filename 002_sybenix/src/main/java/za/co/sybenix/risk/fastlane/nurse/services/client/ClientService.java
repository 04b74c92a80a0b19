/*
 * Declares the client-side operations for submitting appointment requests, fetching completed work
 * and appointment status, listing available requirements, and marking eForm retrieval outcomes.
 * ClientServiceRest implements each one as a call to a remote HTTP service.
 */
package za.co.sybenix.risk.fastlane.nurse.services.client;

import za.co.sybenix.risk.fastlane.nurse.dto.AppointmentStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppointmentRequestDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientEFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientRequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.TypeTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.InvalidAppointmentIdException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.InvalidBusinessSourceException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.InvalidDataException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.MissingDataException;

public interface ClientService {

	/**
	 * The checked exceptions separate requests rejected for missing data from requests rejected as
	 * otherwise invalid. The returned long is the value the implementation reads from a successful
	 * response.
	 */
	public long handleAppointment(ClientAppointmentRequestDetailsTO appReqDetails) throws InvalidDataException, MissingDataException;

    public long[] getWorkDoneIds(TypeTO req) throws InvalidBusinessSourceException;
    
    public ClientAppointmentRequestDetailsTO getDoneAppointment(long id) throws InvalidAppointmentIdException;
    
    public AppointmentStatusTO getAppointmentStatus(long id) throws InvalidAppointmentIdException;
    
    public ClientRequirementTO[] getAllAvailableMyriadRequirements();
    
    /**
     * The three setters below each take one id and return the boolean that the REST implementation
     * reads back from the service.
     */
    public abstract boolean setAppReqFormsNotRetrieved(long id);
    
    public abstract boolean setEFormRetrievalFailed(long eFormId);
    
    public abstract boolean setEFormRetrievalSuccess(long eFormId);
    
    public abstract ClientEFormTO[] getRetrievalFailedEForms(TypeTO reqTO);

}
