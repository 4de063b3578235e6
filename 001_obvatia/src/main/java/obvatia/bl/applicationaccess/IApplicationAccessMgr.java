package obvatia.bl.applicationaccess;

import obvatia.bl.IGenericManager;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

/**
 * The server's manager of the access to the application: the languages, business units and the categories of contacts.
 */
public interface IApplicationAccessMgr extends IGenericManager {

    /** The language with the code, or <code>null</code> when there is none. */
    Language getLanguageForCode(String code) throws ServerArchipelException;
}
