/*
 * getTable returns the names of catalogue tables that match tableName exactly. It runs the query
 * in an anonymous ManagedConnection, whose constructor opens a connection, calls execute and
 * closes it. The collection is therefore already filled when the constructor returns.
 */
package za.co.sybenix.recurring.nurse.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import za.co.sybenix.recurring.nurse.util.TNLogger;

public class MetaDataManager {

    public Collection getTable(final String tableName) throws SQLException {
        final Collection col = new ArrayList();

        new ManagedConnection() {
            public void execute(Connection conn) throws SQLException {
            	   TNLogger.debug("In Managedconnection.getTable");
                PreparedStatement st = conn.prepareStatement ( "select * from INFORMATION_SCHEMA.SYSTEM_TABLES where TABLE_NAME=?" );
                st.setString(1,tableName);
                ResultSet rs = st.executeQuery ( );
                TNLogger.debug("******");
                while (rs.next ( )){
                	   TNLogger.debug("Adding a table");
                	   col.add(rs.getString ( "TABLE_NAME" ));
                }
                // Only the result set and statement are closed here; the connection is closed by
                // ManagedConnection after execute returns.
                ConnectionManager.cleanup( rs );
                st.close ( );
            }
        };
        return col;
    }
   
}
