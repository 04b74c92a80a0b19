/*
 * Declares the operations on appointment requests: listing them per branch or state, opening one
 * for work, recording the outcome of a call or visit, booking and changing time slots, moving work
 * between users and nurses, and managing branches and persons. The only rules visible here come
 * from the signatures. Lookups that can miss their target declare EntityNotFoundException. Opening
 * a request can fail with AppReqLockedException, saving can fail with AppReqModifiedException, and
 * booking can fail with TimeSlotNotAvailableException. All of these are checked, so callers must
 * catch or rethrow them.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

import za.co.sybenix.risk.fastlane.exceptions.EntityNotFoundException;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppointmentStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorLogTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PdfFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonUpdatedDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.TypeTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.AppReqLockedException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.AppReqModifiedException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.CheckSumsNotEqualException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.TimeSlotNotAvailableException;

public interface AppReqService
{

	public SlimAppdetailTO[] getToBeScheduledAppReqs( String branchcode ) throws EntityNotFoundException;

	public SlimAppdetailTO[] getPendingAppReqs( String branchcode ) throws EntityNotFoundException;

	public SlimAppdetailTO[] getCompletedAppReqs( String branchcode ) throws EntityNotFoundException;

	/**
	 * Takes the user along with the id and declares no checked exception, so a failed unlock
	 * cannot reach the caller through a checked type.
	 */
	public void unlockAppReq( UserTO user, long appreqId );

	public void clearAllAppReqLocks();

	/**
	 * Returns a String rather than a boolean. What comes back for an unlocked request is up to the
	 * implementation.
	 */
	public String appReqLockedByWhom( long appreqId );

	/**
	 * Takes a bare username where neighbouring methods take a UserTO. Callers must handle both a
	 * missing request and a locked one.
	 */
	public AppDetailTO getAppDetails( String username, long appreqId ) throws EntityNotFoundException,
	    AppReqLockedException;

	public SlimAppdetailTO[] searchAppReqs( String policyAlpha, String policyNum, String name, String surname );

	/**
	 * The only method that declares AppReqModifiedException, so this is where a conflicting change
	 * to the same request can surface.
	 */
	public AppDetailTO saveAppReq( UserTO user, UserTO adminUser, AppDetailTO appReq ) throws AppReqModifiedException,
	    EntityNotFoundException;

	/**
	 * futureDate is a plain long, as it is in setDiariseAction. Its unit is not fixed by this
	 * interface, so callers must match the implementation.
	 */
	public AppDetailTO setAdminStatsAction( UserTO user, AppDetailTO appReq, long futureDate )
	    throws EntityNotFoundException;

	public AppDetailTO setNoAnswerAction( UserTO user, AppDetailTO appReq ) throws EntityNotFoundException;

	public AppDetailTO setWrongNumberAction( UserTO user, AppDetailTO appReq ) throws EntityNotFoundException;

	public AppDetailTO setClientDeclinedAction( UserTO user, UserTO adminUser, AppDetailTO appReq )
	    throws EntityNotFoundException;

	public AppDetailTO setDiariseAction( UserTO user, AppDetailTO appReq, long futureDate ) throws EntityNotFoundException;

	/**
	 * Unlike setClientDeclinedAction, this method and setNurseCancelledAction declare no checked
	 * exception.
	 */
	public AppDetailTO setClientCancelledAction( UserTO user, UserTO adminUser, AppDetailTO appReq );

	public AppDetailTO setNurseCancelledAction( UserTO user, UserTO adminUser, AppDetailTO appReq );

	/**
	 * Takes the visit's forms as PdfFormTO[] and returns a String[] instead of a request.
	 * CheckSumsNotEqualException is declared only here.
	 */
	public String[] setAppointmentDoneAction( UserTO user, UserTO adminUser, AppDetailTO appReq, PdfFormTO[] formList )
	    throws EntityNotFoundException, CheckSumsNotEqualException;

	public RoleTO[] getNursesBySuburb( String suburb ) throws EntityNotFoundException;

	public AppDetailTO[] getAppReqsByNurseAndDate( long roleId, long date ) throws EntityNotFoundException;

	/**
	 * Has the same parameters, result and exception as getAppReqsByNurseAndDate, so a caller can
	 * swap one for the other without other changes.
	 */
	public AppDetailTO[] getAppReqsByNurseAndDateFast( long roleId, long date ) throws EntityNotFoundException;

	public AppDetailTO bookAppointment( UserTO user, UserTO adminUser, AppDetailTO appReq )
	    throws TimeSlotNotAvailableException;

	public AppDetailTO bookPersonalAppointment( UserTO user, AppDetailTO personalAppReq )
	    throws TimeSlotNotAvailableException;

	public AppDetailTO updatePersonalAppointment( UserTO user, AppDetailTO appReq ) throws TimeSlotNotAvailableException;

	public boolean deletePersonalAppointment( UserTO user, AppDetailTO appReq );

	public OriginatorDetailsTO getAppReqById( UserTO user, long appReqId ) throws EntityNotFoundException,
	    AppReqLockedException;

	/**
	 * Takes the policy number as a long, while searchAppReqs takes it as a String.
	 */
	public SlimAppdetailTO[] findClientsWithSamePolicyNum( long policyNumber );

	public AppDetailTO setManualAppointment( UserTO user, AppDetailTO appReq );

	public AppDetailTO[] getAppReqsForDate( long date );

	public void closeAppReq( UserTO user, AppDetailTO appReq ) throws EntityNotFoundException;

	public AppDetailTO setUnScheduleAction( UserTO user, UserTO adminUser, AppDetailTO appReq )
	    throws EntityNotFoundException;

	public UserTO[] getUserWorkload();

	public SlimAppdetailTO[] getWorkForUser( UserTO user );

	public AppDetailTO switchUser( UserTO oldUser, long appReqId, UserTO newUser );

	public OriginatorLogTO[] getHistory( AppDetailTO appReq ) throws EntityNotFoundException;

	public ReportTO[] getFastlaneStatus();

	public SlimAppdetailTO[] getAppsPerAppointmentStatus( AppointmentStatusTO status );

	public AppDetailTO setReOpenAction( UserTO user, AppDetailTO appReq ) throws EntityNotFoundException;

	public AppDetailTO bookWorkRelatedAppointment( UserTO user, RoleTO nurse, AppDetailTO personalAppReq )
	    throws TimeSlotNotAvailableException;

	public void checkUnnecessaryDrBookings();

	public void noMedPersonAvailable( UserTO initiator, AppDetailTO appReq, String medPerVC )
	    throws EntityNotFoundException;

	public AppDetailTO makeVitelCall( AppDetailTO appreq, UserTO user, String telephonNumber );

	public void changeAppReqType( String nurse, String appReqId, String oldreq, TypeTO newReq )
	    throws EntityNotFoundException;

	public void closeAppReqWithNoRequirements( UserTO userTo, AppDetailTO appReq ) throws EntityNotFoundException;

	public PersonTO[] findPersons( String alpha );

	public boolean updateAllPersons( String clientNumber, PersonUpdatedDetailsTO details );

	public AppDetailTO setElectedOwnDoctorAction( UserTO user, AppDetailTO appReq, String remarks,
	    String specialization, String country ) throws EntityNotFoundException;

	public AppDetailTO assignToMedPerson( RoleTO initiator, AppDetailTO appReq, RoleTO medPerson );

	public BranchTO[] getAllBranches();

	/**
	 * This method and deleteBranch return Boolean objects. Assigning the result straight to a
	 * boolean unboxes it, which throws NullPointerException if null comes back.
	 */
	public Boolean saveBranch( BranchTO branch );

	public Boolean deleteBranch( long id );

	public void sendGenericEmail( String toAddress, String subject, String message, String applicationNumber,
	    Object[] attachments );

	public String saveNurseScheduleToSharedFolders( String nurseId );
}
