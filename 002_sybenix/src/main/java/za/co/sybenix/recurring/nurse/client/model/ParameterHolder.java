/*
 * Holds values handed between parts of the client in one shared instance: a name-keyed map plus
 * four last-in-first-out stacks for app details passed as arguments, app details queued for
 * removal, pending to-do apps and search parameters. A caller pushes or adds a value before the
 * consumer reads it, and each pop takes the most recently pushed item.
 */
package za.co.sybenix.recurring.nurse.client.model;

import java.util.HashMap;
import java.util.Stack;

import za.co.sybenix.recurring.nurse.client.ui.SearchParameters;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class ParameterHolder {
	
	private static ParameterHolder instance;
	private HashMap parms = new HashMap();
	private Stack appParams = new Stack();
	private Stack removeApps = new Stack();
	private Stack searchParams = new Stack();
	private Stack todoApps = new Stack();

	
	/**
	 * Returns the single shared instance, creating it on first use.
	 *
	 */
	public static ParameterHolder getInstance() {
        if (instance == null) {
            // The null check is repeated inside the lock so that threads racing on first use
            // create only one instance.
            synchronized(ParameterHolder.class) {
                if (instance == null) {
                    instance = new ParameterHolder();
                }
            }
        } 
        return instance;
	}

	private ParameterHolder(){
	}
	
	public Object getParameter(String name){
		return parms.get(name);
	}
	
	public void addParameter(String name, Object value){
		this.parms.put(name, value);
	}
	
	public void addAppArgument(AppDetailTO o){
		this.appParams.push(o);
	}
	
	/**
	 * Pops the last pushed argument; on an empty stack Stack.pop throws EmptyStackException rather
	 * than returning null.
	 */
	public AppDetailTO getAppArgument(){		
		return (AppDetailTO)appParams.pop();
	}
    
    public void qAppForRemoval(AppDetailTO o){
		this.removeApps.push(o);
    }
    
    /**
     * Like getAppArgument, this throws EmptyStackException when nothing is queued.
     */
    public AppDetailTO popAppForRemoval(){    			
		return (AppDetailTO)removeApps.pop();
    }
    public void pushSearchParams(SearchParameters o){
        this.searchParams.push(o);
    }
    
    public SearchParameters popSearchParams(){
        // Unlike the app-argument and removal stacks, an empty stack gives null here.
        if(this.searchParams.size() == 0)
            return null;	
		return (SearchParameters)searchParams.pop();
    }
	public void pushTodoApps(AppDetailTO a){
		todoApps.push(a);
	}
	public AppDetailTO popTodoApps(){
        if(todoApps.size() == 0)
            return null;
		return (AppDetailTO)todoApps.pop();
	}
}
