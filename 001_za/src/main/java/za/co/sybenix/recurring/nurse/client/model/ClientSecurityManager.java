package za.co.sybenix.recurring.nurse.client.model;

import org.apache.log4j.Logger;

import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * This model class holds information associated with the user
 * who is utilizing the client.
 * 
 */
public class ClientSecurityManager {
	
	/**A logger*/
	private static final Logger LOG = Logger.getLogger(ClientSecurityManager.class);	
	
	/**A singleton instance of the class*/
	private static ClientSecurityManager instance;
	
	/** Hold information about the current user*/	
	private UserTO user;
	
	/** does the user have a diary coordinators role in the application*/
	private boolean dcRole;
	
	/** does the user have a system administrator role in the application*/
	private boolean adminRole;
	
	/** does the user have a nurse role in the application*/
	private boolean nurseRole;
	
	/** the roles associated to this user*/
	private RoleTO[] roles;
	
	/** the local constant for the nurse role needed on the client*/
	public static final int NURSE_ROLE = 1;
	
	/** the local constant for the dc role needed on the client*/
	public static final int DC_ROLE = 2;
	
	/** the local constant for the admin role needed on the client*/
	public static final int ADMIN_ROLE = 3;
	
	/**
	 * @return Returns the roles.
	 */
	public RoleTO[] getRoles() {
		return this.roles;
	}
	
	/**
	 * @return Returns the user.
	 */
	public UserTO getUser() {
		return user;
	}
	
	/**
	 * set the representation of the user on the client.
	 * Will set booleans to indicate which role are playen by the user. Will also 
	 * set an array with the associated roles available to the user.
	 * 
	 * @param user The user to set.
	 */
	public void setUser(UserTO user) {
	    
	    LOG.info("Setting user and roles in ClientSecurityManager");
	    
		//set the user
		this.user = user;
		
		//default to false and change if needed
		this.nurseRole = false;
		// All flags are reset first so that switching users never keeps a role flag of the
		// previous user.
		this.dcRole = false;
		this.adminRole = false;
		this.roles = null;
		
		//no roles, nothing more to set
		if(user.getRoles() == null) {
	        
	        LOG.info("Roles is null");
			
			return;
		}
		
		this.roles = user.getRoles();
		
		//otherwise loop the roles and set the appropriate ones
		for ( int i = 0; i < user.getRoles().length ; i++ ) {
			// A user may hold several roles, each setting its own flag. Role types other than 1, 2
			// and 3 are ignored.
			if(this.roles[i].getRoleType() == NURSE_ROLE) this.nurseRole = true;
			if(this.roles[i].getRoleType() == DC_ROLE) this.dcRole = true;
			if(this.roles[i].getRoleType() == ADMIN_ROLE) this.adminRole = true;
		}
		
	}
	
	/**
	 * Is this user someone who can coordinates diaries?
	 * 
	 * @return Returns the dcRole.
	 */
	public boolean isDCRole() {
		return this.dcRole;
	}
	
	/**
	 * Does this user have the nurse role?
	 * 
	 * @return Returns the nurseRole.
	 */
	public boolean isNurseRole() {
		return this.nurseRole;
	}
	
	/** 
	 * Is this a sys admin user.
	 * 
	 * @return Returns the adminRole.
	 */
	public boolean isAdminRole() {
		return this.adminRole;
	}
	
	/** 
	 * Singleton pattern.
	 * 
	 * @return Instance of the client security manager class
	 */
	public static ClientSecurityManager getInstance() {
		// Created on first use and shared by the whole client, so setUser here decides what
		// ClientWindowManager.setMenus enables.
		if(ClientSecurityManager.instance == null) {
			synchronized( ClientSecurityManager.class ) {
				if(ClientSecurityManager.instance == null) {
					ClientSecurityManager.instance = new ClientSecurityManager();
				}
			}	
		}
		return ClientSecurityManager.instance;
	}
	
}
