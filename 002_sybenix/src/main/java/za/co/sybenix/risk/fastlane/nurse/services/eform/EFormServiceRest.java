/*
 * Implements EFormService as a JAX-RS client: each method sends one HTTP request to a path under a
 * single configured base URL and maps the reply to the declared return type. All methods share one
 * WebTarget built in the private constructor. The constructor sets up TLSv1.2, reads the URL and
 * credentials from ClientProperties and registers basic authentication, so callers obtain the
 * object only through getInstance. Any non-2xx reply is logged and thrown as
 * DomainRuntimeException. Transport and mapping failures surface as the ProcessingException that
 * the client raised.
 */
package za.co.sybenix.risk.fastlane.nurse.services.eform;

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
import javax.ws.rs.core.Response.Status;

import org.apache.log4j.Logger;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;

import za.co.sybenix.recurring.exceptions.DomainRuntimeException;
import za.co.sybenix.recurring.nurse.util.ClientProperties;
import za.co.sybenix.recurring.nurse.util.ShieldUtils;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.BasicPersonalDetailsForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.FinancialForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.ForeignInsuredForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.FormDTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.FullPersonalDetailsForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.NonSmokerForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.NurseDetailsForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.OutsideResidenceForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.PathologyRequestForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.ShortMedicalForm;

public class EFormServiceRest implements EFormService {
	private static final Logger LOG = Logger.getLogger(EFormServiceRest.class);
	
	/**
	 * Base target for every call, built once in the constructor with basic auth registered on it;
	 * each method derives a child path from it, so the credentials go with every request.
	 */
	private WebTarget serviceTarget;
	
	private static EFormServiceRest instance;
	
	/**
	 * Lazily creates the one instance; synchronized so two threads making the first call at once
	 * cannot each build a client and overwrite the other's.
	 */
	public static synchronized EFormServiceRest getInstance() {
		if (instance == null) {
			instance = new EFormServiceRest();
		}
		
		return instance;
	}
	
	/**
	 * Runs once via getInstance; the order matters because the target must exist before
	 * authentication can be registered on it.
	 */
	private EFormServiceRest() {
		SSLContext ctx = null;
		
        try {
            // The context is created first because both the JVM-wide socket factory and the Jersey
            // client below take it.
            ctx = SSLContext.getInstance("TLSv1.2");
            // default trust managers, so server certificates are verified
            ctx.init(null, null, new SecureRandom());
        } catch (GeneralSecurityException e) {
        }
        // Replaces the default socket factory for every HttpsURLConnection in the JVM, not only
        // for this client.
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        ClientBuilder clientBuilder = ClientBuilder.newBuilder();
        try {
			// Gives the Jersey client the same TLSv1.2 context.
			clientBuilder.sslContext(ctx);
        } catch(Exception e) {
		}
        
		Client c = clientBuilder.withConfig(new ClientConfig()).build();
			
		// Base URL comes from the fastlane.eFormService property; method paths such as
		// prePopulateShortMedical are appended to it.
		String url = ClientProperties.getInstance().getProperty("fastlane.eFormService");
		
		serviceTarget = c.target(url);
		
		ShieldUtils su;
		
		su = new ShieldUtils();			
		
		// Basic auth uses the fastlane.user property and the fastlane.password property after it
		// passes through translateKey; registering it on the base target lets every derived path
		// inherit it.
		serviceTarget.register(HttpAuthenticationFeature.basic(ClientProperties.getInstance().getProperty("fastlane.user"), su.translateKey(ClientProperties.getInstance().getProperty("fastlane.password"))));
	}

