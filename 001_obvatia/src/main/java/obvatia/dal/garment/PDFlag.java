package obvatia.dal.garment;

import obvatia.bl.garment.Flag;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Flag</code> persistent object class.
 */
@Repository
public final class PDFlag extends TablePersistenceDelegate<Flag> implements IPDFlag {

    public PDFlag() {
        super("FLAG",
                "CODE", "code",
                "FLAGTYPE", "flagType",
                "AUTOMATIC", "automatic");
    }

    @Override
    public ArrayList<Flag> getAllFlagsNoAutomatic(short flagType, boolean activeOnly) throws ServerArchipelException {
        ArrayList<Flag> flags = loadWhere("FLAGTYPE = ? and AUTOMATIC = 'N'" + (activeOnly ? " and ACTIVE = 'Y'" : "") + " order by CODE", flagType);
        for (Flag flag : flags)
            loadDescriptions(flag);
        return flags;
    }
}
