package za.co.sybenix.risk.fastlane.nurse.dto;

/**
 * Data Transfer Object for Originator requirement details for UI
 * <br/><br/>
 * This allows for any additional transportation of data to / from the UI that are more specific to the requirement details
 */

public class OriginatorDetailsTO extends OriginatorTO {
	
}
