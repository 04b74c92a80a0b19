/*
 * Fans one event object out to two observer lists. Soft observers are any objects with a public
 * notifyMe(Object), called by reflection. Formal observers are EventObserver subclasses, called
 * through notifyFormal. notifyObservers calls every soft observer first and then every formal one,
 * each in registration order. Duplicates are not filtered, so an observer added twice is notified
 * twice. A failure in any call is rethrown as a RuntimeException and skips the observers after it.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventBroker {

    private List softObservers = new ArrayList();
    private List formalObservers = new ArrayList();
    
    /**
     * No restrictions on an observer,
     * except that it must implement a public method called
     * notifyMe(Object)
     */
    public void addSoftObserver(Object observer) {
        // The check happens at registration, so a bad soft observer fails here rather than during
        // dispatch. A null observer fails on getClass with a NullPointerException.
        if (!isAValidSoftObserver(observer.getClass()))
            throw new RuntimeException("SoftObserver does not implement notifyMe(Object)");
        
        softObservers.add(observer);
    }
    
    /**
     * Observer must implement a more direct 
     * pattern
     */
    public void addFormalObserver(EventObserver observer) {
        formalObservers.add(observer);
    }
    
    public void notifyObservers(Object o) {
        for (Iterator iter = softObservers.iterator(); iter.hasNext();) {
            Object element = iter.next();
            
            // use reflection to just call the correct method.
            callObserver(element, o);
        }
        
        for (Iterator formalIter = formalObservers.iterator(); formalIter.hasNext();) {
            EventObserver element = (EventObserver) formalIter.next();
            
            element.notifyFormal(o);
        }
    }
    
    private Method getNotifyMeMethod(Class clazz) throws NoSuchMethodException{
        // getMethod finds only public methods, inherited ones included. The parameter type must be
        // exactly Object, so a notifyMe(String) does not qualify.
        return clazz.getMethod("notifyMe", new Class[]{Object.class});
    }
    
    private boolean isAValidSoftObserver(Class clazz) {
        try {
            getNotifyMeMethod(clazz);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
    
    private void callObserver(Object observer, Object arg) {
        Method method = null;
        try {
            method = getNotifyMeMethod(observer.getClass());
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        
        Object[] args = new Object[] {arg};
        
        try {
            // An exception thrown inside notifyMe arrives wrapped in an InvocationTargetException.
            // It is then wrapped again in a RuntimeException.
            method.invoke(observer, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
