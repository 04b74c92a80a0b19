/*
 * Base type for observers registered through EventBroker.addFormalObserver; each one receives
 * every event through notifyFormal.
 */
package za.co.sybenix.recurring.nurse.client.ui;

public abstract class EventObserver {

    public abstract void notifyFormal(Object o);
}
