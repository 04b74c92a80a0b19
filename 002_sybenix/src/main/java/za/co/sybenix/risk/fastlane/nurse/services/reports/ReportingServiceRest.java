/*
 * Client-side implementation of the reporting operations, forwarding each call over HTTPS to a
 * remote REST service. One shared instance is created lazily. Its constructor sets up a TLSv1.2
 * Jersey client, reads the base URL and basic-auth credentials from ClientProperties, and stores
 * the resulting WebTarget that every method reuses. Each method packs its arguments into a
 * ReportingRequest (or sends the AppDetailTO itself), POSTs it as JSON to a sub-path named after
 * the method, and reads the body into the return type. Non-2xx replies are logged with status and
 * body and turned into exceptions, client-side failures are logged and rethrown, and any response
 * obtained is closed in a finally block.
 */
package za.co.sybenix.risk.fastlane.nurse.services.reports;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Calendar;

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
import za.co.sybenix.risk.fastlane.nurse.dto.AppsReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ReportActionsCountDTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;

public class ReportingServiceRest implements ReportingService {
    private static final Logger LOG = Logger.getLogger(ReportingServiceRest.class);

    /**
     * Base target for the reporting service, configured once in the constructor. Each call derives
     * a child target with path(...), which inherits the Basic authentication feature registered on
     * this target.
     */
    private WebTarget serviceTarget;

    private static ReportingServiceRest instance;

    /**
     * Synchronized, so two threads making the first call cannot both run the constructor. Later
     * calls return the same object, so the client and its credentials are read from
     * ClientProperties only once.
     */
    public static synchronized ReportingServiceRest getInstance() {
            if (instance == null) {
                    instance = new ReportingServiceRest();
            }
            return instance;
    }

