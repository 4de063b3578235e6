package obvatia.dal.applicationaccess;

/**
 * The persistence of the print queues of workstations.
 */
public interface IPDPrintQueue {
}
