/*
 * Reads and writes LANGUAGE rows through the base class, with code, description and
 * translate-description columns paired to properties, and looks up one language by its code.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Language</code> persistent object class.
 */
@Repository
public final class PDLanguage extends TablePersistenceDelegate<Language> implements IPDLanguage {

    public PDLanguage() {
        super("LANGUAGE",
                "CODE", "code",
                "DESCRIPTION", "description",
                "TRANSLATEDESCRIPTION", "translateDescription");
    }

    @Override
    public Language getLanguageForCode(String code) throws ServerArchipelException {
        // Returns the first row whose CODE equals the given code, or null when none does; a null
        // code compares as unknown in SQL and so also gives null.
        ArrayList<Language> languages = loadWhere("CODE = ?", code);
        return languages.isEmpty() ? null : languages.get(0);
    }
}