    private ReportingServiceRest() {
            SSLContext ctx = null;
            try {
                    // Requests a TLSv1.2 context; the same context is used both for the JVM-wide
                    // HttpsURLConnection default and for the Jersey client built below.
                    ctx = SSLContext.getInstance("TLSv1.2");
                    // null trust managers use the JVM's default trust store
                    ctx.init(null, null, new SecureRandom());
            } catch (GeneralSecurityException ex) {
            }

            // This replaces the process-wide default socket factory, so every HttpsURLConnection
            // created later in the JVM uses this context, not just the reporting client.
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            ClientBuilder clientBuilder = ClientBuilder.newBuilder();

            try {
                    // Hands the same context to the Jersey builder, so the client's own HTTPS
                    // calls also use TLSv1.2.
                    clientBuilder.sslContext(ctx);
            } catch (Exception e) {
            }

            Client c = clientBuilder.withConfig(new ClientConfig()).build();

            // fastlane.reportingService must hold the service's base URL. Each method appends its
            // endpoint as a path segment, for example base URL plus /getAppReqsBookedByDC.
            String url = ClientProperties.getInstance().getProperty("fastlane.reportingService");
            serviceTarget = c.target(url);
            ShieldUtils su = new ShieldUtils();
            // Every request from this target carries HTTP Basic credentials: the fastlane.user
            // value as the user name, and the fastlane.password value after it passes through
            // translateKey.
            serviceTarget
                            .register(HttpAuthenticationFeature
                                            .basic(ClientProperties.getInstance().getProperty(
                                                            "fastlane.user"), su.translateKey(ClientProperties
                                                            .getInstance().getProperty("fastlane.password"))));
    }
    /**
     * Sends the period bounds in milliseconds together with the nurse role, and reads the reply as
     * an AppDetailTO array.
     */
    @Override
    public AppDetailTO[] getAppointmentsForTimePeriod(long startDateMilis,
                    long endDateMilis, RoleTO nurse) throws EntityNotFoundException {
            Response response = null;
            try {
                    ReportingRequest request = new ReportingRequest();
                    request.setFrom(startDateMilis);
                    request.setTo(endDateMilis);
                    request.setNurse(nurse);
                    // The ReportingRequest is serialised to JSON by the client's configured
                    // provider and POSTed.
                    response = serviceTarget.path("getAppointmentsForTimePeriod").request()
                                    .post(Entity.json(request));

                    // Buffering holds the body in memory. It can then still be read after the
                    // status check, either as a String for the error message or as the typed
                    // result.
                    response.bufferEntity();
                    // Any status outside 200–299 fails here. For example, 404 belongs to
                    // CLIENT_ERROR but is not 400, so it takes the else branch and raises
                    // DomainRuntimeException with "Error getAppointmentsForTimePeriod: 404 "
                    // followed by the body.
                    if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                            // Only a 400 reply becomes the checked EntityNotFoundException,
                            // carrying the request's string form. That case is not logged here.
                            if (response.getStatus() == 400) {
                                    throw new EntityNotFoundException("Request:" + request);
                            } else {
                                    String s = response.readEntity(String.class);
                                    String error = String.format("Error getAppointmentsForTimePeriod: %s %s", response.getStatus(), s);
                                    LOG.error(error);

                                    throw new DomainRuntimeException(error);
                            }
                    }
                    return response.readEntity(AppDetailTO[].class);
            } catch (ProcessingException e) {
                    LOG.error(e.getMessage());
                    throw e;
            } finally {
                    // response is still null if post() throws before returning, hence the check.
                    // Closing releases the connection on success and error paths alike.
                    if (response != null) {
                            response.close();

                    }
            }
    }
    /**
     * Same flow as getAppointmentsForTimePeriod, with the action value added to the request. A 400
     * status again becomes EntityNotFoundException.
     */
    @Override
    public AppDetailTO[] getAppReqsForPeriodAndAction(long startDateMilis,
                    long endDateMilis, long action, RoleTO nurse)
                    throws EntityNotFoundException {
            Response response = null;
            try {
                    ReportingRequest request = new ReportingRequest();
                    request.setFrom(startDateMilis);
                    request.setTo(endDateMilis);
                    request.setNurse(nurse);
                    request.setAction(action);
                    response = serviceTarget.path("getAppReqsForPeriodAndAction").request()
                                    .post(Entity.json(request));

                    response.bufferEntity();
                    if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                            if (response.getStatus() == 400) {
                                    throw new EntityNotFoundException("Request:" + request);
                            } else {
                                    String s = response.readEntity(String.class);
                                    String error = String.format("Error getAppReqsForPeriodAndAction: %s %s", response.getStatus(), s);
                                    LOG.error(error);

                                    throw new DomainRuntimeException(error);
                            }
                    }
                    return response.readEntity(AppDetailTO[].class);
            } catch (ProcessingException e) {
                    LOG.error(e.getMessage());
                    throw e;
            } finally {
                    if (response != null) {
                            response.close();

                    }
            }
    }
    /**
     * Posts the AppDetailTO itself as the JSON body rather than a ReportingRequest. Unlike the two
     * period queries, every non-2xx status, including 400, becomes DomainRuntimeException.
     */
    @Override
    public long getTimeInMinutesForAppreqToFirstAction(AppDetailTO appReq) {
            Response response = null;
            try {
                    response = serviceTarget.path("getTimeInMinutesForAppreqToFirstAction").request()
                                    .post(Entity.json(appReq));

                    response.bufferEntity();
                    if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                                    String s = response.readEntity(String.class);
                                    String error = String.format("Error getTimeInMinutesForAppreqToFirstAction: %s %s", response.getStatus(), s);
                                    LOG.error(error);

                                    throw new DomainRuntimeException(error);
                    }
                    // The body is read as a Long and unboxed into the primitive return value, so
                    // the service has to answer with a JSON number.
                    return response.readEntity(Long.class);
            } catch (ProcessingException e) {
                    LOG.error(e.getMessage());
                    throw e;
            } finally {
                    if (response != null) {
                            response.close();

                    }
            }
    }
    
    /**
     * Same request and error handling as getTimeInMinutesForAppreqToFirstAction, but against the
     * booked-to-done endpoint.
     */
    @Override
    public long getTimeInMinutesForAppreqFromBookedToDone(AppDetailTO appReq) {
            Response response = null;
            try {
                    response = serviceTarget.path("getTimeInMinutesForAppreqFromBookedToDone").request()
                                    .post(Entity.json(appReq));

                    response.bufferEntity();
                    if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                                    String s = response.readEntity(String.class);
                                    String error = String.format("Error getTimeInMinutesForAppreqFromBookedToDone: %s %s", response.getStatus(), s);
                                    LOG.error(error);

                                    throw new DomainRuntimeException(error);
                    }
                    return response.readEntity(Long.class);
            } catch (ProcessingException e) {
                    LOG.error(e.getMessage());
                    throw e;
            } finally {
                    if (response != null) {
                            response.close();

                    }
            }
    }
    
    /**
     * Sends the period and action, with the role placed in the request's dc field rather than its
     * nurse field. Any non-2xx status becomes DomainRuntimeException.
     */
    @Override
    public int getAppReqsBookedByDC(long startDateMilis,
                    long endDateMilis, RoleTO dc, long action) {
            Response response = null;
            try {
                    ReportingRequest request = new ReportingRequest();
                    request.setFrom(startDateMilis);
                    request.setTo(endDateMilis);
                    request.setDc(dc);
                    request.setAction(action);
                    response = serviceTarget.path("getAppReqsBookedByDC").request()
                                    .post(Entity.json(request));

                    response.bufferEntity();
                    if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                                    String s = response.readEntity(String.class);
                                    String error = String.format("Error getAppReqsBookedByDC: %s %s", response.getStatus(), s);
                                    LOG.error(error);

                                    throw new DomainRuntimeException(error);
                    }
                    // Read as an Integer and unboxed to the int return type, so a numeric body is
                    // required.
                    return response.readEntity(Integer.class);
            } catch (ProcessingException e) {
                    LOG.error(e.getMessage());
                    throw e;
            } finally {
                    if (response != null) {
                            response.close();

                    }
            }
    }
    /**
     * Sends the whole array of medical roles along with the period. The reply is read as an
     * AppsReportTO array.
     */
    @Override
    public AppsReportTO[] getBookedDoneAppsByMedPerson(RoleTO[] medRoles,
                    long startDateMilis, long endDateMilis) {
            Response response = null;
            try {
                    ReportingRequest request = new ReportingRequest();
                    request.setFrom(startDateMilis);
                    request.setTo(endDateMilis);
                    request.setRoles(medRoles);
                    response = serviceTarget.path("getBookedDoneAppsByMedPerson").request()
                                    .post(Entity.json(request));

                    response.bufferEntity();
                    if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                                    String s = response.readEntity(String.class);
                                    String error = String.format("Error getBookedDoneAppsByMedPerson: %s %s", response.getStatus(), s);
                                    LOG.error(error);

                                    throw new DomainRuntimeException(error);
                    }
                    return response.readEntity(AppsReportTO[].class);
            } catch (ProcessingException e) {
                    LOG.error(e.getMessage());
                    throw e;
            } finally {
                    if (response != null) {
                            response.close();

                    }
            }
    }
    /**
     * Same request shape and error handling as getBookedDoneAppsByMedPerson, differing only in the
     * endpoint path and the roles passed in.
     */
    @Override
    public AppsReportTO[] getBookedAppsByDC(RoleTO[] dcRoles,
            long startDateMilis, long endDateMilis) {
    	Response response = null;
    	try {
    		ReportingRequest request = new ReportingRequest();
    		request.setFrom(startDateMilis);
    		request.setTo(endDateMilis);
    		request.setRoles(dcRoles);
    		response = serviceTarget.path("getBookedAppsByDC").request()
                            .post(Entity.json(request));

    		response.bufferEntity();
    		if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                            String s = response.readEntity(String.class);
                            String error = String.format("Error getBookedAppsByDC: %s %s", response.getStatus(), s);
                            LOG.error(error);

    			throw new DomainRuntimeException(error);
    		}
    		return response.readEntity(AppsReportTO[].class);
    	} catch (ProcessingException e) {
    		LOG.error(e.getMessage());
    		throw e;
    	} finally {
    		if (response != null) {
    			response.close();

    		}
    	}
    }
    /**
     * Only the period bounds are set; no role of any kind is attached to this request.
     */
    @Override
    public BranchReportTO[] getBranchNewAppReqsForPeriod(long startDateMilis,
                    long endDateMilis) {
            Response response = null;
            try {
                    // from and to carry epoch milliseconds here, unlike getActionCountForAllDCs,
                    // which sends Calendar values.
                    ReportingRequest request = new ReportingRequest();
                    request.setFrom(startDateMilis);
                    request.setTo(endDateMilis);
                    response = serviceTarget.path("getBranchNewAppReqsForPeriod").request()
                                    .post(Entity.json(request));

                    response.bufferEntity();
                    if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                                    String s = response.readEntity(String.class);
                                    String error = String.format("Error getBranchNewAppReqsForPeriod: %s %s", response.getStatus(), s);
                                    LOG.error(error);

                                    throw new DomainRuntimeException(error);
                    }
                    return response.readEntity(BranchReportTO[].class);
            } catch (ProcessingException e) {
                    LOG.error(e.getMessage());
                    throw e;
            } finally {
                    if (response != null) {
                            response.close();

                    }
            }
    }
	/**
	 * Unlike every other method, the period travels as Calendar objects through setStartDate and
	 * setEndDate, and from and to are left unset. The JSON form of the dates therefore depends on
	 * how the configured JSON provider serialises Calendar.
	 */
	@Override
    public ReportActionsCountDTO[] getActionCountForAllDCs(Calendar startDate,
            Calendar endDate) {
        Response response = null;
        try {
                ReportingRequest request = new ReportingRequest();
                request.setStartDate(startDate);
                request.setEndDate(endDate);
                response = serviceTarget.path("getActionCountForAllDCs").request()
                                .post(Entity.json(request));

                response.bufferEntity();
                if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                                String s = response.readEntity(String.class);
                                String error = String.format("Error getActionCountForAllDCs: %s %s", response.getStatus(), s);
                                LOG.error(error);

                                throw new DomainRuntimeException(error);
                }
                // Read as a ReportActionsCountDTO array. The buffered body allows this read even
                // though the status check ran first.
                return response.readEntity(ReportActionsCountDTO[].class);
        } catch (ProcessingException e) {
                LOG.error(e.getMessage());
                throw e;
        } finally {
                if (response != null) {
                        response.close();

                }
        }
    }   
}
