package obvatia.bl.applicationaccess;

import obvatia.bl.GenericManager;
import obvatia.bl.customer.Language;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDLanguage;
import obvatia.exceptions.ServerArchipelException;


import org.springframework.stereotype.Service;

/**
 * The server's manager of the access to the application: the languages, business units and the categories of contacts. Its calls run in a transaction that is committed when they return.
 */
@Service
@AbsTransactional(doCommit = true)
public class ApplicationAccessMgr extends GenericManager implements IApplicationAccessMgr {

    private IPDLanguage pdLanguage;

    public Language getLanguageForCode(String code) throws ServerArchipelException {
        return pdLanguage.getLanguageForCode(code);
    }
}
