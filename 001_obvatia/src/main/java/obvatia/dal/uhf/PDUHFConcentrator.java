/*
 * Maps UHFConcentrator objects to the table UHFCONCENTRATOR through column and property pairs
 * given to the base class, and lists or counts them by criteria or plant.
 */
package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFConcentrator;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UHFConcentrator</code> persistent object class.
 */
@Repository
public final class PDUHFConcentrator extends TablePersistenceDelegate<UHFConcentrator> implements IPDUHFConcentrator {

	public PDUHFConcentrator() {
		super("UHFCONCENTRATOR",
				"CODE", "code",
				"DESCRIPTION", "description",
				"PLANT_ID", "plant",
				"HTTPPORTNUMBER", "httpPortNumber");
	}

	/**
	 * Loads the concentrator's plant.
	 */
	@Override
	public void loadDetails(UHFConcentrator po) throws ServerArchipelException {
		genericLoadInfo(po.getPlant());
	}

	/**
	 * The column of a property named <code>UHFConcentrator.property</code>.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		// For "UHFConcentrator.httpPortNumber" this gives "HTTPPORTNUMBER"; a name without a dot
		// is uppercased whole, since indexOf returns -1.
		return property.substring(property.indexOf('.') + 1).toUpperCase();
	}

	public ArrayList<UHFConcentrator> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String where = getSQLWhere(sc);
		// Without criteria every concentrator is loaded; otherwise the conditions' values are
		// bound in their order, and both lists are sorted by CODE.
		ArrayList<UHFConcentrator> concentrators = where == null ? loadWhere("1 = 1 order by CODE")
				: loadWhere(where + " order by CODE", sc.getConditions().stream().map(SelectionCriteria.Condition::getValue).toArray());
		// Each concentrator loaded here also gets its plant loaded.
		for (UHFConcentrator po : concentrators)
			loadDetails(po);
		return concentrators;
	}

	public int getNumberOfConcentratorOnPlant(String plantCode) throws ServerArchipelException {
		// Counts the concentrators whose plant has this code.
		return loadWhere("PLANT_ID in (select PLANT_ID from PLANT where CODE = ?)", plantCode).size();
	}
}
