package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of delivery schemes.
 */
public interface IPDDeliveryScheme {

    void loadInfo(DeliveryScheme po) throws ServerArchipelException;

    /** The delivery schemes by code, each with its descriptions, for the devices (whose language is given). */
    ArrayList<DeliveryScheme> getCollectionForPDA(Language language) throws ServerArchipelException;

    /** The number of weeks between the deliveries of the delivery scheme with the code; 0 when there is none. */
    int getDeliverySchemeFrequencyForCode(String code) throws ServerArchipelException;
}
