package za.co.sybenix.recurring.nurse.client.model;

import org.apache.log4j.Logger;

import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/**
 * Holds the current user and role flags for the client.
 */
public class ClientSecurityManager {
	private static final Logger LOG = Logger.getLogger(ClientSecurityManager.class);

	
	private static ClientSecurityManager instance  = null;
	
	private UserTO user;
	
	private UserTO loggedInUser;
	
	private boolean dcRole;
	private boolean adminRole;
	private boolean nurseRole;
	/**
	 * Filled by setUser and set to null when the user's roles are null.
	 */
	private RoleTO[] roles;
	
	/**
	 * Matched against RoleTO.getRoleType; the values must agree with the role types the user
	 * carries.
	 */
	public final static int NURSE_ROLE = 1;
	public final static int DC_ROLE = 2;
	public final static int ADMIN_ROLE = 3;
	
	
	
	/**
	 * @return the roles
	 */
	public RoleTO[] getRoles() {
		return roles;
	}
	
	/**
	 * @return the user
	 */
	public UserTO getUser() {
		return user;
	}
	/**
	 * @param user the user to set
	 */
	public void setUser(UserTO user) {
		LOG.info("Setting user and roles in ClientSecurityManager");
		this.user = user;
		nurseRole=false;
		dcRole=false;
		adminRole=false;
		
		
		if(user.getRoles()==null){
			LOG.info("Roles is null");
			roles = null;
			return;
		}
		roles = user.getRoles();
		LOG.info("Role length="+roles.length);
		
		// A user can hold several roles, and each matching type sets its own flag.
		for(int i=0;i<user.getRoles().length;i++){
			if(roles[i].getRoleType() == ClientSecurityManager.NURSE_ROLE){
				nurseRole=true;
			}
			if(roles[i].getRoleType() == ClientSecurityManager.DC_ROLE){
				dcRole=true;
			}
			if(roles[i].getRoleType() == ClientSecurityManager.ADMIN_ROLE){
				adminRole = true;
			}
		}
		
		LOG.info("Done setting the user with roles");
	}
	/**
	 * @return the loggedInUser
	 */
	public UserTO getLoggedInUser() {
		return loggedInUser;
	}
	/**
	 * @param loggedInUser the loggedInUser to set
	 */
	public void setLoggedInUser(UserTO loggedInUser) {
		this.loggedInUser = loggedInUser;
	}
	/**
	 * @return the dcRole
	 */
	public boolean isDCRole() {
		return dcRole;
	}
	
	/**
	 * @return the nurseRole
	 */
	public boolean isNurseRole() {
		return nurseRole;
	}
	
	/**
	 * @return the adminRole
	 */
	public boolean isAdminRole() {
		return adminRole;
	}
	

	
	
	/**
	 * 
	 * @return the shared instance, created on first use
	 */
	public static ClientSecurityManager getInstance()
	{
		// The first call creates the instance, and later calls return the same one.
		if(instance == null )
		{
			synchronized ( ClientSecurityManager.class )
			{
				if(instance == null )
				{
					instance = new ClientSecurityManager();
				}
			}
		}
		
		return instance;
	}
}
