/*
 * Stores and reads serialized objects through JDBC in three tables: eform data keyed by refno and
 * form type, appointment details keyed by refno and username, and users keyed by username. Each
 * method takes a connection from ConnectionManager and returns it through cleanup in a finally
 * block. Writers try an UPDATE first and INSERT only when no row changed, so saving again
 * overwrites the row instead of adding a second one. Forms go through Serializer.encode and
 * decode, while appointments and users go through serialize and deserialize.
 */
package za.co.sybenix.recurring.nurse.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import za.co.sybenix.recurring.nurse.client.model.User;
import za.co.sybenix.recurring.nurse.db.ConnectionManager;
import za.co.sybenix.risk.fastlane.nurse.dto.AppDetailTO;
import za.co.sybenix.risk.fastlane.nurse.dto.UserTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.BaseForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.BasicPersonalDetailsForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.FinancialForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.ForeignInsuredForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.FormDTO;
import za.co.sybenix.risk.fastlane.nurse.eforms.FullPersonalDetailsForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.NonSmokerForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.NurseDetailsForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.OutsideResidenceForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.PathologyRequestForm;
import za.co.sybenix.risk.fastlane.nurse.eforms.ShortMedicalForm;

public class DBHelper {
			
			/**
			 * EFORMTYPE codes stored with each form. AddEForm maps a form's class to one of these,
			 * and callers of getForm pass one to pick the row.
			 */
			final static public String ShortMedical = "shortMedic"; //shortMedic
			final static public String PathologyRequest = "patholoReq"; //patholoReq
			final static public String OutsideResidence = "outsideRes"; //outsideRes
			final static public String NurseDetails = "nursedetai"; //nursedetai
			final static public String NonSmoker = "nonSmoker"; //nonSmoker
			final static public String FullPersonalDetails = "fullPDetai";//fullPDetai
			final static public String ForeignInsured = "foreignIns"; //foreignIns
			final static public String Financial = "financial"; //financial
			final static public String BasicPersonalDetails = "basicPDeta"; //basicPDeta
			final static public String Flattened = "flattened"; //flattened
			final static public String FullData = "fulldata";//fulldata
			
			/**
			 * Returns null when no row matches refno and formType. An SQLException is printed
			 * and rethrown as a RuntimeException.
			 */
			public static BaseForm getForm(long refno, String formType){
				TNLogger.debug("Entering getForm");
				BaseForm sm = null;
				byte[] ba = null;
				Connection con=null;
				try{
				con=ConnectionManager.getConnection();
					String sql = "select * from eformdata where refno=? and EFORMTYPE=?";
					PreparedStatement st = con.prepareStatement(sql);
					st.setLong(1,refno);
					st.setString(2, formType);
					ResultSet res = st.executeQuery();
					if(!res.next()){
						return null;
					}
					// Only the first matching row is read, so any further rows with the same refno
					// and type are ignored.
					ba = res.getBytes("eformto");
					
				} catch (SQLException e) {
					TNLogger.debug("SQL Exception " + e.getMessage());
					e.printStackTrace();
					throw new RuntimeException(e);
				} finally{
					ConnectionManager.cleanup(con);
				}
				// Decoding runs after the connection has been returned and works only on the byte
				// copy taken from the row.
				sm = (BaseForm) Serializer.decode(ba);
				TNLogger.debug("Returning from getform " + sm);
				return sm;
			}
			
						
			/**
			 * Looks up one appointment by refno and owning username. Returns null when there is no
			 * row, and wraps an SQLException in a RuntimeException.
			 */
			public static AppDetailTO getAppReq(long refno, String username){	
				
				byte[] ba = null;
				Connection con=null;
				try{
				con=ConnectionManager.getConnection();
					String sql = "select * from appreqdata where refno=? and username=?";
					PreparedStatement st = con.prepareStatement(sql);
					st.setLong(1,refno);
					st.setString(2, username);
					ResultSet res = st.executeQuery();
					if(!res.next()){
						return null;
					}
					ba = res.getBytes("appreqto");
					
				} catch (SQLException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} finally{
					ConnectionManager.cleanup(con);
				}
				return (AppDetailTO) Serializer.deserialize(ba);
			}
			
