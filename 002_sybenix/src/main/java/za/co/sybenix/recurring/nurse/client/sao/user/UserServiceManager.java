/*
 * Gives client code access to the REST user service for logon, user lookup, creating and updating
 * users, and nurse listings, through one lazily created shared instance. Each service method wraps
 * one remote call in an anonymous ServiceAction, hands it to the inherited executeServiceAction,
 * then branches on the type of what comes back. The expected transfer object is returned; known
 * exception types show a keyed user message. Other exceptions are logged, and every method except
 * logon also sends an error mail before returning null. The instance also carries a temporary user
 * and a new-user flag that callers set and read.
 */
package za.co.sybenix.recurring.nurse.client.sao.user;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.sao.AbstractServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.ServiceAction;
import za.co.sybenix.recurring.nurse.client.tools.SendErrorEmail;
import za.co.sybenix.risk.fastlane.exceptions.DuplicateEntityException;
import za.co.sybenix.risk.fastlane.exceptions.EntityNotFoundException;
import za.co.sybenix.risk.fastlane.exceptions.UnauthorizedUserException;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserService;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

public class UserServiceManager extends AbstractServiceManager {
    private static UserServiceManager instance = null;
    private static final Logger LOG = Logger
                    .getLogger(UserServiceManager.class);
    /**
     * Only set and read through setTempUser and getTempUser; no service method in this class
     * touches it.
     */
    private UserTO tempUser;
    /**
     * Defaults to false until setNewUser is called; no service method here reads or changes it.
     */
    private boolean newUser;

