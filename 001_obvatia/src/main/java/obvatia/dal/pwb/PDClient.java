package obvatia.dal.pwb;

import obvatia.bl.pwb.Client;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Client</code> persistent object class.
 */
@Repository
public final class PDClient extends TablePersistenceDelegate<Client> {

    public PDClient() {
        super("CLIENT",
                "CUSTOMER_ID", "customer",
                "CLIENTNUMBER", "clientNumber",
                "NAME", "name",
                "DATEINACTIVE", "dateInactive");
    }
}
