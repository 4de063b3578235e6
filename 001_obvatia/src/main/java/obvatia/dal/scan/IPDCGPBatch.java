package obvatia.dal.scan;

import obvatia.bl.scan.CGPBatch;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of CGP batches.
 */
public interface IPDCGPBatch {

    long create(CGPBatch po) throws ServerArchipelException;

    void store(CGPBatch po) throws ServerArchipelException;

    void load(CGPBatch po) throws ServerArchipelException;

    void remove(CGPBatch po) throws ServerArchipelException;

    ArrayList<CGPBatch> getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * The batch that the clean workstation sorted last.
     */
    CGPBatch getLastBatch(long workstationID) throws ServerArchipelException;

    /**
     * The last three digits of the highest batch number of the year, week and region, or <code>null</code> when
     * there is none.
     */
    String determineHighestCGPBatchSequenceNumber(String year, String week, int region) throws ServerArchipelException;
}
