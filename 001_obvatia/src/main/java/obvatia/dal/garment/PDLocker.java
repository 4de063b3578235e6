/*
 * Maps lockers to table LOCKER and adds two lookups: how many wearer employments use a locker, and
 * a customer's locker by its number.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.Locker;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Locker</code> persistent object class.
 */
@Repository
public final class PDLocker extends TablePersistenceDelegate<Locker> implements IPDLocker {

    public PDLocker() {
        super("LOCKER",
                "CUSTOMER_ID", "customer",
                "BANK", "bank",
                "LOCKERSORTGROUP_ID", "lockerSortGroup",
                "LOCKERSTATUS", "lockerStatus",
                "CONNECTEDWEAREREMPLOYMENT_ID", "connectedWearerEmp",
                "DELIVERYPOINT_ID", "deliveryPoint",
                "LOCKERNUMBER", "lockerNumber");
    }

    @Override
    public int getNoOfConnectedEmployments(long lockerID) throws ServerArchipelException {
        // Counts the WEAREREMPLOYMENT rows pointing at the locker; zero means no employment is
        // connected.
        return count("select count(*) from WEAREREMPLOYMENT where LOCKER_ID = ?", lockerID);
    }

    @Override
    public Locker getLockerByNumber(long customerID, int lockerNumber) throws ServerArchipelException {
        // Several lockers of one customer may share a number; the order by makes the one with the
        // lowest LOCKER_ID win, and null comes back when none matches.
        ArrayList<Locker> lockers = loadWhere("CUSTOMER_ID = ? and LOCKERNUMBER = ? order by LOCKER_ID", customerID, lockerNumber);
        return lockers.isEmpty() ? null : lockers.get(0);
    }
}
