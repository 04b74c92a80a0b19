/*
 * A remote logon interface whose one method, as java.rmi.Remote requires, throws RemoteException.
 */
package za.co.sybenix.risk.fastlane.nurse.services.user.gen;

public interface UserService extends java.rmi.Remote {
    public boolean logon(java.lang.String username, java.lang.String password) throws java.rmi.RemoteException;
}
