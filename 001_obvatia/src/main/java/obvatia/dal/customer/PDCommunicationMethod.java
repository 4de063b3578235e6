package obvatia.dal.customer;

import obvatia.bl.customer.CommunicationMethod;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CommunicationMethod</code> persistent object class.
 */
@Repository
public final class PDCommunicationMethod extends TablePersistenceDelegate<CommunicationMethod> {

    public PDCommunicationMethod() {
        super("COMMUNICATIONMETHOD",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
