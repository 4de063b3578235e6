package obvatia.dal.garment;

import obvatia.bl.garment.Locker;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of lockers.
 */
public interface IPDLocker {

    void loadInfo(Locker po) throws ServerArchipelException;

    void store(Locker po) throws ServerArchipelException;

    /** How many employments the locker is the locker of. */
    int getNoOfConnectedEmployments(long lockerID) throws ServerArchipelException;
}
