package obvatia.bl.garment;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The server's manager of garments: the flags of unique items.
 */
public interface IGarmentMgr {

    /**
     * The flags of the type that the dialog offers (only the active ones when asked), automatic or not, by code.
     */
    ArrayList<Flag> getAllSelectableFlagsForDialog(short flagType, String dialog, boolean onlyActive, boolean automatic) throws ServerArchipelException;

    /** Gives the unique item with the tag the flag. */
    void addFlagToUniqueItem(String idCode, long flagID) throws ServerArchipelException;
}
