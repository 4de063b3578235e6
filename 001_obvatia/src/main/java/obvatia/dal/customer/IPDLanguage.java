package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of languages.
 */
public interface IPDLanguage {

    void load(Language po) throws ServerArchipelException;

    /**
     * The language with the code, or <code>null</code> when there is none.
     */
    Language getLanguageForCode(String code) throws ServerArchipelException;

    void loadInfo(Language po) throws ServerArchipelException;
}
