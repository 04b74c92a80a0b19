/*
 * Implements ClientService as a lazily created singleton that sends each operation to one base URL
 * from ClientProperties, as either a JSON POST or a GET. The private constructor sets up TLSv1.2
 * and HTTP basic authentication once. Each method buffers the response and turns a non-success
 * status into an exception; on success it reads the body as the method's return type. Where a
 * checked exception is declared, a 400 status maps to it. Other failures are logged and raised as
 * DomainRuntimeException, and transport ProcessingExceptions are logged and rethrown unchanged.
 */
package za.co.sybenix.risk.fastlane.nurse.services.client;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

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
import za.co.sybenix.risk.fastlane.nurse.dto.AppointmentStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppointmentRequestDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientEFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientRequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.TypeTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.InvalidAppointmentIdException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.InvalidBusinessSourceException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.InvalidDataException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.MissingDataException;

public class ClientServiceRest implements ClientService {

	private static final Logger LOG = Logger.getLogger(ClientServiceRest.class);
	/**
	 * Holds the base target with the basic-auth feature registered. Each method derives its own
	 * path from it, so all calls share one client and one set of credentials.
	 */
	private WebTarget serviceTarget;

	private static ClientServiceRest instance;

	/**
	 * Synchronized so that concurrent first calls build only one instance. That means only one
	 * client and only one change to the JVM-wide default socket factory.
	 */
	public static synchronized ClientServiceRest getInstance() {
		if (instance == null) {
			instance = new ClientServiceRest();
		}
		return instance;
	}

	private ClientServiceRest() {
		SSLContext ctx = null;

		try {
			// A TLSv1.2 context initialised with a fresh SecureRandom. It is used both for
			// HttpsURLConnection and for the Jersey client below.
			ctx = SSLContext.getInstance("TLSv1.2");
			// null trust managers: use the platform's default certificate validation
			ctx.init(null, null, new SecureRandom());
		} catch (java.security.GeneralSecurityException ex) {
		}
		// This sets the default for every HttpsURLConnection in the JVM, not only for this
		// client's calls.
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());

		ClientBuilder clientBuilder = ClientBuilder.newBuilder();
		try {
			clientBuilder.sslContext(ctx);
		} catch (Exception ex) {

		}

