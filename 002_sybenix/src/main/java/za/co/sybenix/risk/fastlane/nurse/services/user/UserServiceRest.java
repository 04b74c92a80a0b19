/*
 * Wraps a remote user service behind the UserService interface, with each method sending one
 * JSON-over-HTTPS request and turning the reply into a transfer object or an exception. A single
 * lazily created instance builds one client in its constructor: a TLSv1.2 context, host name
 * checks, the base URL from ClientProperties and basic authentication. All calls share the
 * resulting userTarget. Each method follows the same pattern: buffer the entity, map selected
 * non-2xx statuses to checked exceptions, log the body of any other failure and throw
 * DomainRuntimeException. ProcessingException is logged and rethrown unchanged.
 */
package za.co.sybenix.risk.fastlane.nurse.services.user;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.log4j.Logger;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;

import za.co.sybenix.recurring.exceptions.DomainRuntimeException;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.recurring.nurse.util.ShieldUtils;
import za.co.sybenix.risk.fastlane.exceptions.DuplicateEntityException;
import za.co.sybenix.risk.fastlane.exceptions.EntityNotFoundException;
import za.co.sybenix.risk.fastlane.exceptions.UnauthorizedUserException;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.MandatoryFieldsException;

public class UserServiceRest implements UserService {

	private static final Logger LOG = Logger.getLogger(UserServiceRest.class);

	/**
	 * Base target for every request, configured once in the constructor. Each call derives a
	 * per-request target through path(), which in JAX-RS returns a new WebTarget, so the shared
	 * base is not altered by requests.
	 */
	private WebTarget userTarget;

	/**
	 * Held for the life of the class loader, so the client, URL and credentials are read only on
	 * the first getInstance call. Property changes after that are not picked up.
	 */
	private static UserServiceRest instance;

	/**
	 * Synchronized so two threads calling at the same time cannot both see null and build two
	 * clients. The constructor also resets the JVM-wide HTTPS default socket factory, which is one
	 * more reason it should run only once.
	 */
	public static synchronized UserServiceRest getInstance() {
		if (instance == null) {
			instance = new UserServiceRest();
		}
		return instance;
	}

	private UserServiceRest() {
		// Install the default trust managers
		SSLContext ctx = null;
		try {
			// Passing null key and trust managers to init makes the context use the default
			// managers of the installed providers.
			ctx = SSLContext.getInstance("TLSv1.2");
			ctx.init(null, null, new SecureRandom());
		} catch (GeneralSecurityException ex) {
		}
		// Sets the default socket factory for every HttpsURLConnection in the JVM, not just for
		// this client. Code elsewhere that relies on a different default will be affected once
		// getInstance has run.
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());

		ClientBuilder clientBuilder = ClientBuilder.newBuilder();

