package obvatia.bl.delivery;

import obvatia.bl.billing.Stop;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The server's manager of deliveries: the stops of the routes, the packing notes of a day and their containers.
 */
public interface IDeliveryMgr {

    /**
     * The stop of the customer on the route driven on the date (as a number, {@link obvatia.util.ABSUtil#fromDateToLong}),
     * or <code>null</code> when there is none.
     */
    Stop getStopForCustomerForRoute(long customerID, long routeID, long date) throws ServerArchipelException;

    /**
     * The packing notes delivered on the date (as a number, {@link obvatia.util.ABSUtil#fromDateToLong}), by note
     * number, with their routes and distribution points.
     */
    ArrayList<PackingNote> getPackingNotesForDate(long date) throws ServerArchipelException;

    /** The container with the ID code (its primary ID), with its type, or <code>null</code> when there is none. */
    Container getContainerForIDCode(String idCode) throws ServerArchipelException;

    /** Whether the container is an exchange cart that keeps products of another distribution point than the one given. */
    boolean isExchangeCartOfOtherDistributionPoint(long containerID, long distributionPointID) throws ServerArchipelException;

    /** Adds the container to its packing note (by its packing note ID); answers its ID. */
    long addPackingNoteContainer(PackingNoteContainer pnc) throws ServerArchipelException;
}
