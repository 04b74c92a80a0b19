/*
 * Client-side wrapper around the user service that the rest of the client calls for logon, user
 * lookup, create and update, and for nurse, DC, third-party company and contract-nurse lists. One
 * lazily built shared instance holds a single UserService taken from
 * UserServiceRest.getInstance(). Each public method wraps one service call in an anonymous
 * ServiceAction and hands it to the inherited executeServiceAction. It then branches with
 * instanceof on the returned Object, which is either the service result or an exception. Expected
 * results are returned. Known exceptions become ErrorMessages keys or a ClientException, and
 * unexpected ones are logged, mailed through SendErrorEmail and in some methods rethrown. Only
 * logon writes the serviceUnavailable flag, which callers read through isServiceUnavailable.
 */
package za.co.sybenix.recurring.nurse.client.sao.user;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.ProcessingException;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.exceptions.ClientException;
import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.sao.AbstractServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.ServiceAction;
import za.co.sybenix.recurring.nurse.client.tools.SendErrorEmail;
import za.co.sybenix.recurring.nurse.util.ThrowClientException;
import za.co.sybenix.risk.fastlane.exceptions.DuplicateEntityException;
import za.co.sybenix.risk.fastlane.exceptions.EntityNotFoundException;
import za.co.sybenix.risk.fastlane.exceptions.UnauthorizedUserException;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserService;
import za.co.sybenix.risk.fastlane.nurse.services.user.UserServiceRest;

public class UserServiceManager extends AbstractServiceManager {
    private static final Logger LOG = Logger.getLogger(UserServiceManager.class);

    /**
     * Written only by getInstance. The constructor is public, so code that calls new
     * UserServiceManager() gets a separate object with its own flag.
     */
    private static UserServiceManager instance;

    /**
     * Set once in the constructor and used by every service call, so all instances share whatever
     * UserServiceRest.getInstance() returns.
     */
    private UserService         userService;

    /**
     * Set when a logon could not reach the service, so the login can fall back to the local
     * database.
     */
    private boolean serviceUnavailable;

