package obvatia.bl.garment;

import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDLocker;
import obvatia.dal.garment.IPDMUAWearerProfile;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * The work on wearers that changes their employments and lockers together.
 */
@Service
@AbsTransactional
public class GarmentService {

    private IPDWearer pdWearer;
    private IPDWearerEmployment pdWearerEmployment;
    private IPDWearerInventory pdWearerInventory;
    private IPDLocker pdLocker;
    private IPDMUAWearerProfile pdMUAWearerProfile;

    /**
     * Saves the wearer and its employments (each as its db flag says) in one transaction; a changed inactive date
     * goes to the wearer's app profile too.
     *
     * @param createWearer        the wearer is new: inserted, not updated
     * @param storeInventories    the employments' inventories are saved too, as their db flags say
     * @param occupyLockers       the lockers of the employments become occupied by them (status 2)
     * @param freeLockers         a locker an employment lets go becomes free (status 1) when no employment uses it
     * @param checkLockerCustomer an employment's locker must be one of the wearer's customer
     */
    public void updateWearerAndLockerOnTrans(Wearer wearer, boolean createWearer, boolean storeInventories, boolean occupyLockers,
                                             boolean freeLockers, boolean checkLockerCustomer) throws ServerArchipelException {
        if (createWearer)
            pdWearer.create(wearer);
        else
            pdWearer.store(wearer);
        if (wearer.isChangeDateInactive()) {
            MUAWearerProfile profile = pdMUAWearerProfile.loadWearerProfile(wearer.getID());
            if (profile != null) {
                profile.setInactiveDate(wearer.getDateInactive());
                pdMUAWearerProfile.store(profile);
            }
        }
        if (wearer.getWearerEmployments() == null)
            return;
        pdWearerEmployment.setWearer(wearer);
        for (WearerEmployment we : wearer.getWearerEmployments()) {
            we.setWearer(wearer);
            Locker released = null;
            if (freeLockers && we.getDbFlag() != 'I' && we.getDbFlag() != 'X') {
                WearerEmployment stored = new WearerEmployment(we.getID());
                pdWearerEmployment.loadInfo(stored);
                if (stored.getLocker() != null && (we.getDbFlag() == 'D' || we.getLocker() == null || we.getLocker().getID() != stored.getLocker().getID()))
                    released = stored.getLocker();
            }
            if (checkLockerCustomer && we.getLocker() != null) {
                pdLocker.loadInfo(we.getLocker());
                if (we.getLocker().getCustomer() == null || we.getLocker().getCustomer().getID() != wearer.getCustomer().getID())
                    throw new ServerArchipelException("Locker " + we.getLocker().getID() + " is not one of the wearer's customer");
            }
            if (we.getDbFlag() == 'I')
                pdWearerEmployment.create(we);
            else if (we.getDbFlag() == 'U')
                pdWearerEmployment.store(we);
            if (storeInventories && we.getWearerInventories() != null)
                for (WearerInventory inventory : we.getWearerInventories()) {
                    inventory.setWearerEmployment(we);
                    if (inventory.getDbFlag() == 'I')
                        pdWearerInventory.create(inventory);
                    else if (inventory.getDbFlag() == 'U')
                        pdWearerInventory.store(inventory);
                    else if (inventory.getDbFlag() == 'D')
                        pdWearerInventory.remove(inventory);
                }
            if (we.getDbFlag() == 'D')
                pdWearerEmployment.remove(we.getID());
            else if (occupyLockers && we.getLocker() != null) {
                pdLocker.loadInfo(we.getLocker());
                we.getLocker().setLockerStatus((short) 2);
                we.getLocker().setConnectedWearerEmp(we);
                pdLocker.store(we.getLocker());
            }
            if (released != null && pdLocker.getNoOfConnectedEmployments(released.getID()) == 0) {
                pdLocker.loadInfo(released);
                released.setLockerStatus((short) 1);
                released.setConnectedWearerEmp(null);
                pdLocker.store(released);
            }
        }
    }
}
