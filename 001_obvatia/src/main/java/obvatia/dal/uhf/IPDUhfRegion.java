package obvatia.dal.uhf;

import obvatia.bl.uhf.UhfRegion;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of UHF regions.
 */
public interface IPDUhfRegion {

	/** The UHF regions that meet the criteria (all without criteria), by code. */
	ArrayList<UhfRegion> getCollection(SelectionCriteria sc) throws ServerArchipelException;
}
