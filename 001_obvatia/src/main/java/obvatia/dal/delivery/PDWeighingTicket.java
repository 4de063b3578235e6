package obvatia.dal.delivery;

import obvatia.bl.delivery.WeighingTicket;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WeighingTicket</code> persistent object class.
 */
@Repository
public final class PDWeighingTicket extends TablePersistenceDelegate<WeighingTicket> {

    public PDWeighingTicket() {
        super("WEIGHINGTICKET",
                "TICKETNUMBER", "ticketNumber",
                "WEIGHINGDATE", "weighingDate",
                "CUSTOMER_ID", "customer");
    }

    /** Loads the ticket's customer. */
    @Override
    public void loadDetails(WeighingTicket po) throws ServerArchipelException {
        loadReferences(false, po.getCustomer());
    }
}
