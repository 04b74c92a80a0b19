package za.co.sybenix.risk.fastlane.nurse.eforms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The form for a client who lives outside the country, as the server fills it. Unknown JSON
 * properties are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OutsideResidenceForm extends BaseForm {

	private static final long serialVersionUID = 1L;

}