	@Override
	public ShortMedicalForm prePopulateShortMedical(long id) {
		Response response = null;
		
		try {
			// POSTs the id as a JSON body to the path named after the method; bufferEntity reads
			// the whole body into memory, so it can still be read after the status check and
			// before close.
			response = serviceTarget.path("prePopulateShortMedical").request().post(Entity.json(id));
			response.bufferEntity();
			
			// Any status outside 2xx fails: a 500 reply with body boom gives the message "Error
			// prePopulateShortMedical: 500 boom".
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error prePopulateShortMedical: %s %s", response.getStatus(), s);
				LOG.error(error);
				
				throw new DomainRuntimeException(error);
			}
			
			return response.readEntity(ShortMedicalForm.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			// Closing in finally frees the connection on success, on the error throw and on a
			// ProcessingException alike; response stays null if post itself threw.
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public BasicPersonalDetailsForm prePopulateBasicPersonalDetails(long id) {
Response response = null;
		
		try {
			// Same request, check and close steps as prePopulateShortMedical, against the
			// prePopulateBasicPersonalDetails path.
			response = serviceTarget.path("prePopulateBasicPersonalDetails").request().post(Entity.json(id));
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error prePopulateBasicPersonalDetails: %s %s", response.getStatus(), s);
				LOG.error(error);
				
				throw new DomainRuntimeException(error);
			}
			
			return response.readEntity(BasicPersonalDetailsForm.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public FullPersonalDetailsForm prePopulateFullPersonalDetails(long id) {
Response response = null;
		
		try {
			// Same pattern, posting the id to prePopulateFullPersonalDetails.
			response = serviceTarget.path("prePopulateFullPersonalDetails").request().post(Entity.json(id));
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error prePopulateFullPersonalDetails: %s %s", response.getStatus(), s);
				LOG.error(error);
				
				throw new DomainRuntimeException(error);
			}
			
			return response.readEntity(FullPersonalDetailsForm.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public NonSmokerForm prePopulateNonSmoker(long id) {
Response response = null;
		
		try {
			// Same pattern, posting the id to prePopulateNonSmoker.
			response = serviceTarget.path("prePopulateNonSmoker").request().post(Entity.json(id));
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error prePopulateNonSmoker: %s %s", response.getStatus(), s);
				LOG.error(error);
				
				throw new DomainRuntimeException(error);
			}
			
			return response.readEntity(NonSmokerForm.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public FinancialForm prePopulateFinancial(long id) {
Response response = null;
		
		try {
			// Same pattern, posting the id to prePopulateFinancial.
			response = serviceTarget.path("prePopulateFinancial").request().post(Entity.json(id));
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error prePopulateFinancial: %s %s", response.getStatus(), s);
				LOG.error(error);
				
				throw new DomainRuntimeException(error);
			}
			
			return response.readEntity(FinancialForm.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public OutsideResidenceForm prePopulateOutsideResidence(long id) {
Response response = null;
		
		try {
			// Same pattern, posting the id to prePopulateOutsideResidence.
			response = serviceTarget.path("prePopulateOutsideResidence").request().post(Entity.json(id));
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error prePopulateOutsideResidence: %s %s", response.getStatus(), s);
				LOG.error(error);
				
				throw new DomainRuntimeException(error);
			}
			
			return response.readEntity(OutsideResidenceForm.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public ForeignInsuredForm prePopulateForeignInsured(long id) {
Response response = null;
		
		try {
			// Same pattern, posting the id to prePopulateForeignInsured.
			response = serviceTarget.path("prePopulateForeignInsured").request().post(Entity.json(id));
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error prePopulateForeignInsured: %s %s", response.getStatus(), s);
				LOG.error(error);
				
				throw new DomainRuntimeException(error);
			}
			
			return response.readEntity(ForeignInsuredForm.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public NurseDetailsForm prePopulateNurseDetails(long id) {
Response response = null;
		
		try {
			// Same pattern, posting the id to prePopulateNurseDetails.
			response = serviceTarget.path("prePopulateNurseDetails").request().post(Entity.json(id));
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error prePopulateNurseDetails: %s %s", response.getStatus(), s);
				LOG.error(error);
				
				throw new DomainRuntimeException(error);
			}
			
			return response.readEntity(NurseDetailsForm.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public PathologyRequestForm prePopulatePathReq(long id) {
Response response = null;
		
		try {
			// Same pattern, posting the id to prePopulatePathReq.
			response = serviceTarget.path("prePopulatePathReq").request().post(Entity.json(id));
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error prePopulatePathReq: %s %s", response.getStatus(), s);
				LOG.error(error);
				
				throw new DomainRuntimeException(error);
			}
			
			return response.readEntity(PathologyRequestForm.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public void submitForm(byte[] form) {
Response response = null;
		
		try {
			// Posts the byte array wrapped as a JSON entity; how it is encoded is left to the
			// configured JSON provider.
			response = serviceTarget.path("submitForm").request().post(Entity.json(form));
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error submitForm: %s %s", response.getStatus(), s);
				LOG.error(error);
				
				throw new DomainRuntimeException(error);
			}
			
			// The success body is read as text and discarded, so the caller learns only that no
			// error status came back.
			response.readEntity(String.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public EFormTO[] getEFormsForClient(long id) {		
		try {			
			// GET with the id in the URL path; for example, id 42 requests getEFormsForClient/42
			// under the base URL.
			Response response = serviceTarget.path("/getEFormsForClient/"+id).request().get();
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				// Unlike the POST methods, the status code goes only to the log; the exception
				// message carries just the body.
				LOG.error("Get getEFormsForClient error. ResponseCode: "+response.getStatus()+s);
				throw new DomainRuntimeException("Error getEFormsForClient:"+s);
			}
			
			// The JSON body is mapped to an array of EFormTO.
			return response.readEntity(EFormTO[].class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} 
	}

	@Override
	public byte[] getEform(long id) {
		try {			
			// Fetches one eForm by id as raw bytes, with the same GET and error handling as
			// getEFormsForClient.
			Response response = serviceTarget.path("/getEform/"+id).request().get();
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				LOG.error("Get getEform error. ResponseCode: "+response.getStatus()+s);
				throw new DomainRuntimeException("Error getEform:"+s);
			}
			
			return response.readEntity(byte[].class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} 
	}
	
	@Override
	public boolean sendEFormToFilenet(long appReqId, long eFormId) {
		Response response = null;

		try {
			// Both ids travel in one JSON object built from SendEFormToFilenetRequest rather than
			// in the path.
			SendEFormToFilenetRequest request = new SendEFormToFilenetRequest();
			request.setAppReqId(appReqId);
			request.seteFormId(eFormId);
			
			response = serviceTarget.path("sendEFormToFilenet").request().post(Entity.json(request));
			response.bufferEntity();

			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				String error = String.format("Error sendEFormToFilenet: %s %s", response.getStatus(), s);
				LOG.error(error);

				throw new DomainRuntimeException(error);
			}

			// The reply body is mapped to Boolean and unboxed, so the server's true or false is
			// what the caller gets.
			return response.readEntity(Boolean.class).booleanValue();
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	public FormDTO getFormData(long id) {
		try {			
			// Same GET pattern as getEform, mapping the body to FormDTO.
			Response response = serviceTarget.path("/getFormData/"+id).request().get();
			response.bufferEntity();
			
			if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
				String s = response.readEntity(String.class);
				LOG.error("Get getFormData error. ResponseCode: "+response.getStatus()+s);
				throw new DomainRuntimeException("Error getFormData:"+s);
			}
			
			return response.readEntity(FormDTO.class);
		} catch (ProcessingException e) {
			LOG.error(e.getMessage());
			throw e;
		} 
	}
}
