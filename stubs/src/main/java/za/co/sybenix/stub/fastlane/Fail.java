package za.co.sybenix.stub.fastlane;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * An HTTP error with a plain-text body; the client maps the status (404, 403, 400, 409, 406, 401) to its
 * checked exceptions and puts the body into the message of every other failure.
 */
class Fail extends WebApplicationException {
    private static final long serialVersionUID = 1L;

    Fail(int status, String message) {
        super(message, Response.status(status).entity(message).type(MediaType.TEXT_PLAIN).build());
    }

    static Fail notFound(String what) {
        return new Fail(404, "Not found: " + what);
    }
}
