package obvatia.util;

import obvatia.callback.CallbackObject;

import java.util.ArrayList;

/**
 * What a process tells about its progress: when it starts and ends, its steps (units) and sub-steps done, its
 * messages and what it processed; and whether it was cancelled.
 */
public interface IProgressListener {

    void startProcess();

    void endProcess();

    void setNoOfUnitsBar(int units);

    void setNoOfSubunitsBar(int units);

    boolean isProcessCancelled();

    boolean isProcessStarted();

    boolean isProcessEnded();

    void setCurrentNoOfUnitsBar(int points);

    void setCurrentNoOfSubunitsBar(int points);

    void appendMessagesToWindow(ArrayList messages);

    void setProcessedObjects(ArrayList processedObjects);

    void setCallbackObject(CallbackObject callbackObject);

    CallbackObject getCallbackObject();
}
