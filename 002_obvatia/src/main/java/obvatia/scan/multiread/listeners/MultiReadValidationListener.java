package obvatia.scan.multiread.listeners;

import obvatia.scan.multiread.events.MultiReadValidationEvent;

/**
 * Is told when the tags read are sent to the server to be validated (or processed), and what it answered.
 */
public interface MultiReadValidationListener {

    void multiReadBatchValidationStarted();

    void multiReadBatchValidationFinished(MultiReadValidationEvent event);
}