    public UserServiceManager() {
        userService = UserServiceRest.getInstance();
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check inside the
     * lock stops two threads that both passed the outer check from each creating an instance.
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
     * Returns the flag that logon sets on a ProcessingException. Nothing in this class sets it
     * back to false, so once true it stays true for this instance.
     */
    public boolean isServiceUnavailable() {
        return serviceUnavailable;
    }

    /**
     * Returns the UserTO on success. On not-found, unauthorized or illegal-argument results it
     * shows a message and returns null. An unreachable service sets the flag, shows a message and
     * returns null. Any other exception is mailed and passed to
     * ThrowClientException.withRootCause.
     */
    public UserTO logon(final String username, final String password) {
        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                // Runs later, inside executeServiceAction. Whatever it returns or throws comes
                // back as returnObj, which is why the branches below test for exception types as
                // well as UserTO.
                return userService.logon(username, password);
            }
        });

        LOG.info("LOGON return object = " + returnObj);

        // Specific exception types are tested before the generic Exception branch. Moving the
        // Exception branch higher would send not-found and unauthorized logons down the
        // mail-and-rethrow path.
        if (returnObj instanceof UserTO) {
            LOG.info("Returned user:" + ((UserTO) returnObj).getUsername());

            return (UserTO) returnObj;
        } else if (returnObj instanceof EntityNotFoundException) {
            LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m6");
        } else if (returnObj instanceof UnauthorizedUserException) {
            LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m28");
        } else if (returnObj instanceof IllegalArgumentException) {
            LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
            // An IllegalArgumentException gets the same message key as a not-found user, so the
            // caller cannot tell the two apart from the message.
            ErrorMessages.showMessage("m6");
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            // The flag is set before the message is shown, so a caller that gets null can check
            // isServiceUnavailable to choose its fallback.
            serviceUnavailable = true;
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            // The mail is sent before withRootCause, so the report goes out even though that call
            // is expected to leave the method by throwing.
            SendErrorEmail.sendErrorMail((Exception) returnObj, "logon", "UserServiceManager");
            ThrowClientException.withRootCause((Throwable) returnObj);
        }

        // Reached by every failure branch that does not throw. It is also reached when returnObj
        // is null or of an unexpected type, for example when the service itself returns null.
        return null;
    }

    public UserTO getUser(String username) {
        // The final copy lets the anonymous ServiceAction capture the parameter.
        final String name = username;

        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                return userService.getUserByName(name);
            }
        });

        if (returnObj instanceof UserTO) {
            LOG.info("Returned user:" + ((UserTO) returnObj).getUsername());
            return (UserTO) returnObj;
        } else if (returnObj instanceof EntityNotFoundException) {
            LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
            return null;
        } else if (returnObj instanceof IllegalArgumentException) {
            LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
            // Bad input is turned into a ClientException carrying a message key instead of being
            // shown, so this overload can throw where the others return null.
            throw new ClientException("m23");
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: (" + username + ") " + ((Exception) returnObj).getMessage());
            SendErrorEmail.sendErrorMail((Exception) returnObj, "getUser", "UserServiceManager");
            ThrowClientException.withRootCause((Throwable) returnObj);
        }

        return null;
    }

    /**
     * No branch in this overload throws. Every failure shows a message and returns null, including
     * unexpected exceptions, which also get mailed after the message is shown.
     */
    public UserTO getUser(long userid) {
        LOG.info("entering getUser");
        final long uid = userid;

        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                return userService.getUser(uid);
            }
        });

        if (returnObj instanceof UserTO) {
            LOG.info("Returned user:" + ((UserTO) returnObj).getUsername());
            return (UserTO) returnObj;
        } else if (returnObj instanceof EntityNotFoundException) {
            LOG.error("ERR: (" + userid + ") " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m12");
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: (" + userid + ") " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m0");
            SendErrorEmail.sendErrorMail((Exception) returnObj, "getUser", "UserServiceManager");
        }

        return null;
    }

    /**
     * u.toString() runs before the service call, so a null u fails here with a
     * NullPointerException outside executeServiceAction and is not turned into a message.
     */
    public UserTO createUser(final UserTO u) {
        LOG.info("Calling new UserServiceManager :" + u.toString());
        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                
                return userService.createUser(u);
            }
        });

        if (returnObj instanceof UserTO) {
            // Logs the argument u, not the object the service returned.
            LOG.info("Returned user:" + u.toString());
            return (UserTO) returnObj;
        } else if (returnObj instanceof DuplicateEntityException) {
            LOG.error("ERR: (" + u.toString() + ") " + ((Exception) returnObj).getMessage());
            // The duplicate message gets the username from the input as its one argument.
            ErrorMessages.showMessage("m1", new String[] { u.getUsername() });
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: (" + u.toString() + ") " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m0");
            SendErrorEmail.sendErrorMail((Exception) returnObj, "createUser", "UserServiceManager");
        }

        return null;
    }

    public UserTO updateUser(final UserTO u) {
        LOG.info("Calling update user :" + u.toString());
        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                return userService.updateUser(u);
            }
        });

        // Returns the object the service returned, so any fields the service set on its copy
        // reach the caller.
        if (returnObj instanceof UserTO) {
            // Logs the input, not the returned object. The caller should use the return value.
            LOG.info("Returned user:" + u.toString());
            return (UserTO) returnObj;
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: (" + u.toString() + ") " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m0");
            SendErrorEmail.sendErrorMail((Exception) returnObj, "updateUser", "UserServiceManager");
        }

        return null;
    }

    /**
     * Returns the service array unchanged. On any failure it returns null, so null means failure
     * here, and also means the service gave back null.
     */
    public RoleTO[] getNurses() {
        LOG.info("Calling getNurses :");
        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                return userService.getAllNurses();
            }
        });

        if (returnObj instanceof RoleTO[]) {
            return (RoleTO[]) returnObj;
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: ( getNurses) " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m0");
            SendErrorEmail.sendErrorMail((Exception) returnObj, "getNurses", "UserServiceManager");
        }

        return null;
    }

    /**
     * Same pattern as getNurses, using getAllDcs and the label getDCs in logs and mail.
     */
    public RoleTO[] getDCs() {
        LOG.info("Calling getDCs :");
        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                return userService.getAllDcs();
            }
        });

        if (returnObj instanceof RoleTO[]) {
            return (RoleTO[]) returnObj;
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: ( getDCs) " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m0");
            SendErrorEmail.sendErrorMail((Exception) returnObj, "getDCs", "UserServiceManager");
        }

        return null;
    }

    /**
     * sub.getSuburbName() is read only when the action runs inside executeServiceAction, not at
     * call time. The service is queried by suburb name, not by the whole SuburbTO.
     */
    public RoleTO[] getNursesNySuburb(final SuburbTO sub) {
        LOG.info("Calling getNursesNySuburb :");
        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                return userService.getNursesBySuburb(sub.getSuburbName());
            }
        });

        if (returnObj instanceof RoleTO[]) {
            return (RoleTO[]) returnObj;
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: ( getNursesNySuburb) " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m0");
            SendErrorEmail.sendErrorMail((Exception) returnObj, "getNursesNySuburb", "UserServiceManager");
        }

        return null;
    }

    /**
     * Same pattern as getNurses, backed by getAllThirdPartyNurses.
     */
    public RoleTO[] getAllThirdPartyNurses() {
        LOG.info("Calling getAllThirdPartyNurses :");
        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                return userService.getAllThirdPartyNurses();
            }
        });

        if (returnObj instanceof RoleTO[]) {
            return (RoleTO[]) returnObj;
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: ( getAllThirdPartyNurses) " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m0");
            SendErrorEmail.sendErrorMail((Exception) returnObj, "getAllThirdPartyNurses", "UserServiceManager");
        }

        return null;
    }

    /**
     * Looks users up by surname and first name and returns the matching array. Failures return
     * null after a message.
     */
    public UserTO[] getUsers(String surname, String firstname) {
        LOG.info("entering getUsers");
        final String sur = surname;
        final String first = firstname;

        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                return userService.findUsers(sur, first);
            }
        });

        // Only a UserTO array counts as success. The log line names just the surname searched for,
        // not a returned user.
        if (returnObj instanceof UserTO[]) {
            LOG.info("Returned user:" + surname);
            return (UserTO[]) returnObj;
        } else if (returnObj instanceof EntityNotFoundException) {
            LOG.error("ERR: (" + surname + " " + firstname + ") " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m12");
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: (" + surname + ") " + ((Exception) returnObj).getMessage());
            // Unlike the other methods, the generic message here gets the exception text as its
            // argument. The log line above includes only the surname.
            ErrorMessages.showMessage("m0", new String[] { ((Exception) returnObj).getMessage() });
            SendErrorEmail.sendErrorMail((Exception) returnObj, "getUsers", "UserServiceManager");
        }

        return null;
    }

    /**
     * Looks n up in a raw-typed map created empty on this call, so the lookup finds nothing and
     * the method returns null for every n. No service call is made.
     */
    public List getAppointmentForNurse(UserTO n) {
        Map appointments = new HashMap();

        return (List) appointments.get(n);
    }

    /**
     * Returns the company names as a String array from the service. Any failure gives null after
     * the usual message handling.
     */
    public String[] getThirdPartyCompanies() {
        LOG.info("Calling getThirdPartyCompanies :");
        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                return userService.getThirdPartyCompanies();
            }
        });

        // Only a String array is accepted as success. Any other non-exception result falls through
        // to return null.
        if (returnObj instanceof String[]) {
            return (String[]) returnObj;
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: ( getThirdPartyCompanies) " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m0");
            SendErrorEmail.sendErrorMail((Exception) returnObj, "getThirdPartyCompanies", "UserServiceManager");
        }

        return null;
    }

    /**
     * Same pattern as getThirdPartyCompanies, but returns the String array from getContractNurses.
     */
    public String[] getContractNurses() {
        LOG.info("Calling getContractNurses :");
        Object returnObj = executeServiceAction(new ServiceAction() {
            @Override
            public Object performService() throws Exception {
                return userService.getContractNurses();
            }
        });

        if (returnObj instanceof String[]) {
            return (String[]) returnObj;
        } else if (returnObj instanceof ProcessingException) {
            LOG.error("Fastlane service is not available, please check connection");
            ErrorMessages.showMessage("m27");
        } else if (returnObj instanceof Exception) {
            LOG.error("ERR: ( getContractNurses) " + ((Exception) returnObj).getMessage());
            ErrorMessages.showMessage("m0");
            SendErrorEmail.sendErrorMail((Exception) returnObj, "getContractNurses", "UserServiceManager");
        }

        return null;
    }

}
