package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the emblems of work order lines.
 */
public interface IPDWorkOrderLineEmblem {

    /**
     * The emblems of the work order line, in the order they were added, each with its emblem template line and
     * what that is made with.
     */
    ArrayList loadAll(long workOrderLineID) throws ServerArchipelException;
}
