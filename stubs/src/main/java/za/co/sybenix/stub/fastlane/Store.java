package za.co.sybenix.stub.fastlane;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import za.co.sybenix.risk.fastlane.nurse.dto.AddressTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppointmentStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.BranchTO;
import za.co.sybenix.risk.fastlane.nurse.dto.CallDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.EFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginStatusTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorLogTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PdfFormTO;
import za.co.sybenix.risk.fastlane.nurse.dto.PersonTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SlimAppdetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.SuburbTO;
import za.co.sybenix.risk.fastlane.nurse.dto.TypeTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.services.appreq.GenericRequest;

/**
 * The stand-in's data, in memory, loaded from the seed file, and the rules the client relies on:
 * locks, timeslot clashes, status changes with comments and history, queues and searches.
 * Every method runs under the store's lock; callers get copies, never the stored objects.
 */
class Store {
    static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    final Map<Long, UserTO> users = new LinkedHashMap<>();
    /** role id -> role (its user left null); roleUser: role id -> user id */
    final Map<Long, RoleTO> roles = new LinkedHashMap<>();
    final Map<Long, Long> roleUser = new HashMap<>();
    final List<SuburbTO> suburbs = new ArrayList<>();
    final Map<Long, BranchTO> branches = new LinkedHashMap<>();
    final List<RequirementTO> requirements = new ArrayList<>();
    final List<String> thirdPartyCompanies = new ArrayList<>();
    /** requirement code -> FormDTO flag property */
    final Map<String, String> formFlags = new HashMap<>();
    final Map<Long, AppDetailTO> apps = new LinkedHashMap<>();
    final Map<Long, List<OriginatorLogTO>> logs = new HashMap<>();
    final Map<Long, String[]> locks = new HashMap<>(); // app id -> {username, acquired millis}
    /** app client id -> its forms (bytes kept apart in formBytes) */
    final Map<Long, List<EFormTO>> eforms = new HashMap<>();
    final Map<Long, byte[]> formBytes = new HashMap<>();
    final List<Map<String, Object>> outbox = new ArrayList<>();
    final AtomicLong ids = new AtomicLong(1000);
    final long lockMillis;
    final File templateDir;

