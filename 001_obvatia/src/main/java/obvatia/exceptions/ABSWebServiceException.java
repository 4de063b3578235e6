package obvatia.exceptions;

import obvatia.bl.webservice.errors.ErrorMessages;

/**
 * A web-service request that cannot be served: its message is the error code (such as <code>ABS006</code>) that
 * the answer's header carries, with the text that tells the caller more.
 */
public class ABSWebServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String aditionalErrorMessage;

	/** The error with the text of its code. */
	public ABSWebServiceException(String errorCode) {
		this(errorCode, null, null);
	}

	/** The error with this text (the text of its code when <code>null</code>). */
	public ABSWebServiceException(String errorCode, String aditionalErrorMessage) {
		this(errorCode, aditionalErrorMessage, null);
	}

	/** The error with this text (the text of its code when <code>null</code>) followed by the suffix. */
	public ABSWebServiceException(String errorCode, String aditionalErrorMessage, String suffix) {
		super(errorCode);
		this.aditionalErrorMessage = (aditionalErrorMessage != null ? aditionalErrorMessage : ErrorMessages.getInstance().getMessage(errorCode))
				+ (suffix != null ? suffix : "");
	}

	public String getAditionalErrorMessage() {
		return aditionalErrorMessage;
	}
}
