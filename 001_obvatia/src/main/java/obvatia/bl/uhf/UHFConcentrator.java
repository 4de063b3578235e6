package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A UHF concentrator: the computer of a plant that runs the RFID readers of its workstations and serves them over
 * HTTP on its port, known by its code.
 */
public class UHFConcentrator extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private Plant plant;
	private int httpPortNumber;

	public UHFConcentrator() {
	}

	public UHFConcentrator(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public int getHttpPortNumber() {
		return httpPortNumber;
	}

	public void setHttpPortNumber(int httpPortNumber) {
		this.httpPortNumber = httpPortNumber;
	}
}
