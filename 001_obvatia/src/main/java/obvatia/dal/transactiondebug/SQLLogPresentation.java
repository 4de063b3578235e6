package obvatia.dal.transactiondebug;

/**
 * An entry of the executed transactions log that is written by its <code>toString</code>.
 */
public interface SQLLogPresentation {

	/** Whether the entry is written to the log. */
	boolean shouldBeDisplayed();
}
