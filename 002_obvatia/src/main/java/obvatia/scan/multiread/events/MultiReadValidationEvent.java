/*
 * Mutable carrier for one validation pass over multi-read scans. It holds the scanned events, one
 * data holder for direct-issue pool batch contents and one for stack-check contents, a processing
 * flag and an issue-validation flag. Setters assign the given references directly.
 */
package obvatia.scan.multiread.events;

import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.comm.MultiReadScanEvent;

import java.util.Set;

public class MultiReadValidationEvent {

	/**
	 * Both data holders start as empty instances, so their getters return non-null until a setter
	 * replaces them.
	 */
	private MultiReadValidationEventData<MultiReadDirectIssuePoolBatchContents> issueData = new MultiReadValidationEventData<>();
	private MultiReadValidationEventData<MultiReadStackCheckStackContents> stackCheckData = new MultiReadValidationEventData<>();
	/**
	 * Stays null until setScanEvents is called.
	 */
	private Set<MultiReadScanEvent> scanEvents;
	private boolean processing;
	private boolean issueValidation;

	public boolean isIssueValidation() {
		return issueValidation;
	}

	public void setIssueValidation(boolean issueValidation) {
		this.issueValidation = issueValidation;
	}

	public Set<MultiReadScanEvent> getScanEvents() {
		return scanEvents;
	}

	public void setScanEvents(Set<MultiReadScanEvent> scanEvents) {
		this.scanEvents = scanEvents;
	}

	public boolean isProcessing() {
		return processing;
	}

	public void setProcessing(boolean processing) {
		this.processing = processing;
	}

	public MultiReadValidationEventData<MultiReadDirectIssuePoolBatchContents> getIssueData() {
		return issueData;
	}

	public void setIssueData(MultiReadValidationEventData<MultiReadDirectIssuePoolBatchContents> issueData) {
		this.issueData = issueData;
	}

	public MultiReadValidationEventData<MultiReadStackCheckStackContents> getStackCheckData() {
		return stackCheckData;
	}

	public void setStackCheckData(MultiReadValidationEventData<MultiReadStackCheckStackContents> stackCheckData) {
		this.stackCheckData = stackCheckData;
	}
}
