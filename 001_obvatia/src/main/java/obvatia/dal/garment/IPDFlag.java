package obvatia.dal.garment;

import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.garment.Flag;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of the flags of garments and of the flags that unique items have.
 */
public interface IPDFlag {

    /** The flags of the type that are not set automatically, by code, only the active ones when asked. */
    ArrayList<Flag> getAllFlagsNoAutomatic(short flagType, boolean activeOnly) throws ServerArchipelException;

    /**
     * The flags of the type that the dialog offers (only the active ones when asked), automatic or not, by code.
     */
    ArrayList<Flag> getSelectableFlagsForDialog(short flagType, String dialog, boolean onlyActive, boolean automatic) throws ServerArchipelException;

    /** The flags the unique item has, by code. */
    ArrayList<Flag> getFlagsOfUniqueItem(long uniqueItemID) throws ServerArchipelException;

    /** Gives the unique item the flag, unless it has it. */
    void addFlagToUniqueItem(long uniqueItemID, long flagID) throws ServerArchipelException;

    /** Takes the flags from the unique item. */
    void removeFlagsFromUniqueItem(long uniqueItemID, List<Flag> flags) throws ServerArchipelException;
    /** The flags the unique item has, by code, each with its descriptions and the free text the item's flag has. */
    ArrayList<UniqueItemFlag> getUniqueItemFlags(long uniqueItemID) throws ServerArchipelException;

    /** The flag with the code; <code>null</code> when there is none. */
    Flag getFlagByCode(String code) throws ServerArchipelException;

    /** Gives the unique item the flag since its start date, with its free text and action, unless it has it. */
    void addFlagToUniqueItem(long uniqueItemID, UniqueItemFlag flag) throws ServerArchipelException;
}
