package za.co.sybenix.recurring.client.thread.services;

import za.co.sybenix.recurring.client.thread.ThreadListenerIFace;

/**
 * 
 * Interface for all client service threads.
 *
 */
public interface ServiceThreadIFace {

    /**
     * Common start method to make threads runnable objects.
     *
     */
    public void	start();
    
    /**
     * Add a listener to the thread.
     * @param aListener reference to listener object.
     */
    public  void addThreadListener (ThreadListenerIFace aListener); 
    
    /**
     * Remove a listener from the thread.
     * @param aListener reference to listener object.
     */   
    public  void removeThreadListener (ThreadListenerIFace aListener);
    
    
}
