package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.garment.Locker;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * The persistence of lockers.
 */
public interface IPDLocker {

    void loadInfo(Locker po) throws ServerArchipelException;

    void store(Locker po) throws ServerArchipelException;

    /** How many employments the locker is the locker of. */
    int getNoOfConnectedEmployments(long lockerID) throws ServerArchipelException;

    /** The lockers the criteria select (on the properties of a locker). */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

    long create(Locker po) throws ServerArchipelException;

    /** The customer's locker with the number; <code>null</code> when there is none. */
    Locker getLockerByNumber(long customerID, int lockerNumber) throws ServerArchipelException;
}
