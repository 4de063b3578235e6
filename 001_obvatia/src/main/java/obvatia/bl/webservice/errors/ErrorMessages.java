package obvatia.bl.webservice.errors;

import obvatia.util.ABSResourceBundle;

import java.util.MissingResourceException;

/**
 * The texts of the web services' error codes (<code>ErrorMessages_Res</code>).
 */
public class ErrorMessages {

	private static final ErrorMessages instance = new ErrorMessages();

	private final ABSResourceBundle res = ABSResourceBundle.getBundle("ErrorMessages_Res");

	private ErrorMessages() {
	}

	public static ErrorMessages getInstance() {
		return instance;
	}

	/** The text of the error code; the code itself when it has none. */
	public String getMessage(String errorCode) {
		try {
			return res.getString(errorCode);
		} catch (MissingResourceException e) {
			return errorCode;
		}
	}
}
