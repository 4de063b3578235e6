package obvatia.bl.billing;

import obvatia.bl.HelperService;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryPointOpeningHour;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.util.XMLHelper;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The part of the route assistant's web services that the US and the European (merge) devices share: the route
 * controls and transactions they send back, and the business hours of the stops they are sent.
 */
public abstract class RouteAssistantEUWS extends RouteAssistantBasicWebServices {

    /**
     * A route control a device sent back (<code>Route</code>: ID, SafetyRemarks, VoucherAmount and a <code>Stop</code>
     * each: ID, ArrivalTime, DepartureTime, ReasonCode), with its invoices (with their signatures) and calls of the
     * texts the device sent them in.
     */
    protected RouteControlXML getRouteControlXML(Node route, String invoiceString, String callString, String signString, String plantCode,
            String pdaCode) throws Exception {
        RouteControlXML routeControl = new RouteControlXML();
        routeControl.setID(XMLHelper.getLongValueNode(route, "ID"));
        routeControl.setSafetyRemarks(XMLHelper.getValueNode(route, "SafetyRemarks"));
        routeControl.setVoucherAmount(getDoubleValueNode(XMLHelper.getValueNode(route, "VoucherAmount")));
        NodeList children = route.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
            if ("Stop".equals(children.item(i).getNodeName())) {
                Node node = children.item(i);
                Stop visit = new Stop(XMLHelper.getLongValueNode(node, "ID"));
                visit.setArrivalTime(getTimestampValueNode(XMLHelper.getValueNode(node, "ArrivalTime")));
                visit.setDepartureTime(getTimestampValueNode(XMLHelper.getValueNode(node, "DepartureTime")));
                visit.setReasonCode(getAdjustmentReason(XMLHelper.getValueNode(node, "ReasonCode")));
                routeControl.getStops().add(visit);
            }
        ArrayList invoices = importInvoiceXML(invoiceString);
        if (invoices != null) {
            if (signString != null && !signString.isEmpty())
                importSign20XML(signString, invoices);
            for (Object invoice : invoices)
                if (((InvoiceHeaderXML) invoice).getRouteID() == routeControl.getID())
                    routeControl.getInvoices().add((InvoiceHeaderXML) invoice);
        }
        ArrayList calls = importCall20XML(callString);
        for (Object call : calls == null ? new ArrayList<>() : calls)
            if (((CallXML) call).getRouteID() == routeControl.getID())
                routeControl.getCalls().add((CallXML) call);
        writeInLog("Route control " + routeControl.getID() + " of plant " + plantCode + " received from device " + pdaCode + " with "
                + routeControl.getStops().size() + " stops and " + routeControl.getInvoices().size() + " invoices", 1);
        return routeControl;
    }

