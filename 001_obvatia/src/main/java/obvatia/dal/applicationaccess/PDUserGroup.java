/*
 * Maps table USERGROUP through the generic table delegate. Group membership lives in
 * SYSUSERPROFILE.USERGROUP_ID, so removal, member names, a user's group and group assignment all
 * run SQL against the profile table.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UserGroup</code> persistent object class; a
 * system user's group is column <code>USERGROUP_ID</code> of his profile.
 */
@Repository
public class PDUserGroup extends TablePersistenceDelegate<UserGroup> implements IPDUserGroup {

    public PDUserGroup() {
        super("USERGROUP",
                "CODE", "code",
                "DESCRIPTION", "description");
    }

    /** Takes the users out of the group before it goes. */
    @Override
    public void remove(UserGroup po) throws ServerArchipelException {
        // The profiles' references are cleared before the group row is removed, so that no profile
        // still names the removed ID.
        execute("update SYSUSERPROFILE set USERGROUP_ID = null where USERGROUP_ID = ?", po.getID());
        super.remove(po);
    }

    @Override
    public ArrayList<UserGroup> getUserGroups(String code) throws ServerArchipelException {
        // A null code loads every group by code. The "1 = 1" is there because loadWhere takes a
        // where clause. A given code loads only exact matches.
        return code == null ? loadWhere("1 = 1 order by CODE") : loadWhere("CODE = ?", code);
    }

    @Override
    public List<String> getUserNames(long userGroupID) throws ServerArchipelException {
        List<String> names = new ArrayList<>();
        for (Object[] row : queryRows("select NAME from SYSUSERPROFILE where USERGROUP_ID = ? order by NAME", userGroupID))
            names.add((String) row[0]);
        return names;
    }

    @Override
    public String getUserGroupCodeOfUser(long sysUserProfileID) throws ServerArchipelException {
        ArrayList<Object[]> rows = queryRows("select G.CODE from USERGROUP G join SYSUSERPROFILE U on U.USERGROUP_ID = G.USERGROUP_ID "
                + "where U.SYSUSERPROFILE_ID = ?", sysUserProfileID);
        // Null when the user does not exist or has no group.
        return rows.isEmpty() ? null : (String) rows.get(0)[0];
    }

    @Override
    public void setUserGroupOfUser(long sysUserProfileID, long userGroupID) throws ServerArchipelException {
        // An ID of -1 means no group and is written as NULL.
        execute("update SYSUSERPROFILE set USERGROUP_ID = ? where SYSUSERPROFILE_ID = ?", userGroupID == -1 ? null : userGroupID, sysUserProfileID);
    }
}
