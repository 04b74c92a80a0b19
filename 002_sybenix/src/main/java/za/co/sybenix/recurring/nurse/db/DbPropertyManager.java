/*
 * Hands out fixed JDBC settings for the local HSQLDB server through one eagerly created instance;
 * the getters return constants, so nothing is read from configuration. ConnectionManager reads
 * them once when it loads.
 */
package za.co.sybenix.recurring.nurse.db;

import java.util.Properties;

/**
 * Centralizes the database connection properties.
 *
 */
public class DbPropertyManager {
    private static DbPropertyManager instance = null;
    
    static {
        instance = new DbPropertyManager();
    }
    
    
    protected DbPropertyManager() {
        // Exists only to defeat instantiation.
    }
    
    public static DbPropertyManager getInstance() {
        return instance;
    }

    private static Properties rb = null;    


    public String getJdbcUrl() {
        return "jdbc:hsqldb:hsql://localhost:9001/nurse";
	 }
    public String getJdbcUser() {
        return "sa";
    }
    public String getJdbcPass() {
        return "";
    }
}
