package obvatia.dal.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of wearers.
 */
public interface IPDWearer {

    long create(Wearer po) throws ServerArchipelException;

    void store(Wearer po) throws ServerArchipelException;

    void loadInfo(Wearer po) throws ServerArchipelException;

    void remove(long id) throws ServerArchipelException;

    /**
     * The IDs of the plant's wearers to inactivate (active, without circulation since the date) or, when
     * <code>delete</code>, to delete (inactive since before the date).
     */
    ArrayList<Long> getAllWearersByDateAndPlantForInactivateOrDelete(Date refDate, long plantID, boolean delete) throws ServerArchipelException;

    /** The wearer with the number of the customer with the number, or <code>null</code> when there is none. */
    Wearer getWearerByNumber(long customerNumber, String wearerNumber) throws ServerArchipelException;

    /**
     * The employments of the customer's wearers not inactive on the date, by wearer number, each with its wearer,
     * distribution point (with department) and function.
     */
    ArrayList<WearerEmployment> getCollectionForPDA(Date date, long customerID) throws ServerArchipelException;

    /**
     * Records the LCT (locker) transaction of a bag (the wearer of the customer with the bag's ID as number, made
     * when new, its circulation dated) of the product (none when the code is empty) delivered on the date; a
     * <code>ServerArchipelException</code> for an unknown product. Whether the wearer was made or stored.
     */
    boolean createOrStoreWearerForLtcTransaction(long customerID, long bagID, String productCode, String transactionNumber, Date deliveryDate)
            throws ServerArchipelException;
}
