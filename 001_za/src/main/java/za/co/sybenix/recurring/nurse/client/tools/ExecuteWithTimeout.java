/*
 * Runs a TimedTask on its own thread under a time limit, with one Mutex as the signal between
 * caller and worker. execute takes the mutex, then starts the worker and a Timer; the worker's
 * finally block or the timer releases it, and blockWhileExecuting acquires it again to wait. After
 * that wait, a stored exception or a cancellation is rethrown as TimedRunException on the caller's
 * thread. Observers added through the add methods hear of the start, success, exception, timeout
 * and finish, and an instance runs only once.
 */
package za.co.sybenix.recurring.nurse.client.tools;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.nurse.client.model.ErrMessage;
import za.co.sybenix.recurring.nurse.client.ui.EventBroker;
import za.co.sybenix.recurring.nurse.client.ui.EventObserver;

public class ExecuteWithTimeout
{
    final Logger LOG = Logger.getLogger(ExecuteWithTimeout.class);

    private TimedTask timedTask;
    int timeOutInSeconds;
    private boolean usedOnce = false;
    private EventBroker beforeExecute = new EventBroker();
    private EventBroker executeFinished = new EventBroker();
    private EventBroker executeTimedOut = new EventBroker();
    private EventBroker executeException = new EventBroker();
    private EventBroker executeSuccessFulll = new EventBroker();
    /**
     * Held from execute until the worker ends or the timer fires. Acquiring it again is how
     * callers block, and it is protected so subclasses can wait on it their own way.
     */
    protected Mutex mutex;

    /**
     * Synchronized, so when two threads call execute together only one gets past; every later call
     * throws IllegalArgumentException.
     */
    private synchronized void checkHasBeenUsed()
    {
        if (usedOnce) { throw new IllegalArgumentException(
                "This Object must only be used once!, old timers will give inconsistent locking behaviour."); }
        usedOnce = true;
    }

    public void addBeforeExecuteEvent(EventObserver eo)
    {
        beforeExecute.addFormalObserver(eo);
    }

    public void addExecuteFinishedEvent(EventObserver eo)
    {
        executeFinished.addFormalObserver(eo);
    }

    public void addExecuteTimedOutEvent(EventObserver eo)
    {
        executeTimedOut.addFormalObserver(eo);
    }

    public void addExecuteExceptionEvent(EventObserver eo)
    {
        executeException.addFormalObserver(eo);
    }

    public void addExecuteSuccessFullEvent(EventObserver eo)
    {
        executeSuccessFulll.addFormalObserver(eo);
    }

    /**
     * run this once.
     */
    public ExecuteWithTimeout(TimedTask tt, int timeoutInSeconds)
    {
        if (tt == null) { throw new IllegalArgumentException("TimerTask cannot be null"); }

        timedTask = tt;
        timeOutInSeconds = timeoutInSeconds;
        mutex = new Mutex();

    }

    public void executeAndWait()
    {
        execute();
        blockWhileExecuting();
    }

    public void execute()
    {
        // A second run would wait forever for the mutex that the first wait kept.
        checkHasBeenUsed();
        try
        {
            // Taken here so that waitForMutex blocks until the worker or the timer gives it back.
            mutex.acquire();
        }
        catch (InterruptedException e1)
        {
            throw new TimedRunException(e1);
        }

        // Clears the flags before observers see the task, so a TimedTask passed in again shows no
        // old cancel or exception state.
        timedTask.setBusy(true);
        timedTask.setCancelled(false);
        timedTask.setRunException(null);
        beforeExecute.notifyObservers(timedTask);
        final Thread thread = new Thread() {
            public void run()
            {
                try
                {
                    // Any Exception from the task is stored on it rather than thrown here, so
                    // blockWhileExecuting can rethrow it on the waiting thread.
                    timedTask.execute();
                    executeSuccessFulll.notifyObservers(timedTask);
                }
                catch (Exception e)
                {
                    timedTask.setRunException(e);
                    executeException.notifyObservers(timedTask);
                }
                finally
                {
                    // Busy is cleared before the release, so a timer that still fires finds the
                    // task done and does not mark it cancelled.
                    timedTask.setBusy(false);
                    mutex.release();
                    executeFinished.notifyObservers(timedTask);
                }
            }
        };
        thread.start();

        final Timer timer = new Timer();
        // The delay is in milliseconds: a timeout of 9 gives 9000 ms.
        timer.schedule(new TimerTask() {
            public void run()
            {

                try
                {
                    // Only a task still running is marked cancelled. The interrupt stops the
                    // worker only if the task responds to interruption, so the caller may be
                    // released while the worker carries on.
                    if (timedTask.isBusy())
                    {
                        timedTask.setCancelled(true);
                        thread.interrupt();
                        timedTask.setBusy(false);
                    }
                    timer.cancel();
                    executeTimedOut.notifyObservers(timedTask);
                }
                finally
                {
                    mutex.release();
                }
            }
        }, timeOutInSeconds * 1000);

        EventObserver eo = new EventObserver() {

            public void notifyFormal(Object o)
            {
                timer.cancel();
            }
        };
        // Cancels the timer when the task ends, so the timeout path does not also run after a
        // normal finish.
        addExecuteFinishedEvent(eo);
    }

    protected void waitForMutex()
    {

        try
        {
            mutex.acquire();
        }
        catch (InterruptedException e1)
        {
            throw new TimedRunException(e1);
        }
    }

    public TimedTask blockWhileExecuting()
    {
        waitForMutex();
        // The exception is checked before cancellation, so a failed task reports its own cause,
        // after the technical-error message is shown.
        if (timedTask.getRunException() != null)
        {
            new ErrMessage().showATechnicalErrorHasOccured();
            throw new TimedRunException(timedTask.getRunException());

        }
        if (timedTask.isCancelled()) { throw new TimedRunException("Timeout, thread not responding"); }

        return timedTask;
    }

    /**
     * Runs a 5-second task under a 9-second limit. It ends normally, the timer is cancelled, and
     * blockWhileExecuting returns the task.
     */
    public static void main(String[] args)
    {
        ExecuteWithTimeout exwt = new ExecuteWithTimeout(new TimedTask() {
            public void execute()
            {
                try
                {
                    Thread.sleep(5000);
                }
                catch (InterruptedException e)
                {
                    throw new TimedRunException(e);
                }

            }
        }, 9);
        try
        {
            exwt.execute();
        }
        catch (TimedRunException e1)
        {
            return;

        }
        exwt.blockWhileExecuting();

    }

    public int getTimeOutInSeconds()
    {
        return timeOutInSeconds;
    }

}
