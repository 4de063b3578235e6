package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of the products customers rent in circulation (their status quo).
 */
public interface IPDSQItemInCirculation {

    /** The products the customer rents in circulation on the date, each with its product, by product code. */
    ArrayList getLinesToRecordLostCustomer(long customerID, Date date) throws ServerArchipelException;
}
