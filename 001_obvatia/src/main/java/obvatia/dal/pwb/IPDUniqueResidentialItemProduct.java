package obvatia.dal.pwb;

import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the products the items of clients are assigned to; a record is known by its item's ID.
 */
public interface IPDUniqueResidentialItemProduct {

    long create(UniqueResidentialItemProduct po) throws ServerArchipelException;

    void store(UniqueResidentialItemProduct po) throws ServerArchipelException;

    void load(UniqueResidentialItemProduct po) throws ServerArchipelException;
}
