/*
 * An Axis client stub: createCall gets each Call from the base stub and clears its encoding style
 * only on the first call, under the stub's lock. Any failure is wrapped in an AxisFault.
 */
package za.co.sybenix.risk.fastlane.nurse.services.user;

public class UserServiceSoapBindingStub extends org.apache.axis.client.Stub implements UserService {

    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            synchronized (this) {
                if (firstCall()) {
                    _call.setEncodingStyle(null);
                }
            }
            return _call;
        } catch (java.lang.Throwable _t) {
            // AxisFault is a RemoteException, so wrapping every Throwable in it keeps to the
            // method's throws clause.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }
}
