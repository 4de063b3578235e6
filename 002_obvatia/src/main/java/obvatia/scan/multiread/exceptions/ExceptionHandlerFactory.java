/*
 * Process-wide single holder that forwards exceptions to one ExceptionManager. A manager must be
 * installed with initExceptionManager first; until then, both handle methods silently drop what
 * they receive.
 */
package obvatia.scan.multiread.exceptions;

public class ExceptionHandlerFactory {

	private ExceptionManager exceptionManager;

	private ExceptionHandlerFactory() {
	}

	// Lazily created single instance
	private static class SingletonHolder {
		private static final ExceptionHandlerFactory INSTANCE = new ExceptionHandlerFactory();
	}

	public static ExceptionHandlerFactory getFactory() {
		return SingletonHolder.INSTANCE;
	}

	public void initExceptionManager(ExceptionManager exceptionManager) {
		this.exceptionManager = exceptionManager;
	}

	public void handle(Exception e) {
		if (exceptionManager != null) {
			// The one-argument form uses the exception's localized message as the text.
			exceptionManager.handle(e, e.getLocalizedMessage());
		}
	}

	public void handle(Exception e, String message) {
		if (exceptionManager != null) {
			exceptionManager.handle(e, message);
		}
	}
}
