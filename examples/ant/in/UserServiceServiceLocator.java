package za.co.sybenix.risk.fastlane.nurse.services.user;

public class UserServiceServiceLocator extends org.apache.axis.client.Service implements UserServiceService {

    // Use to get a proxy class for UserService
    private java.lang.String UserService_address = "http://127.0.0.1:8080/fastlane/services/UserService";

    public java.lang.String getUserServiceAddress() {
        return UserService_address;
    }
}
