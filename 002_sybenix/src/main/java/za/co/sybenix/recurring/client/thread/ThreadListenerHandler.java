package za.co.sybenix.recurring.client.thread;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helper class to manage thread listeners.
 * Use the broadcast..... method to broadcast results or exceptions.
 *
 */
public class ThreadListenerHandler {
    
    /**
     * List of listeners waiting for results on this thread.
     */
    ArrayList	listeners;

    /**
     * Parent object reference.
     */
    Object		theListened;
    
    /**
     * The suppression covers the raw ArrayList.
     */
    @SuppressWarnings("unchecked")
   public ThreadListenerHandler(Object listened) {
        super();
	    listeners    = new ArrayList();
	    theListened  = listened;
    }
    
    /**
     * Add a listener to the thread.
     * @param aListener reference to listener object.
     */
    public synchronized void addThreadListener(ThreadListenerIFace aListener)      
    {
        // Duplicates are allowed, so a listener added twice is called twice for each broadcast.
        listeners.add(aListener);
    }
    
    /**
     * Remove a listener from the thread.
     * @param aListener reference to listener object.
     */   
    public synchronized void removeThreadListener(ThreadListenerIFace aListener) 
    {
        // Removes only one occurrence of the listener.
        listeners.remove(aListener); 
    }
        
    /**
     * Broadcast result to all listeners
     * @param result
     */
    @SuppressWarnings("unchecked")
   public void broadcastResult(Object result)
    {
        Iterator sendList;
        synchronized ( this )
        {
            // The list is copied under the lock, and callbacks then run outside it. Listeners can
            // then add or remove themselves during a broadcast without causing a
            // ConcurrentModificationException. Listeners added after the copy miss this event.
            sendList =  ((ArrayList)listeners.clone()).iterator();    
        }
        // One event object is shared by all listeners.
        ThreadEvent broadcastData = new ThreadEvent( theListened,
                                                     result );
        while ( sendList.hasNext() )
        {
            ThreadListenerIFace aListener = (ThreadListenerIFace)sendList.next();
            aListener.threadResult(broadcastData);
        }        
        
    }

    /**
     * Broadcast an exception to all listeners.
     * @param anException
     */
    @SuppressWarnings("unchecked")
   public void broadcastException(Exception anException)
    {
        Iterator sendList;
        synchronized ( this )
        {
            // The copy is taken the same way as in broadcastResult.
            sendList =  ((ArrayList)listeners.clone()).iterator();    
        }
        ThreadEvent broadcastData = new ThreadEvent( theListened,
                                                     anException );
        while ( sendList.hasNext() )
        {
            ThreadListenerIFace aListener = (ThreadListenerIFace)sendList.next();
            aListener.threadExceptionThrown(broadcastData);
        }                
    }
    
}
