package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * A radio region (such as ETSI or FCC) whose frequencies a UHF reader uses.
 */
public class UhfRegion extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;

	public UhfRegion() {
	}

	public UhfRegion(long id) {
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
}
