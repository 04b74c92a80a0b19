/*
 * Fetches e-forms from the REST e-form service for client-side callers, through one lazily created
 * shared instance. Each public method wraps its remote call in an anonymous ServiceAction and
 * passes it to the inherited executeServiceAction. It then branches on the type of the returned
 * object. The expected array is returned as is; a not-found or illegal-argument exception shows a
 * keyed user message; every other outcome ends in null.
 */
package za.co.sybenix.recurring.nurse.client.sao.eform;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.sao.AbstractServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.ServiceAction;
import za.co.sybenix.risk.fastlane.exceptions.EntityNotFoundException;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormService;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormServiceRest;

public class EFormServiceManager extends AbstractServiceManager {
	private static EFormServiceManager instance = null;
	private static final Logger LOG = Logger
	.getLogger(EFormServiceManager.class);
    
    protected EFormServiceManager() {
       
    }
    
    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static EFormServiceManager getInstance() {
        if (instance == null) {
            synchronized (EFormServiceManager.class) {
                if (instance == null) {
                	instance = new EFormServiceManager();
                }
            }
        }
        return instance;
    }

	/**
	 * Called inside each performService, so the implementation is fetched at every remote call
	 * rather than held in a field.
	 */
	private EFormService getEFormImplementation()
			throws ServiceException {
		return EFormServiceRest.getInstance();
	}

	public EFormTO[] getAvailableEFormsForClient(final long clientId) {
		Object returnObj = executeServiceAction(new ServiceAction() {

			public Object performService() throws Exception {
			    EFormService eFormService = getEFormImplementation();
			    EFormTO[] tos = eFormService.getEFormsForClient(clientId);
			    return tos;
            }
		});
		LOG.info("getAvailableEFormsForPolicy return object = " + returnObj);
		// The message branches fall through to return null, so callers get null for every failure
		// and cannot tell the causes apart.
		if (returnObj instanceof EFormTO[]) {
			LOG.info("EForm returned:" + ((EFormTO[])returnObj).length);
			return (EFormTO[])returnObj;
		} else if (returnObj instanceof EntityNotFoundException) {			
			ErrorMessages.showMessage("m23");
		} else if (returnObj instanceof IllegalArgumentException) {			
			ErrorMessages.showMessage("m0");
		} else if (returnObj instanceof Exception) {
		}
		return null;
	}
	
	/**
	 * Returns the raw e-form bytes for one e-form id, or null after showing m23 for a not-found id
	 * or m0 for an illegal argument.
	 */
	public byte[] getEForm(final long eFormId) {
		Object returnObj = executeServiceAction(new ServiceAction() {

			public Object performService() throws Exception {
			    EFormService eFormService = getEFormImplementation();
			    byte[] eFormBytes = eFormService.getEform(eFormId);
			    return eFormBytes;
            }
		});
		LOG.info("getEForm return object = " + returnObj);
		// The byte count is logged before the array is handed back unchanged.
		if (returnObj instanceof byte[]) {
			LOG.info("Size of EForm image returned:" + ((byte[])returnObj).length);
			return (byte[])returnObj;
		} else if (returnObj instanceof EntityNotFoundException) {			
			ErrorMessages.showMessage("m23");
		} else if (returnObj instanceof IllegalArgumentException) {			
			ErrorMessages.showMessage("m0");
		} else if (returnObj instanceof Exception) {
		}
		return null;
	}
	
	
	
}
