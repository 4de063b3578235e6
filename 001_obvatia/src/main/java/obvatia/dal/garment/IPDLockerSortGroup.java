package obvatia.dal.garment;

import obvatia.bl.garment.LockerSortGroup;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the sort groups of lockers.
 */
public interface IPDLockerSortGroup {

    long create(LockerSortGroup po) throws ServerArchipelException;

    void store(LockerSortGroup po) throws ServerArchipelException;

    void load(LockerSortGroup po) throws ServerArchipelException;

    void remove(LockerSortGroup po) throws ServerArchipelException;

    /** The sort groups the criteria select (<code>CUSTOMER_ID</code>, <code>LOCKER_SORT_GROUP_NUMBER</code>, <code>LOCKER_ACTIVE</code>). */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** The number after the customer's highest sort group number. */
    long getNextSortGroupNumberForCustomer(long customerID) throws ServerArchipelException;

    /** The sort group of another locker of the customer in the bank, or <code>null</code> when there is none. */
    LockerSortGroup getLockerSortGroupNumberForSameBank(long customerID, long lockerID, String bank) throws ServerArchipelException;
}
