/*
 * Holds state that one part of the client hands to another through a single shared instance. It
 * keeps a name-to-value map, several last-in-first-out stacks of DTOs and search criteria, and
 * references to the current DC view, DC map and queue summary. A caller pushes a value before the
 * code that needs it pops it, so each pushed value is taken once. The two stacks with non-prefixed
 * names, appParams and removeApps, throw when popped empty; the other pop methods return null.
 */
package za.co.sybenix.recurring.nurse.client.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import za.co.sybenix.recurring.nurse.client.ui.DCAppointmentView;
import za.co.sybenix.recurring.nurse.client.ui.QSummary;
import za.co.sybenix.recurring.nurse.client.ui.SearchParameters;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppointmentStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * Serves as a transient state provider
 */
public class ParameterHolder {
	private static ParameterHolder instance = null;

	/**
	 * Named parameters; adding a name that is already present replaces its value.
	 */
	private HashMap parms = new HashMap();
	private Stack appParams = new Stack();
	private Stack removeApps = new Stack();
	private Stack searchParams = new Stack();
	private Stack todoApps = new Stack();
	private Stack users = new Stack();
	private Stack appstats = new Stack();

	private DCAppointmentView dcView;

	private Map listOfDcs;

	private QSummary qsummary;

    private Stack userViewArgs = new Stack();

	/**
	 * Get an instance of the ParameterHolder
	 */
	public static ParameterHolder getInstance() {
		// Created lazily on the first call; every later call returns the same instance, so all
		// callers share the same stacks and references.
		if (instance == null) {
			synchronized (ParameterHolder.class) {
				if (instance == null) {
					instance = new ParameterHolder();
				}
			}
		}

		return instance;
	}

	

	private ParameterHolder() {
		// Starts as an empty map, so getListOfDcs returns an empty map rather than null before any
		// setListOfDcs call.
		listOfDcs = new HashMap();
	}

	/**
	 * Get a Parameter
	 */
	public Object getParameter(String name) {
		return parms.get(name);
	}

	/**
	 * Register a parameter
	 */
	public void addParameter(String name, Object value) {
		parms.put(name, value);
	}

	public void addAppArgument(SlimAppdetailTO o) {
		appParams.push(o);
	}

	/**
	 * Stack.pop throws EmptyStackException when nothing was pushed, so each call needs a matching
	 * earlier addAppArgument.
	 */
	public SlimAppdetailTO getAppArgument() {
		return (SlimAppdetailTO) appParams.pop();
	}

	public void qAppForRemoval(AppDetailTO o) {
		removeApps.push(o);
	}

	/**
	 * Like getAppArgument, this throws EmptyStackException if qAppForRemoval was not called first.
	 */
	public AppDetailTO popAppForRemoval() {
		return (AppDetailTO) removeApps.pop();
	}
	public DCAppointmentView getDcView() {
		return dcView;
	}



	public void setDcView(DCAppointmentView dcView) {
		this.dcView = dcView;
	}


	public void pushSearchParams(SearchParameters o) {
		searchParams.push(o);
	}

	/**
	 * Returns null instead of throwing when no criteria were pushed.
	 */
	public SearchParameters popSearchParams() {
		if (searchParams.size() == 0) {
			return null;
		}
		return (SearchParameters) searchParams.pop();
	}
		
	public void pushTodoApps(AppDetailTO a) {
		todoApps.push(a);
	}
	
	public AppDetailTO popTodoApps() {
		if (todoApps.size() == 0) {
			return null;
		}
		return (AppDetailTO) todoApps.pop();
	}
	
	
	public void pushUser(UserTO a) {
		users.push(a);
	}
	
	public UserTO popUser() {
		if (users.size() == 0) {
			return null;
		}
		return (UserTO) users.pop();
	}



	public Map getListOfDcs() {
		return listOfDcs;
	}



	public void setListOfDcs(Map m) {
		this.listOfDcs = m;
	}

	public QSummary getQsummary() {
		return qsummary;
	}

	public void setQsummary(QSummary qsummary) {
		this.qsummary = qsummary;
	}

	public void pushAppointmentStatus(AppointmentStatusTO a) {
		appstats.push(a);
	}
	
	public AppointmentStatusTO popAppointmentStatus() {
		if (appstats.size() == 0) {
			return null;
		}
		return (AppointmentStatusTO) appstats.pop();
	}


    public void pushUserViewArgs(UserTO user)
    {
        userViewArgs.push(user);
    }

    /**
     * Despite the name, this pops. A second call returns null, or an older pushed user, unless
     * pushUserViewArgs is called again.
     */
    public UserTO getUserViewArgs()
    {
        if (userViewArgs.size() == 0) {
            return null;
        }
        return (UserTO) userViewArgs.pop();
    }
}
