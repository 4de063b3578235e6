/*
 * Maps UhfRegion objects to the table UHFREGION and lists them by selection criteria.
 */
package obvatia.dal.uhf;

import obvatia.bl.uhf.UhfRegion;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UhfRegion</code> persistent object class.
 */
@Repository
public final class PDUhfRegion extends TablePersistenceDelegate<UhfRegion> implements IPDUhfRegion {

	public PDUhfRegion() {
		super("UHFREGION",
				"CODE", "code",
				"DESCRIPTION", "description");
	}

	public ArrayList<UhfRegion> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String where = getSQLWhere(sc);
		// Without criteria every region is loaded; otherwise the conditions' values are bound in
		// the order of the conditions, and both lists are sorted by CODE.
		return where == null ? loadWhere("1 = 1 order by CODE")
				: loadWhere(where + " order by CODE", sc.getConditions().stream().map(SelectionCriteria.Condition::getValue).toArray());
	}
}
