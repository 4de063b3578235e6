package obvatia.bl.billing;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactWav;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.Truck;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ProofOfVisitHistory;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDContactWav;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDSafetyCheckHistory;
import obvatia.dal.billing.IPDSafetyCheckPerTruck;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.scan.IPDProofOfVisitHistory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The billing work on route controls: the invoices settled on the drivers' devices, the visits of the stops and the
 * settlement of a route control, and what the customers owe.
 */
@Service
@AbsTransactional
public class BillingService {

    private IPDARTransaction pdARTransaction;
    private IPDInvoiceHeader pdInvoiceHeader;
    private IPDInvoiceLine pdInvoiceLine;
    private IPDRouteControl pdRouteControl;
    private IPDStop pdStop;
    private IPDProofOfVisitHistory pdProofOfVisitHistory;
    private IPDSafetyCheckPerTruck pdSafetyCheckPerTruck;
    private IPDSafetyCheckHistory pdSafetyCheckHistory;
    private IPDContactWav pdContactWav;

    /** What the customer of the criteria (<code>customer</code>) owes by age. */
    public ARAgingControlDTO getFinancialAggingInformation(SelectionCriteria sc) throws ServerArchipelException {
        return pdARTransaction.getAgingAmountsForAUS(((Number) sc.getConditionForField("customer").getValue()).longValue());
    }

