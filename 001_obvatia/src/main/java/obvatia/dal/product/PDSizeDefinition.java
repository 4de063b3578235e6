/*
 * Maps table SIZEDEFINITION by code and finds the ID of the size whose code is *.
 */
package obvatia.dal.product;

import obvatia.bl.product.SizeDefinition;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SizeDefinition</code> persistent object class.
 */
@Repository
public final class PDSizeDefinition extends TablePersistenceDelegate<SizeDefinition> implements IPDSizeDefinition {

    public PDSizeDefinition() {
        super("SIZEDEFINITION",
                "CODE", "code");
    }

    @Override
    public long getSizeStarID() throws ServerArchipelException {
        ArrayList<Object[]> rows = queryRows("select SIZEDEFINITION_ID from SIZEDEFINITION where CODE = '*'");
        // When several rows have code *, the first row returned is taken; -1 means there is none.
        return rows.isEmpty() ? -1 : ((Number) rows.get(0)[0]).longValue();
    }
}
