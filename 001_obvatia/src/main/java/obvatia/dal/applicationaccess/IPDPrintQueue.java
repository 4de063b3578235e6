package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the print queues of workstations.
 */
public interface IPDPrintQueue {
    long create(PrintQueue po) throws ServerArchipelException;
}