    /** The invoice with its lines. */
    public InvoiceHeader getInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
        InvoiceHeader invoice = new InvoiceHeader(invoiceHeaderID);
        pdInvoiceHeader.loadInfo(invoice);
        pdInvoiceHeader.loadDetails(invoice);
        return invoice;
    }

    /**
     * The day an adjustment ordered for the invoice line starts: the customer's first visit after the invoice's date.
     *
     * @throws ServerArchipelException when the customer has no later visit
     */
    public Date getDefaultStartDateForInvoiceLineAdjust(long invoiceLineID) throws ServerArchipelException {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("invoiceLine_id", SelectionCriteria.EQUAL, invoiceLineID, SelectionCriteria.AND);
        ArrayList lines = pdInvoiceLine.getCollection(sc, false);
        if (lines.isEmpty())
            throw new ServerArchipelException("Invoice line " + invoiceLineID + " not found", String.valueOf(invoiceLineID));
        InvoiceHeader invoice = ((InvoiceLine) lines.get(0)).getInvoiceHeader();
        pdInvoiceHeader.loadInfo(invoice);
        return Main.getBean(DeliverySchemeProcedures.class).getNextDeliveryDate(ABSUtil.getDatePlusDays(invoice.getInvoiceDate(), 1),
                invoice.getCustomer().getID(), -1L, 0, false);
    }

    /**
     * Imports the route controls a device sent back: for each that is not imported or settled yet, the visits of its
     * stops, the invoices as settled on the device with their signatures, the voice messages of its calls and the
     * safety checks of its truck; then the route control is settled. The garment orderings are imported where the
     * plant has the garment module (BKLBASIS).
     *
     * @return the route controls, <code>null</code> when the import failed
     */
    public ArrayList uploadRouteControlsFromPocketPC(CallbackObject pl, Session session, ArrayList routeControls, ArrayList safetyChecks, String remark,
            String version, ArrayList garmentFlagsPerCust, ArrayList garmentToReplacePerCust, ArrayList invTransPerCust, ArrayList invTransContractPerCust,
            RALogFile log, String plantCode, String pdaCode) throws ServerArchipelException {
        if (routeControls == null)
            return null;
        long plantID = HelperService.findIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);
        if (AppServer.getInstance().hasModule(plantCode, "BKLBASIS")) {
            ImportPDAGarmentOrdering garmentOrdering = Main.getBean(ImportPDAGarmentOrdering.class);
            garmentOrdering.initialize(null);
            garmentOrdering.setPlantLogFile(new Plant(plantID), pdaCode, log, 1);
            if (!garmentOrdering.importGarmFlags(pl, garmentFlagsPerCust, version)
                    || !garmentOrdering.importGarmToReplace(pl, garmentToReplacePerCust, null, version)
                    || !garmentOrdering.importInvTrans(pl, invTransPerCust, null, version)
                    || !garmentOrdering.importInvContractTrans(pl, invTransContractPerCust, version))
                return null;
        }
        for (Object element : routeControls) {
            RouteControlXML routeControlXML = (RouteControlXML) element;
            RouteControl routeControl = new RouteControl(routeControlXML.getID());
            pdRouteControl.loadInfo(routeControl);
            if (routeControl.getPocketPCStatus() == 2 || routeControl.getSettlementstatus() > 1) {
                write(log, "Route control " + routeControl.getID() + " is imported or settled already");
                continue;
            }
            for (Stop visit : routeControlXML.getStops())
                storeStopVisit(visit, null, null);
            for (InvoiceHeaderXML invoiceXML : routeControlXML.getInvoices())
                settleInvoice(invoiceXML);
            for (CallXML call : routeControlXML.getCalls())
                storeVoiceMessage(call);
            if (safetyChecks != null && routeControl.getTruck() != null)
                for (Object check : safetyChecks)
                    storeSafetyCheck(routeControl, (SafetyXML) check);
            routeControl.setSafetyRemarks(routeControlXML.getSafetyRemarks());
            routeControl.setVoucherAmount(routeControlXML.getVoucherAmount());
            settleRouteControl(routeControl);
            write(log, "Route control " + routeControl.getID() + " imported and settled");
        }
        return routeControls;
    }

    private static void write(RALogFile log, String message) {
        if (log != null)
            log.write(message, 1);
    }

    /**
     * Records the visit of a stop as the device sent it: the arrival and departure times and the reason the stop was
     * not served; an arrival is kept as the proof of the visit, with the place (GPS) when given.
     */
    public void storeStopVisit(Stop visit, String gpsWidth, String gpsLength) throws ServerArchipelException {
        Stop stop = new Stop(visit.getID());
        pdStop.loadInfo(stop);
        stop.setArrivalTime(visit.getArrivalTime());
        stop.setDepartureTime(visit.getDepartureTime());
        stop.setReasonCode(visit.getReasonCode());
        stop.setStatus(visit.getReasonCode() != null ? 2 : visit.getDepartureTime() != null ? 1 : stop.getStatus());
        pdStop.storeInfo(stop);
        if (visit.getArrivalTime() != null) {
            ProofOfVisitHistory proof = new ProofOfVisitHistory();
            proof.setStop(stop);
            proof.setVisitTimestamp(visit.getArrivalTime());
            proof.setGpsWidth(gpsWidth);
            proof.setGpsLength(gpsLength);
            pdProofOfVisitHistory.create(proof);
        }
    }

    /**
     * Takes over what the device settled of the invoice: the amount to pay, the adjustments, the cash collected and
     * the check, and per line the adjusted quantities and amount with the reason; the signature is kept.
     */
    private void settleInvoice(InvoiceHeaderXML invoiceXML) throws ServerArchipelException {
        InvoiceHeader invoice = getInvoiceHeader(invoiceXML.getID());
        for (InvoiceLineXML lineXML : invoiceXML.getAllInvoiceLines())
            for (InvoiceLine line : invoice.getInvoiceLines())
                if (line.getID() == lineXML.getID()) {
                    line.setAdjustmentBilledQty(lineXML.getAdjustmentBilledQty());
                    if (line instanceof InvoiceLineProduct)
                        ((InvoiceLineProduct) line).setAdjustmentDeliveredQty(lineXML.getAdjustmentDeliveredQty());
                    line.setAdjustmentPDAAmount(ABSUtil.round(lineXML.getAdjustmentAmount(), 2));
                    line.setAdjustmentAmount(lineXML.getAdjustmentAmount() == 0 ? 0 : ABSUtil.round(line.getAmount() + lineXML.getAdjustmentAmount(), 2));
                    line.setAdjustmentReason(lineXML.getAdjustmentAmount() == 0 ? null : reasonCode(lineXML.getAdjustmentReasonCode()));
                    pdInvoiceLine.storeInfo(line);
                }
        invoice.setPayThisAmount(invoiceXML.getPayThisAmount());
        invoice.setTotalPlusAdjustment(invoiceXML.getTotalPlusAdjustment());
        invoice.setTotalMinusAdjustment(invoiceXML.getTotalMinusAdjustment());
        invoice.setCashCollected(invoiceXML.getCashCollected());
        invoice.setCheckNumber(invoiceXML.getCheckNumber());
        invoice.setAdjustmentReason(reasonCode(invoiceXML.getAdjustmentReasonCode()));
        pdInvoiceHeader.storeInfo(invoice);
        if (invoiceXML.getSignature() != null)
            pdInvoiceHeader.createInvoiceSignature(invoice.getID(), invoiceXML.getPersonIdentification(), invoiceXML.getSignature());
    }

    private ReasonCode reasonCode(String code) throws ServerArchipelException {
        long id = code == null || code.isEmpty() ? -1 : HelperService.findIDByCode("REASONCODE", "CODE", "REASONCODE_ID", code);
        return id == -1 ? null : new ReasonCode(id);
    }

    /** Keeps the voice message recorded for the call of the route, as the call's. */
    public void storeVoiceMessage(CallXML call) throws ServerArchipelException {
        long contactID = HelperService.findIDByCode("CONTACT", "CALLNUMBER", "CONTACT_ID", call.getCallNumber());
        if (contactID == -1 || call.getVoiceMessageStr() == null)
            return;
        ContactWav wav = new ContactWav();
        wav.setContact(new Contact(contactID));
        wav.setVoiceMessage(call.getVoiceMessageStr());
        pdContactWav.storeVoiceMessage(wav);
    }

    /**
     * Records the safety check made of the route control's truck on its driving date (when found in order or needing
     * maintenance), in the check's history too.
     */
    public void storeSafetyCheck(RouteControl routeControl, SafetyXML safety) throws ServerArchipelException {
        if (!safety.isOk() && !safety.isNeedsMaintenance())
            return;
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("safetycheck_code", SelectionCriteria.EQUAL, safety.getCode(), SelectionCriteria.AND);
        sc.addCondition("code", SelectionCriteria.EQUAL, routeControl.getTruck().getCode(), SelectionCriteria.AND);
        for (Object element : pdSafetyCheckPerTruck.getCollection(sc)) {
            SafetyCheckPerTruck check = (SafetyCheckPerTruck) element;
            check.setLastCheckDate(routeControl.getDrivingDate());
            pdSafetyCheckPerTruck.storeSafetyCheckPerTruck(check.getTruck().getID(), check);
            SafetyCheckHistory history = new SafetyCheckHistory();
            history.setCheckDate(routeControl.getDrivingDate());
            history.setTruck(new Truck(check.getTruck().getID()));
            history.setSafetyCheck(check.getSafetyCheck());
            history.setNeedsMaintenance(safety.isNeedsMaintenance());
            pdSafetyCheckHistory.create(history);
        }
    }

    /**
     * Settles the route control: the invoices of its stops that are not cancelled (status IN 3) become settled (IN 2),
     * it is marked imported from the device (2) and settled (3), and its totals are summed from its invoices.
     */
    public void settleRouteControl(RouteControl routeControl) throws ServerArchipelException {
        Status settled = new Status(AppServer.getInstance().getStatusID("IN", "2", AppServer.getCurrentSession().getLocale()));
        long cancelledID = AppServer.getInstance().getStatusID("IN", "3", AppServer.getCurrentSession().getLocale());
        for (Stop stop : pdStop.loadStopInfoForHHT(routeControl.getID()))
            for (InvoiceHeader invoice : pdInvoiceHeader.getInvoicesForStop(stop, cancelledID)) {
                invoice.setStatus(settled);
                pdInvoiceHeader.storeInfo(invoice);
            }
        routeControl.setPocketPCStatus(2);
        routeControl.setSettlementstatus(3);
        pdInvoiceHeader.fillRouteControlTotalAmountsFromInvoiceHeader(routeControl);
    }
}
