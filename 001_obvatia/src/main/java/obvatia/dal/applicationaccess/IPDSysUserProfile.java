package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of system users.
 */
public interface IPDSysUserProfile {

    void loadInfo(SysUserProfile po) throws ServerArchipelException;

    /**
     * The user with the name and password, with its business unit and plant, or <code>null</code> when there is none.
     */
    SysUserProfile getSysUserProfileForLogin(String name, String password) throws ServerArchipelException;

    /**
     * The system user the plant's processes run as, with its business unit and plant, or <code>null</code> when the
     * plant has none.
     */
    SysUserProfile getSysUserProfileOfPlant(long plantID) throws ServerArchipelException;

    /** The user with the name (all of them, by name, for none), each with its business unit and plant. */
    ArrayList<SysUserProfile> getSysUserProfiles(String name) throws ServerArchipelException;

    /** Sets the password the user logs in with. */
    void storePassword(long sysUserProfileID, String password) throws ServerArchipelException;
}
