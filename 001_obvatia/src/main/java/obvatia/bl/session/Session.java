package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;

import java.io.Serializable;

/**
 * The session a piece of server work runs in: the system user it runs for.
 */
public class Session implements Serializable {

    private static final long serialVersionUID = 1L;

    private final SysUserProfile sysUserProfile;

    public Session(SysUserProfile sysUserProfile) {
        this.sysUserProfile = sysUserProfile;
    }

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }
}
