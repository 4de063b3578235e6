/*
 * Carries a concentrator's whole configuration in one serializable object. A caller fills it
 * through the setters and sends it on; nothing here checks that the readers, tag filters and
 * regions agree with each other. A field that is never set keeps its Java default: 0 for the port
 * and null for the strings and lists.
 */
package obvatia.dto.uhf;

import obvatia.bl.uhf.UHFTagFilter;
import obvatia.bl.uhf.UhfRegion;
import obvatia.bl.uhf.WorkstationUHFReader;

import java.io.Serializable;
import java.util.List;

/**
 * What a UHF concentrator needs to run: its plant, its HTTP port, the readers of its workstations with their
 * configurations, and the tag filters and regions those refer to.
 */
public class ConcentratorConfigurationDTO implements Serializable {

	/**
	 * Changing this value makes instances serialized before the change fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String plantCode;
	private String plantName;
	private int port;
	private String concentratorDescription;
	/**
	 * The list is stored and returned as given, not copied. Serializing this object serializes the
	 * list and every element of all three lists, so their types must be serializable.
	 */
	private List<WorkstationUHFReader> uhfReaders;
	private List<UHFTagFilter> uhfTagFilters;
	private List<UhfRegion> uhfRegions;

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public String getPlantName() {
		return plantName;
	}

	public void setPlantName(String plantName) {
		this.plantName = plantName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getConcentratorDescription() {
		return concentratorDescription;
	}

	public void setConcentratorDescription(String concentratorDescription) {
		this.concentratorDescription = concentratorDescription;
	}

	public List<WorkstationUHFReader> getUhfReaders() {
		return uhfReaders;
	}

	public void setUhfReaders(List<WorkstationUHFReader> uhfReaders) {
		this.uhfReaders = uhfReaders;
	}

	public List<UHFTagFilter> getUhfTagFilters() {
		return uhfTagFilters;
	}

	public void setUhfTagFilters(List<UHFTagFilter> uhfTagFilters) {
		this.uhfTagFilters = uhfTagFilters;
	}

	public List<UhfRegion> getUhfRegions() {
		return uhfRegions;
	}

	public void setUhfRegions(List<UhfRegion> uhfRegions) {
		this.uhfRegions = uhfRegions;
	}
}
