/*
 * Extends ConnectionManager to run each schema task on its own connection, closed in a finally
 * block. initializeNew may succeed once per class load: it sets the flag, drops tables while
 * ignoring any failure, builds the schema and loads constants. dropSchema and
 * loadConstantsFromClasses each run one step, and the synchronized methods cannot interleave.
 */
package za.co.sybenix.recurring.nurse.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class SchemaManager extends ConnectionManager {
    /**
     * Set before any work starts, so even a failed initializeNew makes later calls throw.
     */
    private static volatile boolean initialized = false;

    /**
     * Holds a table name and a class name parsed from one comma-separated entry by
     * getClassDetails.
     */
    static class AutoClass {
        String clazz;
        String table;
    }
    private static void initializeSchema (Connection conn) throws SQLException, ClassNotFoundException {

    }
    private static void loadConstants (Connection conn) throws SQLException, ClassNotFoundException {

    }

    public static void loadConstantsFromClasses() throws SQLException, ClassNotFoundException {
        Connection c = null;
        try {
            c=getConnection();
            loadConstants(c);
        } finally {
            cleanup(c);
        }
    }

    private static void dropTables ( Connection conn )throws SQLException {


    }

    public static synchronized void dropSchema() throws SQLException {
        Connection c = null;
        try {
            c=getConnection();
            dropTables(c);
        } finally {
            cleanup(c);
        }
    }

    public static synchronized void initializeNew () throws SQLException, ClassNotFoundException {
        throwUpIfAlreadyInitialized();

        Connection c = null;
        try {
            c=getConnection();

            try {
                // Drop failures are ignored so that a database without the tables can still be
                // initialized.
                dropTables(c);
            } catch ( Exception e ) {
                //ignore failures
            }

            initializeSchema(c);
            loadConstants(c);
        } finally {
            cleanup(c);
        }
    }


    private static void executeSQL (Connection conn, String sql) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.executeUpdate();
        cleanup(ps);
    }

    private static void throwUpIfAlreadyInitialized () {
        if ( initialized ) {
            throw new RuntimeException ( "Trying to initialize schema more than once... Most likely a bug" );
        }
        initialized = true;
    }

    /**
     * "ORDERS,Order" gives table ORDERS and clazz Order; text with fewer than two tokens throws
     * NoSuchElementException.
     */
    private static AutoClass getClassDetails ( String p ) {
        AutoClass ac = new AutoClass();

        StringTokenizer st = new StringTokenizer ( p , "," );
        ac.table = st.nextToken();
        ac.clazz = st.nextToken();
        return ac;
    }
}
