package obvatia.dal.delivery;

import obvatia.bl.delivery.ChippingRate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of chipping rates.
 */
public interface IPDChippingRate {

    /** Inserts the chipping rate; a <code>UniqueConstrainedException</code> when its week has one already. */
    long create(ChippingRate po) throws ServerArchipelException;

    /**
     * The pieces delivered and scanned last week (Monday to Sunday) by each business unit of the plant to each
     * customer, counted as the formula says (1 pieces, 2 packing note lines), by business unit and customer.
     */
    List<ChippingRate> collectDataForChippingPercentageFormula(long plantID, int formulaType) throws ServerArchipelException;
}
