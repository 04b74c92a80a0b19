/*
 * An Eclipse workbench view whose lifecycle methods add no widgets and whose main content is a set
 * of shared numeric codes. They cover int call-back actions, long request states, and boxed Long
 * codes for calls and emails received from branch, broker, head office and client, plus the string
 * ID that the workbench uses to find the view.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class RequestView extends ViewPart {
	
	/**
	 * Only delegates to ViewPart; the workbench creates views reflectively, so this public
	 * no-argument constructor must remain.
	 */
	public RequestView() {
		super();
	}
	
	public void createPartControl(Composite parent) {

	}
	
	public void fillTabInfo() {
		
	}
	
	public void updateTempAppreqDetails() {
		
	}
	
	public void doSaveIfChanged() {

	}
	
	public void setFocus() {
	}
	
	// call back actions
	public static final int NO_ANSWER = 1;
	/**
	 * The call-back action codes run from 1 to 11 without gaps, so each action has its own int;
	 * REOPEN_APP further down is outside this run at 15.
	 */
	public static final int WRONG_NUMBER = 2;
	public static final int CLIENT_DECLINED = 3;
	public static final int DIARISE = 4;
	public static final int BOOK_APPOINTMENT = 5;
	public static final int UPDATE_DETAILS = 6;
	public static final int MANUAL_APPOINTMENT = 7;
	public static final int CLOSE_APPOINTMENT = 8;
	public static final int UNSCHEDULE_APPOINTMENT = 9;
	public static final int NO_MP_AVAILABLE = 10;
	public static final int NO_REQS_AVAILABLE = 11;
	
	/**
	 * The request state codes are longs that reuse the numbers 1 to 4, overlapping the call-back
	 * codes 1 to 4, so a bare number only has meaning next to the field it is compared with.
	 */
	public static final long TO_BE_SCHEDULED = 1;
	public static final long PENDING = 2;
	public static final long COMPLETED = 3;
	public static final long HISTORY = 4;
	
	/**
	 * REOPEN_APP is an int like the call-back codes, but it sits at 15, past NO_REQS_AVAILABLE at
	 * 11.
	 */
	public static final int REOPEN_APP = 15;
	
	// call rec from branch
	public static final Long CALL_RECIEVED_BRANCH1 = new Long(18);
	/**
	 * Each received-call code is a separate Long object built with new Long, so comparing one
	 * against another Long must use equals or unboxing; == compares object identity and is false
	 * for an equal number boxed elsewhere. Call codes use 18 to 41 in blocks of six per source.
	 */
	public static final Long CALL_RECIEVED_BRANCH2 = new Long(19);
	public static final Long CALL_RECIEVED_BRANCH3 = new Long(20);
	public static final Long CALL_RECIEVED_BRANCH4 = new Long(21);
	public static final Long CALL_RECIEVED_BRANCH5 = new Long(22);
	public static final Long CALL_RECIEVED_BRANCH6 = new Long(23);
	
	// call rec from broker
	public static final Long CALL_RECIEVED_BROKER1 = new Long(24);
	public static final Long CALL_RECIEVED_BROKER2 = new Long(25);
	public static final Long CALL_RECIEVED_BROKER3 = new Long(26);
	public static final Long CALL_RECIEVED_BROKER4 = new Long(27);
	public static final Long CALL_RECIEVED_BROKER5 = new Long(28);
	public static final Long CALL_RECIEVED_BROKER6 = new Long(29);
	// call rec from head office
	public static final Long CALL_RECIEVED_HEAD_OFFICE1 = new Long(30);
	public static final Long CALL_RECIEVED_HEAD_OFFICE2 = new Long(31);
	public static final Long CALL_RECIEVED_HEAD_OFFICE3 = new Long(32);
	public static final Long CALL_RECIEVED_HEAD_OFFICE4 = new Long(33);
	public static final Long CALL_RECIEVED_HEAD_OFFICE5 = new Long(34);
	public static final Long CALL_RECIEVED_HEAD_OFFICE6 = new Long(35);
	// call rec from client
	public static final Long CALL_RECIEVED_CLIENT1 = new Long(36);
	public static final Long CALL_RECIEVED_CLIENT2 = new Long(37);
	public static final Long CALL_RECIEVED_CLIENT3 = new Long(38);
	public static final Long CALL_RECIEVED_CLIENT4 = new Long(39);
	public static final Long CALL_RECIEVED_CLIENT5 = new Long(40);
	public static final Long CALL_RECIEVED_CLIENT6 = new Long(41);
	
	// email recieved from branch
	public static final Long EMAIL_RECIEVED_BRANCH1 = new Long(42);
	public static final Long EMAIL_RECIEVED_BRANCH2 = new Long(43);
	/**
	 * The branch email codes skip 44: BRANCH2 is 43 and BRANCH3 is 45, so every later email code
	 * is one higher than a plain count from 42 would give, ending at 66.
	 */
	public static final Long EMAIL_RECIEVED_BRANCH3 = new Long(45);
	public static final Long EMAIL_RECIEVED_BRANCH4 = new Long(46);
	public static final Long EMAIL_RECIEVED_BRANCH5 = new Long(47);
	public static final Long EMAIL_RECIEVED_BRANCH6 = new Long(48);
	
	// email recieved from broker
	public static final Long EMAIL_RECIEVED_BROKER1 = new Long(49);
	public static final Long EMAIL_RECIEVED_BROKER2 = new Long(50);
	public static final Long EMAIL_RECIEVED_BROKER3 = new Long(51);
	public static final Long EMAIL_RECIEVED_BROKER4 = new Long(52);
	public static final Long EMAIL_RECIEVED_BROKER5 = new Long(53);
	public static final Long EMAIL_RECIEVED_BROKER6 = new Long(54);
	
	// email recieved from head office
	public static final Long EMAIL_RECIEVED_HEAD_OFFICE1 = new Long(55);
	public static final Long EMAIL_RECIEVED_HEAD_OFFICE2 = new Long(56);
	public static final Long EMAIL_RECIEVED_HEAD_OFFICE3 = new Long(57);
	public static final Long EMAIL_RECIEVED_HEAD_OFFICE4 = new Long(58);
	public static final Long EMAIL_RECIEVED_HEAD_OFFICE5 = new Long(59);
	public static final Long EMAIL_RECIEVED_HEAD_OFFICE6 = new Long(60);
	
	// email recieved from client
	public static final Long EMAIL_RECIEVED_CLIENT1 = new Long(61);
	public static final Long EMAIL_RECIEVED_CLIENT2 = new Long(62);
	public static final Long EMAIL_RECIEVED_CLIENT3 = new Long(63);
	public static final Long EMAIL_RECIEVED_CLIENT4 = new Long(64);
	public static final Long EMAIL_RECIEVED_CLIENT5 = new Long(65);
	public static final Long EMAIL_RECIEVED_CLIENT6 = new Long(66);
	
	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "za.co.sybenix.recurring.nurse.client.ui.RequestView";
	

}
