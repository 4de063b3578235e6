package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>InvoiceHeader</code> persistent object class.
 */
@Repository
public final class PDInvoiceHeader extends TablePersistenceDelegate<InvoiceHeader> implements IPDInvoiceHeader {

    public PDInvoiceHeader() {
        super("INVOICEHEADER",
                "INVOICENUMBER", "invoiceNumber",
                "INVOICEDATE", "invoiceDate",
                "INVOICETYPE", "invoiceType",
                "CUSTOMER_ID", "customer",
                "DEBTOR_ID", "debtor",
                "STOP_ID", "stop",
                "STATUS_ID", "status",
                "ORIGINALCOLLECTIONTYPE", "originalCollectionType",
                "PREBILLEDAMOUNT", "preBilledAmount",
                "TOTALPLUSADJUSTMENT", "totalPlusAdjustment",
                "TOTALMINUSADJUSTMENT", "totalMinusAdjustment",
                "PAYTHISAMOUNT", "payThisAmount",
                "CASHCOLLECTED", "cashCollected",
                "TOTALAMOUNTEXCLVAT", "totalAmountExclVAT",
                "CHECKNUMBER", "checkNumber",
                "ADJUSTMENTREASON_ID", "adjustmentReason");
    }

    private PDInvoiceLine pdInvoiceLine;

    private PDRouteControl pdRouteControl;

    @Override
    public void loadInfo(InvoiceHeader po) throws ServerArchipelException {
        super.loadInfo(po);
        loadReferences(false, po.getCustomer(), po.getDebtor(), po.getStop(), po.getStatus(), po.getAdjustmentReason());
    }

    @Override
    public void loadDetails(InvoiceHeader po) throws ServerArchipelException {
        po.setInvoiceLines(pdInvoiceLine.loadLines("INVOICEHEADER_ID = ? order by LINENUMBER", po.getID()));
        for (InvoiceLine line : po.getInvoiceLines())
            line.setInvoiceHeader(po);
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoicesForStop(Stop stop, long excludedStatusID) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = loadWhere("STOP_ID = ? and (STATUS_ID is null or STATUS_ID <> ?) order by INVOICENUMBER", stop.getID(), excludedStatusID);
        for (InvoiceHeader invoice : invoices) {
            loadReferences(false, invoice.getCustomer(), invoice.getDebtor(), invoice.getStatus(), invoice.getAdjustmentReason());
            invoice.setStop(stop);
        }
        return invoices;
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoicesForPDAStop(Stop stop, long excludedStatusID) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = getInvoicesForStop(stop, excludedStatusID);
        invoices.removeIf(invoice -> invoice.getInvoiceType() != 1);
        return invoices;
    }

    @Override
    public ArrayList<String> getSpecChargeCodes(long invoiceHeaderID) throws ServerArchipelException {
        ArrayList<String> codes = new ArrayList<>();
        for (Object[] row : queryRows("select distinct S.CODE from INVOICELINESPECCHARGE X, INVOICELINE L, SPECIALCHARGE S where X.INVOICELINE_ID = L.INVOICELINE_ID"
                + " and X.SPECIALCHARGE_ID = S.SPECIALCHARGE_ID and L.INVOICEHEADER_ID = ? order by S.CODE", invoiceHeaderID))
            codes.add((String) row[0]);
        return codes;
    }

    @Override
    public void fillRouteControlTotalAmountsFromInvoiceHeader(RouteControl routeControl) throws ServerArchipelException {
        double[][] totals = new double[3][7];
        for (Object[] row : queryRows("select H.ORIGINALCOLLECTIONTYPE, sum(H.PREBILLEDAMOUNT), sum(H.TOTALPLUSADJUSTMENT), sum(H.TOTALMINUSADJUSTMENT),"
                + " sum(case when S.REASONCODE_ID is null then 0 else H.PREBILLEDAMOUNT end), sum(H.PAYTHISAMOUNT), sum(H.CASHCOLLECTED)"
                + " from INVOICEHEADER H, STOP S where H.STOP_ID = S.STOP_ID and S.ROUTECONTROL_ID = ? group by H.ORIGINALCOLLECTIONTYPE", routeControl.getID()))
            for (int i = 1; i < 7; i++)
                totals[((Number) row[0]).intValue() == 2 ? 2 : 1][i] = row[i] == null ? 0 : ((Number) row[i]).doubleValue();
        routeControl.setTotalChargePreBilled(totals[1][1]);
        routeControl.setTotalChargePlusAdj(totals[1][2]);
        routeControl.setTotalChargeMinusAdj(totals[1][3]);
        routeControl.setTotalChargeUndelivered(totals[1][4]);
        routeControl.setTotalChargePayThisAmnt(totals[1][5]);
        routeControl.setTotalChargeCollections(totals[1][5]);
        routeControl.setTotalCodPreBilled(totals[2][1]);
        routeControl.setTotalCodPlusAdj(totals[2][2]);
        routeControl.setTotalCodMinusAdj(totals[2][3]);
        routeControl.setTotalCodUndelivered(totals[2][4]);
        routeControl.setTotalCodPayThisAmnt(totals[2][5]);
        routeControl.setTotalCashCollected(totals[1][6] + totals[2][6]);
        pdRouteControl.store(routeControl);
    }

