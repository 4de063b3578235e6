package obvatia.dal.garment;

import obvatia.bl.garment.MUAWearerProfile;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the profiles of wearers in the wearers' mobile app.
 */
public interface IPDMUAWearerProfile {

    long create(MUAWearerProfile po) throws ServerArchipelException;

    void store(MUAWearerProfile po) throws ServerArchipelException;

    void loadInfo(MUAWearerProfile po) throws ServerArchipelException;

    void remove(MUAWearerProfile po) throws ServerArchipelException;

    ArrayList<MUAWearerProfile> getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** The profile of the wearer, or <code>null</code> when it has none. */
    MUAWearerProfile loadWearerProfile(long wearerId) throws ServerArchipelException;
}
