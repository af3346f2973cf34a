// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

/** Thrown by a service for a server-side exception: the reply is HTTP 500 with {"Message":..,"ExceptionType":..,"StackTrace":""}. */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
