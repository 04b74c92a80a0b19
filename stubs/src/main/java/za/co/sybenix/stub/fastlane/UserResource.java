package za.co.sybenix.stub.fastlane;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.user.FindUsersRequest;
import za.co.sybenix.risk.fastlane.nurse.services.user.LogonRequest;

/** {fastlane.userService}: logon, users and their roles. */
@Path("userService")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class UserResource {
    private final Store s = Main.store();

    static RoleTO[] nursesBySuburb(Store s, String suburb) {
        return s.rolesWhere(r -> {
            if (r.getRoleType() != 1 || r.getSuburbs() == null) return false;
            for (SuburbTO sb : r.getSuburbs()) if (suburb.equalsIgnoreCase(Store.nz(sb.getSuburbName()).trim())) return true;
            return false;
        });
    }

    @GET @Path("getUserByName/{username: .+}")
    public UserTO getUserByName(@PathParam("username") String username) {
        synchronized (s) {
            UserTO u = s.userByName(username);
            if (u == null) throw Fail.notFound("user " + username);
            return s.userView(u.getId());
        }
    }

    @GET @Path("getUser/{id}")
    public UserTO getUser(@PathParam("id") long id) {
        synchronized (s) {
            if (!s.users.containsKey(id)) throw Fail.notFound("user " + id);
            return s.userView(id);
        }
    }

    private void check(UserTO u, Long self) {
        if (Store.nz(u.getUsername()).trim().isEmpty() || Store.nz(u.getFirstName()).trim().isEmpty()
                || Store.nz(u.getSurname()).trim().isEmpty() || u.getRoles() == null || u.getRoles().length == 0)
            throw new Fail(406, "Username, first name, surname and a role are mandatory");
        UserTO other = s.userByName(u.getUsername().trim());
        if (other != null && !other.getId().equals(self)) throw new Fail(409, "Username exists: " + u.getUsername());
    }

    @POST @Path("createUser")
    public UserTO createUser(UserTO u) {
        synchronized (s) {
            check(u, null);
            u.setId(s.ids.incrementAndGet());
            for (RoleTO r : u.getRoles()) r.setId(null);
            s.putUserRoles(u);
            return s.userView(u.getId());
        }
    }

    /** the sent roles are the user's new role set (roles without id are new) */
    @POST @Path("updateUser")
    public UserTO updateUser(UserTO u) {
        synchronized (s) {
            UserTO old = u.getId() == null ? null : s.users.get(u.getId());
            if (old == null) throw Fail.notFound("user " + u.getId());
            check(u, u.getId());
            if (u.getPassword() == null) u.setPassword(old.getPassword());
            for (RoleTO r : old.getRoles()) {
                s.roles.remove(r.getId());
                s.roleUser.remove(r.getId());
            }
            s.putUserRoles(u);
            return s.userView(u.getId());
        }
    }

    /** '*' wildcards; 406 when both names are blank, 404 when nobody matches */
    @POST @Path("findUsers")
    public UserTO[] findUsers(FindUsersRequest r) {
        synchronized (s) {
            if (Store.nz(r.getFirstName()).trim().isEmpty() && Store.nz(r.getSurname()).trim().isEmpty())
                throw new Fail(406, "Enter a first name or a surname");
            List<UserTO> out = new ArrayList<>();
            for (UserTO u : s.users.values())
                if (Store.glob(r.getFirstName(), u.getFirstName()) && Store.glob(r.getSurname(), u.getSurname()))
                    out.add(s.userView(u.getId()));
            if (out.isEmpty()) throw Fail.notFound("users");
            return out.toArray(new UserTO[0]);
        }
    }

    /**
     * 404 for an unknown user, 401 for a wrong password or an inactive user. A user created through
     * createUser has no password yet (the client never sends one): the first logon sets it.
     */
    @POST @Path("logon")
    public UserTO logon(LogonRequest r) {
        synchronized (s) {
            UserTO u = s.userByName(Store.nz(r.getUsername()).trim());
            if (u == null) throw Fail.notFound("user " + r.getUsername());
            if (u.getPassword() == null && r.getPassword() != null && !r.getPassword().isEmpty()) u.setPassword(r.getPassword());
            if (!u.isActive() || u.getPassword() == null || !u.getPassword().equals(r.getPassword()))
                throw new Fail(401, "Not authorised");
            UserTO v = s.userView(u.getId());
            v.setPassword(u.getPassword());
            // the roles name their user: the diary export titles the nurse's sheet through the role
            for (RoleTO role : v.getRoles()) role.setUser(s.userView(u.getId()));
            return v;
        }
    }

    @GET @Path("getAllNurses")
    public RoleTO[] getAllNurses() {
        synchronized (s) {
            return s.rolesWhere(r -> r.getRoleType() == 1);
        }
    }

    @GET @Path("getAllThirdPartyNurses")
    public RoleTO[] getAllThirdPartyNurses() {
        synchronized (s) {
            return s.rolesWhere(r -> r.getRoleType() == 1 && "Third Party Provider".equalsIgnoreCase(r.getType()));
        }
    }

    @GET @Path("getAllDcs")
    public RoleTO[] getAllDcs() {
        synchronized (s) {
            return s.rolesWhere(r -> r.getRoleType() == 2);
        }
    }

    @GET @Path("getNursesBySuburb/{suburb: .+}")
    public RoleTO[] getNursesBySuburb(@PathParam("suburb") String suburb) {
        synchronized (s) {
            return nursesBySuburb(s, suburb);
        }
    }

    @GET @Path("getThirdPartyCompanies")
    public String[] getThirdPartyCompanies() {
        synchronized (s) {
            return s.thirdPartyCompanies.toArray(new String[0]);
        }
    }

    /** display names of the active contract nurses */
    @GET @Path("getContractNurses")
    public String[] getContractNurses() {
        synchronized (s) {
            Set<String> out = new LinkedHashSet<>();
            for (RoleTO r : s.roles.values()) {
                UserTO u = s.users.get(s.roleUser.get(r.getId()));
                if (r.getRoleType() == 1 && "Contract Nurse".equalsIgnoreCase(r.getType()) && u.isActive())
                    out.add(Store.name(u));
            }
            return out.toArray(new String[0]);
        }
    }
}
