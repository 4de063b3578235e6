package obvatia.dto;

import java.io.Serializable;

/**
 * Who calls from which mobile device: the app's version, the plant, the user logged in on the device and the
 * device's code.
 */
public class DTOMobileDeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appVersion;
    private String plantCode;
    private String mobileUser;
    private String mobileDeviceCode;

    public DTOMobileDeviceInfo() {
    }

    public DTOMobileDeviceInfo(String appVersion, String plantCode, String mobileUser, String mobileDeviceCode) {
        this.appVersion = appVersion;
        this.plantCode = plantCode;
        this.mobileUser = mobileUser;
        this.mobileDeviceCode = mobileDeviceCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPlantCode() {
        return plantCode;
    }

    public String getMobileUser() {
        return mobileUser;
    }

    public String getMobileDeviceCode() {
        return mobileDeviceCode;
    }
}
