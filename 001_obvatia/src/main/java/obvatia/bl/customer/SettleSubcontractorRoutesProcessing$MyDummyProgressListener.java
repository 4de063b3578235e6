/*
 * Implements IProgressListener without any effect: every notification method does nothing, all
 * three status queries return false, and getCallbackObject returns null, so a caller that needs a
 * listener can use it without tracking or showing progress.
 */
package obvatia.bl.customer;

import obvatia.callback.CallbackObject;
import obvatia.util.IProgressListener;

import java.util.ArrayList;

class MyDummyProgressListener implements IProgressListener {

	public void startProcess() {
	}

	public void endProcess() {
	}

	public void setNoOfUnitsBar(int units) {
	}

	public void setNoOfSubunitsBar(int units) {
	}

	public boolean isProcessCancelled() {
		return false;
	}

	public boolean isProcessStarted() {
		return false;
	}
	
	public boolean isProcessEnded() {
    	return false;
    }

	public void setCurrentNoOfUnitsBar(int points) {
	}

	public void setCurrentNoOfSubunitsBar(int points) {
	}

	public void appendMessagesToWindow(ArrayList messages) {
	}

	public void setProcessedObjects(ArrayList processedObjects) {
	}

	public void setCallbackObject(CallbackObject callbackObject) {
	}

	public CallbackObject getCallbackObject () {
		return null;
	}
}