    /**
     * Imports the transactions of one kind a device of version 20 sent (<code>Transactions</code>, a <code>T</code>
     * each with R, the route control, and S, the stop), each kept as it came:
     * <ul>
     * <li>route transactions: SR (safety remarks), VA (voucher amount); the route control is settled;</li>
     * <li>stop transactions: AT and DT (arrival and departure, <code>yyyyMMddHHmmss</code>), RC (why the stop was not
     * served), GW and GL (GPS); with the signatures given at the stops and the voice messages of the calls;</li>
     * <li>delivery transactions: the soil ticket counted at the stop: STNr, InvNr, CD (count date) and a line
     * <code>L</code> each: N (invoice line number), C (product), SC (size), FC (finishing method), INV (inventory), CKP
     * (counted on the key pad), CA (abused) and CL (lost).</li>
     * </ul>
     * The transactions of route controls imported already are passed over.
     */
    protected void processTrans20(String plantCode, String pdaCode, String xml, boolean route, boolean stop, boolean delivery, ArrayList callWavs,
            ArrayList delSignatures) throws Exception {
        if (xml == null || xml.trim().isEmpty())
            return;
        NodeList transactions = XMLHelper.parseArgs(xml, "Transactions", getCharsetName());
        for (int i = 0; i < transactions.getLength(); i++) {
            Node transaction = transactions.item(i);
            RouteControl routeControl = new RouteControl(XMLHelper.getLongValueNode(transaction, "R"));
            pdRouteControl.loadInfo(routeControl);
            if (!canBeRouteImported(routeControl))
                continue;
            long stopID = XMLHelper.getLongValueNode(transaction, "S");
            keepTransaction(routeControl, stopID, route ? "ROUTE" : stop ? "STOP" : "DELIVERY", transaction);
            if (route) {
                routeControl.setSafetyRemarks(XMLHelper.getValueNode(transaction, "SR"));
                routeControl.setVoucherAmount(getDoubleValueNode(XMLHelper.getValueNode(transaction, "VA")));
                billingService.settleRouteControl(routeControl);
                writeInLog(log, "Route " + routeControl.getRoute().getRouteNumber() + " settled", 1);
            } else if (stop)
                importStopTransaction(routeControl, stopID, transaction, callWavs, delSignatures);
            else if (delivery)
                importSoilTicket(stopID, transaction);
        }
    }

