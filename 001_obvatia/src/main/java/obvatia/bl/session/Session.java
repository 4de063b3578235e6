package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.BusinessUnit;

import java.io.Serializable;

/**
 * The session a piece of server work runs in: the system user it runs for.
 */
public class Session implements Serializable {

    private static final long serialVersionUID = 1L;

    private final SysUserProfile sysUserProfile;

    private BusinessUnit currentBusinessUnit;

    public Session(SysUserProfile sysUserProfile) {
        this.sysUserProfile = sysUserProfile;
    }

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }

    /** The business unit the session's user works for. */
    public BusinessUnit getCurrentBusinessUnit() {
        return currentBusinessUnit;
    }

    public void setCurrentBusinessUnit(BusinessUnit currentBusinessUnit) {
        this.currentBusinessUnit = currentBusinessUnit;
    }
}
