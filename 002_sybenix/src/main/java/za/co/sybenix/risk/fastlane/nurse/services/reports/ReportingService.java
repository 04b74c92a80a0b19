package za.co.sybenix.risk.fastlane.nurse.services.reports;

import java.util.Calendar;

import za.co.sybenix.risk.fastlane.exceptions.EntityNotFoundException;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppsReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ReportActionsCountDTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;

/**
 * Reporting queries on appointment requests. Periods are start and end times in epoch
 * milliseconds, except getActionCountForAllDCs, which takes Calendar values.
 */
public interface ReportingService {
	/**
	 * Only this query and the next declare EntityNotFoundException; the other queries declare no
	 * checked exception.
	 */
	AppDetailTO[] getAppointmentsForTimePeriod(long startDateMilis,
			long endDateMilis, RoleTO nurse)
			throws EntityNotFoundException;

	/**
	 * Same period and nurse query, narrowed to one action code.
	 */
	AppDetailTO[] getAppReqsForPeriodAndAction(long startDateMilis,
			long endDateMilis, long action, RoleTO nurse)
			throws EntityNotFoundException;

	// return time in minutes until the first action on the appointment request
	long getTimeInMinutesForAppreqToFirstAction(AppDetailTO appReq);

	// return time in minutes from appointment booked to appointment done
	long getTimeInMinutesForAppreqFromBookedToDone(AppDetailTO appReq);

	// return count of appointment requests booked by the DC from startDate to endDate
	int getAppReqsBookedByDC(long startDateMilis,
			long endDateMilis, RoleTO dc, long action);

	AppsReportTO[] getBookedDoneAppsByMedPerson(RoleTO[] medRoles,
			long startDateMilis, long endDateMilis);
	AppsReportTO[] getBookedAppsByDC(RoleTO[] dcRoles,
			long startDateMilis, long endDateMilis);
	
	// return list of branches with counts of newly created appointment requests
	// from startDate to endDate
	BranchReportTO[] getBranchNewAppReqsForPeriod(long startDateMilis,
			long endDateMilis);

	/**
	 * Returns the action counts of all DCs for the given period.
	 */
	ReportActionsCountDTO[] getActionCountForAllDCs(Calendar startDate,Calendar endDate);
}
