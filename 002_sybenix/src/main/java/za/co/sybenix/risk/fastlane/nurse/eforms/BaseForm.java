package za.co.sybenix.risk.fastlane.nurse.eforms;

import java.io.Serializable;

/**
 * Base of the e-forms. Serializable, because DBHelper stores each form serialized in the
 * eformdata table.
 */
public class BaseForm implements Serializable {

	private static final long serialVersionUID = 1L;

}
