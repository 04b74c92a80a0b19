package za.co.sybenix.recurring.nurse.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A class that is instantiated to provide a managed database connection to
 * your logic... There is a single method that you should override to use this method.
 * The connection is opened before execute runs and closed afterwards,
 * whether or not an exception is thrown.
 *
 */
public abstract class ManagedConnection extends ConnectionManager {
    /**
     * The work runs inside this constructor, so instantiating a subclass performs it at once.
     * Fields declared in the subclass are not yet initialized when execute runs.
     */
    public ManagedConnection () throws SQLException {
	
        Connection conn = null;
        
        try {
            conn = getConnection();
            execute(conn);
        } finally {
            cleanup(conn);
        }
    }
    
    public abstract void execute(Connection conn) throws SQLException;
}
