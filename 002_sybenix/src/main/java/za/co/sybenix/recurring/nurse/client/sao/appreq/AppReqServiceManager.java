/*
 * Client-side wrappers around the appointment-request service. Each public call wraps one remote
 * operation in an anonymous ServiceAction and hands it to executeServiceAction, which is inherited
 * from AbstractServiceManager. The wrapper then reads the returned object either as the
 * operation's value, recognised by its type, or as an Exception. On an Exception, most wrappers
 * log it, send an error mail through SendErrorEmail, show message m0 and return null or false; a
 * few exception types get their own message and no mail instead. The current user comes from
 * ClientSecurityManager, and several wrappers have a shorter overload that passes a null admin
 * user or the current user. One shared instance is created lazily by getInstance, and
 * getAppreqsByDate is the only call that falls back to the local database through DBHelper when
 * the service fails.
 */
package za.co.sybenix.recurring.nurse.client.sao.appreq;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.sao.AbstractServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.ServiceAction;
import za.co.sybenix.recurring.nurse.client.tools.SendErrorEmail;
import za.co.sybenix.recurring.nurse.util.DBHelper;
import za.co.sybenix.recurring.nurse.util.TNLogger;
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
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.AppReqLockedException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.AppReqModifiedException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.TimeSlotNotAvailableException;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;

/**
 * Holds no per-call state. Every wrapper passes its arguments into the anonymous action through
 * final or effectively final variables, so the action reads them only when executeServiceAction
 * runs it.
 */
public class AppReqServiceManager extends AbstractServiceManager
{

	/**
	 * Null until the first getInstance call, then set once and shared by every caller.
	 */
	private static AppReqServiceManager instance;
    private final static Logger LOG = Logger.getLogger(AppReqServiceManager.class);

	/**
	 * Protected, so only this package and subclasses can construct one directly; other callers
	 * obtain the shared copy through getInstance.
	 */
	protected AppReqServiceManager()
	{
		
	}

	public static AppReqServiceManager getInstance()
	{
        // This unlocked check lets every call after the first skip the class lock.
        if (instance == null)
        {
            synchronized(AppReqServiceManager.class)
            {
            	// Checked again under the class lock because two threads can both see null before
            	// locking. The thread that locks second finds the instance already set, so only
            	// one is created.
            	if (instance == null)
            	{
            		instance = new AppReqServiceManager();
            	}
            }
        }
        return instance;
	}
	
    /**
     * Looked up on every call rather than stored in a field. It runs inside performService, so a
     * ServiceException from the lookup leaves performService the same way a failed remote call
     * does.
     */
    private AppReqService getAppReqService() throws ServiceException
    {
        return AppReqServiceRest.getInstance();
    }

    /**
     * Requests still to be scheduled for the current user, or null when the call fails or returns
     * another type; a failure also logs, mails and shows m0.
     */
    public SlimAppdetailTO[] getToBeScheduledAppReqs()
    {
        LOG.debug("entering getToBeScheduledAppReqs");

        // Read before the action is built and captured as final, so the service gets the name of
        // the user logged in at call time. A null user here would fail before any service call is
        // made.
        final String name = ClientSecurityManager.getInstance().getUser()
                .getUsername();
        Object returnObj = executeServiceAction(new ServiceAction()
        {

            public Object performService() throws Exception
            {
            	return getAppReqService().getToBeScheduledAppReqs(name);
            }
        });
        
        // Concatenation logs the array reference or the exception's text, not the array's
        // elements.
        LOG.info("Finished calling tobeShceduled app reqs and it is "
                + returnObj);
        // Only an array of SlimAppdetailTO counts as success. An empty array is returned as is, so
        // callers must tell an empty result apart from null, which means failure.
        if (returnObj instanceof SlimAppdetailTO[])
        {
            return (SlimAppdetailTO[]) returnObj;
        }
        else if (returnObj instanceof Exception)
        {
            LOG.error("ERR: (" + returnObj + ") "
                    + ((Exception) returnObj).getMessage());
            // The method and class names passed here label the error mail so it can be traced to
            // this call.
            SendErrorEmail.sendErrorMail((Exception) returnObj,
                    "getToBeScheduledAppReqs", "AppReqServiceManager");

            ErrorMessages.showMessage("m0");

            return null;
        }
        
		// Reached when the result is neither the array nor an Exception, for example null; nothing
		// is logged or shown in that case.
		return null;
    }
    
