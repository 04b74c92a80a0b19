/*
 * Starts an in-memory HSQLDB server under the database name and port that the comment below gives
 * for ConnectionManager, and creates the three tables. It then writes forms, a login record and
 * app requests through DBHelper's static methods and reads them back. The server and its tables
 * live for the whole class run and all tests share them, so rows from one test stay visible to the
 * others. Each test therefore uses its own reference numbers and usernames. The setup must finish
 * before any DBHelper call, because DBHelper reaches the database only through ConnectionManager.
 */
package za.co.sybenix.recurring.nurse.util;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;

import org.hsqldb.Server;
import org.hsqldb.ServerConstants;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sybenix.recurring.nurse.client.model.User;
import za.co.sybenix.recurring.nurse.db.ConnectionManager;
import za.co.sybenix.risk.fastlane.nurse.dto.AppClientTO;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.CallDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.OriginatorDetailsTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RequirementTO;
import za.co.sybenix.risk.fastlane.nurse.dto.RoleTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.ShortMedicalForm;

/**
 * The nurse's offline store: forms, app requests and the login record that DBHelper writes to the
 * local HSQLDB (through Serializer) come back as they went in.
 */
public class DBHelperTest {

    private static Server server;

    @BeforeClass
    public static void startLocalDatabase() throws Exception {
        // the address ConnectionManager uses: jdbc:hsqldb:hsql://localhost:9001/nurse
        server = new Server();
        server.setSilent(true);
        server.setTrace(false);
        server.setLogWriter(null);
        server.setDatabaseName(0, "nurse");
        // The "mem:" path keeps the database in memory only, so each run starts with empty tables
        // and leaves nothing on disk.
        server.setDatabasePath(0, "mem:nurse");
        server.setPort(9001);
        // Without this, stopping the server could call System.exit and end the test JVM.
        server.setNoSystemExit(true);
        server.start();
        // Polls up to 200 times at 25 ms, about 5 seconds in all; if the server is still not
        // online, the loop just ends and the connection below fails instead.
        for (int i = 0; i < 200 && server.getState() != ServerConstants.SERVER_STATE_ONLINE; i++) {
            Thread.sleep(25);
        }
        Connection con = ConnectionManager.getConnection();
        try {
            Statement st = con.createStatement();
            // The key is the reference number plus the form type, so each reference number can
            // hold one form of each type.
            st.execute("CREATE CACHED TABLE EFORMDATA (REFNO BIGINT NOT NULL, EFORMTYPE VARCHAR(10) NOT NULL, EFORMTO LONGVARBINARY, PRIMARY KEY (REFNO, EFORMTYPE))");
            // DAYOFYEAR is not part of the key, so a second store of the same request id for the
            // same user cannot add a row; the last test relies on it ending up under the new day.
            st.execute("CREATE CACHED TABLE APPREQDATA (REFNO BIGINT NOT NULL, DAYOFYEAR INTEGER NOT NULL, USERNAME VARCHAR(50) NOT NULL, APPREQTO LONGVARBINARY, PRIMARY KEY (REFNO, USERNAME))");
            st.execute("CREATE CACHED TABLE USERDATA (USERNAME VARCHAR(50) NOT NULL PRIMARY KEY, USERTO LONGVARBINARY)");
        } finally {
            // In finally, so the connection is handed back even when a CREATE fails.
            ConnectionManager.cleanup(con);
        }
    }

    @AfterClass
    public static void stopLocalDatabase() {
        server.stop();
    }

    @Test
    public void aFormComesBackAsStored() {
        ShortMedicalForm form = new ShortMedicalForm();
        form.setName("Thandi Mokoena");
        form.setDob("1980-05-17");
        assertTrue(DBHelper.AddEForm(form, 4711L));

        Object back = DBHelper.getForm(4711L, DBHelper.ShortMedical);
        assertTrue(back instanceof ShortMedicalForm);
        assertEquals("Thandi Mokoena", ((ShortMedicalForm) back).getName());
        assertEquals("1980-05-17", ((ShortMedicalForm) back).getDob());
        // Same reference number but another form type gives null, so the lookup uses both key
        // columns.
        assertNull(DBHelper.getForm(4711L, DBHelper.Financial));
    }

    @Test
    public void theOfflineLoginRecordComesBackWithPasswordCheckRoleAndLoginTime() {
        RoleTO nurse = new RoleTO();
        nurse.setType("Nurse");
        UserTO userTO = new UserTO();
        userTO.setId(12L);
        userTO.setUsername("nurse1");
        userTO.setPassword("secret");
        userTO.setRoles(new RoleTO[] { nurse });
        assertTrue(DBHelper.addUser(userTO));

        User user = DBHelper.getUser("nurse1");
        assertEquals("nurse1", user.getUsername());
        assertTrue(user.checkPassword("secret"));
        // The password check is case sensitive.
        assertFalse(user.checkPassword("Secret"));
        assertNull(user.getUserTO().getPassword()); // the local database keeps no plain password
        // The caller's own UserTO still holds its password after the store; only the stored copy
        // lacks it.
        assertEquals("secret", userTO.getPassword());
        assertEquals(Long.valueOf(12L), user.getUserTO().getId());
        assertEquals("Nurse", user.getUserTO().getRoles()[0].getType());
        // A difference of zero days shows the login time was set to the current day when the
        // record was stored or read.
        assertEquals(0, DateUtil.calculateDaysBetween(user.getLastLogin(), new Date()));
        // An unknown username gives null rather than an exception.
        assertNull(DBHelper.getUser("nobody"));
    }

    @Test
    public void anAppRequestWithItsClientsComesBack() {
        AppClientTO client = new AppClientTO();
        RequirementTO requirement = new RequirementTO();
        requirement.setCode("M1");
        // The requirement and the client point at each other, so the stored object graph contains
        // a cycle that has to survive the round trip.
        requirement.setClient(client);
        client.setRequirements(new RequirementTO[] { requirement });
        AppDetailTO app = new AppDetailTO();
        app.setId(99L);
        app.setStartTimeStamp(System.currentTimeMillis());
        app.setClients(new AppClientTO[] { client });
        app.setCallDetails(new CallDetailTO[] { new CallDetailTO() });
        app.setOriginator(new OriginatorDetailsTO());
        assertTrue(DBHelper.AddAppReq(app, "nurse1"));

        AppDetailTO back = DBHelper.getAppReq(99L, "nurse1");
        assertEquals(Long.valueOf(99L), back.getId());
        assertEquals("M1", back.getClients()[0].getRequirements()[0].getCode());
    }

    @Test
    public void anAppRequestMovedToAnotherDayIsListedOnlyOnItsNewDay() {
        Calendar day = Calendar.getInstance();
        // Day 100 of the current year; the add below moves it to day 101.
        day.set(Calendar.DAY_OF_YEAR, 100);
        AppDetailTO app = new AppDetailTO();
        app.setId(98L);
        app.setStartTimeStamp(day.getTimeInMillis());
        assertTrue(DBHelper.AddAppReq(app, "nurse2"));
        day.add(Calendar.DATE, 1);
        app.setStartTimeStamp(day.getTimeInMillis());
        // Same id 98 and same user as the first store, so this one replaces it rather than adding
        // a second row.
        assertTrue(DBHelper.AddAppReq(app, "nurse2"));

        // Nothing is left under day 100, which shows the first store was overwritten and not kept
        // on its old day.
        assertEquals(0, DBHelper.getAllAppReqs("nurse2", 100).length);
        assertEquals(Long.valueOf(98L), DBHelper.getAllAppReqs("nurse2", 101)[0].getId());
    }
}