			/**
			 * Returns every appointment of the user whose stored dayofyear equals dayOfYear. The
			 * number carries no year, so 32 matches the first of February in any stored year.
			 */
			public static AppDetailTO[] getAllAppReqs(String username, int dayOfYear){	
				
				List<AppDetailTO> temp = new ArrayList<AppDetailTO>();
				byte[] ba = null;
				Connection con=null;
				try{
					con=ConnectionManager.getConnection();
					String sql = "select * from appreqdata where username=? and dayofyear=?";
					PreparedStatement st = con.prepareStatement(sql);
					
					st.setString(1, username);
					st.setInt(2, dayOfYear);
					ResultSet res = st.executeQuery();					
					while(res.next()){
						ba = res.getBytes("appreqto");
						temp.add((AppDetailTO)Serializer.deserialize(ba));
					}
					
				} catch (SQLException e) {
					// The exception is only printed, so the caller gets the rows read before it,
					// possibly an empty array, never null.
					e.printStackTrace();
				} finally{
					ConnectionManager.cleanup(con);
				}
				// Copies the list into an array of exactly its size, keeping the order the query
				// returned.
				AppDetailTO[] sm = new AppDetailTO[temp.size()]; 
				int i=0;
				Iterator<AppDetailTO> iter=temp.iterator();
				while(iter.hasNext()){
					AppDetailTO el = iter.next();
					sm[i] = el;
					i++;
				}
				return sm;
			}
			
			
			/**
			 * Saves a form under refno and a type code chosen by its class. The instanceof chain
			 * takes the first match, so a class extending two of the checked types gets the
			 * earlier code.
			 */
			public static boolean AddEForm(BaseForm form, long refno)
		       {
				
				String formType = null;
			
				if(form instanceof ShortMedicalForm){
					formType = ShortMedical; 
				}else if
				(form instanceof PathologyRequestForm){
					formType = PathologyRequest; 
				}else if
				(form instanceof OutsideResidenceForm){
					formType = OutsideResidence; 
				}else if
				(form instanceof NurseDetailsForm){
					formType = NurseDetails; 
				}else if
				(form instanceof NonSmokerForm){
					formType = NonSmoker; 
				}else if
				(form instanceof FullPersonalDetailsForm){
					formType = FullPersonalDetails; 
				}else if
				(form instanceof ForeignInsuredForm){
					formType = ForeignInsured; 
				}else if
				(form instanceof FinancialForm){
					formType = Financial; 
				}else if
				(form instanceof BasicPersonalDetailsForm){
					formType = BasicPersonalDetails; 
				}else if
				(form instanceof FormDTO){
					formType = FullData; 
				}
				
				Connection con=null;
				try{
					con=ConnectionManager.getConnection();
					
					String sql = "update eformdata set eformto=? where EFORMTYPE=?" +
							" and refno=?";
					PreparedStatement st = con.prepareStatement(sql); 
					// Parameters are bound by index, not in textual order: 1 is the encoded form,
					// 2 the type and 3 the refno.
					st.setLong(3, refno);
					st.setString(2, formType);
					st.setBytes(1, Serializer.encode(form));
					
					int res = st.executeUpdate();
					// A non-zero count means an existing row was overwritten. Zero means there is
					// no row yet, so one is inserted.
					if(res!=0){
						return true;
					}else{
						
						// need to add it for the first time
						sql = "insert into eformdata(refno, EFORMTYPE ,eformto) values(?,?,?)";
						st = con.prepareStatement(sql);
						st.setLong(1, refno);
						st.setString(2, formType);
						st.setBytes(3, Serializer.encode(form));
						res = st.executeUpdate();
						// An insert count other than one falls through to false, and an
						// SQLException also gives false.
						if(res==1){
							return true;
						}
					}
					
				}catch(SQLException e){
					e.printStackTrace();
					return false;
				}finally{ 
					ConnectionManager.cleanup(con);
				}
				return false;
			}
			
