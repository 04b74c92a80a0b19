/*
 * Carries appReqId and eFormId as the JSON body that EFormServiceRest.sendEFormToFilenet posts;
 * both stay 0 until set.
 */
package za.co.sybenix.risk.fastlane.nurse.services.eform;

public class SendEFormToFilenetRequest {
	private long appReqId;
	private long eFormId;

	public long getAppReqId() {
		return appReqId;
	}

	public void setAppReqId(long appReqId) {
		this.appReqId = appReqId;
	}

	public long geteFormId() {
		return eFormId;
	}

	public void seteFormId(long eFormId) {
		this.eFormId = eFormId;
	}
}
