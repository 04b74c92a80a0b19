/*
 * Singleton that runs two EForm REST calls through executeServiceAction and turns the untyped
 * result into a typed one. An exception result is logged, emailed through SendErrorEmail and
 * reported through ErrorMessages by a message key, then mapped to null or false. Any other
 * unexpected result, including the null left by a timeout, gives the same value without a message.
 */
package za.co.sybenix.recurring.nurse.client.sao.eform;

import org.apache.log4j.Logger;
import org.osgi.framework.ServiceException;

import za.co.sybenix.recurring.nurse.client.model.ErrorMessages;
import za.co.sybenix.recurring.nurse.client.sao.AbstractServiceManager;
import za.co.sybenix.recurring.nurse.client.sao.ServiceAction;
import za.co.sybenix.recurring.nurse.client.tools.SendErrorEmail;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormService;
import za.co.sybenix.risk.fastlane.nurse.services.eform.EFormServiceRest;

/**
 * Returns tnEForm from webservice
 * 
 */
public class EFormServiceManager extends AbstractServiceManager {
	private static final Logger LOG = Logger
			.getLogger(EFormServiceManager.class);

	/**
	 * Fetched inside each background action, so a ServiceException here becomes the returned
	 * exception rather than escaping to the caller.
	 */
	private EFormService getEFormService() throws ServiceException {
		return EFormServiceRest.getInstance();
	}

	private static EFormServiceManager instance;

	/**
	 * Created lazily on first call; the lock is taken only while instance is null.
	 */
	public static EFormServiceManager getInstance() {
		if (instance == null) {
			synchronized (EFormServiceManager.class) {
				if (instance == null) // Double-Check
					instance = new EFormServiceManager();
			}
		}
		return instance;
	}

	public EFormTO[] getEFormsForClient(final long clientId) {
		Object returnObj = executeServiceAction(new ServiceAction() {
			public Object performService() throws Exception {
				return getEFormService().getEFormsForClient(clientId);
			}
		});
		// After a timeout the result is still null, so this returns null with no message here; the
		// timeout window comes from executeServiceAction.
		if (returnObj instanceof EFormTO[]) {
			return (EFormTO[]) returnObj;
		} else {
			if (returnObj instanceof Exception) {
				LOG.error("ERR: (" + returnObj + ") "
						+ ((Exception) returnObj).getMessage());
				SendErrorEmail.sendErrorMail(((Exception) returnObj), "getEFormsForClient", "EFormServiceManager");
				ErrorMessages.showMessage("m0");
				return null;
			}
		}
		return null;
	}

	
	public boolean resendImageToFilenet(final long appReqId, final long eFormId ) {
		Object returnObj = executeServiceAction(new ServiceAction() {
			public Object performService() throws Exception {
				// Boxed so the answer travels through the Object result and the instanceof Boolean
				// check.
				return new Boolean(getEFormService().sendEFormToFilenet(appReqId, eFormId));
			}
		});
		if (returnObj instanceof Boolean) {
			return ((Boolean)returnObj).booleanValue();
		} else {
			if (returnObj instanceof Exception) {
				LOG.error("ERR: (" + returnObj + ") "
						+ ((Exception) returnObj).getMessage());
				SendErrorEmail.sendErrorMail(((Exception) returnObj), "resendImageToFilenet", "EFormServiceManager");
				ErrorMessages.showMessage("m26");
				return false;
			}
		}
		return false;
	}

}
