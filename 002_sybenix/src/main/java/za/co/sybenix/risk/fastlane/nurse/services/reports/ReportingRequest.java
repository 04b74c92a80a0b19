/*
 * The date range appears twice, as the from and to longs and as the startDate and endDate
 * Calendars. Nothing here ties the two pairs together, so the caller must set whichever pair the
 * query reads.
 */
package za.co.sybenix.risk.fastlane.nurse.services.reports;

import java.util.Calendar;

import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;

/**
 * The arguments of a report query. Each query sets only the fields it needs: from and to are
 * milliseconds, and read as 0 when not set, like action.
 */
public class ReportingRequest {
    /**
     * Primitive, so 0 is both the unset value and a legal setting, and a query cannot tell them
     * apart; the same holds for action.
     */
    private long from;
    private long to;
    /**
     * nurse and dc are each a single RoleTO, and roles is an array of them. The array and both
     * Calendars are held and returned by reference.
     */
    private RoleTO nurse;
    private RoleTO dc;
    private RoleTO[] roles;
    private long action;
    private Calendar startDate;
    private Calendar endDate;

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public RoleTO getNurse() {
        return nurse;
    }

    public void setNurse(RoleTO nurse) {
        this.nurse = nurse;
    }

    public RoleTO getDc() {
        return dc;
    }

    public void setDc(RoleTO dc) {
        this.dc = dc;
    }

    public RoleTO[] getRoles() {
        return roles;
    }

    public void setRoles(RoleTO[] roles) {
        this.roles = roles;
    }

    public long getAction() {
        return action;
    }

    public void setAction(long action) {
        this.action = action;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }
}
