package za.co.sybenix.stub.fastlane;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppsReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorLogTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ReportActionsCountDTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.reports.ReportingRequest;

/** {fastlane.reportingService}: reports computed from the stored requests and their history. */
@Path("reportingService")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class ReportingResource {
    private final Store s = Main.store();

    private interface LogVisitor {
        void visit(AppDetailTO a, OriginatorLogTO l);
    }

    /** every history entry in [from, to] */
    private void eachLog(long from, long to, LogVisitor v) {
        for (Map.Entry<Long, List<OriginatorLogTO>> e : s.logs.entrySet()) {
            AppDetailTO a = s.apps.get(e.getKey());
            if (a == null) continue;
            for (OriginatorLogTO l : e.getValue()) {
                long t = l.getLogDate().getTimeInMillis();
                if (t >= from && t <= to) v.visit(a, l);
            }
        }
    }

    private static boolean is(RoleTO ref, RoleTO role) {
        return ref != null && role != null && ref.getId() != null && ref.getId().equals(role.getId());
    }

    private static boolean by(OriginatorLogTO l, Long userId) {
        return l.getEventUser() != null && l.getEventUser().getId() != null && l.getEventUser().getId().equals(userId);
    }

    private RoleTO nurse(RoleTO r) {
        if (r == null || r.getId() == null || !s.roles.containsKey(r.getId())) throw new Fail(400, "Unknown medical person");
        return r;
    }

    /** the med person's requests that got that action in the period */
    @POST @Path("getAppReqsForPeriodAndAction")
    public AppDetailTO[] getAppReqsForPeriodAndAction(ReportingRequest r) {
        synchronized (s) {
            RoleTO n = nurse(r.getNurse());
            Set<AppDetailTO> out = new LinkedHashSet<>();
            eachLog(r.getFrom(), r.getTo(), (a, l) -> {
                if (l.getAction().getId() == r.getAction() && is(a.getOriginator().getLastNurse(), n)) out.add(a);
            });
            return out.stream().map(s::view).toArray(AppDetailTO[]::new);
        }
    }

    /** how many times the DC's user took that action in the period */
    @POST @Path("getAppReqsBookedByDC")
    public int getAppReqsBookedByDC(ReportingRequest r) {
        synchronized (s) {
            Long user = r.getDc() == null ? null : s.roleUser.get(r.getDc().getId());
            int[] n = {0};
            eachLog(r.getFrom(), r.getTo(), (a, l) -> {
                if (l.getAction().getId() == r.getAction() && by(l, user)) n[0]++;
            });
            return n[0];
        }
    }

    private AppsReportTO row(RoleTO role, int booked, int done) {
        AppsReportTO t = new AppsReportTO();
        UserTO u = s.userView(s.roleUser.get(role.getId()));
        t.setUserTO(u != null ? u : role.getUser());
        t.setAppsBooked(Integer.toString(booked));
        t.setAppsDone(Integer.toString(done));
        return t;
    }

    /** one row per role sent, in the order sent: bookings for and appointments done by the med person */
    @POST @Path("getBookedDoneAppsByMedPerson")
    public AppsReportTO[] getBookedDoneAppsByMedPerson(ReportingRequest r) {
        synchronized (s) {
            List<AppsReportTO> out = new ArrayList<>();
            for (RoleTO role : Store.list(r.getRoles())) {
                int[] n = {0, 0};
                eachLog(r.getFrom(), r.getTo(), (a, l) -> {
                    if (!is(a.getOriginator().getLastNurse(), role)) return;
                    if (l.getAction().getId() == Catalogue.BOOK) n[0]++;
                    if (l.getAction().getId() == Catalogue.DONE) n[1]++;
                });
                out.add(row(role, n[0], n[1]));
            }
            return out.toArray(new AppsReportTO[0]);
        }
    }

    /** one row per role sent, in the order sent: bookings the DC made and how many of those were done */
    @POST @Path("getBookedAppsByDC")
    public AppsReportTO[] getBookedAppsByDC(ReportingRequest r) {
        synchronized (s) {
            List<AppsReportTO> out = new ArrayList<>();
            for (RoleTO role : Store.list(r.getRoles())) {
                Long user = s.roleUser.get(role.getId());
                int[] n = {0, 0};
                eachLog(r.getFrom(), r.getTo(), (a, l) -> {
                    if (l.getAction().getId() == Catalogue.BOOK && by(l, user)) n[0]++;
                    if (l.getAction().getId() == Catalogue.DONE && is(a.getOriginator().getDc(), role)) n[1]++;
                });
                out.add(row(role, n[0], n[1]));
            }
            return out.toArray(new AppsReportTO[0]);
        }
    }

    /** per branch, the requests that came in during the period */
    @POST @Path("getBranchNewAppReqsForPeriod")
    public BranchReportTO[] getBranchNewAppReqsForPeriod(ReportingRequest r) {
        synchronized (s) {
            List<BranchReportTO> out = new ArrayList<>();
            for (BranchTO b : s.branches.values()) {
                long n = s.apps.values().stream().filter(a -> !Store.isDiaryOnly(a)
                        && b.getBranchName().equalsIgnoreCase(Store.nz(a.getBranch()))
                        && a.getOriginator().getDateRequestMade().getTimeInMillis() >= r.getFrom()
                        && a.getOriginator().getDateRequestMade().getTimeInMillis() <= r.getTo()).count();
                BranchReportTO t = new BranchReportTO();
                t.setBranchName(b.getBranchName());
                t.setNewAppReqsReceived(Long.toString(n));
                out.add(t);
            }
            return out.toArray(new BranchReportTO[0]);
        }
    }

    /** per DC user, its history entries in [startDate, endDate) counted by kind */
    @POST @Path("getActionCountForAllDCs")
    public ReportActionsCountDTO[] getActionCountForAllDCs(ReportingRequest r) {
        synchronized (s) {
            long from = r.getStartDate().getTimeInMillis(), to = r.getEndDate().getTimeInMillis() - 1;
            List<ReportActionsCountDTO> out = new ArrayList<>();
            for (UserTO u : s.users.values()) {
                if (s.roleOf(u, 2) == null) continue;
                ReportActionsCountDTO t = new ReportActionsCountDTO();
                t.setDcFirstName(u.getFirstName());
                t.setDcSurname(u.getSurname());
                t.setActive(u.isActive());
                eachLog(from, to, (a, l) -> {
                    if (!by(l, u.getId())) return;
                    switch (l.getAction().getId()) {
                        case Catalogue.NO_ANSWER: t.setNoAnswer(t.getNoAnswer() + 1); break;
                        case Catalogue.WRONG_NUMBER: t.setWrongNumber(t.getWrongNumber() + 1); break;
                        case Catalogue.CLIENT_DECLINED: t.setClientDeclined(t.getClientDeclined() + 1); break;
                        case Catalogue.DIARIZED: t.setDiarise(t.getDiarise() + 1); break;
                        case Catalogue.MANUAL_APPOINTMENT: t.setManualAppointment(t.getManualAppointment() + 1); break;
                        case Catalogue.BOOK: t.setBookAppointment(t.getBookAppointment() + 1); break;
                        case Catalogue.SEND_TO_MED_WORKER: t.setSendToMedicalWorker(t.getSendToMedicalWorker() + 1); break;
                        case Catalogue.CLOSE: t.setCloseAppointment(t.getCloseAppointment() + 1); break;
                        case Catalogue.REOPEN: t.setReopenAppointment(t.getReopenAppointment() + 1); break;
                        default: break;
                    }
                });
                out.add(t);
            }
            return out.toArray(new ReportActionsCountDTO[0]);
        }
    }
}
