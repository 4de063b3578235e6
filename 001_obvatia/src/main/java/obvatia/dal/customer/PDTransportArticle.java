package obvatia.dal.customer;

import obvatia.bl.customer.TransportArticle;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>TransportArticle</code> persistent object class.
 */
@Repository
public final class PDTransportArticle extends TablePersistenceDelegate<TransportArticle> {

    public PDTransportArticle() {
        super("TRANSPORTARTICLE",
                "CODE", "code");
    }

    /** Loads the transport article's descriptions, one a language. */
    @Override
    public void loadDetails(TransportArticle po) throws ServerArchipelException {
        loadDescriptions(po);
    }
}
