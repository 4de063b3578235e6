package obvatia.dal.garment;

import obvatia.bl.garment.Flag;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the flags of garments.
 */
public interface IPDFlag {

    /** The flags of the type that are not set automatically, by code, only the active ones when asked. */
    ArrayList<Flag> getAllFlagsNoAutomatic(short flagType, boolean activeOnly) throws ServerArchipelException;
}
