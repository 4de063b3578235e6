/*
 * Ties one workstation to the reader configuration it uses and the UHF concentrator serving it, as
 * a persistent bean with no logic of its own; UhfService asks the matching data access,
 * pdWorkstationUHFReader, for a plant's production-process buffers.
 */
package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;

/**
 * A UHF reader at a workstation: its configuration and the concentrator that runs it.
 */
public class WorkstationUHFReader extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Workstation workstation;
	private UhfReaderConfiguration uhfReaderConfiguration;
	private UHFConcentrator uhfConcentrator;

	public WorkstationUHFReader() {
	}

	/**
	 * Sets only the ID; the workstation, configuration and concentrator stay null until set or
	 * loaded.
	 */
	public WorkstationUHFReader(long id) {
		super(id);
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public UhfReaderConfiguration getUhfReaderConfiguration() {
		return uhfReaderConfiguration;
	}

	public void setUhfReaderConfiguration(UhfReaderConfiguration uhfReaderConfiguration) {
		this.uhfReaderConfiguration = uhfReaderConfiguration;
	}

	public UHFConcentrator getUhfConcentrator() {
		return uhfConcentrator;
	}

	public void setUhfConcentrator(UHFConcentrator uhfConcentrator) {
		this.uhfConcentrator = uhfConcentrator;
	}
}
