/*
 * Maps table DELIVERYSCHEME to DeliveryScheme, with code, frequency and week offset. Descriptions
 * are loaded with the details and for each scheme in the PDA collection.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>DeliveryScheme</code> persistent object class.
 */
@Repository
public final class PDDeliveryScheme extends TablePersistenceDelegate<DeliveryScheme> implements IPDDeliveryScheme {

    public PDDeliveryScheme() {
        super("DELIVERYSCHEME",
                "CODE", "code",
                "FREQUENCY", "frequency",
                "OFFSETWEEK", "offsetWeek");
    }

    @Override
    public void loadDetails(DeliveryScheme po) throws ServerArchipelException {
        loadDescriptions(po);
    }

    @Override
    public ArrayList<DeliveryScheme> getCollectionForPDA(Language language) throws ServerArchipelException {
        // "1 = 1" gives loadWhere a condition that is always true, so every scheme is loaded and
        // only the ordering applies.
        ArrayList<DeliveryScheme> schemes = loadWhere("1 = 1 order by CODE");
        for (DeliveryScheme scheme : schemes)
            loadDescriptions(scheme);
        return schemes;
    }

    @Override
    public int getDeliverySchemeFrequencyForCode(String code) throws ServerArchipelException {
        ArrayList<DeliveryScheme> schemes = loadWhere("CODE = ?", code);
        // Returns 0 when no scheme has the code. If several match, the first row returned wins, as
        // the query has no order.
        return schemes.isEmpty() ? 0 : schemes.get(0).getFrequency();
    }
}
