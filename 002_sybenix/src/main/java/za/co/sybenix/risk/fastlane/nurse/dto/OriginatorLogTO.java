/*
 * Holds one log entry about an OriginatorTO: the action, event type, user and resulting status,
 * plus an id and a Calendar timestamp, all exposed through plain getters and setters.
 */
package za.co.sybenix.risk.fastlane.nurse.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Calendar;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OriginatorLogTO {
	private AppointmentStatusTO action;
	private TypeTO eventType;
	private UserTO eventUser;
	/**
	 * Primitive long, so an entry built without setId reports id 0 rather than null.
	 */
	private long id;	
	/**
	 * Jackson writes a Calendar as a numeric timestamp unless the mapper is configured otherwise.
	 */
	private Calendar logDate;	
	private OriginatorTO originator;
	private OriginStatusTO status;
	
	public AppointmentStatusTO getAction() {
		return action;
	}
	public void setAction(AppointmentStatusTO action) {
		this.action = action;
	}
	public TypeTO getEventType() {
		return eventType;
	}
	public void setEventType(TypeTO eventType) {
		this.eventType = eventType;
	}
	public UserTO getEventUser() {
		return eventUser;
	}
	public void setEventUser(UserTO eventUser) {
		this.eventUser = eventUser;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Calendar getLogDate() {
		return logDate;
	}
	public void setLogDate(Calendar logDate) {
		this.logDate = logDate;
	}
	public OriginatorTO getOriginator() {
		return originator;
	}
	public void setOriginator(OriginatorTO originator) {
		this.originator = originator;
	}
	public OriginStatusTO getStatus() {
		return status;
	}
	public void setStatus(OriginStatusTO status) {
		this.status = status;
	}	
}
