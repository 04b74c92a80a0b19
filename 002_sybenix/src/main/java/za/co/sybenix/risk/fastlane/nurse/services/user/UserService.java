/*
 * Declares the user operations: lookup by name or id, creation and update, username duplicate
 * checks, search by username and role, removal of the nurse, sys-admin and Dc roles, logon, and
 * listings of nurses, third-party nurses, Dcs, third-party companies and contract nurses. Failures
 * are signalled through the declared checked exceptions rather than return values.
 */
package za.co.sybenix.risk.fastlane.nurse.services.user;

import za.co.sybenix.risk.fastlane.exceptions.DuplicateEntityException;
import za.co.sybenix.risk.fastlane.exceptions.EntityNotFoundException;
import za.co.sybenix.risk.fastlane.exceptions.UnauthorizedUserException;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.MandatoryFieldsException;

public interface UserService {

	UserTO getUserByName(String username) throws EntityNotFoundException;

	UserTO getUser(long userId) throws EntityNotFoundException;

	UserTO createUser(UserTO user) throws DuplicateEntityException, MandatoryFieldsException,
			EntityNotFoundException;

	UserTO updateUser(UserTO user) throws DuplicateEntityException, MandatoryFieldsException,
			EntityNotFoundException;

	/**
	 * Returns nothing; its outcome is given only by throwing DuplicateEntityException or
	 * MandatoryFieldsException.
	 */
	void checkDuplicateUsername(String username) throws DuplicateEntityException, MandatoryFieldsException;

	UserTO[] findUsers(String username, String role) throws MandatoryFieldsException, EntityNotFoundException;

	void removeNurseRole(long userId) throws EntityNotFoundException;
	
	void removeSysAdminRole(long userId) throws EntityNotFoundException;
	
	void removeDcRole(long userId) throws EntityNotFoundException;

	/**
	 * A rejected logon is declared as UnauthorizedUserException, separate from
	 * EntityNotFoundException.
	 */
	UserTO logon(String username, String password) throws UnauthorizedUserException, EntityNotFoundException;

	RoleTO[] getAllNurses();

	RoleTO[] getAllThirdPartyNurses();

	RoleTO[] getAllDcs();

	RoleTO[] getNursesBySuburb(String provinceCode) throws EntityNotFoundException;

	String[] getThirdPartyCompanies();

	String[] getContractNurses();

}
