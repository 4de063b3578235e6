package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFTagFilter;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of UHF tag filters.
 */
public interface IPDUHFTagFilter {

	/** The UHF tag filters that meet the criteria (all without criteria), by code. */
	ArrayList<UHFTagFilter> getCollection(SelectionCriteria sc) throws ServerArchipelException;
}
