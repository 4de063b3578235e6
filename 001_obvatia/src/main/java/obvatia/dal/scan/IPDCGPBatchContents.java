package obvatia.dal.scan;

import obvatia.bl.scan.CGPBatchContents;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the contents of CGP batches: one record a batch and customer.
 */
public interface IPDCGPBatchContents {

    long create(CGPBatchContents po) throws ServerArchipelException;

    void store(CGPBatchContents po) throws ServerArchipelException;

    void load(CGPBatchContents po) throws ServerArchipelException;

    ArrayList<CGPBatchContents> loadAll(long parentID) throws ServerArchipelException;

    /**
     * The ID of the record of the batch and customer, or -1 when there is none.
     */
    long getUnique(CGPBatchContents po) throws ServerArchipelException;
}
