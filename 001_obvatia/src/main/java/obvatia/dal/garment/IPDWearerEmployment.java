package obvatia.dal.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the employments of wearers.
 */
public interface IPDWearerEmployment {

    long create(WearerEmployment po) throws ServerArchipelException;

    void store(WearerEmployment po) throws ServerArchipelException;

    void loadInfo(WearerEmployment po) throws ServerArchipelException;

    void remove(long id) throws ServerArchipelException;

    /** The employments of the wearer. */
    ArrayList<WearerEmployment> loadAll(long wearerID) throws ServerArchipelException;

    /** The wearer whose employments are removed next. */
    void setWearer(Wearer wearer);
}
