package obvatia.dal.customer;

import obvatia.bl.customer.Cluster;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Cluster</code> persistent object class.
 */
@Repository
public final class PDCluster extends TablePersistenceDelegate<Cluster> {

    public PDCluster() {
        super("CLUSTER",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
