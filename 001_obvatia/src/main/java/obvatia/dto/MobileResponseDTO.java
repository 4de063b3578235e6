package obvatia.dto;

import java.io.Serializable;

/**
 * What the server answers a mobile device with: the error code of the call, <code>OK</code> when it was served.
 */
public class MobileResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