		// A default ClientConfig is used, so serialisation and timeouts are left to Jersey's
		// defaults and whatever providers it finds.
		Client c = clientBuilder.withConfig(new ClientConfig()).build();
		// The fastlane.clientService property supplies the base URL that every method path is
		// appended to.
		String url = ClientProperties.getInstance().getProperty("fastlane.clientService");
		serviceTarget = c.target(url);
		ShieldUtils su = new ShieldUtils();
		// The user name and password come from fastlane.user and fastlane.password. The password
		// value passes through ShieldUtils.translateKey before it reaches the feature.
		HttpAuthenticationFeature feature = HttpAuthenticationFeature.basic(
				ClientProperties.getInstance().getProperty("fastlane.user"),
				su.translateKey(ClientProperties.getInstance().getProperty("fastlane.password")));
		// Targets made with path() inherit this registration, so every request sends the
		// basic-auth header.
		serviceTarget.register(feature);

	}

	@Override
	public long handleAppointment(ClientAppointmentRequestDetailsTO req) throws InvalidDataException, MissingDataException {
		Response rs = null;
		try {
			// Sends the request object as a JSON body to the handleAppointment path under the base
			// URL.
			rs = serviceTarget.path("handleAppointment").request().post(javax.ws.rs.client.Entity.json(req));
			// Buffering loads the body into memory, so it can be read as error text or as the
			// result.
			rs.bufferEntity();
			if (rs.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {

				if (rs.getStatus() == 400) {
					// the response body tells missing data apart from otherwise invalid data
					String responseString = rs.readEntity(String.class);
					// The check is case-sensitive. A 400 whose body contains "Missing" gives
					// MissingDataException; any other 400 body, including none, gives
					// InvalidDataException.
					if (responseString != null && responseString.contains("Missing")) {
						throw new MissingDataException("Request:" + req);
					} else {
						throw new InvalidDataException("Request:" + req);
					}

				}
				// Only non-400 failures reach this point, for example a 500. The status and body
				// are logged together before the runtime exception is thrown.
				String string = rs.readEntity(String.class);
				String error = String.format("Error handleAppointment: %s %s", rs.getStatus(), string);
				LOG.error(error);
				throw new DomainRuntimeException(error);
			}
			// The JSON body is read as a Long and unboxed to the primitive return value.
			return rs.readEntity(Long.class);
		} catch (ProcessingException ex) {
			// Connection and deserialisation failures are only logged here; the same exception
			// still reaches the caller.
			LOG.error(ex.getMessage());
			throw ex;
		} finally {
			// Runs on every exit path, whether the method returns or throws, so the response is
			// released in each case.
			if (rs != null) {
				rs.close();
			}
		}
	}

	@Override
	public long[] getWorkDoneIds(TypeTO req) throws InvalidBusinessSourceException {
		Response rs = null;
		try {
			// Posts the TypeTO as JSON and expects a JSON array of ids back.
			rs = serviceTarget.path("getWorkDoneIds").request().post(javax.ws.rs.client.Entity.json(req));
			rs.bufferEntity();
			if (rs.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {

				if (rs.getStatus() == 400) {
					// Any 400 is treated as a bad business source, and its body is not read.
					throw new InvalidBusinessSourceException("Request:" + req);
				}
				String string = rs.readEntity(String.class);
				String error = String.format("Error getWorkDoneIds: %s %s", rs.getStatus(), string);
				LOG.error(error);
				throw new DomainRuntimeException(error);
			}
			return rs.readEntity(long[].class);
		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	@Override
	public ClientAppointmentRequestDetailsTO getDoneAppointment(long id) throws InvalidAppointmentIdException {
		try {
			// The id becomes part of the URL path of a GET, for example id 42 gives
			// /getDoneAppointment/42.
			Response rs = serviceTarget.path("/getDoneAppointment/" + id).request().get();

			rs.bufferEntity();
			if (rs.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {

				if (rs.getStatus() == 400) {
					// A 400 means the service rejected the id. Other failures log the status and
					// body and throw DomainRuntimeException.
					throw new InvalidAppointmentIdException("Request:" + id);
				}
				String string = rs.readEntity(String.class);
				LOG.error("Get getDoneAppointment error. ResponseCode: " + rs.getStatus() + string);
				throw new DomainRuntimeException("Error getDoneAppointment:" + string);
			}
			return rs.readEntity(ClientAppointmentRequestDetailsTO.class);
		} catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
		}

	}
	
	@Override
	public AppointmentStatusTO getAppointmentStatus(long id) throws InvalidAppointmentIdException{
		try {
			// Same GET pattern as getDoneAppointment, but the result is the appointment's status
			// object.
			Response rs = serviceTarget.path("/getAppointmentStatus/" + id).request().get();

			rs.bufferEntity();
			if (rs.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {

				if (rs.getStatus() == 400) {
					throw new InvalidAppointmentIdException("Request:" + id);
				}
				String string = rs.readEntity(String.class);
				LOG.error("Get getAppointmentStatus error. ResponseCode: " + rs.getStatus() + string);
				throw new DomainRuntimeException("Error getAppointmentStatus:" + string);
			}
			return rs.readEntity(AppointmentStatusTO.class);
		} catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
		}

	}
	
	@Override
	public ClientRequirementTO[] getAllAvailableMyriadRequirements(){
		try {
			Response rs = serviceTarget.path("/getAllAvailableMyriadRequirements").request().get();

			rs.bufferEntity();
			// This method declares no checked exception, so a 400 is handled like any other
			// failure and becomes DomainRuntimeException.
			if (rs.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
				String string = rs.readEntity(String.class);
				LOG.error("Get getAllAvailableMyriadRequirements error. ResponseCode: " + rs.getStatus() + string);
				throw new DomainRuntimeException("Error getAllAvailableMyriadRequirements:" + string);
			}
			return rs.readEntity(ClientRequirementTO[].class);
		} catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
		}

	}
	
	public boolean setAppReqFormsNotRetrieved(long id){
		Response rs = null;
        try {
            // The bare long id is sent as the JSON body of a POST rather than in the path.
            rs = serviceTarget.path("setAppReqFormsNotRetrieved").request().post(javax.ws.rs.client.Entity.json(id));
            rs.bufferEntity();
            if (rs.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String string = rs.readEntity(String.class);
                String error = String.format("Error setAppReqFormsNotRetrieved: %s %s", rs.getStatus(), string);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            // A success status alone does not decide the result; the boolean comes from the
            // response body.
            return rs.readEntity(Boolean.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
	}
	
	public boolean setEFormRetrievalFailed(long id){
		Response rs = null;
        try {
            // Same POST-with-id pattern as setAppReqFormsNotRetrieved, marking the eForm with this
            // id as failed to retrieve.
            rs = serviceTarget.path("setEFormRetrievalFailed").request().post(javax.ws.rs.client.Entity.json(id));
            rs.bufferEntity();
            if (rs.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String string = rs.readEntity(String.class);
                String error = String.format("Error setEFormRetrievalFailed: %s %s", rs.getStatus(), string);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            return rs.readEntity(Boolean.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
	}
	
	public boolean setEFormRetrievalSuccess(long id){
		Response rs = null;
        try {
            // The counterpart of setEFormRetrievalFailed, posting the id to the success path and
            // returning the service's boolean.
            rs = serviceTarget.path("setEFormRetrievalSuccess").request().post(javax.ws.rs.client.Entity.json(id));
            rs.bufferEntity();
            if (rs.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String string = rs.readEntity(String.class);
                String error = String.format("Error setEFormRetrievalSuccess: %s %s", rs.getStatus(), string);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            return rs.readEntity(Boolean.class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
	}
	
	public ClientEFormTO[] getRetrievalFailedEForms(TypeTO reqTO){
		Response rs = null;
        try {
            // Posts the TypeTO as the filter and reads the failed eForms back as an array. A
            // non-success status, including 400, becomes DomainRuntimeException.
            rs = serviceTarget.path("getRetrievalFailedEForms").request().post(javax.ws.rs.client.Entity.json(reqTO));
            rs.bufferEntity();
            if (rs.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                String string = rs.readEntity(String.class);
                String error = String.format("Error getRetrievalFailedEForms: %s %s", rs.getStatus(), string);
                LOG.error(error);
                throw new DomainRuntimeException(error);
            }
            return rs.readEntity(ClientEFormTO[].class);
        } catch (ProcessingException ex) {
            LOG.error(ex.getMessage());
            throw ex;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
	}

}
