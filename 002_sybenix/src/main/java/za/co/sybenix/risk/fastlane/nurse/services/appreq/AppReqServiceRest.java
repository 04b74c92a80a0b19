/*
 * Forwards each AppReqService call to a remote REST service over HTTPS and turns the replies into
 * transfer objects or exceptions. One lazily built instance holds a base WebTarget whose URL,
 * basic-auth user and password come from ClientProperties. Each method derives a child target by
 * path and sends either a GET with the argument appended to the path or a POST with a JSON request
 * object, then buffers the reply and checks its status family. Non-2xx replies become a checked
 * exception for selected codes (404, 403 or 400, depending on the method) or a
 * DomainRuntimeException carrying the body; ProcessingException is logged and rethrown.
 */
package za.co.sybenix.risk.fastlane.nurse.services.appreq;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;

import za.co.sybenix.recurring.exceptions.DomainRuntimeException;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.recurring.nurse.util.ShieldUtils;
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

/**
 * Process-wide client for the service. The constructor is private, so callers reach it only
 * through getInstance, and all of them share the one configured target.
 */
public class AppReqServiceRest implements AppReqService {
    /**
     * Error paths write the status and reply body here before throwing; successful calls log
     * nothing.
     */
    private static final Logger LOG = Logger.getLogger (AppReqServiceRest.class);

    /**
     * Base target built once in the constructor. Every method derives a child from it with path(),
     * so the URL and the basic-auth registration apply to every request.
     */
    private WebTarget serviceTarget;
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static AppReqServiceRest instance = null;

    /**
     * Lazy singleton accessor. Because it is synchronized, two threads calling it at the same time
     * cannot each build a client. Only the first call runs the constructor, which reads properties
     * and sets up TLS; later calls return the same object.
     */
    public static synchronized AppReqServiceRest getInstance() {
        if (instance == null) {
            instance = new AppReqServiceRest ();
        }

        return instance;
    }

    /**
     * Builds the HTTPS client in this order: a TLSv1.2 SSL context, the Jersey client, the base
     * target, and then the basic-auth feature on that target. Authentication is registered before
     * any path() call, so every child target inherits it.
     */
    private AppReqServiceRest() {
        SSLContext ctx = null;
        try {
            // Asks for a TLSv1.2 context. Passing null key and trust managers to init makes the
            // JSSE default managers apply, with a fresh SecureRandom as the randomness source.
            ctx = SSLContext.getInstance ("TLSv1.2");
            ctx.init (null, null, new SecureRandom());
        } catch (GeneralSecurityException ex) {
            // Ignore if fail
        }
        // Changes the default socket factory for every HttpsURLConnection in the JVM, not only for
        // this client, so other code in the same process that opens HTTPS connections that way
        // also gets this context.
        HttpsURLConnection.setDefaultSSLSocketFactory (ctx.getSocketFactory ());

        ClientBuilder clientBuilder = ClientBuilder.newBuilder ();

        try {
            // Gives the Jersey client the same context, separately from the JVM-wide
            // HttpsURLConnection default set above.
            clientBuilder.sslContext (ctx);
        } catch (Exception e) {
            // Ignore if fail
        }

        // A single Client with a fresh ClientConfig is built here and lives as long as the
        // singleton; no method creates another.
        Client c = clientBuilder.withConfig (new ClientConfig()).build();

        // Base URL of the remote service, read from the "fastlane.appReqService" property. Each
        // endpoint name below is appended to it.
        String url = ClientProperties.getInstance().getProperty("fastlane.appReqService");
        serviceTarget = c.target (url);
        ShieldUtils su= new ShieldUtils();
        // Adds HTTP basic authentication to the base target. The user name is read as is, while
        // the password property goes through ShieldUtils.translateKey before use. Child targets
        // made later by path() inherit this registration, so every request carries the
        // credentials.
        serviceTarget.register( HttpAuthenticationFeature.basic(
                ClientProperties.getInstance().getProperty("fastlane.user"),
                su.translateKey(ClientProperties.getInstance().getProperty("fastlane.password"))));
    }

