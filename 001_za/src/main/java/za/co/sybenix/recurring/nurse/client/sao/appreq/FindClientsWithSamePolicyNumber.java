/*
 * Holds an AppDetailTO set through setAppreq; starting this thread does no work because run has an
 * empty body.
 */
package za.co.sybenix.recurring.nurse.client.sao.appreq;

import org.apache.log4j.Logger;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;

public class FindClientsWithSamePolicyNumber extends Thread {
	private static final Logger LOG = Logger.getLogger(AppReqServiceManager.class);
	
	private AppDetailTO appreq;
	
	@Override
	public void run() {
	}
	
	public void setAppreq(AppDetailTO detail) {
		appreq = detail;
	}
}
