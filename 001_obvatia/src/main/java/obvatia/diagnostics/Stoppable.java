package obvatia.diagnostics;

/**
 * Something that runs until it is stopped.
 */
public interface Stoppable {

	void stop();
}
