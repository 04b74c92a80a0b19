/*
 * Calls a remote REST service over HTTPS to carry out the tele-underwriting operations. A lazily
 * created singleton builds one Jersey client with a TLSv1.2 context and HTTP basic authentication.
 * Each interface method posts a JSON body to a path segment named after itself, under the base URL
 * taken from configuration. Each method then buffers the reply, turns a non-2xx status into an
 * exception, reads a 2xx body as its return type and closes the response in a finally block.
 */
package za.co.sybenix.risk.fastlane.nurse.services.teleunderwriting;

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
import za.co.sybenix.risk.fastlane.nurse.dto.teleunderwriting.TeleUwWebServiceAppReqTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.InvalidDataException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.MissingDataException;

public class TeleUnderwritingManagerRest implements TeleUnderwritingManager {

	private static final Logger LOG = Logger.getLogger(TeleUnderwritingManagerRest.class);

	/**
	 * Built once in the constructor; targets derived from it by path() inherit its registered
	 * basic-auth feature, so every call sends the credentials.
	 */
	private WebTarget serviceTarget;

	private static TeleUnderwritingManagerRest instance;

	/**
	 * Synchronized so that concurrent first callers create only one instance; the configuration
	 * properties are read only during that first construction.
	 */
	public static synchronized TeleUnderwritingManagerRest getInstance() {
		if (instance == null) {
			instance = new TeleUnderwritingManagerRest();
		}
		return instance;
	}

	private TeleUnderwritingManagerRest() {

		SSLContext ctx = null;
		try {
			ctx = SSLContext.getInstance("TLSv1.2");
			// default trust managers: server certificates are verified
			ctx.init(null, null, new SecureRandom());
		} catch (GeneralSecurityException ex) {
		}
		// Sets the JVM-wide default socket factory for HttpsURLConnection, so it affects every
		// HttpsURLConnection opened later in the process, not just this client.
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());

		ClientBuilder clientBuilder = ClientBuilder.newBuilder();
		try {
			clientBuilder.sslContext(ctx);
		} catch (Exception ex) {
		}

		final Client c = clientBuilder.withConfig(new ClientConfig()).build();

		final String url = ClientProperties.getInstance().getProperty("fastlane.teleUWService");
		serviceTarget = c.target(url);
		ShieldUtils su = new ShieldUtils();
		// The user name comes from the fastlane.user property; the fastlane.password value is
		// passed through ShieldUtils.translateKey before it is used.
		serviceTarget.register(HttpAuthenticationFeature.basic(ClientProperties.getInstance().getProperty(
				"fastlane.user"), su.translateKey(ClientProperties.getInstance().getProperty("fastlane.password"))));
	}

	@Override
	public long createTeleUnderwritingAppReq(TeleUwWebServiceAppReqTO request) throws InvalidDataException,
			MissingDataException {
		Response response = null;
		try {
			response = serviceTarget.path("createTeleUnderwritingAppReq").request()
					.post(Entity.json(request));
			// Reads the whole body into memory, so readEntity below works on the buffered copy
			// before the finally block closes the response.
			response.bufferEntity();

			if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
				// A 400 is split by its body text: a body containing "Missing", such as "Missing
				// surname", gives MissingDataException, and any other 400 body, or none, gives
				// InvalidDataException; both carry the request's toString, not the server's text.
				if (response.getStatus() == 400) {
					String s = response.readEntity(String.class);
					if (s != null && s.contains("Missing")) {
						throw new MissingDataException("Request:" + request);
					} else {
						throw new InvalidDataException("Request:" + request);
					}
				} else {
					// Any other non-2xx status, for example 500 with body "oops", is logged as
					// "Error createTeleUnderwritingAppReq: 500 oops" and raised as the unchecked
					// DomainRuntimeException.
					String s = response.readEntity(String.class);
					String error = String.format("Error createTeleUnderwritingAppReq: %s %s", response.getStatus(), s);
					LOG.error(error);
					throw new DomainRuntimeException(error);
				}
			}
			// On success the body is parsed as a Long and unboxed to the returned long.
			return response.readEntity(Long.class);
		} catch (final ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public String getFastlaneMedPersonFromRequirements(String[] request) {
		Response response = null;
		try {
			response = serviceTarget.path("getFastlaneMedPersonFromRequirements").request()
					.post(Entity.json(request));
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error getFastlaneMedPersonFromRequirements: %s %s", response.getStatus(),
						s);
				LOG.error(error);
				throw new DomainRuntimeException(error);
			}
			return response.readEntity(String.class);
		} catch (final ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public String getFastlaneMedPersonFromRequirementsForBranchCode(String[] fastlaneRequirementMCodes,
			String branchCode) {
		Response response = null;
		try {
			// Only requirementMCodes and branchCode are set; medPersonType and suburbName are left
			// null.
			TeleUnderwritingRequest request = new TeleUnderwritingRequest();
			request.setRequirementMCodes(fastlaneRequirementMCodes);
			request.setBranchCode(branchCode);
			response = serviceTarget.path("getFastlaneMedPersonFromRequirementsForBranchCode").request()
					.post(Entity.json(request));
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error getFastlaneMedPersonFromRequirementsForBranchCode: %s %s",
						response.getStatus(), s);
				LOG.error(error);
				throw new DomainRuntimeException(error);
			}
			return response.readEntity(String.class);
		} catch (final ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public boolean isMedPersonAvailableForSuburb(String type, String suburb) {
		Response response = null;
		try {
			// Only the type and suburb are set; the code array and the branch code are left null.
			TeleUnderwritingRequest request = new TeleUnderwritingRequest();
			request.setMedPersonType(type);
			request.setSuburbName(suburb);
			response = serviceTarget.path("isMedPersonAvailableForSuburb").request()
					.post(Entity.json(request));
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error isMedPersonAvailableForSuburb: %s %s", response.getStatus(), s);
				LOG.error(error);
				throw new DomainRuntimeException(error);
			}
			// The body is parsed as a Boolean and unboxed to the result.
			return response.readEntity(Boolean.class);
		} catch (final ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public long createWebNewBusinessAppReq(TeleUwWebServiceAppReqTO request) throws InvalidDataException,
			MissingDataException {
		Response response = null;
		try {
			response = serviceTarget.path("createWebNewBusinessAppReq").request()
					.post(Entity.json(request));
			response.bufferEntity();

			// Unlike createTeleUnderwritingAppReq, a 400 here gets no special mapping: every
			// non-2xx status, 400 included, becomes DomainRuntimeException.
			if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error createWebNewBusinessAppReq: %s %s", response.getStatus(), s);
				LOG.error(error);
				throw new DomainRuntimeException(error);
			}
			return response.readEntity(Long.class);
		} catch (final ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}
}