		// verify host names with the default verifier
		try {
			clientBuilder.sslContext(ctx);

			// The default verifier is fetched on each verify call rather than captured here, so a
			// later HttpsURLConnection.setDefaultHostnameVerifier also applies to this client.
			clientBuilder.hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});
		} catch (Exception exception){

		}


		Client c = clientBuilder.withConfig(new ClientConfig()).build();

		// The properties fastlane.userService, fastlane.user and fastlane.password must be present
		// in ClientProperties before the first getInstance call. Every method appends its path to
		// this URL.
		String url = ClientProperties.getInstance().getProperty("fastlane.userService");

		userTarget = c.target(url);

		// basic authentication with the configured credentials
		ShieldUtils su = new ShieldUtils();
		// Registering the feature on the base target means every derived request carries the same
		// basic-auth header. The password property is passed through ShieldUtils.translateKey
		// before use.
		userTarget.register(HttpAuthenticationFeature.basic(
				ClientProperties.getInstance().getProperty("fastlane.user"),
				su.translateKey(ClientProperties.getInstance().getProperty("fastlane.password"))));
	}

	@Override
	public UserTO getUserByName(String username) throws EntityNotFoundException {
		try {
			// The username is concatenated into the path as given. For example, "jdoe" becomes a
			// GET on .../getUserByName/jdoe.
			Response response = userTarget.path("/getUserByName/" + username).request().get();
			// Buffering lets the body be read after the status check, either as a String for the
			// error log or as the DTO, without depending on the stream still being open.
			response.bufferEntity();
			// Any non-2xx status fails. For example, 404 becomes EntityNotFoundException carrying
			// the username, while 500 has its body read as text, logged with the code and wrapped
			// in DomainRuntimeException.
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				if (response.getStatus() == Status.NOT_FOUND.getStatusCode()) {
					throw new EntityNotFoundException(username);
				}
				String s = response.readEntity(String.class);
				LOG.error("Get getUserByName error. ResponseCode: " + response.getStatus() + s);
				throw new DomainRuntimeException("Error getUserByName:" + s);
			}

			return response.readEntity(UserTO.class);
		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		}
	}

	@Override
	public UserTO getUser(long id) throws EntityNotFoundException {

		try {
			// The numeric id forms the last path segment. For example, id 42 requests
			// .../getUser/42, and a 404 reports "userid:42".
			Response response = userTarget.path("/getUser/" + id).request().get();
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				if (response.getStatus() == Status.NOT_FOUND.getStatusCode()) {
					throw new EntityNotFoundException("userid:" + id);
				}
				String s = response.readEntity(String.class);
				LOG.error("Get getUser error. ResponseCode: " + response.getStatus() + s);
				throw new DomainRuntimeException("Error getUser:" + s);
			}

			return response.readEntity(UserTO.class);

		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		}
	}

	@Override
	public UserTO createUser(UserTO userTO)
			throws DuplicateEntityException, MandatoryFieldsException, EntityNotFoundException {

		Response response = null;

		try {
			// Posts the whole UserTO as JSON and expects the stored user back in the body.
			response = userTarget.path("createUser").request().post(Entity.json(userTO));
			response.bufferEntity();
			// Status mapping: 404 becomes EntityNotFoundException, 409 DuplicateEntityException
			// and 406 MandatoryFieldsException, each built from the UserTO's string form. Any
			// other non-2xx status becomes DomainRuntimeException with the code and body.
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				if (response.getStatus() == 404) {
					throw new EntityNotFoundException("User:" + userTO);
				}
				if (response.getStatus() == 409) {
					throw new DuplicateEntityException("User:" + userTO);
				}
				if (response.getStatus() == 406) {
					throw new MandatoryFieldsException("User:" + userTO);
				}
				String s = response.readEntity(String.class);

				String error = String.format("Error createUser: %s %s", response.getStatus(), s);
				LOG.error(error);

				throw new DomainRuntimeException(error);
			}

			return response.readEntity(UserTO.class);

		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		} finally {
			// The null check covers a ProcessingException thrown by post() before any response
			// exists. On success the return value is already read and buffered when close runs.
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public UserTO updateUser(UserTO userTO)
			throws DuplicateEntityException, MandatoryFieldsException, EntityNotFoundException {
		Response response = null;

		try {
			// Uses the same status mapping and response closing as createUser, against the
			// updateUser path.
			response = userTarget.path("updateUser").request().post(Entity.json(userTO));
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				if (response.getStatus() == 404) {
					throw new EntityNotFoundException("User:" + userTO);
				}
				if (response.getStatus() == 409) {
					throw new DuplicateEntityException("User:" + userTO);
				}
				if (response.getStatus() == 406) {
					throw new MandatoryFieldsException("User:" + userTO);
				}
				String s = response.readEntity(String.class);

				String error = String.format("Error updateUser: %s %s", response.getStatus(), s);
				LOG.error(error);

				throw new DomainRuntimeException(error);
			}

			return response.readEntity(UserTO.class);

		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		} finally {
			if (response != null) {
				response.close();
			}
		}

	}

	@Override
	public void checkDuplicateUsername(String username) throws DuplicateEntityException, MandatoryFieldsException {

		Response response = null;

		try {
			// The bare username is sent as the JSON body. Only the status matters: 409 means the
			// name is taken and 406 means a required field is missing.
			response = userTarget.path("checkDuplicateUsername").request().post(Entity.json(username));
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				if (response.getStatus() == 409) {
					throw new DuplicateEntityException("User:" + username);
				}
				if (response.getStatus() == 406) {
					throw new MandatoryFieldsException("User:" + username);
				}
				String s = response.readEntity(String.class);

				String error = String.format("Error checkDuplicateUsername: %s %s", response.getStatus(), s);
				LOG.error(error);

				throw new DomainRuntimeException(error);
			}

			// A successful body is read and discarded, and the method returns normally, which
			// signals that the name is free.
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

	@Override
	public UserTO[] findUsers(String firstName, String surname) throws MandatoryFieldsException, EntityNotFoundException {
		Response response = null;

		try {
			// Both names travel in a FindUsersRequest body rather than in the path. A 404 means no
			// match and reports "firstName surname".
			FindUsersRequest request = new FindUsersRequest();

			request.setFirstName(firstName);
			request.setSurname(surname);

			response = userTarget.path("findUsers").request().post(Entity.json(request));
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				if (response.getStatus() == 404) {
					throw new EntityNotFoundException("User:" + firstName + " " + surname);
				}

				if (response.getStatus() == 406) {
					throw new MandatoryFieldsException("User:" + firstName + " " + surname);
				}
				String s = response.readEntity(String.class);

				String error = String.format("Error findUsers: %s %s", response.getStatus(), s);
				LOG.error(error);

				throw new DomainRuntimeException(error);
			}

			// Matches come back as a JSON array deserialized straight into UserTO[].
			return response.readEntity(UserTO[].class);

		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		} finally {
			if (response != null) {
				response.close();
			}
		}

	}

	@Override
	public void removeNurseRole(long id) throws EntityNotFoundException {
		Response response = null;

		try {
			// The id is posted as the JSON body. For example, id 7 is sent as 7, and a 404 reports
			// "User:7".
			response = userTarget.path("removeNurseRole").request().post(Entity.json(id));
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				if (response.getStatus() == 404) {
					throw new EntityNotFoundException("User:" + id);
				}

				String s = response.readEntity(String.class);

				String error = String.format("Error removeNurseRole: %s %s", response.getStatus(), s);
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

	@Override
	public void removeSysAdminRole(long id) throws EntityNotFoundException {
		Response response = null;

		try {
			// Same request shape and status handling as removeNurseRole, against the
			// removeSysAdminRole path.
			response = userTarget.path("removeSysAdminRole").request().post(Entity.json(id));
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				if (response.getStatus() == 404) {
					throw new EntityNotFoundException("User:" + id);
				}

				String s = response.readEntity(String.class);

				String error = String.format("Error removeSysAdminRole: %s %s", response.getStatus(), s);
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

	@Override
	public void removeDcRole(long id) throws EntityNotFoundException {
		Response response = null;

		try {
			// Same request shape and status handling as removeNurseRole, against the removeDcRole
			// path.
			response = userTarget.path("removeDcRole").request().post(Entity.json(id));
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				if (response.getStatus() == 404) {
					throw new EntityNotFoundException("User:" + id);
				}

				String s = response.readEntity(String.class);

				String error = String.format("Error removeDcRole: %s %s", response.getStatus(), s);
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

	@Override
	public UserTO logon(String username, String password) throws UnauthorizedUserException, EntityNotFoundException {
		Response response = null;

		try {
			// Credentials go in the POST body of a LogonRequest, separate from the basic-auth
			// header that identifies this client to the service.
			LogonRequest request = new LogonRequest();

			request.setUsername(username);
			request.setPassword(password);

			response = userTarget.path("logon").request().post(Entity.json(request));
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				// A 404 means the username is unknown and a 401 means the password was rejected.
				// Both exception messages carry only the username.
				if (response.getStatus() == 404) {
					throw new EntityNotFoundException("User:" + username);
				}
				if (response.getStatus() == 401) {
					throw new UnauthorizedUserException("User:" + username);
				}

				String s = response.readEntity(String.class);

				String error = String.format("Error logon: %s %s", response.getStatus(), s);
				LOG.error(error);

				throw new DomainRuntimeException(error);
			}

			// On success the authenticated user's UserTO is returned; any other failure status
			// goes to DomainRuntimeException.
			return response.readEntity(UserTO.class);

		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}
	
	@Override
	public RoleTO[] getAllNurses() {
		// The list lookups from here on map no specific status: any non-2xx reply is logged with
		// its body and thrown as DomainRuntimeException. Their responses are buffered but not
		// closed in a finally block.
		try {
			Response response = userTarget
					.path("/getAllNurses")
					.request().get();
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				LOG.error("Get getAllNurses error. ResponseCode: "+ response.getStatus() + s);
				throw new DomainRuntimeException("Error getAllNurses:" + s);
			}

			// The body is a JSON array read into RoleTO[].
			return response.readEntity(RoleTO[].class);
		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		}
	}

	@Override
	public RoleTO[] getAllThirdPartyNurses() {
		try {
			Response response = userTarget
					.path("/getAllThirdPartyNurses")
					.request().get();
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				LOG.error("Get getAllThirdPartyNurses error. ResponseCode: "+ response.getStatus() + s);
				throw new DomainRuntimeException("Error getAllThirdPartyNurses:" + s);
			}

			return response.readEntity(RoleTO[].class);
		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		}
	}

	@Override
	public RoleTO[] getAllDcs() {
		try {
			Response response = userTarget
					.path("/getAllDcs")
					.request().get();
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				LOG.error("Get getAllDcs error. ResponseCode: "+ response.getStatus() + s);
				throw new DomainRuntimeException("Error getAllDcs:" + s);
			}

			return response.readEntity(RoleTO[].class);
		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		}
	}

	@Override
	public RoleTO[] getNursesBySuburb(String suburb ) throws  EntityNotFoundException {
		try {
			Response response = userTarget
					.path("/getNursesBySuburb/"+suburb)
					.request().get();
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				LOG.error("Get getNursesBySuburb error. ResponseCode: "+ response.getStatus() + s);
				throw new DomainRuntimeException("Error getNursesBySuburb:" + s);
			}

			return response.readEntity(RoleTO[].class);
		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		}
	}

	@Override
	public String[]  getThirdPartyCompanies() {
		try {
			Response response = userTarget
					.path("/getThirdPartyCompanies")
					.request().get();
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				LOG.error("Get getThirdPartyCompanies error. ResponseCode: "+ response.getStatus() + s);
				throw new DomainRuntimeException("Error getThirdPartyCompanies:" + s);
			}

			return response.readEntity(String[].class);
		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		}
	}

	@Override
	public String[]  getContractNurses() {
		try {
			Response response = userTarget
					.path("/getContractNurses")
					.request().get();
			response.bufferEntity();
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				LOG.error("Get getContractNurses error. ResponseCode: "+ response.getStatus() + s);
				throw new DomainRuntimeException("Error getContractNurses:" + s);
			}

			return response.readEntity(String[].class);
		} catch (ProcessingException ex) {
			LOG.error(ex.getMessage());
			throw ex;
		}
	}
}
