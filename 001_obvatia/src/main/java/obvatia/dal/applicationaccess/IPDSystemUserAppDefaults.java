package obvatia.dal.applicationaccess;

import obvatia.dto.pa.PASystemUserDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the defaults the applications take for a system user.
 */
public interface IPDSystemUserAppDefaults {

    /**
     * The system user with the name and the employee he packs as in the packing assistant, or <code>null</code>
     * when there is no such user.
     */
    PASystemUserDTO getSystemUserPackingAssistantInfo(String sysUserName) throws ServerArchipelException;
}
