/*
 * Finds a system user by name together with the employee its application defaults point to.
 */
package obvatia.dal.applicationaccess;

import obvatia.dal.DTOQuery;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Reads the defaults the applications take for a system user (table <code>SYSTEMUSERAPPDEFAULTS</code>).
 */
@Repository
public final class PDSystemUserAppDefaults implements IPDSystemUserAppDefaults {

    @Override
    public PASystemUserDTO getSystemUserPackingAssistantInfo(String sysUserName) throws ServerArchipelException {
        // The left joins keep a user who has no defaults, or whose defaults name no employee, with
        // the employee columns null. The aliases name the columns for PASystemUserDTO.
        return DTOQuery.first(PASystemUserDTO.class, " select S.SYSUSERPROFILE_ID sysUserProfileID, S.NAME name, S.FULLNAME fullName, "
                + " E.EMPLOYEE_ID employeeID, E.NAME employeeName from SYSUSERPROFILE S left join SYSTEMUSERAPPDEFAULTS D "
                + " on D.SYSUSERPROFILE_ID = S.SYSUSERPROFILE_ID left join EMPLOYEE E on E.EMPLOYEE_ID = D.EMPLOYEE_ID where S.NAME = ? ", sysUserName);
    }
}
