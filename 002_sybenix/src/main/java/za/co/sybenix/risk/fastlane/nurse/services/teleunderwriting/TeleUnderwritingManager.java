/*
 * Declares the tele-underwriting operations: two calls that take a TeleUwWebServiceAppReqTO and
 * return a long, two lookups from requirement code arrays returning a String (one narrowed by
 * branch code), and a yes/no availability check for a type and suburb.
 */
package za.co.sybenix.risk.fastlane.nurse.services.teleunderwriting;

import za.co.sybenix.risk.fastlane.nurse.dto.teleunderwriting.TeleUwWebServiceAppReqTO;
import za.co.sybenix.risk.fastlane.nurse.exceptions.InvalidDataException;
import za.co.sybenix.risk.fastlane.nurse.exceptions.MissingDataException;

public interface TeleUnderwritingManager {

	long createTeleUnderwritingAppReq(TeleUwWebServiceAppReqTO request) throws InvalidDataException,
			MissingDataException;

	String getFastlaneMedPersonFromRequirements(String[] fastlaneRequirementMCodes);

	String getFastlaneMedPersonFromRequirementsForBranchCode(String[] fastlaneRequirementMCodes, String branchCode);

	boolean isMedPersonAvailableForSuburb(String type, String suburbName);

	long createWebNewBusinessAppReq(TeleUwWebServiceAppReqTO request) throws InvalidDataException,
			MissingDataException;

}
