package obvatia.exceptions;

/**
 * A call of a mobile device that cannot be served: its error code (such as <code>ERR_LOGIN_002</code>, unknown
 * plant) is what the device is answered with.
 */
public class WebServicesException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    public WebServicesException(String errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
