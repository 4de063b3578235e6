/*
 * Maps table UNIQUEIDCONFIGURATION, the length and range settings per plant and ID type, through
 * the generic table delegate. It adds two lookups filtered by plant and type.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UniqueIdConfiguration</code> persistent object class.
 */
@Repository
public final class PDUniqueIdConfiguration extends TablePersistenceDelegate<UniqueIdConfiguration> implements IPDUniqueIdConfiguration {

    public PDUniqueIdConfiguration() {
        super("UNIQUEIDCONFIGURATION",
                "PLANT_ID", "plant",
                "IDTYPE", "idType",
                "IDLENGTH", "idLength",
                "MINIMUMRANGE", "minimumRange",
                "MAXIMUMRANGE", "maximumRange");
    }

    @Override
    public ArrayList<Integer> getAllDistinctIDLengths(long plantID, int idType) throws ServerArchipelException {
        ArrayList<Integer> lengths = new ArrayList<>();
        // Each row holds one distinct length, cast to Number and narrowed to int. Ranges with
        // lengths 8, 8 and 10 give [8, 10].
        for (Object[] row : queryRows("select distinct IDLENGTH from UNIQUEIDCONFIGURATION where PLANT_ID = ? and IDTYPE = ? order by IDLENGTH", plantID, idType))
            lengths.add(((Number) row[0]).intValue());
        return lengths;
    }

    @Override
    public ArrayList<UniqueIdConfiguration> getAllIDCodeRanges(long plantID, int idType) throws ServerArchipelException {
        // Returns the full configurations, ordered by length and, within a length, by the start of
        // the range.
        return loadWhere("PLANT_ID = ? and IDTYPE = ? order by IDLENGTH, MINIMUMRANGE", plantID, idType);
    }
}
