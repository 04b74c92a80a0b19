/*
 * Loads the HSQLDB driver and copies the URL, user and password from DbPropertyManager once in a
 * static initializer. Each getConnection call then opens a new DriverManager connection, which the
 * caller owns and must close. The cleanup overloads close what they are given, skipping nulls and
 * discarding SQLExceptions, so they can sit in finally blocks.
 */
package za.co.sybenix.recurring.nurse.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ConnectionManager hands out connections to the local HSQLDB database
 * and offers helpers to close JDBC resources quietly.
 *
 */

public class ConnectionManager {
    /**
     * Becomes true only at the end of the static block; if the driver is missing, the block throws
     * and the class never finishes initializing.
     */
    private static boolean initialized = false;
    private static String JDBC_URL = null;
    private static String DB_USER = null;
    private static String DB_PASS = null;

    public static void main(String args[]) {

        Connection c = null;
        try {
            c = getConnection();
        } catch(SQLException e) {
            e.printStackTrace();
        } finally {
            cleanup(c);
        }
    }

    static {
        try {
            Class.forName ( "org.hsqldb.jdbcDriver" );
        } catch (ClassNotFoundException e) {
            // A RuntimeException escaping a static initializer surfaces as
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw new RuntimeException ( "Failed to load hypersonic jdbc driver... Very serious... Stop dead now", e);
        }
        JDBC_URL  = DbPropertyManager.getInstance().getJdbcUrl();
        DB_USER = DbPropertyManager.getInstance().getJdbcUser();
        DB_PASS = DbPropertyManager.getInstance().getJdbcPass();
        initialized = true;
    }
    private ConnectionManager instance = null;


    public static void debug() {
    }

    public static Connection getConnection() throws SQLException {
        howlIfNotInitialized();

        // A new physical connection on every call; nothing is pooled or reused.
        Connection conn = DriverManager.getConnection ( JDBC_URL , DB_USER, DB_PASS);
        return conn;
    }
     	
    private static void howlIfNotInitialized() {
        if ( ! initialized) {
            throw new RuntimeException ( "FATAL ERROR:  Hypersonic driver did not initialize... Cannot continue");
        }
    }

    public static void cleanup(Connection conn) {
        try { if ( conn != null ) conn.close(); } catch ( SQLException e ) { }
    }

    public static void cleanup( ResultSet rs ) {
        try { if ( rs != null ) rs.close(); } catch ( SQLException e ) { }
    }

    public static void cleanup(PreparedStatement ps) {
        try { if ( ps != null ) ps.close(); } catch ( SQLException e ) { }
    }

    /**
     * Closes dependants first: result set, then statement, then connection.
     */
    public static void cleanup( Connection conn, PreparedStatement ps, ResultSet rs ) {
        cleanup ( rs );
        cleanup ( ps );
        cleanup ( conn );
    }

    public static void cleanup( Connection conn, PreparedStatement ps ) {
        cleanup ( ps );
        cleanup ( conn );
    }

    public static void cleanup( Connection conn, ResultSet rs ) {
        cleanup ( rs );
        cleanup ( conn );
    }
}
