package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * How far a plant's UHF concentrators exceed its licence: the number the licence allows and the number over it.
 */
public class LicenseCheckerUHFConcentratorDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int licenseMaxValue;
	private int licenseExceededValue;

	public int getLicenseMaxValue() {
		return licenseMaxValue;
	}

	public void setLicenseMaxValue(int licenseMaxValue) {
		this.licenseMaxValue = licenseMaxValue;
	}

	public int getLicenseExceededValue() {
		return licenseExceededValue;
	}

	public void setLicenseExceededValue(int licenseExceededValue) {
		this.licenseExceededValue = licenseExceededValue;
	}
}
