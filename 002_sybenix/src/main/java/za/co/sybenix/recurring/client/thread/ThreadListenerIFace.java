package za.co.sybenix.recurring.client.thread;

/**
 * Callbacks run on whichever thread calls the broadcast methods in ThreadListenerHandler.
 */
public interface ThreadListenerIFace {

    /**
     * Callback method for the listener to receive normal result.
     * @param threadResult
     */
    public abstract void threadResult(ThreadEvent threadResult);

    /**
     * Callback to receive exceptions.
     * @param threadResult
     */
    public abstract void threadExceptionThrown(ThreadEvent threadResult);

}
