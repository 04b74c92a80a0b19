package za.co.sybenix.risk.fastlane.nurse.eforms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The personal details the server fills into a form for a client. Unknown JSON
 * properties are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicPersonalDetailsForm extends BaseForm {

	private static final long serialVersionUID = 1L;

}
