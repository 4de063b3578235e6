package obvatia.dal.pwb;

import obvatia.bl.pwb.ResidentialRent;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ResidentialRent</code> persistent object class.
 */
@Repository
public final class PDResidentialRent extends TablePersistenceDelegate<ResidentialRent> implements IPDResidentialRent {

    public PDResidentialRent() {
        super("RESIDENTIALRENT",
                "CUSTOMER_ID", "customer",
                "RENTAMOUNT", "rentAmount",
                "DATEACTIVE", "dateActive");
    }
}
