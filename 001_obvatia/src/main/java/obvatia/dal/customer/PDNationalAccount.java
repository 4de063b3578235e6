package obvatia.dal.customer;

import obvatia.bl.customer.NationalAccount;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>NationalAccount</code> persistent object class.
 */
@Repository
public final class PDNationalAccount extends TablePersistenceDelegate<NationalAccount> {

    public PDNationalAccount() {
        super("NATIONALACCOUNT",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
