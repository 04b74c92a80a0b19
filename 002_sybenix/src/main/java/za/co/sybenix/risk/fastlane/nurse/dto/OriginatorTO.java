/*
 * Bundles the state of one originator requirement as a mutable, Serializable bean: the dc and
 * lastNurse roles, the user, type, current and retrieve statuses, the last action, two dates and
 * two int counters. Each method reads or writes only its own field, so any rule linking these
 * values has to be kept by callers. OriginatorDetailsTO inherits every field, and OriginatorLogTO
 * refers to this type.
 */
package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;

/**
 * 
 * Data Transfer Object for Originator Requirement
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OriginatorTO implements java.io.Serializable {
	private String extra1; // Original Origin Extra
	private String extra2;
	private Calendar waitingDate;
	/**
	 * The getter is named isHasFormsSaved, which Jackson maps to the JSON property
	 * "hasFormsSaved".
	 */
	private boolean hasFormsSaved;
	private RoleTO dc;
	private AppointmentStatusTO action;
	private String businessSource;
	private Calendar dateRequestMade;
	/**
	 * Primitive long, so an unset id reads as 0 rather than null, and callers cannot tell "no id"
	 * apart from id 0.
	 */
	private long id;
	private RoleTO lastNurse;
	/**
	 * noAnswerCount and wrongNumberCount start at 0 and change only through their setters. There
	 * is no increment method, so a caller reads the value, adds one and writes it back.
	 */
	private int noAnswerCount;
	/**
	 * status and retrieveStatus share a type but are separate fields, so setting one leaves the
	 * other untouched.
	 */
	private OriginStatusTO status;
	private TypeTO type;
	private UserTO user;
	private int wrongNumberCount;
	private OriginStatusTO retrieveStatus;

	/* getters & setters */
	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public Calendar getWaitingDate() {
		return waitingDate;
	}

	public void setWaitingDate(Calendar waitingDate) {
		this.waitingDate = waitingDate;
	}

	public boolean isHasFormsSaved() {
		return hasFormsSaved;
	}

	public void setHasFormsSaved(boolean hasFormsSaved) {
		this.hasFormsSaved = hasFormsSaved;
	}

	public RoleTO getDc() {
		return dc;
	}

	public void setDc(RoleTO dc) {
		this.dc = dc;
	}

	public AppointmentStatusTO getAction() {
		return action;
	}

	public void setAction(AppointmentStatusTO action) {
		this.action = action;
	}

	public String getBusinessSource() {
		return businessSource;
	}

	public void setBusinessSource(String businessSource) {
		this.businessSource = businessSource;
	}

	public Calendar getDateRequestMade() {
		return dateRequestMade;
	}

	public void setDateRequestMade(Calendar dateRequestMade) {
		this.dateRequestMade = dateRequestMade;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public RoleTO getLastNurse() {
		return lastNurse;
	}

	public void setLastNurse(RoleTO lastNurse) {
		this.lastNurse = lastNurse;
	}

	public int getNoAnswerCount() {
		return noAnswerCount;
	}

	public void setNoAnswerCount(int noAnswerCount) {
		this.noAnswerCount = noAnswerCount;
	}

	public OriginStatusTO getStatus() {
		return status;
	}

	public void setStatus(OriginStatusTO status) {
		this.status = status;
	}

	public TypeTO getType() {
		return type;
	}

	public void setType(TypeTO type) {
		this.type = type;
	}

	public UserTO getUser() {
		return user;
	}

	public void setUser(UserTO user) {
		this.user = user;
	}

	public int getWrongNumberCount() {
		return wrongNumberCount;
	}

	public void setWrongNumberCount(int wrongNumberCount) {
		this.wrongNumberCount = wrongNumberCount;
	}

	public OriginStatusTO getRetrieveStatus() {
		return retrieveStatus;
	}

	public void setRetrieveStatus(OriginStatusTO retrieveStatus) {
		this.retrieveStatus = retrieveStatus;
	}
}
