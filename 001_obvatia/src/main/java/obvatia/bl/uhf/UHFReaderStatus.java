package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * The last known status of a UHF reader (its configuration): 1 connected, -1 failed; its timestamp is when it was last reported.
 */
public class UHFReaderStatus extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private UhfReaderConfiguration uhfReaderConfiguration;
	private int status;

	public UHFReaderStatus() {
	}

	public UHFReaderStatus(long id) {
		super(id);
	}

	public UhfReaderConfiguration getUhfReaderConfiguration() {
		return uhfReaderConfiguration;
	}

	public void setUhfReaderConfiguration(UhfReaderConfiguration uhfReaderConfiguration) {
		this.uhfReaderConfiguration = uhfReaderConfiguration;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
