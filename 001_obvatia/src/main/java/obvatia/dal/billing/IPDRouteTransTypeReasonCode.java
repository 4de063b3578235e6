package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransTypeReasonCode;
import obvatia.dto.ra.TransactionTypeReasonDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of the reason codes of the types of route transactions.
 */
public interface IPDRouteTransTypeReasonCode {

    /** The reason codes of the route transaction type, with their codes and descriptions. */
    ArrayList loadAll(long parentID) throws ServerArchipelException;

    /** Saves the reason codes of the route transaction type as their db flags say. */
    void storeAll(long parentID, List<RouteTransTypeReasonCode> children) throws ServerArchipelException;

    /**
     * The reason codes shown on the hand-held devices that suit the route transaction type (invoice adjustments,
     * garment transactions, inventory changes, scanned garments).
     */
    ArrayList getAvailableReasonCodesForRouteTrans(long routeTransactionType_ID) throws ServerArchipelException;

    /** The reason codes of the route transaction type; all of them when the type is not positive. */
    ArrayList getReasonCodesForSpecificRouteTransactionType(long routeTransactionType_ID) throws ServerArchipelException;

    /** Every reason code of every route transaction type, for the Route Assistant. */
    ArrayList<TransactionTypeReasonDTO> getAllTransTypeReasonCodesForRA() throws ServerArchipelException;
}