	/**
	 * Unlike most wrappers, a failure here is logged and mailed but no message is shown, so the
	 * caller sees only a null result.
	 */
	public SlimAppdetailTO[] getClientsWithSamePolicyNumber( final long appreqId )
	{
		LOG.debug("entering getClientsWithSamePolicyNumber");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// Only the request id goes to the service; the current user is not passed.
				return getAppReqService().findClientsWithSamePolicyNum( appreqId );				
			}
		});
		
		if (returnObj instanceof SlimAppdetailTO[])
		{
			return (SlimAppdetailTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "getClientsWithSamePolicyNumber", "AppReqServiceManager");
			return null;
		}
		
		return null;
	}
	
    /**
     * Same flow as getToBeScheduledAppReqs, but the service returns full AppDetailTO entries
     * rather than the slim form.
     */
    public AppDetailTO[] getCompletedAppReqs()
    {
    	LOG.debug("entering getCompletedAppReqs");
        
        // Captured as final so the anonymous action can read it when it runs.
        final String name = ClientSecurityManager.getInstance().getUser().getUsername();
        Object returnObj = executeServiceAction(new ServiceAction()
        {
        	public Object performService() throws Exception
        	{
        		return getAppReqService().getCompletedAppReqs(name);                        
        	}
        });
        
        // An empty array passes this check and is returned, so null alone signals failure.
        if (returnObj instanceof AppDetailTO[])
        {
            return (AppDetailTO[]) returnObj;
        }
        else if (returnObj instanceof Exception)
        {
            LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
            SendErrorEmail.sendErrorMail((Exception) returnObj, "getCompletedAppReqs", "AppReqServiceManager");
            ErrorMessages.showMessage("m0");

            return null;
        }
        
        return null;
    }
    
	/**
	 * Same flow as getCompletedAppReqs, calling the service's getPendingAppReqs with the current
	 * user's name.
	 */
	public AppDetailTO[] getPendingAppReqs()
	{
		LOG.debug("entering getPendingAppReqs");

		final String name = ClientSecurityManager.getInstance().getUser()
				.getUsername();
		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				return getAppReqService().getPendingAppReqs(name);

			}
		});
		// A null service result fails every instanceof test and reaches the final return null
		// without any message.
		if (returnObj instanceof AppDetailTO[])
		{
			return (AppDetailTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") "
					+ ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj,
					"getPendingAppReqs", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

    /**
     * Fetches one request by id for the current user, with the same failure handling as
     * getCompletedAppReqs, except that a locked request gets the message getAppReqDetail gives.
     */
    public AppDetailTO getAppreqByID(final long appReqID)
    {
        LOG.debug("entering getAppreqByID");

        final String name = ClientSecurityManager.getInstance().getUser().getUsername();
        // The service's getAppDetails takes the current user's name and the id, and must return a
        // single AppDetailTO.
        Object returnObj = executeServiceAction(new ServiceAction()
        {

            public Object performService() throws Exception
            {
                return getAppReqService().getAppDetails(name, appReqID);

            }
        });
        if (returnObj instanceof AppDetailTO)
        {
            return (AppDetailTO) returnObj;
        }
        else if(returnObj instanceof AppReqLockedException)
        {
        	ErrorMessages.showMessage("m10", new String[] {"AppReqLockedException"});
        }
        else if (returnObj instanceof Exception)
        {
            LOG.error("ERR: (" + returnObj + ") "
                    + ((Exception) returnObj).getMessage());
            SendErrorEmail.sendErrorMail((Exception) returnObj,
                    "getAppreqByID", "AppReqServiceManager");
            ErrorMessages.showMessage("m0");

            return null;
        }
        return null;
    }
        
	/**
	 * Returns an OriginatorDetailsTO rather than an AppDetailTO, and otherwise follows
	 * getAppreqByID's rules, including m10 for a locked request.
	 */
	public OriginatorDetailsTO getAppReqDetail(final long id)
	{
		LOG.info("entering getAppReqDetail");
		
		final String name = ClientSecurityManager.getInstance().getUser().getUsername();
        Object returnObj = executeServiceAction(new ServiceAction()
        {
            public Object performService() throws Exception
            {
            	// Reads the user again when the action runs and passes the whole UserTO, not just
            	// a username.
            	return getAppReqService().getAppReqById(ClientSecurityManager.getInstance().getUser(), id);                        
            }
        });

        if(returnObj instanceof OriginatorDetailsTO)
        {
        	return (OriginatorDetailsTO)returnObj;
        }
        else if(returnObj instanceof AppReqLockedException)
        {
        	ErrorMessages.showMessage("m10", new String[] {"AppReqLockedException"});
        }
		else if(returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception)returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception)returnObj, "getAppReqDetail", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");
			return null;
		}
		
		return null;
	}

	/**
	 * Passes both users and the request to the service and returns the AppDetailTO it sends back.
	 * admin may be null, which is what the two-argument form passes.
	 */
	public AppDetailTO setClientDeclinedAction(UserTO user, UserTO admin, AppDetailTO appreqDetail)
	{
		LOG.debug("entering setClientDeclinedAction");

		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				// user, admin and appreqDetail are not declared final but are effectively final,
				// which the anonymous class needs in order to read them.
				return getAppReqService().setClientDeclinedAction(user, admin, appreqDetail);

			}
		});
		// The returned object comes from the service, not the caller's appreqDetail, so the
		// caller's copy is not updated in place.
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "setClientDeclinedAction", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * The coordinator's form: no admin user.
	 */
	public AppDetailTO setClientDeclinedAction(UserTO user, AppDetailTO appreqDetail)
	{
		return setClientDeclinedAction(user, null, appreqDetail);
	}

	/**
	 * Saves the request and returns the stored detail, with the same failure handling as
	 * setClientDeclinedAction, except that a request changed meanwhile by another user gets m25.
	 */
	public AppDetailTO saveAppReq(UserTO nurse, UserTO admin, AppDetailTO appReq)
	{
		LOG.debug("entering saveAppReq");

		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				// The service's return value, not appReq, is what callers get back.
				return getAppReqService().saveAppReq(nurse, admin, appReq);

			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof AppReqModifiedException)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			ErrorMessages.showMessage("m25");

			return null;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "saveAppReq", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * The coordinator's form: no admin user.
	 */
	public AppDetailTO saveAppReq(UserTO user, AppDetailTO appReq)
	{
		return saveAppReq(user, null, appReq);
	}
	
	/**
	 * Sends the cancellation to the service with both users. Returns the updated request, or null
	 * after logging, mailing and showing m0.
	 */
	public AppDetailTO setNurseCancelledAction(UserTO nurse, final UserTO admin, final AppDetailTO appReqTO)
	{
		LOG.debug("entering setNurseCancelledAction");

		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				// nurse is only effectively final, while admin and appReqTO are declared final;
				// the anonymous class can read all three either way.
				return getAppReqService().setNurseCancelledAction(nurse, admin, appReqTO);

			}
		});
		
		if(returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if(returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "setNurseCancelledAction", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		
		return null;
	}

	/**
	 * Same shape as setNurseCancelledAction, calling the service's setClientCancelledAction
	 * instead.
	 */
	public AppDetailTO setClientCancelledAction(UserTO nurse, final UserTO admin, final AppDetailTO appReqTO)
	{
		LOG.debug("entering setClientCancelledAction");

		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				return getAppReqService().setClientCancelledAction(nurse, admin, appReqTO);

			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if(returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "setClientCancelledAction", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}
	
	/**
	 * Unlike the other wrappers, this one shows nothing and sends no mail. A failure goes back to
	 * the caller as a thrown exception, so the caller must handle it.
	 */
	public String[] setAppointmentDoneAction( final UserTO nurse, final UserTO admin, final AppDetailTO appReqTO, final PdfFormTO[] pdfFormTO ) throws Exception
	{
		LOG.debug("entering setAppointmentDoneAction");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				return getAppReqService().setAppointmentDoneAction( nurse, admin, appReqTO, pdfFormTO );
			}
		});
		// The Exception object returned by executeServiceAction is thrown as it is, so the caller
		// receives the original type and message.
		if (returnObj instanceof Exception)
		{
			throw (Exception) returnObj;
		}
		
		// A null result casts to null. A result that is neither an Exception nor a String[] would
		// throw ClassCastException at this cast.
		return (String[])returnObj;
	}
	
	/**
	 * Nurse roles for the named suburb as the service's getNursesBySuburb returns them; null after
	 * a failure.
	 */
	public RoleTO[] getNursePerSuburb( final String suburbName )
	{
		LOG.debug("entering getNursePerSuburb");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				return getAppReqService().getNursesBySuburb(suburbName);
			}
		});
		if (returnObj instanceof RoleTO[])
		{
			return (RoleTO[]) returnObj;
		}
		else if(returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "getNursePerSuburb", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * The day goes to the service as theDay's epoch milliseconds, so its time of day travels with
	 * it. Unlike every other failure path in this class, a failure here can still return an array.
	 */
	public AppDetailTO[] getAppreqsByDate(final RoleTO nurse, final Calendar theDay)
	{
		LOG.debug("entering getAppreqsByDate");

		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				System.out.println("Nurse: " + nurse.getId() + " & Date: " + theDay.getTimeInMillis());
				// nurse and theDay must not be null: both are dereferenced when the action runs,
				// before any service call.
				return getAppReqService().getAppReqsByNurseAndDate(nurse.getId(), theDay.getTimeInMillis());
			}
		});
		if (returnObj instanceof AppDetailTO[])
		{
			return (AppDetailTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			// When the service call fails, the local database is tried with the current user's
			// name and the day of the year (1 February gives 32), keeping that day's year only. It
			// holds the current user's own appointments alone, so for another nurse the original
			// failure is reported instead.
			TNLogger.debug("Calling local db to get apps");
			
			// Used both to decide whether the requested diary is the user's own and as the name
			// for the local lookup.
			UserTO user = ClientSecurityManager.getInstance().getUser();
			// own turns true when any of the current user's roles has the requested nurse role's
			// id. Objects.equals treats two null ids as equal, and a null roles array leaves own
			// false.
			boolean own = false;
			for (int i = 0; user.getRoles() != null && i < user.getRoles().length; i++)
				own = own || Objects.equals(user.getRoles()[i].getId(), nurse.getId());
			// When the role belongs to someone else, the local lookup is skipped and an empty
			// array is used. DAY_OF_YEAR is read in theDay's own time zone.
			AppDetailTO[] apps = own ? DBHelper.getAllAppReqs(user.getUsername(), theDay.get(Calendar.DAY_OF_YEAR)) : new AppDetailTO[0];
			List<AppDetailTO> sameYear = new ArrayList<AppDetailTO>();
			for (AppDetailTO app : apps)
			{
				// Each local entry's start time is read into a Calendar in the default time zone
				// to get its year. DAY_OF_YEAR alone would also match, for example, day 32 of the
				// year before, and this comparison drops that entry.
				Calendar start = Calendar.getInstance();
				start.setTimeInMillis(app.getStartTimeStamp());
				if (start.get(Calendar.YEAR) == theDay.get(Calendar.YEAR)) sameYear.add(app);
			}
			// Reassigned so that both branches below return the year-filtered array.
			apps = sameYear.toArray(new AppDetailTO[0]);

			// The failure is reported only for another nurse's diary. For the user's own diary the
			// local data is used and only the debug line records the failed call.
			if (!own)
			{
				LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
				SendErrorEmail.sendErrorMail((Exception) returnObj, "getAppreqsByDate", "AppReqServiceManager");
				ErrorMessages.showMessage("m0");

				// empty, as the diaries that show it expect an array
				return apps;
			}

			else
			{
				// For the user's own diary, the local entries go back as if the call had
				// succeeded, with no message; the array may be empty.
				return apps;
			}
		}
		// Reached only when the service result is neither an AppDetailTO[] nor an Exception, for
		// example null.
		return null;
	}

	/**
	 * Sends dc, admin and the request to the service and returns the booked request it gives back.
	 * admin may be null, which is what the two-argument form passes.
	 */
	public AppDetailTO bookAppointment(final UserTO dc, final UserTO admin, AppDetailTO detail)
	{
		LOG.debug("entering bookAppointment");

		// Copied into a final local so the anonymous action can read it, since the parameter
		// itself is not declared final.
		final AppDetailTO appreqDetail = detail;
		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				return getAppReqService().bookAppointment(dc, admin, appreqDetail);
			}
		});
		// Logs the raw result, which may be the Exception object itself.
		LOG.info("bookAppointment returnobj=" + returnObj);
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if(returnObj instanceof TimeSlotNotAvailableException)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			ErrorMessages.showMessage("m19");

			return null;
		}		
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "bookAppointment", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}
	
	/**
	 * The coordinator's form: no admin user.
	 */
	public AppDetailTO bookAppointment(final UserTO dc, AppDetailTO detail)
	{
		return bookAppointment(dc, null, detail);
	}

	/**
	 * Same result and failure rules as bookAppointment, but the service's bookPersonalAppointment
	 * takes only the nurse and the request, with no admin.
	 */
	public AppDetailTO bookPersonalAppointment(final UserTO nurse, AppDetailTO detail)
	{
		LOG.debug("entering bookPersonalAppointment");

		final AppDetailTO appreqDetail = detail;
		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				return getAppReqService().bookPersonalAppointment(nurse, appreqDetail);
			}
		});
		LOG.info("bookPersonalAppointment returnobj=" + returnObj);
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if(returnObj instanceof TimeSlotNotAvailableException)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			ErrorMessages.showMessage("m19");

			return null;
		}		
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "bookPersonalAppointment", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}
	
	
	
    /**
     * Same rules as bookPersonalAppointment, calling the service's updatePersonalAppointment; an
     * unavailable slot shows m19 without a mail.
     */
    public AppDetailTO updatePersonalAppointment(final UserTO nurse, AppDetailTO detail)
    {
        LOG.debug("entering updatePersonalAppointment");

        final AppDetailTO appreqDetail = detail;
        Object returnObj = executeServiceAction(new ServiceAction()
        {

            public Object performService() throws Exception
            {
                return getAppReqService().updatePersonalAppointment(nurse, appreqDetail);
            }
        });
        LOG.info("updatePersonalAppointment returnobj=" + returnObj);
        if (returnObj instanceof AppDetailTO)
        {
            return (AppDetailTO) returnObj;
        }
        else if(returnObj instanceof TimeSlotNotAvailableException)
        {
            LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m19");

            return null;
        }       
        else if (returnObj instanceof Exception)
        {
            LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
            SendErrorEmail.sendErrorMail((Exception) returnObj, "updatePersonalAppointment", "AppReqServiceManager");
            ErrorMessages.showMessage("m0");

            return null;
        }
        return null;
    }
    

	/**
	 * Returns true when the service call completes, and false after a failure or any other result.
	 */
	public boolean deletePersonalAppointment(final UserTO nurse, AppDetailTO detail)
	{
		LOG.debug("entering deletePersonalAppointment");

		final AppDetailTO appreqDetail = detail;
		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				getAppReqService().deletePersonalAppointment(nurse, appreqDetail);
				// The service returns nothing here, so a Boolean is returned to mark success; this
				// keeps success apart from a null result, which falls through to false.
				return new Boolean(true);
			}
		});
		LOG.info("deletePersonalAppointment returnobj=" + returnObj);
		if (returnObj instanceof Boolean)
		{
			return ((Boolean) returnObj).booleanValue();
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "deletePersonalAppointment", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return false;
		}
		return false;
	}
	
	/**
	 * Deletes it as the current user.
	 */
	public boolean deletePersonalAppointment(AppDetailTO detail)
	{
		return deletePersonalAppointment(ClientSecurityManager.getInstance().getUser(), detail);
	}

	/**
	 * The service's closeAppReq returns nothing, so the action returns null on success and the
	 * caller's own detail goes back unchanged.
	 */
	public AppDetailTO closeAppointment(final UserTO dc, AppDetailTO detail)
	{
		LOG.debug("entering closeAppointment");

		final AppDetailTO appreqDetail = detail;
		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				getAppReqService().closeAppReq(dc, appreqDetail);
				return null;
			}
		});

		// The code treats null as success, since performService returns null itself and failures
		// come back as Exception objects.
		if (returnObj == null)
		{
			return detail;
		}
		else if (returnObj instanceof EntityNotFoundException)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			ErrorMessages.showMessage("m0");
			return null;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "closeAppointment", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Returns the request the service's setUnScheduleAction gives back. admin may be null, which
	 * is what setUnscheduleAppointmentAction passes.
	 */
	public AppDetailTO unscheduleApp(final UserTO dc, final UserTO admin, AppDetailTO detail)
	{
		LOG.debug("entering unscheduleApp");

		final AppDetailTO appreqDetail = detail;
		Object returnObj = executeServiceAction(new ServiceAction()
		{

			public Object performService() throws Exception
			{
				return getAppReqService().setUnScheduleAction(dc, admin, appreqDetail);
			}
		});
		LOG.info("unscheduleApp returnobj=" + returnObj);
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "unscheduleApp", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}
	
	/**
	 * The coordinator's form: no admin user.
	 */
	public AppDetailTO setUnscheduleAppointmentAction(final UserTO dc, AppDetailTO detail)
	{
		return unscheduleApp(dc, null, detail);
	}

	/**
	 * Throws rather than showing a message, so each caller decides how to report a failed mail.
	 */
	public void sendGenericEmail(final String fromAddress, final String toAddress, final String subject, final String bodyText, final Collection<String> fileNames) throws Exception
    {
        LOG.debug("Sending email to.. " + toAddress + "... From..." + fromAddress);

        Object returnObj = executeServiceAction(new ServiceAction()
        {
            public Object performService() throws Exception
            {
                // A null file list becomes an empty Object array, so the service gets an array on
                // this line even when no files are given.
                getAppReqService().sendGenericEmail(fromAddress, toAddress, subject, bodyText, fileNames == null ? new Object[0] : fileNames.toArray());
                return null;
            }
        });
        
        // Success leaves returnObj null. Any failure is logged and rethrown as a new plain
        // Exception. It is not mailed: the error mail goes through this method, so a failed (or
        // cancelled) mail mailed itself again, without end while the server was down.
        if (returnObj != null)
        {
            // Both branches log and throw the same thing. The new Exception carries no message or
            // cause, so the detail is only in the log; a non-null result that is not an Exception
            // is ignored like a success.
            if (returnObj instanceof EntityNotFoundException)
            {
                LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
                throw new Exception();
            }
            else if (returnObj instanceof Exception)
            {
                LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
                throw new Exception();
            }
        }
    }

	/**
	 * Records an admin statistics action (the ids RequestView defines) on the request.
	 */
	public AppDetailTO setAdminStatsAction(final UserTO user, final AppDetailTO detail, final Long action)
	{
		LOG.debug("entering setAdminStatsAction");

		// action is passed on as the boxed Long, without any null check here.
		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				return getAppReqService().setAdminStatsAction(user, detail, action);
			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "setAdminStatsAction", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Diarises the request until the given time, sent as epoch milliseconds.
	 */
	public AppDetailTO setDiariseAction(final UserTO user, final AppDetailTO detail, final Calendar futureDate)
	{
		LOG.debug("entering setDiariseAction");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// futureDate must not be null: its epoch milliseconds, including the time of day,
				// are read when the action runs.
				return getAppReqService().setDiariseAction(user, detail, futureDate.getTimeInMillis());
			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "setDiariseAction", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Records an unanswered call on the request.
	 */
	public AppDetailTO setNoAnswerAction(final UserTO user, final AppDetailTO detail)
	{
		LOG.debug("entering setNoAnswerAction");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// Same flow as setDiariseAction, without a date argument.
				return getAppReqService().setNoAnswerAction(user, detail);
			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "setNoAnswerAction", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Records a wrong number on the request.
	 */
	public AppDetailTO setWrongNumberAction(final UserTO user, final AppDetailTO detail)
	{
		LOG.debug("entering setWrongNumberAction");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// Same flow as setNoAnswerAction, calling the service's setWrongNumberAction
				// instead.
				return getAppReqService().setWrongNumberAction(user, detail);
			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "setWrongNumberAction", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Closes the request as the client elected his own doctor; the service sends the given e-mail.
	 */
	public AppDetailTO setElectedOwnDoctorAction(final UserTO user, final AppDetailTO detail, final String toAddress, final String emailSubject, final String emailMessage)
	{
		LOG.debug("entering setElectedOwnDoctorAction");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// The address, subject and text go to the service unchanged; nothing here checks
				// them.
				return getAppReqService().setElectedOwnDoctorAction(user, detail, toAddress, emailSubject, emailMessage);
			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "setElectedOwnDoctorAction", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * The service returns nothing, so, as in closeAppointment, the caller's detail marks success.
	 */
	public AppDetailTO noMedPersonAvailable(final UserTO user, final AppDetailTO detail, final String medPerson)
	{
		LOG.debug("entering noMedPersonAvailable");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// medPerson is passed as a plain String, not as a role or user object.
				getAppReqService().noMedPersonAvailable(user, detail, medPerson);
				return null;
			}
		});

		if (returnObj == null)
		{
			return detail;
		}
		else if (returnObj instanceof Exception)
		{
			// A failure returns null rather than detail, so callers tell success (their own object
			// back) from failure (null) by reference.
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "noMedPersonAvailable", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Closes a request whose requirements are outstanding; the caller's detail marks success.
	 */
	public AppDetailTO closeAppointmentWithNoRequirements(final UserTO user, final AppDetailTO detail)
	{
		LOG.debug("entering closeAppointmentWithNoRequirements");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// As in noMedPersonAvailable, the service returns nothing and the action returns
				// null on success.
				getAppReqService().closeAppReqWithNoRequirements(user, detail);
				return null;
			}
		});

		if (returnObj == null)
		{
			return detail;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "closeAppointmentWithNoRequirements", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Reopens a closed request.
	 */
	public AppDetailTO setReopenAppointmentAction(final UserTO user, final AppDetailTO detail)
	{
		LOG.debug("entering setReopenAppointmentAction");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// Returns the reopened request from the service rather than the caller's detail.
				return getAppReqService().setReOpenAction(user, detail);
			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "setReopenAppointmentAction", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Hands the request with the given id over to newUser.
	 */
	public AppDetailTO switchUser(final UserTO user, final long appReqId, final UserTO newUser)
	{
		LOG.debug("entering switchUser");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// Only the request id is sent, not the whole request; the service returns the
				// updated request.
				return getAppReqService().switchUser(user, appReqId, newUser);
			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "switchUser", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Assigns the request to a nurse or doctor; the initiator is a role, not a user.
	 */
	public AppDetailTO assignToMedPerson(final RoleTO initiator, final AppDetailTO detail, final RoleTO medPerson)
	{
		LOG.debug("entering assignToMedPerson");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				return getAppReqService().assignToMedPerson(initiator, detail, medPerson);
			}
		});
		// Null after any failure, and also when the service returns something other than an
		// AppDetailTO.
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "assignToMedPerson", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Books a work-related block in a nurse's diary, with the same result and failure rules as
	 * bookAppointment.
	 */
	public AppDetailTO bookWorkRelatedAppointment(final UserTO user, final RoleTO nurse, final AppDetailTO detail)
	{
		LOG.debug("entering bookWorkRelatedAppointment");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				return getAppReqService().bookWorkRelatedAppointment(user, nurse, detail);
			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if(returnObj instanceof TimeSlotNotAvailableException)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			ErrorMessages.showMessage("m19");

			return null;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "bookWorkRelatedAppointment", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * The request's log entries.
	 */
	public OriginatorLogTO[] getAppointmentHistory(final AppDetailTO detail)
	{
		LOG.debug("entering getAppointmentHistory");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// The whole detail goes to the service, not just its id.
				return getAppReqService().getHistory(detail);
			}
		});
		if (returnObj instanceof OriginatorLogTO[])
		{
			return (OriginatorLogTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "getAppointmentHistory", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Count of requests per appointment status.
	 */
	public ReportTO[] getAppointmentSummary()
	{
		LOG.debug("entering getAppointmentSummary");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// Takes no arguments, so the summary is not limited to the current user.
				return getAppReqService().getFastlaneStatus();
			}
		});
		if (returnObj instanceof ReportTO[])
		{
			return (ReportTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "getAppointmentSummary", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Open requests whose last action is the given status.
	 */
	public SlimAppdetailTO[] getAppointmentsByAppStatus(final AppointmentStatusTO status)
	{
		LOG.debug("entering getAppointmentsByAppStatus");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// status is passed on as given, null included.
				return getAppReqService().getAppsPerAppointmentStatus(status);
			}
		});
		if (returnObj instanceof SlimAppdetailTO[])
		{
			return (SlimAppdetailTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "getAppointmentsByAppStatus", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Open requests assigned to the given user.
	 */
	public SlimAppdetailTO[] getCallsForUser(final UserTO user)
	{
		LOG.debug("entering getCallsForUser");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// The user is passed in, so this can list another user's open requests, not only
				// the current user's.
				return getAppReqService().getWorkForUser(user);
			}
		});
		if (returnObj instanceof SlimAppdetailTO[])
		{
			return (SlimAppdetailTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "getCallsForUser", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Every user with his number of open requests.
	 */
	public UserTO[] getCallsByUser()
	{
		LOG.debug("entering getCallsByUser");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// Reports across all users; no current user is read here.
				return getAppReqService().getUserWorkload();
			}
		});
		if (returnObj instanceof UserTO[])
		{
			return (UserTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "getCallsByUser", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Requests matching the search fields.
	 */
	public SlimAppdetailTO[] searchAppReqs(final String policyAlpha, final String policyNumber, final String name, final String surname)
	{
		LOG.debug("entering searchAppReqs");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// All four fields go to the service as given; this method does not drop empty or
				// null fields.
				return getAppReqService().searchAppReqs(policyAlpha, policyNumber, name, surname);
			}
		});
		if (returnObj instanceof SlimAppdetailTO[])
		{
			return (SlimAppdetailTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "searchAppReqs", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * The quicker form of getAppreqsByDate, without its local database fallback.
	 */
	public AppDetailTO[] getAppreqsByDateFast(final RoleTO nurse, final Calendar theDay)
	{
		LOG.debug("entering getAppreqsByDateFast");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// Same arguments as getAppreqsByDate. On failure this one logs, mails, shows m0
				// and returns null instead of an array.
				return getAppReqService().getAppReqsByNurseAndDateFast(nurse.getId(), theDay.getTimeInMillis());
			}
		});
		if (returnObj instanceof AppDetailTO[])
		{
			return (AppDetailTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "getAppreqsByDateFast", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Every person stored under the client number.
	 */
	public PersonTO[] getClientsByClientNumber(final String clientNumber)
	{
		LOG.debug("entering getClientsByClientNumber");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// The service's findPersons receives the client number unchanged.
				return getAppReqService().findPersons(clientNumber);
			}
		});
		if (returnObj instanceof PersonTO[])
		{
			return (PersonTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "getClientsByClientNumber", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Updates every person stored under the client number; false on failure.
	 */
	public boolean updateClientByClientNumber(final String clientNumber, final PersonUpdatedDetailsTO details)
	{
		LOG.debug("entering updateClientByClientNumber");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				return getAppReqService().updateAllPersons(clientNumber, details);
			}
		});
		// A null service result fails this test and falls through to false, so the unboxing on the
		// next line never meets a null Boolean.
		if (returnObj instanceof Boolean)
		{
			return (Boolean) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "updateClientByClientNumber", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return false;
		}
		return false;
	}

	/**
	 * All branches.
	 */
	public BranchTO[] getAllBranches()
	{
		LOG.debug("entering getAllBranches");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				return getAppReqService().getAllBranches();
			}
		});
		// An empty array is returned as is; null signals failure.
		if (returnObj instanceof BranchTO[])
		{
			return (BranchTO[]) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "getAllBranches", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Adds the branch, or updates it when it has an id.
	 */
	public Boolean saveBranch(final BranchTO branch)
	{
		LOG.debug("entering saveBranch");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				return getAppReqService().saveBranch(branch);
			}
		});
		// Boolean rather than boolean, so there are three outcomes: the service's true or false,
		// or null when the call fails.
		if (returnObj instanceof Boolean)
		{
			return (Boolean) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "saveBranch", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Deletes the branch by its id.
	 */
	public Boolean deleteBranch(final BranchTO branch)
	{
		LOG.debug("entering deleteBranch");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// Only the id is sent. branch must not be null, since it is dereferenced when the
				// action runs.
				return getAppReqService().deleteBranch(branch.getId());
			}
		});
		if (returnObj instanceof Boolean)
		{
			return (Boolean) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "deleteBranch", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * Has the service store the nurse's schedule under the given file name; returns the paths.
	 */
	public String saveNurseScheduleToSharedFolders(final String fileName)
	{
		LOG.debug("entering saveNurseScheduleToSharedFolders");

		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// The String the service returns is passed back unchanged.
				return getAppReqService().saveNurseScheduleToSharedFolders(fileName);
			}
		});
		if (returnObj instanceof String)
		{
			return (String) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "saveNurseScheduleToSharedFolders", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}

	/**
	 * No service call creates a request from these fields alone, so they go into a new request
	 * that setManualAppointment stores for the current user. The date is when the request was made.
	 */
	public AppDetailTO createAppReq(String policyAlpha, String policyNumber, String clientNumber, long date, String businessSource, String comments)
	{
		LOG.debug("entering createAppReq");

		// The user is read once, before the action is built, and is the one the new request is
		// stored for.
		final UserTO user = ClientSecurityManager.getInstance().getUser();
		// Only the policy numbers, client number, request date, business source and comments are
		// set; other fields keep what the AppDetailTO constructor gives them.
		final AppDetailTO appreqDetail = new AppDetailTO();
		appreqDetail.setPolicyNoAlpha(policyAlpha);
		appreqDetail.setPolicyNo(policyNumber);
		// A fresh PersonTO holds the client number as the contact person.
		appreqDetail.setContactPerson(new PersonTO());
		appreqDetail.getContactPerson().setClientNumber(clientNumber);
		appreqDetail.setOriginator(new OriginatorDetailsTO());
		// date is epoch milliseconds. Calendar.getInstance uses the default time zone and locale,
		// so only the instant comes from the caller, not the zone.
		Calendar requestMade = Calendar.getInstance();
		requestMade.setTimeInMillis(date);
		appreqDetail.getOriginator().setDateRequestMade(requestMade);
		appreqDetail.getOriginator().setBusinessSource(businessSource);
		appreqDetail.setNewComments(comments);
		Object returnObj = executeServiceAction(new ServiceAction()
		{
			public Object performService() throws Exception
			{
				// The request the service returns, not appreqDetail, is passed back, so callers
				// should use the returned object.
				return getAppReqService().setManualAppointment(user, appreqDetail);
			}
		});
		if (returnObj instanceof AppDetailTO)
		{
			return (AppDetailTO) returnObj;
		}
		else if (returnObj instanceof Exception)
		{
			LOG.error("ERR: (" + returnObj + ") " + ((Exception) returnObj).getMessage());
			SendErrorEmail.sendErrorMail((Exception) returnObj, "createAppReq", "AppReqServiceManager");
			ErrorMessages.showMessage("m0");

			return null;
		}
		return null;
	}
}