			/**
			 * Same update-then-insert pattern, keyed by appreq.getId() and username. dayofyear is
			 * written on both update and insert, from the start timestamp.
			 */
			public static boolean AddAppReq(AppDetailTO appreq, String username)
		       {
				
				// Serialized once and reused by both the update and the insert.
				byte[] ba = Serializer.serialize(appreq);				
				Connection con=null;
				try{
					con=ConnectionManager.getConnection();
										
					
					String sql = "update appreqdata set appreqto=?, dayofyear=? where refno=? and username=?";
					PreparedStatement st = con.prepareStatement(sql); 
					st.setLong(3, appreq.getId());
					st.setBytes(1, ba);
					st.setString(4, username);
					// The day number comes from the start timestamp in the JVM default time zone,
					// so a start on 1 February stores 32. getAllAppReqs filters on this column,
					// which is why the update rewrites it when the appointment moves.
					Calendar day = Calendar.getInstance();
					day.setTimeInMillis(appreq.getStartTimeStamp());
					st.setInt(2, day.get(Calendar.DAY_OF_YEAR));

					
					int res = st.executeUpdate();
					if(res!=0){
						return true;
					}else{
						
						// need to add it for the first time
						sql = "insert into appreqdata(refno,dayofyear,username,appreqto) values(?,?,?,?)";
						st = con.prepareStatement(sql);
						st.setLong(1, appreq.getId());
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(appreq.getStartTimeStamp());
						st.setInt(2, c.get(Calendar.DAY_OF_YEAR));
						st.setString(3, username);
						st.setBytes(4, ba);
						res = st.executeUpdate();
						// Returns true when the update hit a row or the insert wrote exactly one.
						if(res!=1){
							return false;
						}
					}
											
				}catch(SQLException e){
					e.printStackTrace();
					return false;
				}finally{ 
					ConnectionManager.cleanup(con);
				}
				return true;
			}
			
			/**
			 * Removes the row keyed by the appointment's id and username. If no row matches,
			 * nothing changes. An SQLException is logged and not rethrown, so the caller sees no
			 * failure.
			 */
			public static void DeleteAppReq(AppDetailTO appreq, String username)
		       {
					
				Connection con=null;
				try{
				con=ConnectionManager.getConnection();
												 			
					String sql = "delete from appreqdata where refno=? and username=?";
					PreparedStatement st = con.prepareStatement(sql); 
					st.setLong(1, appreq.getId());
					st.setString(2, username);

					st.executeUpdate();
				
											
				}catch(SQLException e){
					TNLogger.error("DeleteAppreq failed to delete " + e.getMessage());
					return;
				}finally{ 
					ConnectionManager.cleanup(con);
				}
			}
			
			/**
			 * Wraps the transfer object in a User and stores it through the overload below.
			 */
			public static boolean addUser(UserTO userTo){
				
				
				User user = new User(userTo);
				return addUser(user);
			}
			
			
			/**
			 * Keyed by user.getUsername(). Returns true when an existing row was updated or one
			 * new row was inserted, and false on SQLException or an insert count other than one.
			 */
			public static boolean addUser(User user)
		       {
				
				byte[] ba = Serializer.serialize(user);
				
				Connection con=null;
				try{
					con=ConnectionManager.getConnection();
										
					String sql = "update userdata set userto=? where username=?";
					PreparedStatement st = con.prepareStatement(sql); 
					st.setString(2, user.getUsername());
					st.setBytes(1, ba);
					
					int res = st.executeUpdate();
					if(res!=0){
						return true;
					}else{
						
						// need to add it for the first time
						sql = "insert into userdata(username,userto) values(?,?)";
						System.out.println(sql);
						st = con.prepareStatement(sql);
						st.setString(1, user.getUsername());
						st.setBytes(2, ba);
						res = st.executeUpdate();
						if(res==1){
							return true;
						}
					}
					
				}catch(SQLException e){
					e.printStackTrace();
					return false;
				}finally{ 
					ConnectionManager.cleanup(con);
				}
				return false;
			}
			
			/**
			 * Returns the stored User for the username, or null when there is none. An
			 * SQLException becomes a RuntimeException.
			 */
			public static User getUser(String username){
				byte[] ba = null;
				Connection con=null;
				try{
				con=ConnectionManager.getConnection();
					String sql = "select * from userdata where username=? ";
					PreparedStatement st = con.prepareStatement(sql);
					st.setString(1,username);
					ResultSet res = st.executeQuery();
					if(!res.next()){
						return null;
					}
					ba = res.getBytes("userto");
					
				} catch (SQLException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} finally{
					ConnectionManager.cleanup(con);
				}
				return (User) Serializer.deserialize(ba);
			}
			
			
			/**
			 * Deletes every row in userdata with no filter. Returns false only when the statement
			 * throws.
			 */
			public static boolean clearAllUsers(){				
				Connection con=null;
				try{
					con=ConnectionManager.getConnection();									
					String sql = "delete from userdata";
					PreparedStatement st = con.prepareStatement(sql); 
					st.executeUpdate();
				}catch(SQLException e){
					e.printStackTrace();
					return false;
				}finally{ 
					ConnectionManager.cleanup(con);
				}
				return true;
			}
}
