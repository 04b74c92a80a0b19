package za.co.sybenix.stub.fastlane;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.CallDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientAppointmentRequestDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.ClientRequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;

/** {fastlane.clientService}: intake of new app requests and the requirement catalogue. */
@Path("clientService")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class ClientResource {
    private static final Pattern CREATED_BY = Pattern.compile("created by (\\S+)");
    private final Store s = Main.store();

    @GET @Path("getAllAvailableMyriadRequirements")
    public ClientRequirementTO[] getAllAvailableMyriadRequirements() {
        synchronized (s) {
            return s.requirements.stream().map(r -> Store.copy(r, ClientRequirementTO.class)).toArray(ClientRequirementTO[]::new);
        }
    }

    private static void need(boolean ok, String what) {
        if (!ok) throw new Fail(400, "Missing " + what);
    }

    /**
     * A new request in the to-be-scheduled queue, owned by the "System" DC. 400 "Missing ..." for missing
     * mandatory data, 400 for a requirement code not in the catalogue. Returns the new id.
     */
    @POST @Path("handleAppointment")
    public long handleAppointment(ClientAppointmentRequestDetailsTO r) {
        synchronized (s) {
            ClientAppDetailTO d = r.getAppointmentDetails();
            need(d != null, "appointment details");
            need(r.getType() != null && r.getType().getId() != null, "type");
            need(!Store.nz(d.getPolicyNo()).trim().isEmpty(), "policy number");
            need(d.getContactPerson() != null && d.getContactPerson().getContactDetails() != null, "contact person");
            need(d.getClients() != null && d.getClients().length > 0, "clients");
            List<AppClientTO> clients = new ArrayList<>();
            for (ClientAppClientTO c : d.getClients()) {
                need(!Store.nz(c.getClientNumber()).trim().isEmpty(), "client number");
                need(c.getPerson() != null, "client person");
                need(c.getRequirements() != null && c.getRequirements().length > 0, "requirements");
                List<RequirementTO> reqs = new ArrayList<>();
                for (ClientRequirementTO cr : c.getRequirements()) {
                    RequirementTO known = null;
                    for (RequirementTO k : s.requirements) if (k.getCode().equalsIgnoreCase(Store.nz(cr.getCode()))) known = k;
                    if (known == null) throw new Fail(400, "Unknown requirement " + cr.getCode());
                    reqs.add(Store.copy(known, RequirementTO.class));
                }
                AppClientTO ac = new AppClientTO();
                ac.setId(s.ids.incrementAndGet());
                ac.setClientNumber(c.getClientNumber().trim());
                ac.setPolicyAlpha(c.getPolicyAlpha());
                ac.setPolicyNumber(c.getPolicyNumber());
                ac.setPerson(c.getPerson());
                ac.setRequirements(reqs.toArray(new RequirementTO[0]));
                clients.add(ac);
            }
            UserTO system = null;
            for (RoleTO role : s.roles.values())
                if (role.getRoleType() == 2 && (system == null || "System".equalsIgnoreCase(role.getType())))
                    system = s.users.get(s.roleUser.get(role.getId()));
            AppDetailTO a = new AppDetailTO();
            a.setId(s.ids.incrementAndGet());
            a.setPolicyNo(d.getPolicyNo().trim());
            a.setPolicyNoAlpha(d.getPolicyNoAlpha());
            a.setBranch(d.getBranch());
            a.setBroker(d.getBroker());
            a.setLocation(d.getLocation());
            a.setExtraRequirements(d.getExtraRequirements());
            a.setAddress(d.getAddress());
            a.setContactPerson(d.getContactPerson());
            a.setClients(clients.toArray(new AppClientTO[0]));
            a.setCallDetails(new CallDetailTO[0]);
            a.setComments(Store.nz(r.getExtra1()));
            OriginatorDetailsTO o = new OriginatorDetailsTO();
            o.setId(a.getId());
            o.setType(r.getType());
            o.setStatus(Store.statusTO(Catalogue.TO_BE_SCHEDULED));
            o.setDateRequestMade(r.getDateRequestMade() != null ? r.getDateRequestMade() : Calendar.getInstance());
            o.setBusinessSource(r.getBusinessSource());
            o.setExtra1(r.getExtra1());
            o.setExtra2(r.getExtra2());
            a.setOriginator(o);
            s.own(a, system.getId());
            s.apps.put(a.getId(), a);
            // a manual appointment counts for the DC named in extra1 ("... created by <username> on ...")
            int action = r.getType().getId() == Catalogue.TYPE_MANUAL ? Catalogue.MANUAL_APPOINTMENT : Catalogue.DEFAULT;
            o.setAction(Store.actionTO(action));
            Matcher m = CREATED_BY.matcher(Store.nz(r.getExtra1()));
            UserTO creator = m.find() ? s.userByName(m.group(1)) : null;
            s.log(a, Store.ref((creator != null ? creator : system).getId()), action, System.currentTimeMillis());
            return a.getId();
        }
    }
}
