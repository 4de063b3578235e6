package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of the user groups and the system users in them.
 */
public interface IPDUserGroup {

    /** The user group with the code (all of them, by code, for none). */
    ArrayList<UserGroup> getUserGroups(String code) throws ServerArchipelException;

    /** The names of the system users in the group. */
    List<String> getUserNames(long userGroupID) throws ServerArchipelException;

    /** The code of the system user's group; <code>null</code> when he is in none. */
    String getUserGroupCodeOfUser(long sysUserProfileID) throws ServerArchipelException;

    /** Puts the system user in the group (in none for -1). */
    void setUserGroupOfUser(long sysUserProfileID, long userGroupID) throws ServerArchipelException;
}
