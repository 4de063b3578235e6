package obvatia.dal.customer;

import obvatia.bl.customer.AcquisitionCode;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>AcquisitionCode</code> persistent object class.
 */
@Repository
public final class PDAcquisitionCode extends TablePersistenceDelegate<AcquisitionCode> {

    public PDAcquisitionCode() {
        super("ACQUISITIONCODE",
                "CODE", "code",
                "DESCRIPTION", "description");
    }
}