    /**
     * Lists requests for the given user via GET. A 404 becomes EntityNotFoundException; any other
     * non-2xx status becomes DomainRuntimeException.
     */
    @Override
    public SlimAppdetailTO[] getToBeScheduledAppReqs(String username) throws EntityNotFoundException {
        try {
            // The user name is concatenated straight into the path, so the call depends on the
            // value being usable as a path segment.
            Response response = serviceTarget.path("/getToBeScheduledAppReqs/" + username).request().get();
            // Buffers the reply body so it can be read after the status check and read again if
            // needed. The error branch reads it as a String, and the success branch reads it as an
            // array.
            response.bufferEntity ();
            // Any status outside 200–299 takes the error branch. For example, 404 throws
            // EntityNotFoundException, while 500 logs "ResponseCode: 500" plus the body and throws
            // with the body text.
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                // Checked before the body is read, so a 404 never logs and its message holds only
                // the user name, not the server's reply.
                if (response.getStatus () == 404) {
                    throw new EntityNotFoundException ("Request:" + username);
                }

                String s = response.readEntity(String.class);
                LOG.error("Get getToBeScheduledAppReqs error. ResponseCode: " + response.getStatus() + s);
                // In this GET style the thrown message carries only the body text; the status code
                // appears only in the log line above.
                throw new DomainRuntimeException("Error getToBeScheduledAppReqs:" + s);
            }

            // Deserialises the JSON array; an empty JSON array gives a zero-length array.
            return response.readEntity(SlimAppdetailTO[].class);
        } catch (ProcessingException ex) {
            // Transport failures and body-mapping failures arrive as ProcessingException. Only its
            // message is logged, and the same exception is rethrown unchanged to the caller.
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Same GET pattern as getToBeScheduledAppReqs, against the "/getPendingAppReqs/" path, with
     * 404 mapped to EntityNotFoundException.
     */
    @Override
    public SlimAppdetailTO[] getPendingAppReqs(String username) throws EntityNotFoundException {
        try {
            Response response = serviceTarget.path("/getPendingAppReqs/" + username).request().get();
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus () == 404) {
                    throw new EntityNotFoundException ("Request:" + username);
                }

                String s = response.readEntity(String.class);
                LOG.error("Get getPendingAppReqs error. ResponseCode: " + response.getStatus() + s);
                throw new DomainRuntimeException("Error getPendingAppReqs:" + s);
            }

            return response.readEntity(SlimAppdetailTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Same GET pattern for completed requests: 404 becomes EntityNotFoundException, and any other
     * failure becomes DomainRuntimeException with the body text.
     */
    @Override
    public SlimAppdetailTO[] getCompletedAppReqs(String username) throws EntityNotFoundException {
        try {
            Response response = serviceTarget.path("/getCompletedAppReqs/" + username).request().get();
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus () == 404) {
                    throw new EntityNotFoundException ("Request:" + username);
                }

                String s = response.readEntity(String.class);
                LOG.error("Get getCompletedAppReqs error. ResponseCode: " + response.getStatus() + s);
                throw new DomainRuntimeException("Error getCompletedAppReqs:" + s);
            }

            return response.readEntity(SlimAppdetailTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Releases the lock on the request identified by originator. It POSTs an UnlockAppReqRequest
     * holding the user and originator, and any non-2xx status, 404 included, becomes
     * DomainRuntimeException.
     */
    @Override
    public void unlockAppReq(UserTO user, long originator) {
        // Declared outside the try so the finally block can close it. It stays null if post()
        // throws before returning.
        Response response = null;
        try {
            UnlockAppReqRequest request = new UnlockAppReqRequest();
            request.setUser(user);
            request.setOriginator(originator);
            // POST endpoints receive their arguments as a JSON object instead of path segments.
            response = serviceTarget.path("unlockAppReq").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                // POST-style failures put both status and body into the message. For example, a
                // 500 with body "x" gives "Error unlockAppReq: 500 x".
                String error = String.format("Error unlockAppReq: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            // Reads and discards the success body; the method returns nothing, so only a readable
            // reply counts as success.
            response.readEntity(String.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            // Runs on success, on exception and on every early throw, releasing the reply. The
            // null check covers the case where the request itself failed and no Response was
            // created.
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Asks the service to drop every request lock. It sends no request fields, and its error
     * handling matches unlockAppReq.
     */
    @Override
    public void clearAllAppReqLocks() {
        Response response = null;
        try {
            response = serviceTarget.path("clearAllAppReqLocks").request().post(Entity.json(""));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error clearAllAppReqLocks: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            response.readEntity(String.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Returns the reply body as plain text for the originator given in the path. No status gets
     * its own exception, so a 404 also becomes DomainRuntimeException.
     */
    @Override
    public String appReqLockedByWhom(long originator) {
        try {
            Response response = serviceTarget.path("/appReqLockedByWhom/" + originator).request().get();
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                LOG.error("Get appReqLockedByWhom error. ResponseCode: " + response.getStatus() + s);
                throw new DomainRuntimeException("Error appReqLockedByWhom:" + s);
            }

            return response.readEntity(String.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Loads full details for one request by POSTing the user name and request id. A 404 becomes
     * EntityNotFoundException and a 403 becomes AppReqLockedException; other failures become
     * DomainRuntimeException.
     */
    @Override
    public AppDetailTO getAppDetails(String username, long appreqId) throws EntityNotFoundException, AppReqLockedException {
        Response response = null;
        try {
            GetAppReqRequest request = new GetAppReqRequest();
            request.setUsername(username);
            request.setAppreqId(appreqId);
            response = serviceTarget.path("getAppDetails").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                // The 404 and 403 checks both come before the body is read. Neither exception
                // contains the server's reply, only the user name; for example, a 403 for user "a"
                // gives "Request:a".
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + username);
                }
                if (response.getStatus () == 403) {
                    throw new AppReqLockedException ("Request:" + username);
                }
                String s = response.readEntity(String.class);
                // Reached for any other non-2xx code; for example, a 409 gives "Error
                // getAppDetails: 409 " followed by the body.
                String error = String.format("Error getAppDetails: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Searches by policy alpha, policy number, name and surname, sent together in one
     * SearchAppreqRequest. The fields are passed through as given, and no status gets special
     * handling.
     */
    @Override
    public SlimAppdetailTO[] searchAppReqs(String policyAlphaNumber, String policyNumber, String name, String surname)
    {
        Response response = null;
        try {
            SearchAppreqRequest searchRequest = new SearchAppreqRequest();
            searchRequest.setPolicyAlphaNumber(policyAlphaNumber);
            searchRequest.setPolicyNumber(policyNumber);
            searchRequest.setName(name);
            searchRequest.setSurname(surname);
            response = serviceTarget.path("searchAppReqs").request().post(Entity.json(searchRequest));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error searchAppReqs: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(SlimAppdetailTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Saves an edited request along with the acting user and admin user. Here a 403 means
     * AppReqModifiedException rather than a lock, and a 404 means EntityNotFoundException. Both
     * messages use the request object's string form.
     */
    @Override
    public AppDetailTO saveAppReq(UserTO user, UserTO adminUser, AppDetailTO appreq) throws AppReqModifiedException, EntityNotFoundException {
        Response response = null;
        try {
            SaveAppReqRequest request = new SaveAppReqRequest();
            request.setUser(user);
            request.setAdminUser(adminUser);
            request.setAppreq(appreq);
            response = serviceTarget.path("saveAppReq").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                // The 404 test runs before the 403 test; a status can match only one of them, so
                // the order changes only which check is evaluated first.
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException ("Request:" + request);
                }
                if (response.getStatus() == 403) {
                    throw new AppReqModifiedException ("Request:" + request);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error saveAppReq: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            // On success the service's updated copy is returned; the appreq argument passed in is
            // not changed by this method.
            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Records an admin action: the long action code is placed in a GenericRequest with the user
     * and detail and forwarded unchanged. A 404 becomes EntityNotFoundException.
     */
    @Override
    public AppDetailTO setAdminStatsAction(UserTO user, AppDetailTO appDetail, long action) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAppDetail(appDetail);
            request.setAction(action);
            response = serviceTarget.path("setAdminStatsAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + request);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error setAdminStatsAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Records a no-answer outcome for the detail. It follows the same user-and-detail
     * GenericRequest shape as setWrongNumberAction; only the endpoint name differs.
     */
    @Override
    public AppDetailTO setNoAnswerAction(UserTO user, AppDetailTO appDetail) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("setNoAnswerAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + request);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error setNoAnswerAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Records a wrong-number outcome. A 404 becomes EntityNotFoundException with the request's
     * string form; any other failure becomes DomainRuntimeException.
     */
    @Override
    public AppDetailTO setWrongNumberAction(UserTO user, AppDetailTO appDetail) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("setWrongNumberAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + request);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error setWrongNumberAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Records that the client declined. Unlike the no-answer and wrong-number actions, it also
     * forwards the admin user.
     */
    @Override
    public AppDetailTO setClientDeclinedAction(UserTO user, UserTO adminUser, AppDetailTO appDetail) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAdminUser(adminUser);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("setClientDeclinedAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + request);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error setClientDeclinedAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Diarises the request to futureDate, which is forwarded as the raw long with no conversion. A
     * 404 becomes EntityNotFoundException.
     */
    @Override
    public AppDetailTO setDiariseAction(UserTO user, AppDetailTO appDetail, long futureDate) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setFutureDate(futureDate);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("setDiariseAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + request);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error setDiariseAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Records a client cancellation with user and admin user. No status is mapped to a checked
     * exception, so every non-2xx reply, 404 included, becomes DomainRuntimeException.
     */
    @Override
    public AppDetailTO setClientCancelledAction(UserTO user, UserTO adminUser, AppDetailTO appDetail) {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAdminUser(adminUser);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("setClientCancelledAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error setClientCancelledAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Same as setClientCancelledAction but for the nurse-cancelled endpoint, and with the same
     * all-DomainRuntimeException error handling.
     */
    @Override
    public AppDetailTO setNurseCancelledAction(UserTO user, UserTO adminUser, AppDetailTO appDetail) {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAdminUser(adminUser);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("setNurseCancelledAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error setNurseCancelledAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Marks the appointment done and uploads the given PDF form objects inside the GenericRequest.
     * It returns a String array read from the reply. Only 404 has its own exception here
     * (EntityNotFoundException); every other non-2xx status, whatever the declared checked
     * exceptions, becomes DomainRuntimeException.
     */
    @Override
    public String[] setAppointmentDoneAction(UserTO user, UserTO adminUser, AppDetailTO appDetail, PdfFormTO[] pdfFormTOS) throws EntityNotFoundException, CheckSumsNotEqualException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAdminUser(adminUser);
            request.setAppDetail(appDetail);
            request.setPdfFormTOS(pdfFormTOS);
            response = serviceTarget.path("setAppointmentDoneAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + request);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error setAppointmentDoneAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(String[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Looks up nurse roles for a suburb with the suburb text placed in the path. A 404 becomes
     * EntityNotFoundException carrying the suburb.
     */
    @Override
    public RoleTO[] getNursesBySuburb(String suburb) throws EntityNotFoundException {
        try {
            Response response = serviceTarget.path("/getNursesBySuburb/" + suburb).request().get();
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus () == 404) {
                    throw new EntityNotFoundException ("Request:" + suburb);
                }

                String s = response.readEntity(String.class);
                LOG.error("Get getNursesBySuburb error. ResponseCode: " + response.getStatus() + s);
                throw new DomainRuntimeException("Error getNursesBySuburb:" + s);
            }

            return response.readEntity(RoleTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Fetches full request details for one nurse on one date, both sent as longs in a
     * SearchAppreqRequest. A 404 becomes EntityNotFoundException.
     */
    @Override
    public AppDetailTO[] getAppReqsByNurseAndDate(long nurseId, long date) throws EntityNotFoundException {
        Response response = null;
        try {
            SearchAppreqRequest request = new SearchAppreqRequest();
            request.setNurseId(nurseId);
            request.setDate(date);
            response = serviceTarget.path("getAppReqsByNurseAndDate").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + request);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error getAppReqsByNurseAndDate: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Identical request and error handling to getAppReqsByNurseAndDate; only the endpoint name
     * differs, and the service decides what differs in the reply.
     */
    @Override
    public AppDetailTO[] getAppReqsByNurseAndDateFast(long nurseId, long date) throws EntityNotFoundException {
        Response response = null;
        try {
            SearchAppreqRequest request = new SearchAppreqRequest();
            request.setNurseId(nurseId);
            request.setDate(date);
            response = serviceTarget.path("getAppReqsByNurseAndDateFast").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + request);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error getAppReqsByNurseAndDateFast: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Books an appointment for the detail with user and admin user. Status 400 is read as a taken
     * slot and becomes TimeSlotNotAvailableException; every other failure, 404 included, becomes
     * DomainRuntimeException.
     */
    @Override
    public AppDetailTO bookAppointment(UserTO user, UserTO adminUser, AppDetailTO appDetail) throws TimeSlotNotAvailableException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAdminUser(adminUser);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("bookAppointment").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                // Only 400 is mapped here; for example, 409 falls through and yields "Error
                // bookAppointment: 409 " plus the body.
                if (response.getStatus () == 400) {
                    throw new TimeSlotNotAvailableException ("Request:" + request);
                }

                String s = response.readEntity(String.class);
                String error = String.format("Error bookAppointment: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Books a personal appointment for the user, without an admin user. As in bookAppointment, a
     * 400 becomes TimeSlotNotAvailableException.
     */
    @Override
    public AppDetailTO bookPersonalAppointment(UserTO user, AppDetailTO appDetail) throws TimeSlotNotAvailableException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest ();
            request.setUser (user);
            request.setAppDetail (appDetail);
            response = serviceTarget.path("bookPersonalAppointment").request().post(Entity.json(request));
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus () == 400) {
                    throw new TimeSlotNotAvailableException ("Request:" + request);
                }

                String s = response.readEntity(String.class);
                String error = String.format("Error bookPersonalAppointment: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Updates a personal appointment with the same request shape and the same
     * 400-to-TimeSlotNotAvailableException mapping as bookPersonalAppointment.
     */
    @Override
    public AppDetailTO updatePersonalAppointment(UserTO user, AppDetailTO appDetail) throws TimeSlotNotAvailableException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest ();
            request.setUser (user);
            request.setAppDetail (appDetail);
            response = serviceTarget.path("updatePersonalAppointment").request().post(Entity.json(request));
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus () == 400) {
                    throw new TimeSlotNotAvailableException ("Request:" + request);
                }

                String s = response.readEntity(String.class);
                String error = String.format("Error updatePersonalAppointment: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Deletes a personal appointment and returns the service's Boolean answer unboxed to boolean.
     * Every non-2xx status becomes DomainRuntimeException.
     */
    @Override
    public boolean deletePersonalAppointment(UserTO user, AppDetailTO appDetail) {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("deletePersonalAppointment").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error deletePersonalAppointment: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(Boolean.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Fetches originator details by request id for a user. A 404 becomes EntityNotFoundException
     * and a 403 becomes AppReqLockedException; both messages carry the id, for example
     * "Request:7".
     */
    @Override
    public OriginatorDetailsTO getAppReqById(UserTO user, long id) throws EntityNotFoundException, AppReqLockedException {
        Response response = null;
        try {
            SearchAppreqRequest request = new SearchAppreqRequest();
            request.setUser(user);
            request.setAppreqId(id);
            response = serviceTarget.path("getAppReqById").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException ("Request:" + id);
                }
                if (response.getStatus () == 403) {
                    throw new AppReqLockedException ("Request:" + id);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error getAppReqById: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(OriginatorDetailsTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * GET with the id written in decimal into the path. No status gets its own exception, so a 404
     * also becomes DomainRuntimeException.
     */
    @Override
    public SlimAppdetailTO[] findClientsWithSamePolicyNum(long id) {
        try {
            Response response = serviceTarget.path("/findClientsWithSamePolicyNum/" + id).request().get();
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                LOG.error("Get findClientsWithSamePolicyNum error. ResponseCode: " + response.getStatus() + s);
                throw new DomainRuntimeException("Error findClientsWithSamePolicyNum:" + s);
            }

            return response.readEntity(SlimAppdetailTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Sets a manual appointment from the detail as given. Every non-2xx status becomes
     * DomainRuntimeException, and the service's updated detail is returned.
     */
    @Override
    public AppDetailTO setManualAppointment(UserTO user, AppDetailTO appDetail) {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("setManualAppointment").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error setManualAppointment: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * GET with the date long written in decimal into the path; it returns full details, and any
     * failure becomes DomainRuntimeException.
     */
    @Override
    public AppDetailTO[] getAppReqsForDate(long date) {
        try {
            Response response = serviceTarget.path("/getAppReqsForDate/" + date).request().get();
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                LOG.error("Get getAppReqsForDate error. ResponseCode: " + response.getStatus() + s);
                throw new DomainRuntimeException("Error getAppReqsForDate:" + s);
            }

            return response.readEntity(AppDetailTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Closes the request and returns nothing; the success body is read and discarded. A 404
     * becomes EntityNotFoundException built from the detail's string form.
     */
    @Override
    public void closeAppReq(UserTO user, AppDetailTO appDetail) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("closeAppReq").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + appDetail);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error closeAppReq: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            response.readEntity(String.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Unschedules the request with user and admin user. A 404 becomes EntityNotFoundException with
     * the detail's string form.
     */
    @Override
    public AppDetailTO setUnScheduleAction(UserTO user, UserTO adminUser, AppDetailTO appDetail) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setAdminUser(adminUser);
            request.setAppDetail(appDetail);
            response = serviceTarget.path("setUnScheduleAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + appDetail);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error setUnScheduleAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * GET with no arguments that returns the users' workload as UserTO objects; any failure
     * becomes DomainRuntimeException.
     */
    @Override
    public UserTO[] getUserWorkload() {
        try {
            Response response = serviceTarget.path("/getUserWorkload").request().get();
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                LOG.error("Get getUserWorkload error. ResponseCode: " + response.getStatus() + s);
                throw new DomainRuntimeException("Error getUserWorkload:" + s);
            }

            return response.readEntity(UserTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * POSTs a GenericRequest holding only the user and returns that user's work as slim details.
     */
    @Override
    public SlimAppdetailTO[] getWorkForUser(UserTO user) {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            response = serviceTarget.path("getWorkForUser").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error getWorkForUser: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(SlimAppdetailTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Reassigns the request with id appId from user to newUser and returns the updated detail.
     * Every non-2xx status becomes DomainRuntimeException.
     */
    @Override
    public AppDetailTO switchUser(UserTO user, long appId, UserTO newUser) {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setUser(user);
            request.setNewUser(newUser);
            request.setAppId(appId);
            response = serviceTarget.path("switchUser").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error switchUser: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Only the detail is set in the request; no user is sent. A 404 is not singled out and becomes
     * DomainRuntimeException like any other failure.
     */
    @Override
    public OriginatorLogTO[] getHistory(AppDetailTO appDetail) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setAppDetail(appDetail);
            response = serviceTarget.path("getHistory").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error getHistory: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(OriginatorLogTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * GET with no arguments that returns ReportTO rows as given by the service.
     */
    @Override
    public ReportTO[] getFastlaneStatus() {
        try {
            Response response = serviceTarget.path("/getFastlaneStatus").request().get();
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                LOG.error("Get getFastlaneStatus error. ResponseCode: " + response.getStatus() + s);
                throw new DomainRuntimeException("Error getFastlaneStatus:" + s);
            }

            return response.readEntity(ReportTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Posts the status object itself as the JSON body, with no wrapper request, and returns the
     * matching slim details.
     */
    @Override
    public SlimAppdetailTO[] getAppsPerAppointmentStatus(AppointmentStatusTO status) {
        Response response = null;
        try {
            response = serviceTarget.path("getAppsPerAppointmentStatus").request().post(Entity.json(status));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error getAppsPerAppointmentStatus: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(SlimAppdetailTO[].class);

        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Reopens the request for the user. A 404 becomes EntityNotFoundException with the detail's
     * string form.
     */
    @Override
    public AppDetailTO setReOpenAction(UserTO user, AppDetailTO appDetail) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setAppDetail(appDetail);
            request.setUser(user);
            response = serviceTarget.path("setReOpenAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + appDetail);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error setReOpenAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Books a work-related appointment for the given nurse role. A 400 becomes
     * TimeSlotNotAvailableException, and the message here uses the detail's string form rather
     * than the request's.
     */
    @Override
    public AppDetailTO bookWorkRelatedAppointment(UserTO user, RoleTO nurse, AppDetailTO appDetail) throws TimeSlotNotAvailableException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setAppDetail(appDetail);
            request.setUser(user);
            request.setNurse(nurse);
            response = serviceTarget.path("bookWorkRelatedAppointment").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus () == 400) {
                    throw new TimeSlotNotAvailableException ("Request:" + appDetail);
                }

                String s = response.readEntity(String.class);
                String error = String.format("Error bookWorkRelatedAppointment: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Triggers the service-side booking check; no request fields are sent, and the success body is
     * discarded.
     */
    @Override
    public void checkUnnecessaryDrBookings() {
        Response response = null;
        try {
            response = serviceTarget.path("checkUnnecessaryDrBookings").request().post(Entity.json (""));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error checkUnnecessaryDrBookings: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            response.readEntity(String.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Reports that no medical person is available. A 404 becomes EntityNotFoundException whose
     * message carries the medPerson text.
     */
    @Override
    public void noMedPersonAvailable(UserTO user, AppDetailTO appDetail, String medPerson) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setAppDetail(appDetail);
            request.setUser(user);
            request.setMedPerson(medPerson);
            response = serviceTarget.path("noMedPersonAvailable").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus () == 404) {
                    throw new EntityNotFoundException ("Request:" + medPerson);
                }

                String s = response.readEntity(String.class);
                String error = String.format("Error noMedPersonAvailable: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            response.readEntity(String.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Asks the service to make a call to telephoneNumber for the detail and user, and returns the
     * updated detail. This client sends only the HTTP request.
     */
    @Override
    public AppDetailTO makeVitelCall(AppDetailTO appDetail, UserTO user, String telephoneNumber) {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setAppDetail(appDetail);
            request.setUser(user);
            request.setTelephoneNumber(telephoneNumber);
            response = serviceTarget.path("makeVitelCall").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error makeVitelCall: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Changes the request type for the policy alpha, policy number and client number given. A 404
     * is not singled out; every non-2xx status becomes DomainRuntimeException.
     */
    @Override
    public void changeAppReqType(String policyAlpha, String policyNumber, String clientNumber, TypeTO typeTO) throws EntityNotFoundException {
        Response response = null;
        try {
            ChangeAppReqTypeRequest request = new ChangeAppReqTypeRequest();
            request.setPolicyAlpha(policyAlpha);
            request.setPolicyNumber(policyNumber);
            request.setClientNumber(clientNumber);
            request.setTypeTO(typeTO);
            response = serviceTarget.path("changeAppReqType").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error changeAppReqType: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            response.readEntity(String.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Closes a request that has no requirements. The success body is discarded, and every non-2xx
     * status, 404 included, becomes DomainRuntimeException.
     */
    @Override
    public void closeAppReqWithNoRequirements(UserTO user, AppDetailTO appDetail) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setAppDetail(appDetail);
            request.setUser(user);
            response = serviceTarget.path("closeAppReqWithNoRequirements").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error closeAppReqWithNoRequirements: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            response.readEntity(String.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * GET with the client number placed in the path; it returns the matching persons.
     */
    @Override
    public PersonTO[] findPersons(String clientNumber) {
        try {
            Response response = serviceTarget.path("/findPersons/" + clientNumber).request().get();
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                LOG.error("Get findPersons error. ResponseCode: " + response.getStatus() + s);
                throw new DomainRuntimeException("Error findPersons:" + s);
            }

            return response.readEntity(PersonTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Sends the client number and updated details together and returns the service's Boolean
     * answer unboxed to boolean.
     */
    @Override
    public boolean updateAllPersons(String clientNumber, PersonUpdatedDetailsTO detailsTO) {
        Response response = null;
        try {
            UpdatePersonsRequest request = new UpdatePersonsRequest();
            request.setClientNumber(clientNumber);
            request.setDetailsTO(detailsTO);
            response = serviceTarget.path("updateAllPersons").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error updateAllPersons: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(Boolean.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Forwards the address, subject and message to the service along with the detail. A 404
     * becomes EntityNotFoundException built from the user's string form.
     */
    @Override
    public AppDetailTO setElectedOwnDoctorAction(UserTO user, AppDetailTO appDetail, String toAddress, String emailSubject, String emailMessage) throws EntityNotFoundException {
        Response response = null;
        try {
            GenericRequest request = new GenericRequest();
            request.setAppDetail(appDetail);
            request.setUser(user);
            request.setToAddress(toAddress);
            request.setEmailSubject(emailSubject);
            request.setEmailMessage(emailMessage);
            response = serviceTarget.path("setElectedOwnDoctorAction").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                if (response.getStatus() == 404) {
                    throw new EntityNotFoundException("Request:" + user);
                }
                String s = response.readEntity(String.class);
                String error = String.format("Error setElectedOwnDoctorAction: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Uses its own request type with initiator and medical-person roles and sends no UserTO. Every
     * non-2xx status becomes DomainRuntimeException.
     */
    @Override
    public AppDetailTO assignToMedPerson(RoleTO initiator, AppDetailTO appDetailTO, RoleTO medPerson) {
        Response response = null;
        try {
            AssignToMedPersonRequest request = new AssignToMedPersonRequest();
            request.setAppDetailTO(appDetailTO);
            request.setInitiator(initiator);
            request.setMedPerson(medPerson);
            response = serviceTarget.path("assignToMedPerson").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error assignToMedPerson: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(AppDetailTO.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * GET with no arguments that returns every branch the service reports.
     */
    @Override
    public BranchTO[] getAllBranches() {
        try {
            Response response = serviceTarget.path("/getAllBranches").request().get();
            response.bufferEntity ();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                LOG.error("Get getAllBranches error. ResponseCode: " + response.getStatus() + s);
                throw new DomainRuntimeException("Error getAllBranches:" + s);
            }

            return response.readEntity(BranchTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Posts the branch object directly as the body and returns the reply as a boxed Boolean
     * without unboxing.
     */
    @Override
    public Boolean saveBranch(BranchTO branch) {
        Response response = null;
        try {
            response = serviceTarget.path("saveBranch").request().post(Entity.json(branch));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error saveBranch: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(Boolean.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * The id is posted as a bare JSON number rather than in a wrapper object, and the reply is
     * returned as a boxed Boolean.
     */
    @Override
    public Boolean deleteBranch(long id) {
        Response response = null;
        try {
            response = serviceTarget.path("deleteBranch").request().post(Entity.json(id));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error deleteBranch: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(Boolean.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Builds a SendGenericEmailRequest and hands delivery to the remote service. filenames must be
     * non-null, and each element must be a String: a non-String element throws ClassCastException
     * while the list is built, before any request is sent. An empty array sends an empty list.
     */
    @Override
    public void sendGenericEmail(String fromAddress, String toAddress, String subject, String bodyText, Object[] filenames) {
        Response response = null;
        try {
            SendGenericEmailRequest request = new SendGenericEmailRequest();
            request.setFromAddress(fromAddress);
            request.setToAddress(toAddress);
            request.setSubject(subject);
            request.setBodyText(bodyText);
            List<String> files = new ArrayList<>();
            // Copies the elements in order into a List; for example, {"a.pdf", "b.pdf"} becomes
            // ["a.pdf", "b.pdf"].
            for (int i = 0; i < filenames.length; i++) {
                files.add((String) filenames[i]);
            }

            request.setFileNames(files);
            response = serviceTarget.path("sendGenericEmail").request().post(Entity.json(request));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error sendGenericEmail: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            // Discards the success body; the return that follows still runs the finally block,
            // which closes the reply.
            response.readEntity(String.class);
            return;
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Posts the file name as a JSON string body and returns the service's reply text unchanged.
     * Every non-2xx status becomes DomainRuntimeException.
     */
    @Override
    public String saveNurseScheduleToSharedFolders(String filename) {
        Response response = null;
        try {
            response = serviceTarget.path("saveNurseScheduleToSharedFolders").request().post(Entity.json(filename));
            response.bufferEntity();
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String s = response.readEntity(String.class);
                String error = String.format("Error saveNurseScheduleToSharedFolders: %s %s", response.getStatus(), s);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }

            return response.readEntity(String.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
