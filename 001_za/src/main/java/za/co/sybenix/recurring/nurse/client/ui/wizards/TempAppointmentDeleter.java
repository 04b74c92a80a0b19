/*
 * Deletes one personal appointment through the appointment REST service on behalf of the user held
 * by ClientSecurityManager, when run on a thread.
 */
package za.co.sybenix.recurring.nurse.client.ui.wizards;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.nurse.client.model.ClientSecurityManager;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqService;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AppReqServiceRest;

/**
 * Utility class to delete personal appointment in a thread
 */
public class TempAppointmentDeleter implements Runnable
{
    private static final Logger LOG = Logger.getLogger(TempAppointmentDeleter.class);
    private AppDetailTO app;
    
    public TempAppointmentDeleter(AppDetailTO app)
    {
        this.app = app;
    }
    
    @Override
    public void run()
    {
        // A null appointment does nothing. Any exception is logged with its message and swallowed,
        // so whoever started the thread never learns that the delete failed.
        try
        {
        	AppReqService service = AppReqServiceRest.getInstance();
            if(app!=null){
            	service.deletePersonalAppointment(ClientSecurityManager.getInstance().getUser(), app);
            }

        }

        catch (Exception e)
        {
            LOG.error("Could not delete temporarily booking  EXception:" + e.getMessage());
        }
    }
}
