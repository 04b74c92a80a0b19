/*
 * Runs an embedded HSQLDB server configured from a properties file bundled with the
 * MedPersonPlugin bundle, and creates the application's tables when they are absent. getinstance
 * builds one shared instance on first call. Its constructor loads the properties, expands "~" in
 * the database path and gives the properties to the Server. startDB starts the server, then
 * connects through ConnectionManager, turns off write delay and checks three tables. Each CREATE
 * statement is kept under a key in the same properties. stopDB sends SHUTDOWN over a fresh
 * connection.
 */
package za.co.sybenix.recurring.nurse.db;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.hsqldb.Server;
import org.hsqldb.persist.HsqlProperties;

import za.co.sybenix.recurring.nurse.util.TNLogger;

public class DBManager {

	public static DBManager instance = null;
	private Server server = new Server(); //create a Server object;
	private Properties prop = new Properties();
	
	private DBManager(){
		try{
        // asLocalURL turns the bundle entry into a file URL, so getFile yields a path
        // FileInputStream can open.
        URL propFile = Platform.asLocalURL(Platform.getBundle("MedPersonPlugin").getEntry("localNurse.properties"));
        FileInputStream in = new FileInputStream( propFile.getFile());
        try {
        	prop.load ( in );
        } finally {
        	in.close ( );
        }
        // The database lives in the user's data folder: "~" in its path is the user's home (HSQLDB 1.8 takes it literally).
        prop.setProperty("server.database.0", prop.getProperty("server.database.0").replace("~", System.getProperty("user.home")));
		
		HsqlProperties hprop = new HsqlProperties(prop);
		server.setProperties(hprop);
		}catch ( FileNotFoundException e ) {
			e.printStackTrace ( );
		} catch ( IOException e ) {
			e.printStackTrace ( );
		}

	}
	
	
	public static DBManager getinstance(){
		if (instance==null)
				instance = new DBManager();
		return instance;
	}
	
	public void startDB() {
		server.start(); //to start the HSQLDB server;
		
		Connection con = null;
		try{
			con = ConnectionManager.getConnection ( );
			// Makes HSQLDB write each change to its log at once instead of batching it.
			PreparedStatement ps = con.prepareStatement ( "SET WRITE_DELAY FALSE" );
			ps.execute ();
			ps.close ( );
			// Tables are checked in this order; an SQLException in one skips the rest and is only
			// logged at debug level.
			createTable("EFORMDATA","EFormTable.script",con);
			createTable("APPREQDATA","AppReqTable.script",con);
			createTable("USERDATA","UserTable.script",con);
			
			con.close ( );
		}catch (SQLException e) {
			TNLogger.debug("Error in creating dbs "+e.getMessage ());
		}finally {
			 ConnectionManager.cleanup ( con );
		}
		TNLogger.debug ( "Finish with local db" );
	}


	private void createTable (String tablename,String tableScript ,Connection con ) throws SQLException {
		// check if the table exists, otherwise create it from the script in the properties
		TNLogger.debug ( "Now checking if " + tablename+ " table exist" );
		// Any row for the name counts as existing; the name is matched exactly, so it must be
		// given as stored, upper case for unquoted HSQLDB names.
		PreparedStatement st = con.prepareStatement ( "select * from INFORMATION_SCHEMA.SYSTEM_TABLES where TABLE_NAME=?" );
		st.setString(1,tablename);
		ResultSet rs = st.executeQuery ( );
		boolean tableFound = false;
		while (rs.next ( )){
			tableFound = true;
		}
		rs.close ( );
		st.close ( );
		if (!tableFound){
			TNLogger.debug ( "Now creating " +tablename+ " table" );
			// tableScript is a property key, not a file name; its value is run as a single
			// statement.
			String sql = prop.getProperty ( tableScript );
			PreparedStatement ps =  con.prepareStatement ( sql );
			ps.executeUpdate ( );
			ps.close ( );
		}		
		
	}
	
	public void stopDB() {
		Connection connection = null;
		try {
			connection = ConnectionManager.getConnection();
			Statement statement = connection.createStatement();
			// SHUTDOWN closes the database; any SQLException is discarded.
			statement.execute("SHUTDOWN");
			statement.close();
			connection.close();
		} catch(SQLException e) {
		} finally {
			ConnectionManager.cleanup ( connection );
		}
	}
}