     protected UserServiceManager() {
           
    }
    
    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static UserServiceManager getInstance() {
        if (instance == null) {
            synchronized (UserServiceManager.class) {
                if (instance == null) {
                    instance = new UserServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called inside each performService, so the implementation is fetched at every remote call
     * rather than held in a field.
     */
    private UserService getUserImplementation()
                    throws ServiceException {
    	return UserServiceRest.getInstance();
    }

    /**
     * Unlike the other methods, logon throws a RuntimeException for an unknown user (after message
     * m6) or an unauthorised user (after m25), so callers must catch it. An illegal argument shows
     * m7 and returns null. Any other exception is only logged before null is returned, with no
     * message or mail.
     */
    public UserTO logon(final String username, final String password) {
        Object returnObj = executeServiceAction(new ServiceAction() {

            public Object performService() throws Exception {
                UserService userService = getUserImplementation();
                UserTO user = userService.logon(username, password);
                return user;
            }
        });
        // The whole returned object is logged before the type checks, including an exception when
        // the call failed.
        LOG.info("LOGON return object = " + returnObj);
        if (returnObj instanceof UserTO) {
        	LOG.info("Returned user:" + ((UserTO)returnObj).getUsername());
        	return (UserTO) returnObj;
        } else if (returnObj instanceof EntityNotFoundException) {
        	LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m6");
        	throw new RuntimeException("User not authenticated");
        } else if (returnObj instanceof UnauthorizedUserException) {
        	LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m25");
        	throw new RuntimeException("User not authorised");
        } else if (returnObj instanceof IllegalArgumentException) {
        	LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m7");
        } else if (returnObj instanceof Exception) {
        	LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
        }
        return null;
    }
    
    
    /**
     * Not-found shows m12 and an illegal argument shows m23, both without mail; any other
     * exception shows m0 and is mailed with the method and class names.
     */
    public UserTO getUser(String username) {
    	final String name = username;
    	Object returnObj = executeServiceAction(new ServiceAction() {

            public Object performService() throws Exception {
                UserService userService = getUserImplementation();
                UserTO user = userService.getUserByName(name);
                return user;
            }
        });
        if (returnObj instanceof UserTO) {
        	LOG.info("Returned user:" + ((UserTO)returnObj).getUsername());
        	return (UserTO) returnObj;
        } else if (returnObj instanceof EntityNotFoundException) {
        	LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m12");
        } else if (returnObj instanceof IllegalArgumentException) {
        	LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m23");
        } else if (returnObj instanceof Exception) {
        	LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m0");
        	SendErrorEmail.sendErrorMail((Exception) returnObj, "getUser", "UserServiceManager");
        }
        return null;
    }

    /**
     * Has no IllegalArgumentException branch, so such an error takes the generic path: message m0
     * plus an error mail.
     */
    public UserTO getUser(long userid) {
    	LOG.info("entering getUser");
    	final long uid = userid;
    	Object returnObj = executeServiceAction(new ServiceAction() {

            public Object performService() throws Exception {
                UserService userService = getUserImplementation();
                UserTO user = userService.getUser(uid);
                return user;
            }
        });
        if (returnObj instanceof UserTO) {
        	LOG.info("Returned user:" + ((UserTO)returnObj).getUsername());
        	return (UserTO) returnObj;
        } else if (returnObj instanceof EntityNotFoundException) {
        	LOG.error("ERR: (" + userid + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m12");
        } else if (returnObj instanceof Exception) {
        	LOG.error("ERR: (" + userid + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m0");
        	SendErrorEmail.sendErrorMail((Exception) returnObj, "getUser", "UserServiceManager");
        }
        return null;
    }

    /**
     * Logs u.toString() before the call, so u must not be null. A duplicate shows m1 with the
     * username filled in; other failures show m0 and are mailed.
     */
    public UserTO createUser(final UserTO u) {
    	LOG.info("Calling new UserServiceManager :" + u.toString());
    	Object returnObj = executeServiceAction(new ServiceAction() {

            public Object performService() throws Exception {
                UserService userService = getUserImplementation();
                UserTO user = userService.createUser(u);
                return user;
            }
        });
        if (returnObj instanceof UserTO) {
        	// Logs the submitted u, while the object returned is the one the service produced.
        	LOG.info("Returned user:" + u.toString());
        	return (UserTO) returnObj;
        } else if (returnObj instanceof DuplicateEntityException) {
        	LOG.error("ERR: (" + u.toString() + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m1", new String[]{u.getUsername()});
        } else if (returnObj instanceof Exception) {
        	LOG.error("ERR: (" + u.toString() + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m0");
        	SendErrorEmail.sendErrorMail((Exception) returnObj, "createUser", "UserServiceManager");
        }
        return null;
    }
    
    /**
     * u must not be null, since its toString is logged before the call.
     */
    public UserTO updateUser(final UserTO u) {
    	LOG.info("Calling update user :" + u.toString());
    	Object returnObj = executeServiceAction(new ServiceAction() {

            public Object performService() throws Exception {
                UserService userService = getUserImplementation();
                return userService.updateUser(u);
            }
        });
        // On success the argument u is returned, not the object the service returned, so fields
        // the service set on its own copy do not reach the caller.
        if (returnObj instanceof UserTO) {
        	LOG.info("Returned user:" + u.toString());
        	return u;
        } else if (returnObj instanceof Exception) {
        	LOG.error("ERR: (" + u.toString() + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m0");
        	SendErrorEmail.sendErrorMail((Exception) returnObj, "updateUser", "UserServiceManager");
        }
        return null;
    }
	
    /**
     * Any failure shows m0, is mailed and yields null, so null here means the call failed rather
     * than that no nurses exist.
     */
    public RoleTO[] getNurses() {
    	LOG.info("Calling getNurses :");
    	Object returnObj = executeServiceAction(new ServiceAction() {
            public Object performService() throws Exception {
                UserService userService = getUserImplementation();
                RoleTO[] roles = userService.getAllNurses();
                return roles;
            }
        });
        if (returnObj instanceof RoleTO[]) {
        	return (RoleTO[])returnObj;
        } else if (returnObj instanceof Exception) {
        	LOG.error("ERR: ( getNurses) " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m0");
        	SendErrorEmail.sendErrorMail((Exception) returnObj, "getNurses", "UserServiceManager");
        }
        return null;
    }
	
    /**
     * Follows getNurses exactly, with its own method name in the log and in the error mail.
     */
    public RoleTO[] getAllThirdPartyNurses() {
    	LOG.info("Calling getAllThirdPartyNurses :");
    	Object returnObj = executeServiceAction(new ServiceAction() {
            public Object performService() throws Exception {
                UserService userService = getUserImplementation();
                RoleTO[] roles = userService.getAllThirdPartyNurses();
                return roles;
            }
        });
        if (returnObj instanceof RoleTO[]) {
        	return (RoleTO[])returnObj;
        } else if (returnObj instanceof Exception) {
        	LOG.error("ERR: ( getAllThirdPartyNurses) " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m0");
        	SendErrorEmail.sendErrorMail((Exception) returnObj, "getAllThirdPartyNurses", "UserServiceManager");
        }
        return null;
    }
	
	
    /**
     * Only the suburb name is sent to the service; sub is read inside performService, so it must
     * not be null.
     */
    public RoleTO[] getNursesNySuburb(final SuburbTO sub) {
    	LOG.info("Calling getNursesNySuburb :");
    	Object returnObj = executeServiceAction(new ServiceAction() {
            public Object performService() throws Exception {
                UserService userService = getUserImplementation();
                RoleTO[] roles = userService.getNursesBySuburb(sub.getSuburbName());
                return roles;
            }
        });
        if (returnObj instanceof RoleTO[]) {
        	return (RoleTO[])returnObj;
        } else if (returnObj instanceof Exception) {
        	LOG.error("ERR: ( getNursesNySuburb) " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m0");
        	SendErrorEmail.sendErrorMail((Exception) returnObj, "getNursesNySuburb", "UserServiceManager");
        }
        return null;
    }
	
    /**
     * Not-found shows m12 without mail. Other failures pass the exception's own message as the
     * argument to m0 and are mailed.
     */
    public UserTO[] getUsers(String surname, String firstname) {
    	LOG.info("entering getUsers");
    	// We need to copy these strings to final variables in order to reference them in inner class
    	final String sur = surname;
    	final String first = firstname;
    	Object returnObj = executeServiceAction(new ServiceAction() {

            public Object performService() throws Exception {
                UserService userService = getUserImplementation();
                UserTO[] tos = userService.findUsers(sur, first);
                return tos;
            }
        });
        if (returnObj instanceof UserTO[]) {
        	LOG.info("Returned user:" + surname);
        	return (UserTO[]) returnObj;
        } else if (returnObj instanceof EntityNotFoundException) {
        	LOG.error("ERR: (" + surname + " " + firstname + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m12");
        } else if (returnObj instanceof Exception) {
        	// Unlike the not-found branch, this log line carries only the surname.
        	LOG.error("ERR: (" + surname + ") " + ((Exception) returnObj).getMessage());
        	ErrorMessages.showMessage("m0", new String[]{((Exception)returnObj).getMessage()});
        	SendErrorEmail.sendErrorMail((Exception) returnObj, "getUsers", "UserServiceManager");
        }
        return null;
    }
    

	public List getAppointmentForNurse(UserTO n) {
		Map appointments = new HashMap();
		return (List)appointments.get(n);
	}

	public UserTO getTempUser() {
		return tempUser;
	}

	public void setTempUser(UserTO tempUser) {
		this.tempUser = tempUser;
	}

	public boolean isNewUser() {
		return newUser;
	}

	public void setNewUser(boolean newUser) {
		this.newUser = newUser;
	}

}