    private void keepTransaction(RouteControl routeControl, long stopID, String kind, Node transaction) throws Exception {
        StringWriter text = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(transaction), new StreamResult(text));
        RouteAssistantTransaction kept = new RouteAssistantTransaction();
        kept.setRouteControl(routeControl);
        kept.setStop(stopID > 0 ? new Stop(stopID) : null);
        kept.setMobileDevice(mobileDevice != null ? new MobileDevice(mobileDevice.getID()) : null);
        kept.setTransactionKind(kind);
        kept.setTransactionXML(text.toString());
        kept.setImportedTimestamp(new Timestamp(System.currentTimeMillis()));
        pdRouteAssistantTransaction.create(kept);
    }

    private void importStopTransaction(RouteControl routeControl, long stopID, Node transaction, ArrayList callWavs, ArrayList delSignatures)
            throws Exception {
        Stop visit = new Stop(stopID);
        visit.setArrivalTime(getTimestampValueNode(XMLHelper.getValueNode(transaction, "AT")));
        visit.setDepartureTime(getTimestampValueNode(XMLHelper.getValueNode(transaction, "DT")));
        visit.setReasonCode(getAdjustmentReason(XMLHelper.getValueNode(transaction, "RC")));
        billingService.storeStopVisit(visit, XMLHelper.getValueNode(transaction, "GW"), XMLHelper.getValueNode(transaction, "GL"));
        for (Object sign : delSignatures == null ? new ArrayList<>() : delSignatures)
            if (((SignXML) sign).getStopID() == stopID) {
                DeliverySignature signature = new DeliverySignature();
                signature.setStop(visit);
                signature.setSignature(((SignXML) sign).getSignBmpStr());
                signature.setGpsWidth(XMLHelper.getValueNode(transaction, "GW"));
                signature.setGpsLength(XMLHelper.getValueNode(transaction, "GL"));
                pdStop.create(signature);
            }
        for (Object call : callWavs == null ? new ArrayList<>() : callWavs)
            if (((CallXML) call).getRouteID() == routeControl.getID())
                billingService.storeVoiceMessage((CallXML) call);
    }

    private void importSoilTicket(long stopID, Node transaction) throws Exception {
        Stop stop = new Stop(stopID);
        pdStop.loadInfo(stop);
        SoilTicket ticket = new SoilTicket();
        ticket.setStop(stop);
        ticket.setCustomer(stop.getCustomer());
        ticket.setSoilTicketNumber(XMLHelper.getLongValueNode(transaction, "STNr"));
        ticket.setInvoiceNumber(XMLHelper.getLongValueNode(transaction, "InvNr"));
        ticket.setCountDate(getDateValueNode(XMLHelper.getValueNode(transaction, "CD")));
        ticket.setAllSoilLines(new ArrayList<>());
        NodeList lines = transaction.getChildNodes();
        for (int i = 0; i < lines.getLength(); i++) {
            Node node = lines.item(i);
            if (!"L".equals(node.getNodeName()))
                continue;
            SoilTicketLine line = new SoilTicketLine();
            line.setInvoiceLineNumber((int) XMLHelper.getLongValueNode(node, "N"));
            long sizeID = idOfCode("SIZEDEFINITION", XMLHelper.getValueNode(node, "SC"));
            long finishingMethodID = idOfCode("FINISHINGMETHOD", XMLHelper.getValueNode(node, "FC"));
            line.setProduct(new Product(idOfCode("PRODUCT", XMLHelper.getValueNode(node, "C"))));
            line.setSizeDefinition(sizeID == -1 ? null : new SizeDefinition(sizeID));
            line.setFinishingMethod(finishingMethodID == -1 ? null : new FinishingMethod(finishingMethodID));
            line.setInventory(getDoubleValueNode(XMLHelper.getValueNode(node, "INV")));
            line.setCountKeyPad(getDoubleValueNode(XMLHelper.getValueNode(node, "CKP")));
            line.setAutoSoilQuantity(-999);
            line.setCountAbused(getDoubleValueNode(XMLHelper.getValueNode(node, "CA")));
            line.setCountLoss(getDoubleValueNode(XMLHelper.getValueNode(node, "CL")));
            ticket.getAllSoilLines().add(line);
        }
        settlementAndSoilCountProcessing.storeSoilTicket(ticket);
        writeInLog(log, "Soil ticket " + ticket.getSoilTicketNumber() + " of stop " + stopID + " imported", 1);
    }

    /** The ID of the record of the table (<code>TABLE_ID</code>) with the code; -1 for no code or none. */
    private static long idOfCode(String table, String code) throws Exception {
        return code == null || code.isEmpty() ? -1 : HelperService.findIDByCode(table, "CODE", table + "_ID", code);
    }

    /** Collects the business hours (delivery point opening hours) of the stops, for {@link #getBussHrsXML(boolean)}. */
    protected void fillBussHrs(ArrayList<Stop> stops) throws Exception {
        bussHrsList.clear();
        for (Stop stop : stops) {
            DeliveryPoint deliveryPoint = pdRouteStop.getBussHrsPerStop(stop);
            if (deliveryPoint != null && deliveryPoint.getOpeningHours() != null && !deliveryPoint.getOpeningHours().isEmpty())
                bussHrsList.add(new Object[] {stop, deliveryPoint});
        }
    }

    /**
     * The business hours collected: <code>&lt;BussHrs&gt;&lt;Stop ID="stop"&gt;&lt;Day D="1" S="08:00" E="17:00"/&gt;...
     * &lt;/Stop&gt;...&lt;/BussHrs&gt;</code>, a line a stop when asked.
     */
    protected String getBussHrsXML(boolean lineByStop) {
        StringBuilder xml = new StringBuilder("<BussHrs>");
        for (Object element : bussHrsList) {
            Object[] stopAndPoint = (Object[]) element;
            xml.append("<Stop ID=\"").append(((Stop) stopAndPoint[0]).getID()).append("\">");
            for (DeliveryPointOpeningHour hours : ((DeliveryPoint) stopAndPoint[1]).getOpeningHours())
                xml.append("<Day D=\"").append(hours.getDay().getID()).append("\" S=\"").append(hours.getStartTime() == null ? "" : tf.format(hours.getStartTime()))
                        .append("\" E=\"").append(hours.getEndTime() == null ? "" : tf.format(hours.getEndTime())).append("\"/>");
            xml.append("</Stop>").append(lineByStop ? "\r\n" : "");
        }
        return xml.append("</BussHrs>").toString();
    }
}
