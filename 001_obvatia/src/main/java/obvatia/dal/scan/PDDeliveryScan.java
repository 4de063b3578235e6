package obvatia.dal.scan;

import obvatia.bl.scan.DeliveryScan;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>DeliveryScan</code> persistent object class.
 */
@Repository
public final class PDDeliveryScan extends TablePersistenceDelegate<DeliveryScan> implements IPDDeliveryScan {

    public PDDeliveryScan() {
        super("DELIVERYSCAN",
                "UNIQUEITEM_ID", "uniqueItem",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "SCANTIMESTAMP", "scanTimestamp");
    }
}
