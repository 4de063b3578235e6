/*
 * Serves delivery lookups and one insert by handing each call to a data-access object for stops,
 * packing notes, containers, exchange carts or packing note containers. The AbsTransactional
 * annotation sets doCommit and makes errors reach callers as ServerArchipelException. Dates arrive
 * as long values and are turned into java.sql.Date by ABSUtil before they are passed on.
 */
package obvatia.bl.delivery;

import obvatia.bl.billing.Stop;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.delivery.IPDExchangeCart;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The server's manager of deliveries.
 */
@Service
@AbsTransactional(doCommit = true, throwToCaller = ServerArchipelException.class)
public class DeliveryMgr implements IDeliveryMgr {

    private IPDStop pdStop;

    private IPDPackingNote pdPackingNote;

    private IPDPackingNoteContainer pdPackingNoteContainer;

    private IPDContainer pdContainer;

    private IPDExchangeCart pdExchangeCart;

    public Stop getStopForCustomerForRoute(long customerID, long routeID, long date) throws ServerArchipelException {
        Date day = ABSUtil.fromLongToDate(date);
        // When ABSUtil returns a null day, this returns null without a query. Otherwise the date
        // is rebuilt from its LocalDate, which keeps only the calendar day.
        return day == null ? null : pdStop.getStopForCustomerForRoute(customerID, routeID, Date.valueOf(day.toLocalDate()));
    }

    public ArrayList<PackingNote> getPackingNotesForDate(long date) throws ServerArchipelException {
        // Unlike the stop lookup, this passes a null date straight on to the data-access call.
        return pdPackingNote.getPackingNotesForDeliveryDate(ABSUtil.fromLongToDate(date));
    }

    public Container getContainerForIDCode(String idCode) throws ServerArchipelException {
        return pdContainer.getContainerForIDCode(idCode);
    }

    public boolean isExchangeCartOfOtherDistributionPoint(long containerID, long distributionPointID) throws ServerArchipelException {
        return pdExchangeCart.isExchangeCartOfOtherDistributionPoint(containerID, distributionPointID);
    }

    public long addPackingNoteContainer(PackingNoteContainer pnc) throws ServerArchipelException {
        return pdPackingNoteContainer.create(pnc);
    }
}
