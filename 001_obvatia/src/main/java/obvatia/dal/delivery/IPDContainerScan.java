package obvatia.dal.delivery;

import obvatia.bl.delivery.ContainerScan;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * The persistence of the scans of containers.
 */
public interface IPDContainerScan {

    long create(ContainerScan po) throws ServerArchipelException;

    void store(ContainerScan po) throws ServerArchipelException;

    void load(ContainerScan po) throws ServerArchipelException;

    void remove(ContainerScan po) throws ServerArchipelException;

    /** The scans the criteria select, the latest first, described in the session's language. */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** The latest scan of the container, with its stay and the stay before; <code>null</code> when there is none. */
    ContainerScan getCurrentAndPreviousStay(String containerPrimaryID) throws ServerArchipelException;

    /** The first scan of the container after the time, with its previous stay; <code>null</code> when there is none. */
    ContainerScan getNextContainerScan(Timestamp scanTimestamp, String containerPrimaryID) throws ServerArchipelException;

    /** Sets the previous stay of the scan. */
    void updateNextContainerScan(long containerScanID, long previousStayID) throws ServerArchipelException;

    /** How many containers of the customer the business unit scanned in today. */
    long getNrOfInscannedContainersByCustomer(long buId, long customerId) throws ServerArchipelException;
}
