package za.co.sybenix.stub.fastlane;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import com.fasterxml.jackson.databind.node.ObjectNode;

import za.co.sybenix.risk.fastlane.nurse.dto.AddressTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.FormDTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.ShortMedicalForm;
import za.co.sybenix.risk.fastlane.nurse.services.eform.SendEFormToFilenetRequest;

/** {fastlane.eFormService}: the completed forms stored per client, and the data that prefills a form. */
@Path("eFormService")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class EFormResource {
    private final Store s = Main.store();

    @GET @Path("getEFormsForClient/{id}")
    public EFormTO[] getEFormsForClient(@PathParam("id") long appClientId) {
        synchronized (s) {
            List<EFormTO> out = new ArrayList<>();
            for (EFormTO f : s.eforms.getOrDefault(appClientId, new ArrayList<>())) out.add(Store.copy(f, EFormTO.class));
            return out.toArray(new EFormTO[0]);
        }
    }

    @GET @Path("getEform/{id}") @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public byte[] getEform(@PathParam("id") long id) {
        synchronized (s) {
            byte[] b = s.formBytes.get(id);
            if (b == null) throw Fail.notFound("e-form " + id);
            return b;
        }
    }

    /** true when the form belongs to a client of that request */
    @POST @Path("sendEFormToFilenet")
    public boolean sendEFormToFilenet(SendEFormToFilenetRequest r) {
        synchronized (s) {
            AppDetailTO a = s.apps.get(r.getAppReqId());
            if (a == null) return false;
            for (AppClientTO c : a.getClients())
                for (EFormTO f : s.eforms.getOrDefault(c.getId(), new ArrayList<>()))
                    if (f.getId() == r.geteFormId()) return true;
            return false;
        }
    }

    /** the short medical form's prefill (TestEForm): the client's name and the booked med person's surname and initials */
    @POST @Path("prePopulateShortMedical")
    public ShortMedicalForm prePopulateShortMedical(long appClientId) {
        synchronized (s) {
            AppClientTO c = s.client(appClientId);
            if (c == null) throw Fail.notFound("client " + appClientId);
            ShortMedicalForm f = new ShortMedicalForm();
            PersonTO p = c.getPerson() == null ? new PersonTO() : c.getPerson();
            f.setName(p.getFirstName() + " " + p.getSurname());
            RoleTO n = s.view(s.appOfClient(appClientId)).getOriginator().getLastNurse();
            if (n != null && n.getUser() != null)
                f.setNurseSurnameAndInitials(n.getUser().getSurname() + " " + n.getUser().getFirstName().charAt(0));
            return f;
        }
    }

    /** what prefills the client's forms: policy, client, the booked med person and the requirement flags */
    @GET @Path("getFormData/{id}")
    public FormDTO getFormData(@PathParam("id") long appClientId) throws Exception {
        synchronized (s) {
            AppClientTO c = s.client(appClientId);
            if (c == null) throw Fail.notFound("client " + appClientId);
            AppDetailTO a = s.view(s.appOfClient(appClientId));
            FormDTO f = new FormDTO();
            f.setPolicyNumber(a.getPolicyNo());
            PersonTO p = c.getPerson() == null ? new PersonTO() : c.getPerson();
            f.setClientFirstName(p.getFirstName());
            f.setClientSurname(p.getSurname());
            f.setClientDateOfBirth(p.getDateOfBirth());
            f.setClientIdNumber(p.getIdNumber());
            if (p.getContactDetails() != null)
                f.setClientPhoneNumber(p.getContactDetails().getCellNo() != null ? p.getContactDetails().getCellNo()
                        : p.getContactDetails().getHomePhoneNo());
            AddressTO ad = p.getAddress() != null ? p.getAddress() : a.getAddress();
            if (ad != null) {
                f.setClientAddressLine1(ad.getLine1());
                f.setClientAddressLine2(ad.getLine2());
                if (ad.getSuburb() != null) f.setClientAddressPostalCode(ad.getSuburb().getCode());
            }
            RoleTO n = a.getOriginator().getLastNurse();
            if (n != null) {
                UserTO u = n.getUser();
                if (u != null) {
                    f.setNurseFirstName(u.getFirstName());
                    f.setNurseSurname(u.getSurname());
                    f.setNursePhoneNumber(u.getTelephone());
                }
                if (n.getAddr() != null) {
                    f.setNurseAddressLine1(n.getAddr().getLine1());
                    f.setNurseAddressLine2(n.getAddr().getLine2());
                    if (n.getAddr().getSuburb() != null) f.setNurseAddressPostalCode(n.getAddr().getSuburb().getCode());
                }
                f.setNurseQualifications(n.getQuals());
                f.setNursePracticeNumber(n.getPracticeNo());
                f.setNurseHPCSA(n.getHpcsaNo());
                f.setNurseYearQualified(n.getYearQual());
            }
            ObjectNode flags = Store.JSON.createObjectNode();
            for (RequirementTO r : Store.list(c.getRequirements())) {
                String flag = r.getCode() == null ? null : s.formFlags.get(r.getCode());
                if (flag != null) flags.put(flag, true);
            }
            return Store.JSON.readerForUpdating(f).readValue(flags);
        }
    }
}
