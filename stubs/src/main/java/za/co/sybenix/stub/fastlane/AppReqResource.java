/*
 * Serves the app request endpoints under appReqService as JSON, reading and changing the shared
 * in-memory Store from Main.store(), with each endpoint running under that store's monitor
 * directly or through the method it delegates to. Queue and search endpoints filter stored
 * requests through Store.slim predicates, most of which skip diary-only entries. Changes go
 * through Store.act or Store.close with an action code, an optional new status and a lambda that
 * edits the stored request. Unknown users and nurses end in Fail.notFound, and saveAppReq answers
 * 403 when the status sent differs from the stored one. Bookings and diary entries are checked
 * with checkSlot before anything is written.
 */
package za.co.sybenix.stub.fastlane;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppointmentStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchTO;
import za.co.sybenix.risk.fastlane.nurse.dto.CallDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorLogTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonUpdatedDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ReportTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.TypeTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.AssignToMedPersonRequest;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.GenericRequest;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.GetAppReqRequest;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.SaveAppReqRequest;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.SearchAppreqRequest;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.SendGenericEmailRequest;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.UpdatePersonsRequest;

/** {fastlane.appReqService}: the app request life cycle, diaries, queues, branches and mail. */
@Path("appReqService")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class AppReqResource {
    private final Store s = Main.store();

    private UserTO knownUser(String username) {
        UserTO u = s.userByName(username);
        if (u == null) throw Fail.notFound("user " + username);
        return u;
    }

    @GET @Path("getToBeScheduledAppReqs/{username: .+}")
    public SlimAppdetailTO[] getToBeScheduledAppReqs(@PathParam("username") String username) {
        synchronized (s) {
            knownUser(username);
            long now = System.currentTimeMillis();
            return s.slim(a -> !Store.isDiaryOnly(a) && Store.status(a).equals(Catalogue.TO_BE_SCHEDULED)
                    && (a.getOriginator().getWaitingDate() == null || a.getOriginator().getWaitingDate().getTimeInMillis() <= now));
        }
    }

    @GET @Path("getPendingAppReqs/{username: .+}")
    public SlimAppdetailTO[] getPendingAppReqs(@PathParam("username") String username) {
        return ownedWithStatus(username, Catalogue.PENDING);
    }

    @GET @Path("getCompletedAppReqs/{username: .+}")
    public SlimAppdetailTO[] getCompletedAppReqs(@PathParam("username") String username) {
        return ownedWithStatus(username, Catalogue.COMPLETED);
    }

    private SlimAppdetailTO[] ownedWithStatus(String username, String status) {
        synchronized (s) {
            Long id = knownUser(username).getId();
            return s.slim(a -> !Store.isDiaryOnly(a) && Store.status(a).equals(status)
                    && id.equals(a.getOriginator().getUser().getId()));
        }
    }

    @POST @Path("getAppDetails")
    public AppDetailTO getAppDetails(GetAppReqRequest r) {
        synchronized (s) {
            AppDetailTO a = s.app(r.getAppreqId());
            s.lock(a.getId(), r.getUsername());
            return s.view(a);
        }
    }

    @POST @Path("searchAppReqs")
    public SlimAppdetailTO[] searchAppReqs(SearchAppreqRequest r) {
        synchronized (s) {
            return s.slim(a -> {
                if (Store.isDiaryOnly(a)) return false;
                if (!Store.glob(r.getPolicyAlphaNumber(), a.getPolicyNoAlpha()) || !Store.glob(r.getPolicyNumber(), a.getPolicyNo()))
                    return false;
                List<PersonTO> people = new ArrayList<>();
                if (a.getContactPerson() != null) people.add(a.getContactPerson());
                for (AppClientTO c : a.getClients()) if (c.getPerson() != null) people.add(c.getPerson());
                if (people.isEmpty()) people.add(new PersonTO());
                for (PersonTO p : people)
                    if (Store.glob(r.getName(), p.getFirstName()) && Store.glob(r.getSurname(), p.getSurname())) return true;
                return false;
            });
        }
    }

    /** 403 when the request changed status since the client read it (booked, closed or done by someone else) */
    @POST @Path("saveAppReq")
    public AppDetailTO saveAppReq(SaveAppReqRequest r) {
        synchronized (s) {
            AppDetailTO sent = r.getAppreq();
            AppDetailTO a = s.app(sent);
            if (sent.getOriginator() != null && sent.getOriginator().getStatus() != null
                    && !Store.status(a).equals(Store.nz(sent.getOriginator().getStatus().getDescription())))
                throw new Fail(403, "App request " + a.getId() + " was modified by another user");
            return s.act(sent, r.getUser(), Catalogue.UPDATE_DETAILS, null, x -> {
                if (sent.getContactPerson() != null) x.setContactPerson(sent.getContactPerson());
                if (sent.getAddress() != null) x.setAddress(sent.getAddress());
                x.setLocation(sent.getLocation());
                x.setExtraRequirements(sent.getExtraRequirements());
                for (AppClientTO c : Store.list(sent.getClients())) {
                    for (AppClientTO mine : x.getClients()) {
                        if (mine.getId() == null || !mine.getId().equals(c.getId())) continue;
                        if (c.getPerson() != null) mine.setPerson(c.getPerson());
                        if (c.getRequirements() != null) {
                            for (RequirementTO req : c.getRequirements()) req.setClient(null);
                            mine.setRequirements(c.getRequirements());
                        }
                    }
                }
            });
        }
    }

    @POST @Path("setAdminStatsAction")
    public AppDetailTO setAdminStatsAction(GenericRequest r) {
        synchronized (s) {
            return s.act(r, r.getAction() == null ? 0 : r.getAction().intValue(), null, null);
        }
    }

    /**
     * A request typed in by hand (policy, client number, business source, date made, comments): type
     * manual, to be scheduled, owned by the user, whose manual appointment it counts as.
     */
    @POST @Path("setManualAppointment")
    public AppDetailTO setManualAppointment(GenericRequest r) {
        synchronized (s) {
            UserTO user = r.getUser() == null ? null : s.users.get(r.getUser().getId());
            if (user == null) throw Fail.notFound("user");
            AppDetailTO sent = r.getAppDetail();
            AppDetailTO a = new AppDetailTO();
            a.setId(s.ids.incrementAndGet());
            a.setPolicyNoAlpha(Store.nz(sent.getPolicyNoAlpha()));
            a.setPolicyNo(Store.nz(sent.getPolicyNo()));
            // the person of that client number as a stored request has it, else one with blank details
            String number = sent.getContactPerson() == null ? "" : Store.nz(sent.getContactPerson().getClientNumber());
            PersonTO known = s.apps.values().stream().flatMap(x -> Store.list(x.getClients()).stream())
                    .filter(k -> number.equals(k.getClientNumber()) && k.getPerson() != null)
                    .map(k -> Store.copy(k.getPerson(), PersonTO.class)).findFirst().orElse(null);
            a.setContactPerson(known != null ? known : Store.JSON.convertValue(Map.of("clientNumber", number, "title", "",
                    "firstName", "", "surname", "", "idNumber", "", "language", "", "contactDetails", Map.of("cellNo", "",
                    "homePhoneNo", "", "workPhoneNo", "", "otherPhoneNo", "", "emailAddess", "", "specialInstructions", "")),
                    PersonTO.class));
            AppClientTO c = new AppClientTO();
            c.setId(s.ids.incrementAndGet());
            c.setClientNumber(a.getContactPerson().getClientNumber());
            c.setPolicyAlpha(a.getPolicyNoAlpha());
            c.setPolicyNumber(a.getPolicyNo());
            c.setPerson(a.getContactPerson());
            c.setRequirements(new RequirementTO[0]);
            a.setClients(new AppClientTO[] {c});
            a.setCallDetails(new CallDetailTO[0]);
            a.setComments("");
            OriginatorDetailsTO o = sent.getOriginator() == null ? new OriginatorDetailsTO() : sent.getOriginator();
            o.setId(a.getId());
            TypeTO t = new TypeTO();
            t.setId(Catalogue.TYPE_MANUAL);
            t.setDescription("Manual appointment");
            o.setType(t);
            o.setStatus(Store.statusTO(Catalogue.TO_BE_SCHEDULED));
            if (o.getDateRequestMade() == null) o.setDateRequestMade(Calendar.getInstance());
            a.setOriginator(o);
            s.own(a, user.getId());
            s.apps.put(a.getId(), a);
            sent.setId(a.getId());
            return s.act(sent, user, Catalogue.MANUAL_APPOINTMENT, null, null);
        }
    }

    @POST @Path("setNoAnswerAction")
    public AppDetailTO setNoAnswerAction(GenericRequest r) {
        synchronized (s) {
            return s.act(r, Catalogue.NO_ANSWER, null,
                    a -> a.getOriginator().setNoAnswerCount(a.getOriginator().getNoAnswerCount() + 1));
        }
    }

    @POST @Path("setWrongNumberAction")
    public AppDetailTO setWrongNumberAction(GenericRequest r) {
        synchronized (s) {
            return s.act(r, Catalogue.WRONG_NUMBER, null,
                    a -> a.getOriginator().setWrongNumberCount(a.getOriginator().getWrongNumberCount() + 1));
        }
    }

    @POST @Path("setClientDeclinedAction")
    public AppDetailTO setClientDeclinedAction(GenericRequest r) {
        synchronized (s) {
            return s.close(r, Catalogue.CLIENT_DECLINED);
        }
    }

    /** hidden from the to-be-scheduled queue until the date */
    @POST @Path("setDiariseAction")
    public AppDetailTO setDiariseAction(GenericRequest r) {
        synchronized (s) {
            return s.act(r, Catalogue.DIARIZED, null, a -> {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(r.getFutureDate() == null ? 0 : r.getFutureDate());
                a.getOriginator().setWaitingDate(c);
            });
        }
    }

    @POST @Path("setClientCancelledAction")
    public AppDetailTO setClientCancelledAction(GenericRequest r) {
        synchronized (s) {
            return s.close(r, Catalogue.CLIENT_CANCELLED);
        }
    }

    @POST @Path("setNurseCancelledAction")
    public AppDetailTO setNurseCancelledAction(GenericRequest r) {
        synchronized (s) {
            return s.close(r, Catalogue.NURSE_CANCELLED);
        }
    }

    /**
     * Stores the completed forms and marks the request done; safe to repeat (a form sent again replaces
     * its copy, a done request is not logged twice). Returns the ids of the forms that failed.
     */
    @POST @Path("setAppointmentDoneAction")
    public String[] setAppointmentDoneAction(GenericRequest r) {
        synchronized (s) {
            AppDetailTO a = s.app(r.getAppDetail());
            List<String> failed = s.storeForms(a, r.getPdfFormTOS());
            if (!Store.status(a).equals(Catalogue.COMPLETED)) {
                s.act(r, Catalogue.DONE, Catalogue.COMPLETED, x -> x.getOriginator().setHasFormsSaved(true));
                s.locks.remove(a.getId());
            }
            return failed.toArray(new String[0]);
        }
    }

    @GET @Path("getNursesBySuburb/{suburb: .+}")
    public RoleTO[] getNursesBySuburb(@PathParam("suburb") String suburb) {
        synchronized (s) {
            return UserResource.nursesBySuburb(s, suburb);
        }
    }

    @POST @Path("getAppReqsByNurseAndDate")
    public AppDetailTO[] getAppReqsByNurseAndDate(SearchAppreqRequest r) {
        synchronized (s) {
            if (r.getNurseId() == null || !s.roles.containsKey(r.getNurseId())) throw Fail.notFound("nurse " + r.getNurseId());
            long day = r.getDate() == null ? System.currentTimeMillis() : r.getDate();
            return s.diary(r.getNurseId()).stream().filter(a -> Store.sameDay(a.getStartTimeStamp(), day))
                    .map(s::view).toArray(AppDetailTO[]::new);
        }
    }

    @POST @Path("getAppReqsByNurseAndDateFast")
    public AppDetailTO[] getAppReqsByNurseAndDateFast(SearchAppreqRequest r) {
        return getAppReqsByNurseAndDate(r);
    }

    /** books the request into the diary of originator.lastNurse; 400 when the slot clashes */
    @POST @Path("bookAppointment")
    public AppDetailTO bookAppointment(GenericRequest r) {
        synchronized (s) {
            AppDetailTO sent = r.getAppDetail();
            AppDetailTO a = s.app(sent);
            RoleTO nurse = sent.getOriginator() == null ? null : sent.getOriginator().getLastNurse();
            if (nurse == null || nurse.getId() == null || !s.roles.containsKey(nurse.getId()))
                throw new Fail(400, "No medical person for the booking");
            s.checkSlot(nurse.getId(), sent.getStartTimeStamp(), sent.getEndTimeStamp(), a.getId());
            RoleTO dc = s.roleOf(r.getUser(), 2);
            UserTO nurseUser = s.userView(s.roleUser.get(nurse.getId()));
            AppDetailTO done = s.act(sent, r.getUser(), Catalogue.BOOK, Catalogue.PENDING, x -> {
                x.setStartTimeStamp(sent.getStartTimeStamp());
                x.setEndTimeStamp(sent.getEndTimeStamp());
                x.setLocation(sent.getLocation());
                x.getOriginator().setLastNurse(Store.roleRef(nurse.getId()));
                if (dc != null) x.getOriginator().setDc(Store.roleRef(dc.getId()));
                x.getOriginator().setWaitingDate(null);
                s.appendComment(x, r.getUser(), String.format("Medical appointment made for %1$td/%1$tm/%1$tY %1$tH:%1$tM with %2$s",
                        sent.getStartTimeStamp(), Store.name(nurseUser)));
                s.locks.remove(x.getId());
            });
            return done;
        }
    }

    @POST @Path("bookPersonalAppointment")
    public AppDetailTO bookPersonalAppointment(GenericRequest r) {
        synchronized (s) {
            RoleTO mine = s.roleOf(r.getUser(), 1);
            if (mine == null) throw new Fail(400, "Not a medical person");
            AppDetailTO sent = r.getAppDetail();
            s.checkSlot(mine.getId(), sent.getStartTimeStamp(), sent.getEndTimeStamp(), null);
            return s.view(s.newEntry(Catalogue.TYPE_PERSONAL, Catalogue.PERSONAL, r.getUser(), mine.getId(), sent));
        }
    }

    @POST @Path("updatePersonalAppointment")
    public AppDetailTO updatePersonalAppointment(GenericRequest r) {
        synchronized (s) {
            AppDetailTO sent = r.getAppDetail();
            AppDetailTO a = s.app(sent);
            s.checkSlot(a.getOriginator().getLastNurse().getId(), sent.getStartTimeStamp(), sent.getEndTimeStamp(), a.getId());
            return s.act(sent, r.getUser(), Catalogue.PERSONAL, null, x -> {
                x.setStartTimeStamp(sent.getStartTimeStamp());
                x.setEndTimeStamp(sent.getEndTimeStamp());
                if (sent.getComments() != null) x.setComments(sent.getComments());
                if (sent.getLocation() != null) x.setLocation(sent.getLocation());
            });
        }
    }

    /** deletes a personal (type 1) or work related (type 6) entry */
    @POST @Path("deletePersonalAppointment")
    public boolean deletePersonalAppointment(GenericRequest r) {
        synchronized (s) {
            AppDetailTO a = r.getAppDetail() == null ? null : s.apps.get(r.getAppDetail().getId());
            if (a == null || !Store.isDiaryOnly(a)) return false;
            s.apps.remove(a.getId());
            s.logs.remove(a.getId());
            return true;
        }
    }

    @GET @Path("findClientsWithSamePolicyNum/{id}")
    public SlimAppdetailTO[] findClientsWithSamePolicyNum(@PathParam("id") long id) {
        synchronized (s) {
            String policy = Store.nz(s.app(id).getPolicyNo());
            return s.slim(a -> !Store.isDiaryOnly(a) && !policy.isEmpty() && policy.equals(a.getPolicyNo()));
        }
    }

    @POST @Path("closeAppReq")
    public boolean closeAppReq(GenericRequest r) {
        synchronized (s) {
            s.close(r, Catalogue.CLOSE);
            return true;
        }
    }

    /** back to the queue; the slot is freed */
    @POST @Path("setUnScheduleAction")
    public AppDetailTO setUnScheduleAction(GenericRequest r) {
        synchronized (s) {
            AppDetailTO sent = r.getAppDetail();
            return s.act(r, Catalogue.UNSCHEDULED, Catalogue.TO_BE_SCHEDULED, a -> {
                a.setStartTimeStamp(0);
                a.setEndTimeStamp(0);
                if (sent.getOriginator() != null) a.getOriginator().setExtra2(sent.getOriginator().getExtra2());
            });
        }
    }

    /** one entry per DC user; telephone holds the number of open requests the user owns */
    @GET @Path("getUserWorkload")
    public UserTO[] getUserWorkload() {
        synchronized (s) {
            List<UserTO> out = new ArrayList<>();
            for (UserTO u : s.users.values()) {
                if (s.roleOf(u, 2) == null) continue;
                long open = s.apps.values().stream().filter(a -> Store.isOpen(a)
                        && u.getId().equals(a.getOriginator().getUser().getId())).count();
                UserTO v = s.userView(u.getId());
                v.setTelephone(Long.toString(open));
                out.add(v);
            }
            return out.toArray(new UserTO[0]);
        }
    }

    @POST @Path("getWorkForUser")
    public SlimAppdetailTO[] getWorkForUser(GenericRequest r) {
        synchronized (s) {
            Long id = r.getUser() == null ? null : r.getUser().getId();
            return s.slim(a -> Store.isOpen(a) && a.getOriginator().getUser().getId().equals(id));
        }
    }

    @POST @Path("switchUser")
    public AppDetailTO switchUser(GenericRequest r) {
        synchronized (s) {
            if (r.getNewUser() == null || !s.users.containsKey(r.getNewUser().getId())) throw Fail.notFound("user");
            AppDetailTO sent = new AppDetailTO();
            sent.setId(r.getAppId());
            return s.act(sent, r.getUser(), Catalogue.SWITCH_USER, null,
                    a -> s.own(a, r.getNewUser().getId()));
        }
    }

    @POST @Path("getHistory")
    public OriginatorLogTO[] getHistory(GenericRequest r) {
        synchronized (s) {
            AppDetailTO a = s.app(r.getAppDetail());
            List<OriginatorLogTO> out = new ArrayList<>();
            for (OriginatorLogTO l : s.logs.getOrDefault(a.getId(), new ArrayList<>())) {
                OriginatorLogTO c = Store.copy(l, OriginatorLogTO.class);
                c.setEventUser(s.userView(c.getEventUser()));
                out.add(c);
            }
            return out.toArray(new OriginatorLogTO[0]);
        }
    }

    /** open requests counted by their current action */
    @GET @Path("getFastlaneStatus")
    public ReportTO[] getFastlaneStatus() {
        synchronized (s) {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (AppDetailTO a : s.apps.values())
                if (Store.isOpen(a) && a.getOriginator().getAction() != null)
                    counts.merge(a.getOriginator().getAction().getId(), 1, Integer::sum);
            List<ReportTO> out = new ArrayList<>();
            counts.forEach((action, n) -> {
                ReportTO t = new ReportTO();
                t.setAction(Store.actionTO(action));
                t.setCount(n);
                out.add(t);
            });
            return out.toArray(new ReportTO[0]);
        }
    }

    @POST @Path("getAppsPerAppointmentStatus")
    public SlimAppdetailTO[] getAppsPerAppointmentStatus(AppointmentStatusTO action) {
        synchronized (s) {
            return s.slim(a -> Store.isOpen(a) && a.getOriginator().getAction() != null
                    && a.getOriginator().getAction().getId() == action.getId());
        }
    }

    @POST @Path("setReOpenAction")
    public AppDetailTO setReOpenAction(GenericRequest r) {
        synchronized (s) {
            return s.act(r, Catalogue.REOPEN, Catalogue.TO_BE_SCHEDULED, a -> a.getOriginator().setWaitingDate(null));
        }
    }

    /** a DC blocks time in a med person's diary */
    @POST @Path("bookWorkRelatedAppointment")
    public AppDetailTO bookWorkRelatedAppointment(GenericRequest r) {
        synchronized (s) {
            RoleTO nurse = r.getNurse();
            if (nurse == null || nurse.getId() == null || !s.roles.containsKey(nurse.getId())) throw Fail.notFound("nurse");
            AppDetailTO sent = r.getAppDetail();
            s.checkSlot(nurse.getId(), sent.getStartTimeStamp(), sent.getEndTimeStamp(), null);
            AppDetailTO a = s.newEntry(Catalogue.TYPE_WORK_RELATED, Catalogue.WORK_RELATED,
                    Store.ref(s.roleUser.get(nurse.getId())), nurse.getId(), sent);
            RoleTO dc = s.roleOf(r.getUser(), 2);
            if (dc != null) a.getOriginator().setDc(Store.roleRef(dc.getId()));
            return s.view(a);
        }
    }

    @POST @Path("noMedPersonAvailable")
    public boolean noMedPersonAvailable(GenericRequest r) {
        synchronized (s) {
            s.close(r, Catalogue.NO_MED_PERSON);
            return true;
        }
    }

    @POST @Path("makeVitelCall")
    public AppDetailTO makeVitelCall(GenericRequest r) {
        synchronized (s) {
            return s.act(r, Catalogue.CALL_MADE, null, a -> {
                CallDetailTO c = new CallDetailTO();
                long n = s.ids.incrementAndGet();
                c.setCallId("CALL" + n);
                c.setRecordingId("REC" + n + "-" + Store.nz(r.getTelephoneNumber()));
                c.setStartTimeTS(System.currentTimeMillis());
                c.setCallUserTO(r.getUser() == null ? null : Store.ref(r.getUser().getId()));
                List<CallDetailTO> l = Store.list(a.getCallDetails());
                l.add(c);
                a.setCallDetails(l.toArray(new CallDetailTO[0]));
            });
        }
    }

    @POST @Path("closeAppReqWithNoRequirements")
    public boolean closeAppReqWithNoRequirements(GenericRequest r) {
        synchronized (s) {
            s.close(r, Catalogue.NO_REQUIREMENTS);
            return true;
        }
    }

    @GET @Path("findPersons/{clientNumber: .+}")
    public PersonTO[] findPersons(@PathParam("clientNumber") String clientNumber) {
        synchronized (s) {
            List<PersonTO> out = new ArrayList<>();
            for (AppDetailTO a : s.apps.values())
                for (AppClientTO c : a.getClients())
                    if (clientNumber.equals(c.getClientNumber()) && c.getPerson() != null)
                        out.add(Store.copy(c.getPerson(), PersonTO.class));
            return out.toArray(new PersonTO[0]);
        }
    }

    /** every person with the old client number gets the new details (the number may change too) */
    @POST @Path("updateAllPersons")
    public boolean updateAllPersons(UpdatePersonsRequest r) {
        synchronized (s) {
            PersonUpdatedDetailsTO d = r.getDetailsTO();
            boolean any = false;
            for (AppDetailTO a : s.apps.values()) {
                for (AppClientTO c : a.getClients()) {
                    if (!r.getClientNumber().equals(c.getClientNumber())) continue;
                    PersonTO p = c.getPerson() == null ? new PersonTO() : c.getPerson();
                    if (d.getClientNumber() != null) {
                        c.setClientNumber(d.getClientNumber());
                        p.setClientNumber(d.getClientNumber());
                    }
                    if (d.getTitle() != null) p.setTitle(d.getTitle());
                    if (d.getFirstName() != null) p.setFirstName(d.getFirstName());
                    if (d.getSurname() != null) p.setSurname(d.getSurname());
                    if (d.getIdNumber() != null) p.setIdNumber(d.getIdNumber());
                    c.setPerson(p);
                    any = true;
                }
            }
            return any;
        }
    }

    /** closes the request and mails the client's own doctor (kept in the outbox) */
    @POST @Path("setElectedOwnDoctorAction")
    public AppDetailTO setElectedOwnDoctorAction(GenericRequest r) {
        synchronized (s) {
            AppDetailTO a = s.close(r, Catalogue.OWN_DOCTOR);
            Main.mail(s, null, r.getToAddress(), r.getEmailSubject(), r.getEmailMessage(), null);
            return a;
        }
    }

    @POST @Path("assignToMedPerson")
    public AppDetailTO assignToMedPerson(AssignToMedPersonRequest r) {
        synchronized (s) {
            RoleTO mp = r.getMedPerson();
            if (mp == null || mp.getId() == null || !s.roles.containsKey(mp.getId())) throw Fail.notFound("medical person");
            UserTO initiator = r.getInitiator() == null ? null : Store.ref(s.roleUser.get(r.getInitiator().getId()));
            return s.act(r.getAppDetailTO(), initiator, Catalogue.SEND_TO_MED_WORKER, null,
                    a -> a.getOriginator().setUser(Store.ref(s.roleUser.get(mp.getId()))));
        }
    }

    @GET @Path("getAllBranches")
    public BranchTO[] getAllBranches() {
        synchronized (s) {
            return s.branches.values().stream().map(b -> Store.copy(b, BranchTO.class)).toArray(BranchTO[]::new);
        }
    }

    /** id null = new branch, else an update of that branch */
    @POST @Path("saveBranch")
    public boolean saveBranch(BranchTO b) {
        synchronized (s) {
            if (b.getBranchName() == null || b.getBranchName().trim().isEmpty()) return false;
            if (b.getId() == null) b.setId(s.ids.incrementAndGet());
            else if (!s.branches.containsKey(b.getId())) return false;
            if (b.getContactEmail() == null) b.setContactEmail("");
            s.branches.put(b.getId(), b);
            return true;
        }
    }

    @POST @Path("deleteBranch")
    public boolean deleteBranch(long id) {
        synchronized (s) {
            return s.branches.remove(id) != null;
        }
    }

    @POST @Path("sendGenericEmail")
    public boolean sendGenericEmail(SendGenericEmailRequest r) {
        synchronized (s) {
            Main.mail(s, r.getFromAddress(), r.getToAddress(), r.getSubject(), r.getBodyText(), r.getFileNames());
            return true;
        }
    }

    /** the mails kept in the outbox, oldest first */
    @GET @Path("outbox")
    public List<Map<String, Object>> outbox() {
        synchronized (s) {
            return new ArrayList<>(s.outbox);
        }
    }

    @POST @Path("saveNurseScheduleToSharedFolders") @Produces(MediaType.TEXT_PLAIN)
    public String saveNurseScheduleToSharedFolders(String filename) {
        synchronized (s) {
            String path = Main.shareDir() + "/" + filename.trim() + ".xls";
            return path;
        }
    }
}