    @Override
    public void updateInvoiceHeaderAmounts(InvoiceHeader po, boolean adjustments, boolean preBilled, boolean payThisAmount, boolean store) throws ServerArchipelException {
        double amount = 0, plus = 0, minus = 0;
        for (InvoiceLine line : pdInvoiceLine.loadLines("INVOICEHEADER_ID = ? and EXTEND = 'Y'", po.getID())) {
            amount += line.getAmount();
            double adjustment = line.getAdjustmentReason() == null ? 0 : line.getAdjustmentAmount() - line.getAmount();
            if (adjustment > 0)
                plus += adjustment;
            else
                minus -= adjustment;
        }
        if (adjustments) {
            po.setTotalPlusAdjustment(ABSUtil.round(plus, 2));
            po.setTotalMinusAdjustment(ABSUtil.round(minus, 2));
        }
        if (preBilled)
            po.setPreBilledAmount(ABSUtil.round(amount, 2));
        if (payThisAmount)
            po.setPayThisAmount(ABSUtil.round(po.getPreBilledAmount() + po.getTotalPlusAdjustment() - po.getTotalMinusAdjustment(), 2));
        if (store)
            store(po);
    }

    @Override
    public void updateInvoiceCheckNumber(long invoiceHeaderID, String checkNumber) throws ServerArchipelException {
        execute("update INVOICEHEADER set CHECKNUMBER = ? where INVOICEHEADER_ID = ?", checkNumber, invoiceHeaderID);
    }

    @Override
    public void createInvoiceSignature(long invoiceHeaderID, String personIdentification, String signature) throws ServerArchipelException {
        execute("delete from INVOICESIGNATURE where INVOICEHEADER_ID = ?", invoiceHeaderID);
        execute("insert into INVOICESIGNATURE (INVOICEHEADER_ID, PERSONIDENTIFICATION, SIGNATURE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, current_timestamp)",
                invoiceHeaderID, personIdentification, signature, getSysUserID());
    }

    @Override
    public String getExportInvoiceForPDA(long invoiceHeaderID, ArrayList specialCharges, int decimals, double minimumInvoiceAmount) throws ServerArchipelException {
        String format = "%." + decimals + "f";
        StringBuilder xml = new StringBuilder();
        for (Object[] h : queryRows("select H.INVOICEHEADER_ID, H.INVOICENUMBER, H.INVOICEDATE, H.PREBILLEDAMOUNT, H.PAYTHISAMOUNT, C.CUSTOMERNUMBER"
                + " from INVOICEHEADER H, CUSTOMER C where H.CUSTOMER_ID = C.CUSTOMER_ID and H.INVOICEHEADER_ID = ?", invoiceHeaderID)) {
            xml.append("<Inv ID=\"").append(h[0]).append("\" Nr=\"").append(h[1]).append("\" D=\"").append(h[2]).append("\" CNr=\"").append(h[5])
                    .append("\" PBA=\"").append(String.format(Locale.ROOT, format, ((Number) h[3]).doubleValue()))
                    .append("\" PTA=\"").append(String.format(Locale.ROOT, format, ((Number) h[4]).doubleValue()))
                    .append("\" MIN=\"").append(String.format(Locale.ROOT, format, minimumInvoiceAmount)).append("\">");
            for (InvoiceLine line : pdInvoiceLine.loadLines("INVOICEHEADER_ID = ? order by LINENUMBER", invoiceHeaderID)) {
                xml.append("<L ID=\"").append(line.getID()).append("\" N=\"").append(line.getLineNumber()).append("\" C=\"")
                        .append(line.getCode() == null ? "" : ABSUtil.formatXMLString(line.getCode())).append("\" Q=\"").append(line.getBilledQty())
                        .append("\" P=\"").append(String.format(Locale.ROOT, format, line.getPrice())).append("\" A=\"")
                        .append(String.format(Locale.ROOT, format, line.getAmount())).append("\"");
                ArrayList<String> lineCharges = pdInvoiceLine.getSpecChargeCodes(line.getID());
                int i = 0;
                for (Object code : specialCharges)
                    if (lineCharges.contains(code))
                        xml.append(" SC").append(++i).append("=\"").append(ABSUtil.formatXMLString(code.toString())).append("\"");
                xml.append("/>");
            }
            xml.append("</Inv>");
        }
        return xml.toString();
    }
}
