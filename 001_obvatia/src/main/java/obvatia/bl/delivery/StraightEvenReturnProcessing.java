package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.delivery.IPDStraightEvenReturn;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The straight even exchange: of a product on the customer's list with straight even exchange, as much is picked up
 * as was delivered.
 */
@Service
@AbsTransactional
public class StraightEvenReturnProcessing {

    private IPDStop pdStop;
    private IPDInvoiceHeader pdInvoiceHeader;
    private IPDStraightEvenReturn pdStraightEvenReturn;

    /**
     * Records the deliveries of straight even exchange products at the stops of the route control (of the customer
     * and product, -1 for all), as their invoices deliver them, unless recorded already.
     *
     * @param deliveries  whether the deliveries are recorded (else only looked for)
     * @param pickUps     whether the deliveries to pick up from are looked for too (the same records)
     * @param withCredits whether credit notes count (else only invoices)
     * @param pl          the caller's progress, a message a stop (none when <code>null</code>)
     * @param store       whether the records are stored
     * @return the deliveries found that were not recorded yet
     */
    public ArrayList<StraightEvenReturn> getAllDeliveriesAndPickUps(RouteControl routeControl, long customerID, long productID, boolean deliveries,
            boolean pickUps, boolean withCredits, CallbackObject pl, boolean store) throws ServerArchipelException {
        ArrayList<StraightEvenReturn> found = new ArrayList<>();
        if (!deliveries && !pickUps)
            return found;
        for (Stop stop : pdStop.loadStopInfoForHHT(routeControl.getID())) {
            if (customerID != -1 && stop.getCustomer().getID() != customerID)
                continue;
            if (pl != null)
                pl.addMessage("Straight even exchange of stop " + stop.getStopNumber());
            for (InvoiceHeader invoice : pdInvoiceHeader.getInvoicesForStop(stop, -1)) {
                if (invoice.getInvoiceType() != 1 && !withCredits)
                    continue;
                pdInvoiceHeader.loadDetails(invoice);
                for (InvoiceLine line : invoice.getInvoiceLines())
                    if (line instanceof InvoiceLineProduct && isToRecord((InvoiceLineProduct) line, productID, stop))
                        found.add(delivery((InvoiceLineProduct) line, stop, routeControl, store));
            }
        }
        return found;
    }

    private boolean isToRecord(InvoiceLineProduct line, long productID, Stop stop) throws ServerArchipelException {
        return line.getProductListPerCustomer() != null && line.getProductListPerCustomer().isStraightEvenExchange() && line.getDeliveredQty() > 0
                && (productID == -1 || line.getProduct().getID() == productID)
                && !pdStraightEvenReturn.isDeliveryRecorded(stop.getID(), line.getProduct().getID(), id(line.getSizeDefinition()), id(line.getFinishingMethod()));
    }

    private static long id(PersistentObject po) {
        return po == null ? -1 : po.getID();
    }

    private StraightEvenReturn delivery(InvoiceLineProduct line, Stop stop, RouteControl routeControl, boolean store) throws ServerArchipelException {
        StraightEvenReturn delivery = new StraightEvenReturn();
        delivery.setCustomer(stop.getCustomer());
        delivery.setStop(stop);
        delivery.setProduct(line.getProduct());
        delivery.setSizeDefinition(line.getSizeDefinition());
        delivery.setFinishingMethod(line.getFinishingMethod());
        delivery.setDeliveryDate(routeControl.getDrivingDate());
        delivery.setDeliveredQty(line.getDeliveredQty());
        delivery.setRouteControl(routeControl);
        if (store)
            pdStraightEvenReturn.create(delivery);
        return delivery;
    }
}