    Store(InputStream seed, long lockMillis, File templateDir) throws IOException {
        this.lockMillis = lockMillis;
        this.templateDir = templateDir;
        JsonNode root = JSON.readTree(seed);
        for (JsonNode n : root.path("suburbs")) suburbs.add(JSON.treeToValue(n, SuburbTO.class));
        for (JsonNode n : root.path("branches")) {
            BranchTO b = JSON.treeToValue(n, BranchTO.class);
            branches.put(b.getId(), b);
        }
        for (JsonNode n : root.path("requirements")) requirements.add(JSON.treeToValue(n, RequirementTO.class));
        for (JsonNode n : root.path("thirdPartyCompanies")) thirdPartyCompanies.add(n.asText());
        root.path("formFlags").fields().forEachRemaining(e -> formFlags.put(e.getKey(), e.getValue().asText()));
        for (JsonNode n : root.path("users")) putUserRoles(JSON.treeToValue(n, UserTO.class));
        long now = System.currentTimeMillis();
        for (JsonNode n : root.path("appReqs")) {
            // times in the seed are relative: days from today and hour of day
            ObjectNode o = (ObjectNode) n;
            AppDetailTO a = JSON.treeToValue(o, AppDetailTO.class);
            if (o.has("day")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, o.get("day").asInt());
                c.set(Calendar.HOUR_OF_DAY, o.get("hour").asInt());
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                a.setStartTimeStamp(c.getTimeInMillis());
                a.setEndTimeStamp(c.getTimeInMillis() + o.path("minutes").asLong(60) * 60000L);
            }
            OriginatorDetailsTO or = a.getOriginator();
            or.setId(a.getId());
            if (or.getUser() != null) own(a, or.getUser().getId());
            if (o.has("waitDays")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, o.get("waitDays").asInt());
                or.setWaitingDate(c);
            }
            if (or.getDateRequestMade() == null) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(now - o.path("ageDays").asLong(1) * 86400000L);
                or.setDateRequestMade(c);
            }
            if (a.getComments() == null) a.setComments("");
            if (a.getCallDetails() == null) a.setCallDetails(new CallDetailTO[0]);
            if (a.getClients() == null) a.setClients(new AppClientTO[0]);
            apps.put(a.getId(), a);
            log(a, or.getUser(), or.getAction() == null ? Catalogue.DEFAULT : or.getAction().getId(),
                    or.getDateRequestMade().getTimeInMillis());
        }
    }

    // ---------------------------------------------------------------- copies and views

    static <T> T copy(Object o, Class<T> c) {
        return o == null ? null : JSON.convertValue(o, c);
    }

    void putUserRoles(UserTO u) {
        if (u.getRoles() == null) u.setRoles(new RoleTO[0]);
        for (RoleTO r : u.getRoles()) {
            if (r.getId() == null) r.setId(ids.incrementAndGet());
            r.setUser(null);
            roles.put(r.getId(), r);
            roleUser.put(r.getId(), u.getId());
        }
        users.put(u.getId(), u);
    }

    /** the user with its roles one level deep (roles carry no user), no password */
    UserTO userView(Long id) {
        UserTO u = copy(users.get(id), UserTO.class);
        if (u != null) u.setPassword(null);
        return u;
    }

    UserTO userView(UserTO ref) {
        if (ref == null || ref.getId() == null) return ref;
        UserTO u = userView(ref.getId());
        return u == null ? ref : u;
    }

    /** the role with its user (whose roles carry no user) */
    RoleTO roleView(Long id) {
        RoleTO r = copy(roles.get(id), RoleTO.class);
        if (r != null) r.setUser(userView(roleUser.get(id)));
        return r;
    }

    RoleTO roleView(RoleTO ref) {
        if (ref == null || ref.getId() == null) return ref;
        RoleTO r = roleView(ref.getId());
        return r == null ? ref : r;
    }

    RoleTO[] rolesWhere(Predicate<RoleTO> p) {
        return roles.values().stream().filter(p).map(r -> roleView(r.getId())).toArray(RoleTO[]::new);
    }

    UserTO userByName(String username) {
        for (UserTO u : users.values())
            if (u.getUsername() != null && u.getUsername().equalsIgnoreCase(username)) return u;
        return null;
    }

    RoleTO roleOf(UserTO u, int roleType) {
        UserTO s = u == null || u.getId() == null ? null : users.get(u.getId());
        if (s != null)
            for (RoleTO r : s.getRoles()) if (r.getRoleType() == roleType) return r;
        return null;
    }

    /** an app request as the client reads it: owner, booking DC, med person and callers filled in */
    AppDetailTO view(AppDetailTO stored) {
        AppDetailTO a = copy(stored, AppDetailTO.class);
        OriginatorDetailsTO o = a.getOriginator();
        o.setUser(userView(o.getUser()));
        o.setDc(roleView(o.getDc()));
        o.setLastNurse(roleView(o.getLastNurse()));
        for (CallDetailTO c : a.getCallDetails()) c.setCallUserTO(userView(c.getCallUserTO()));
        return a;
    }

    AppDetailTO app(Long id) {
        AppDetailTO a = id == null ? null : apps.get(id);
        if (a == null) throw Fail.notFound("app request " + id);
        return a;
    }

    AppDetailTO app(AppDetailTO ref) {
        if (ref == null) throw Fail.notFound("app request");
        return app(ref.getId());
    }

    static String status(AppDetailTO a) {
        OriginStatusTO s = a.getOriginator().getStatus();
        return s == null ? "" : s.getDescription();
    }

    static OriginStatusTO statusTO(String description) {
        return JSON.convertValue(Collections.singletonMap("description", description), OriginStatusTO.class);
    }

    static AppointmentStatusTO actionTO(int id) {
        AppointmentStatusTO a = new AppointmentStatusTO();
        a.setId(id);
        a.setDescription(Catalogue.ACTIONS.getOrDefault(id, "Action " + id));
        return a;
    }

    static long type(AppDetailTO a) {
        TypeTO t = a.getOriginator().getType();
        return t == null || t.getId() == null ? 0 : t.getId();
    }

    static boolean isDiaryOnly(AppDetailTO a) {
        return type(a) == Catalogue.TYPE_PERSONAL || type(a) == Catalogue.TYPE_WORK_RELATED;
    }

    static boolean isOpen(AppDetailTO a) {
        return !isDiaryOnly(a) && (status(a).equals(Catalogue.TO_BE_SCHEDULED) || status(a).equals(Catalogue.PENDING));
    }

    // ---------------------------------------------------------------- history and actions

    void log(AppDetailTO a, UserTO user, int action, long when) {
        OriginatorLogTO l = new OriginatorLogTO();
        l.setId(ids.incrementAndGet());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(when);
        l.setLogDate(c);
        l.setAction(actionTO(action));
        l.setStatus(statusTO(status(a)));
        l.setEventType(a.getOriginator().getType());
        l.setEventUser(user == null || user.getId() == null ? user : users.containsKey(user.getId()) ? ref(user.getId()) : user);
        logs.computeIfAbsent(a.getId(), k -> new ArrayList<>()).add(l);
    }

    /** a stored reference to a user: its id only (views fill in the rest) */
    static UserTO ref(Long userId) {
        UserTO u = new UserTO();
        u.setId(userId);
        return u;
    }

    /** gives the request to the user; a DC who takes or is given a request becomes its DC */
    void own(AppDetailTO a, Long userId) {
        a.getOriginator().setUser(ref(userId));
        RoleTO dc = roleOf(ref(userId), 2);
        if (dc != null) a.getOriginator().setDc(roleRef(dc.getId()));
    }

    static RoleTO roleRef(Long roleId) {
        RoleTO r = new RoleTO();
        r.setId(roleId);
        return r;
    }

    static String name(UserTO u) {
        return u == null ? "" : (nz(u.getFirstName()) + " " + nz(u.getSurname())).trim();
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    void appendComment(AppDetailTO a, UserTO user, String text) {
        if (text == null || text.trim().isEmpty()) return;
        String line = String.format("%1$td/%1$tm/%1$tY %1$tH:%1$tM %2$s: %3$s", Calendar.getInstance(),
                name(userView(user)), text.trim());
        a.setComments(nz(a.getComments()).isEmpty() ? line : a.getComments() + "\n" + line);
    }

    /**
     * One action on a stored request: the effect, the new status (null = unchanged), the action, the
     * comments the user typed, one history entry; the request as the client reads it comes back.
     */
    AppDetailTO act(AppDetailTO sent, UserTO user, int action, String newStatus, Consumer<AppDetailTO> effect) {
        AppDetailTO a = app(sent);
        if (effect != null) effect.accept(a);
        if (newStatus != null) a.getOriginator().setStatus(statusTO(newStatus));
        a.getOriginator().setAction(actionTO(action));
        appendComment(a, user, sent.getNewComments());
        a.setNewComments(null);
        log(a, user, action, System.currentTimeMillis());
        return view(a);
    }

    AppDetailTO act(GenericRequest r, int action, String newStatus, Consumer<AppDetailTO> effect) {
        return act(r.getAppDetail(), r.getUser(), action, newStatus, effect);
    }

    /** closing actions free the slot and the lock */
    AppDetailTO close(GenericRequest r, int action) {
        return act(r, action, Catalogue.HISTORY, a -> {
            a.setStartTimeStamp(0);
            a.setEndTimeStamp(0);
            locks.remove(a.getId());
        });
    }

    // ---------------------------------------------------------------- locks

    /** reading a request locks it for the reader; another reader within the lock time gets 403 */
    void lock(long id, String username) {
        String[] l = locks.get(id);
        long now = System.currentTimeMillis();
        if (l != null && !l[0].equalsIgnoreCase(username) && now - Long.parseLong(l[1]) < lockMillis)
            throw new Fail(403, "App request " + id + " is locked by " + l[0]);
        locks.put(id, new String[] {username, Long.toString(now)});
    }

    // ---------------------------------------------------------------- diaries

    /** the entries in one med person's diary (role id) */
    List<AppDetailTO> diary(long roleId) {
        List<AppDetailTO> l = new ArrayList<>();
        for (AppDetailTO a : apps.values()) {
            RoleTO n = a.getOriginator().getLastNurse();
            String s = status(a);
            if (n != null && n.getId() != null && n.getId() == roleId && a.getStartTimeStamp() > 0
                    && (s.equals(Catalogue.PENDING) || s.equals(Catalogue.COMPLETED)))
                l.add(a);
        }
        l.sort(Comparator.comparingLong(AppDetailTO::getStartTimeStamp));
        return l;
    }

    /** 400 when the slot is empty or clashes with another entry of the diary */
    void checkSlot(long roleId, long start, long end, Long ownId) {
        if (start <= 0 || start >= end) throw new Fail(400, "Invalid timeslot");
        for (AppDetailTO o : diary(roleId)) {
            if (ownId != null && ownId.equals(o.getId())) continue;
            if (start < o.getEndTimeStamp() && o.getStartTimeStamp() < end)
                throw new Fail(400, "Timeslot not available");
        }
    }

    /** a new diary-only entry (personal or work related) */
    AppDetailTO newEntry(long type, int action, UserTO owner, long roleId, AppDetailTO sent) {
        AppDetailTO a = new AppDetailTO();
        a.setId(ids.incrementAndGet());
        OriginatorDetailsTO o = new OriginatorDetailsTO();
        o.setId(a.getId());
        TypeTO t = new TypeTO();
        t.setId(type);
        t.setDescription(type == Catalogue.TYPE_PERSONAL ? "Personal appointment" : "Work related appointment");
        o.setType(t);
        o.setStatus(statusTO(Catalogue.PENDING));
        o.setAction(actionTO(action));
        o.setUser(ref(owner.getId()));
        o.setLastNurse(roleRef(roleId));
        o.setDateRequestMade(Calendar.getInstance());
        a.setOriginator(o);
        a.setClients(new AppClientTO[0]);
        a.setCallDetails(new CallDetailTO[0]);
        a.setStartTimeStamp(sent.getStartTimeStamp());
        a.setEndTimeStamp(sent.getEndTimeStamp());
        a.setLocation(nz(sent.getLocation()));
        a.setComments(nz(sent.getComments()).isEmpty() ? nz(sent.getNewComments()) : sent.getComments());
        apps.put(a.getId(), a);
        log(a, owner, action, System.currentTimeMillis());
        return a;
    }

    static boolean sameDay(long a, long b) {
        Calendar x = Calendar.getInstance(), y = Calendar.getInstance();
        x.setTimeInMillis(a);
        y.setTimeInMillis(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }

    // ---------------------------------------------------------------- queues and searches

    /** '*' matches any run of characters; null, "" and "*" match everything; case-insensitive */
    static boolean glob(String pattern, String value) {
        if (pattern == null || pattern.trim().isEmpty() || pattern.trim().equals("*")) return true;
        StringBuilder re = new StringBuilder();
        for (String part : pattern.trim().split("\\*", -1)) re.append(Pattern.quote(part)).append(".*");
        re.setLength(re.length() - 2);
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE).matcher(nz(value).trim()).matches();
    }

    SlimAppdetailTO[] slim(Predicate<AppDetailTO> p) {
        return apps.values().stream().filter(p).map(this::slim).toArray(SlimAppdetailTO[]::new);
    }

    /** one queue row */
    SlimAppdetailTO slim(AppDetailTO a) {
        SlimAppdetailTO s = new SlimAppdetailTO();
        s.setId(a.getId());
        PersonTO p = a.getContactPerson();
        if (p == null && a.getClients().length > 0) p = a.getClients()[0].getPerson();
        if (p == null) p = new PersonTO();
        s.setTitle(nz(p.getTitle()));
        s.setFirstname(nz(p.getFirstName()));
        s.setSurname(nz(p.getSurname()));
        s.setIdNumber(nz(p.getIdNumber()));
        s.setDob(p.getDateOfBirth());
        String phone = "";
        if (p.getContactDetails() != null) {
            phone = nz(p.getContactDetails().getCellNo());
            if (phone.isEmpty()) phone = nz(p.getContactDetails().getHomePhoneNo());
            if (phone.isEmpty()) phone = nz(p.getContactDetails().getWorkPhoneNo());
        }
        s.setPhoneNumber(phone.replaceAll("[^0-9]", ""));
        s.setPolicyNumber(nz(a.getPolicyNo()));
        s.setBranch(nz(a.getBranch()) + " | " + nz(a.getBroker()));
        s.setDate(a.getOriginator().getDateRequestMade());
        UserTO owner = userView(a.getOriginator().getUser());
        s.setUser(owner == null ? "No user" : name(owner));
        s.setAction(a.getOriginator().getAction() == null ? "" : a.getOriginator().getAction().getDescription());
        s.setStatus(status(a));
        List<OriginatorLogTO> l = logs.get(a.getId());
        s.setLastActionDate(l == null || l.isEmpty() ? a.getOriginator().getDateRequestMade() : l.get(l.size() - 1).getLogDate());
        AddressTO ad = a.getAddress();
        s.setAddress(ad == null ? "" : String.join(" ", nz(ad.getLine1()), nz(ad.getLine2()),
                ad.getSuburb() == null ? "" : nz(ad.getSuburb().getSuburbName())).replaceAll("\\s+", " ").trim());
        s.setMedicalIndicator(a.isNewBusiness() ? "NB" : "ALT");
        return s;
    }

    // ---------------------------------------------------------------- e-forms

    static String formNo(String formName) {
        return formName == null ? "" : formName.replaceAll("[^0-9]", "");
    }

    /**
     * Stores the completed forms of "appointment done"; a form is stored again under the same id when it
     * comes again. Returns the ids (clientNumber_formName) of the forms that could not be rebuilt: a patch
     * without its blank template, a patch whose result fails the checksum, bytes that do not inflate.
     */
    List<String> storeForms(AppDetailTO a, PdfFormTO[] forms) {
        List<String> failed = new ArrayList<>();
        if (forms == null) return failed;
        for (PdfFormTO f : forms) {
            String key = f.getClientNumber() + "_" + f.getFormName();
            AppClientTO client = null;
            for (AppClientTO c : a.getClients())
                if (c.getClientNumber() != null && c.getClientNumber().equals(f.getClientNumber())) client = c;
            byte[] pdf = client == null ? null : rebuild(f);
            if (pdf == null) {
                failed.add(key);
                continue;
            }
            List<EFormTO> list = eforms.computeIfAbsent(client.getId(), k -> new ArrayList<>());
            EFormTO form = null;
            for (EFormTO e : list) if (key.equalsIgnoreCase(e.getClientNo() + "_" + e.getFormName())) form = e;
            if (form == null) {
                form = new EFormTO();
                form.setId(ids.incrementAndGet());
                long created = System.currentTimeMillis();
                for (EFormTO e : list) created = Math.max(created, e.getCreatedDate() + 1);
                form.setCreatedDate(created);
                list.add(form);
            }
            form.setFormName(f.getFormName());
            form.setMCode(nz(f.getCode()));
            form.setClientNo(f.getClientNumber());
            form.setClientName(nz(f.getClientName()));
            form.setPolNo(nz(a.getPolicyNo()));
            form.setPolNoAlpha(nz(a.getPolicyNoAlpha()));
            form.setBusinessSource(a.getOriginator().getBusinessSource());
            if (f.getRequirement() != null) {
                RequirementTO r = copy(f.getRequirement(), RequirementTO.class);
                form.setRequirement(r);
            }
            formBytes.put(form.getId(), pdf);
            for (RequirementTO r : client.getRequirements())
                if (r.getFormNo() != null && r.getFormNo().equalsIgnoreCase(f.getFormName()))
                    r.setDoneTS(System.currentTimeMillis());
        }
        return failed;
    }

    private byte[] rebuild(PdfFormTO f) {
        try {
            if (!f.isPatch()) return inflate(f.getZipFileBytes());
            String no = formNo(f.getFormName());
            File template = new File(templateDir, "UWFORM" + no + "/" + no + ("A".equals(f.getLang()) ? "A" : "E") + ".pdf");
            if (templateDir == null || !template.isFile()) return null;
            byte[] pdf = Patches.apply(Files.readAllBytes(template.toPath()), f.getZipFileBytes());
            return pdf != null && Patches.checksum(pdf) == f.getCheckSum() ? pdf : null;
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] inflate(byte[] z) throws DataFormatException {
        if (z == null) return null;
        Inflater in = new Inflater();
        in.setInput(z);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!in.finished()) {
            int n = in.inflate(buf);
            if (n == 0 && (in.needsInput() || in.needsDictionary())) throw new DataFormatException("truncated");
            out.write(buf, 0, n);
        }
        in.end();
        return out.toByteArray();
    }

    AppClientTO client(long clientId) {
        for (AppDetailTO a : apps.values())
            for (AppClientTO c : a.getClients()) if (c.getId() != null && c.getId() == clientId) return c;
        return null;
    }

    AppDetailTO appOfClient(long clientId) {
        for (AppDetailTO a : apps.values())
            for (AppClientTO c : a.getClients()) if (c.getId() != null && c.getId() == clientId) return a;
        return null;
    }

    static <T> List<T> list(T[] a) {
        return a == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(a));
    }
}
