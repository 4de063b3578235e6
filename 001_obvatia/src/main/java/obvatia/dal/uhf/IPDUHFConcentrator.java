package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFConcentrator;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of UHF concentrators.
 */
public interface IPDUHFConcentrator {

	/**
	 * The concentrators that meet the criteria (on <code>UHFConcentrator.code</code> and the like), each with its plant.
	 */
	ArrayList<UHFConcentrator> getCollection(SelectionCriteria sc) throws ServerArchipelException;

	/** The number of concentrators of the plant with the code. */
	int getNumberOfConcentratorOnPlant(String plantCode) throws ServerArchipelException;
}
