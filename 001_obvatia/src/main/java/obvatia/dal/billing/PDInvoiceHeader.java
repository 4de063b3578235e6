/*
 * Reads and writes invoice headers in table INVOICEHEADER and runs the invoice-side queries of
 * billing: route control totals, the handheld export, the external print, run-number and tax
 * exports, payment matching and selection by criteria. Most loaders select rows with loadWhere and
 * then call loadInfo, which fills the header's references and, through loadBillingReferences, its
 * business unit and route chain; loadDetails adds the lines through the line delegate. Top-level
 * invoices are those with no parent, parent 0 or themselves as parent, and CHILD_OF selects the
 * other members of a consolidated invoice. Payments go into the accounts receivable table as
 * credits, and applyCredit matches them to open invoice debits by lowering both open amounts by
 * the same sum. getSQLWhere, doBindVariables and getAllInvoiceHeaders all read the criteria
 * through getFilters, so each placeholder and its bound value stay in the same order.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.PaymentTransaction;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.Language;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dto.billing.DTOInvoiceHeaderForExportStralfors;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>InvoiceHeader</code> persistent object class.
 */
@Repository
public final class PDInvoiceHeader extends TablePersistenceDelegate<InvoiceHeader> implements IPDInvoiceHeader, IPDGenericInvoiceHeader,
        IPDGenericInvoiceHeaderForExport {

    /**
     * Line delegate that loadDetails, updateInvoiceHeaderAmounts and getExportInvoiceForPDA use to
     * load lines, and that the handheld export uses to read each line's special charge codes.
     */
    private PDInvoiceLine pdInvoiceLine;

    /**
     * Route control delegate; fillRouteControlTotalAmountsFromInvoiceHeader stores the route
     * control through it after setting the totals.
     */
    private PDRouteControl pdRouteControl;

    public PDInvoiceHeader() {
        // Passes the table name, then pairs of column name and property name, column first.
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
                "ADJUSTMENTREASON_ID", "adjustmentReason",
                "INVOICEBUSINESSUNIT_ID", "invoiceBusinessUnit",
                "CURRENCY_ID", "currency",
                "PAYBYCUSTOMER_ID", "payByCustomer",
                "PARENTINVOICEHEADER_ID", "parentInvoiceHeader",
                "INVOICEFREQUENCY_ID", "invoiceFrequency",
                "STARTDATE", "startDate",
                "ENDDATE", "endDate",
                "NEXTPERIODSTARTDATE", "nextPeriodStartDate",
                "NEXTPERIODENDDATE", "nextPeriodEndDate",
                "CONTRACTSTARTDATE", "contractStartDate",
                "CONTRACTENDDATE", "contractEndDate",
                "PRINTDATE", "printDate",
                "EXTERNALPRINTDATE", "externalPrintDate",
                "PAYMENTTERMSTYPE", "paymentTermsType",
                "PAYMENTTERMSDUEDATE", "paymentTermsDueDate",
                "FORMLAYOUTCODE", "formLayoutCode",
                "SPLITUPCODE", "splitUpCode",
                "SPLITUPDESC", "splitUpDesc",
                "PURCHASEORDER", "purchaseOrder",
                "INVOICECOMMENTS", "invoiceComments",
                "ACCEPTGIROREFERENCE", "acceptGiroReference",
                "ACCEPTGIROCODELINE", "acceptGiroCodeLine",
                "REALCOLLECTIONTYPE", "realCollectionType",
                "TAXABLE", "taxable",
                "ATTACHINVOICECOPIES", "attachInvoiceCopies",
                "CONTAINRESIDENTIALSERVICE", "containResidentialService",
                "CUSTOMERMARKINGGARMENT", "customerMarkingGarment",
                "SICCODE", "SICCode",
                "CLIENT_ID", "client",
                "ROUTECONTROL_ID", "routeControl",
                "EMAILSTATUS", "emailStatus",
                "TOTALAMOUNTINCLVAT", "totalAmountInclVAT",
                "PAIDAMOUNT", "paidAmount",
                "DOCUMENTTYPE", "documentType");
    }

    /**
     * Appendix delegate; getAppendixesToPrintForInvoiceWithSC passes the customer IDs it collects
     * to this delegate.
     */
    private PDInvoiceAppendix pdInvoiceAppendix;

    /**
     * Contact person delegate; getInvoiceExtraInfo reads the customer's contact persons through
     * it.
     */
    private IPDContactPerson pdContactPerson;

    @Override
    public void loadInfo(InvoiceHeader po) throws ServerArchipelException {
        // The plain columns have to be filled first, because the references loaded below are read
        // from them.
        super.loadInfo(po);
        loadReferences(false, po.getCustomer(), po.getDebtor(), po.getStop(), po.getStatus(), po.getAdjustmentReason());
        // Comes after the stop is loaded, because loadBillingReferences walks from the stop to its
        // route control and route stop.
        loadBillingReferences(po);
        loadReferences(false, po.getClient(), po.getRouteControl());
    }

    @Override
    public void loadDetails(InvoiceHeader po) throws ServerArchipelException {
        // Replaces any lines already on the header with a fresh load in line number order, so a
        // second call does not add the lines twice.
        po.setInvoiceLines(pdInvoiceLine.loadLines("INVOICEHEADER_ID = ? order by LINENUMBER", po.getID()));
        // Points each line back to this header object, so that changes made through a line reach
        // the header the caller holds.
        for (InvoiceLine line : po.getInvoiceLines())
            line.setInvoiceHeader(po);
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoicesForStop(Stop stop, long excludedStatusID) throws ServerArchipelException {
        // The null test is needed because STATUS_ID <> ? is not true for a null status in SQL, so
        // invoices without a status would otherwise be left out.
        ArrayList<InvoiceHeader> invoices = loadWhere("STOP_ID = ? and (STATUS_ID is null or STATUS_ID <> ?) order by INVOICENUMBER", stop.getID(), excludedStatusID);
        for (InvoiceHeader invoice : invoices) {
            loadReferences(false, invoice.getCustomer(), invoice.getDebtor(), invoice.getStatus(), invoice.getAdjustmentReason());
            // The stop is not reloaded. Each invoice gets the caller's stop object, so every
            // invoice of the stop shares that one instance.
            invoice.setStop(stop);
        }
        return invoices;
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoicesForPDAStop(Stop stop, long excludedStatusID) throws ServerArchipelException {
        ArrayList<InvoiceHeader> invoices = getInvoicesForStop(stop, excludedStatusID);
        // Drops every invoice whose type is not 1. The status filter and the ordering come from
        // getInvoicesForStop.
        invoices.removeIf(invoice -> invoice.getInvoiceType() != 1);
        return invoices;
    }

    @Override
    public ArrayList<String> getSpecChargeCodes(long invoiceHeaderID) throws ServerArchipelException {
        ArrayList<String> codes = new ArrayList<>();
        // The codes are distinct across all lines of the invoice, so a charge on several lines
        // appears only once.
        for (Object[] row : queryRows("select distinct S.CODE from INVOICELINESPECCHARGE X, INVOICELINE L, SPECIALCHARGE S where X.INVOICELINE_ID = L.INVOICELINE_ID"
                + " and X.SPECIALCHARGE_ID = S.SPECIALCHARGE_ID and L.INVOICEHEADER_ID = ? order by S.CODE", invoiceHeaderID))
            codes.add((String) row[0]);
        return codes;
    }

    @Override
    public void fillRouteControlTotalAmountsFromInvoiceHeader(RouteControl routeControl) throws ServerArchipelException {
        // The first index is 2 for collection type 1 and 1 for any other type; the second index is
        // the column's position in the select, so index 0 is never filled. For example, the group
        // of type 1 puts its summed prebilled amount in totals[2][1].
        double[][] totals = new double[3][7];
        // Undelivered is the prebilled amount of invoices whose stop has a reason code. Invoices
        // whose status has type IN and code 3 are left out of every sum, and a null sum is stored
        // as 0.
        for (Object[] row : queryRows("select H.ORIGINALCOLLECTIONTYPE, sum(H.PREBILLEDAMOUNT), sum(H.TOTALPLUSADJUSTMENT), sum(H.TOTALMINUSADJUSTMENT),"
                + " sum(case when S.REASONCODE_ID is null then 0 else H.PREBILLEDAMOUNT end), sum(H.PAYTHISAMOUNT), sum(H.CASHCOLLECTED)"
                + " from INVOICEHEADER H, STOP S where H.STOP_ID = S.STOP_ID and S.ROUTECONTROL_ID = ? and (H.STATUS_ID is null or H.STATUS_ID"
                + " not in (select STATUS_ID from STATUS where STATUSTYPE = 'IN' and CODE = '3')) group by H.ORIGINALCOLLECTIONTYPE", routeControl.getID()))
            for (int i = 1; i < 7; i++)
                totals[((Number) row[0]).intValue() == 1 ? 2 : 1][i] = row[i] == null ? 0 : ((Number) row[i]).doubleValue();
        routeControl.setTotalChargePreBilled(totals[1][1]);
        routeControl.setTotalChargePlusAdj(totals[1][2]);
        routeControl.setTotalChargeMinusAdj(totals[1][3]);
        routeControl.setTotalChargeUndelivered(totals[1][4]);
        routeControl.setTotalChargePayThisAmnt(totals[1][5]);
        routeControl.setTotalChargeCollections(totals[1][6]);
        routeControl.setTotalCodPreBilled(totals[2][1]);
        routeControl.setTotalCodPlusAdj(totals[2][2]);
        routeControl.setTotalCodMinusAdj(totals[2][3]);
        routeControl.setTotalCodUndelivered(totals[2][4]);
        routeControl.setTotalCodPayThisAmnt(totals[2][5]);
        // Cash collected is the only total that adds both collection groups.
        routeControl.setTotalCashCollected(totals[1][6] + totals[2][6]);
        // Stores the route control at once, so the caller does not have to save the totals.
        pdRouteControl.store(routeControl);
    }

    @Override
    public void updateInvoiceHeaderAmounts(InvoiceHeader po, boolean adjustments, boolean preBilled, boolean payThisAmount, boolean store)
            throws ServerArchipelException {
        double amount = 0, pay = 0, plus = 0, minus = 0;
        // Only lines whose EXTEND is 'Y' count toward the totals.
        for (InvoiceLine line : pdInvoiceLine.loadLines("INVOICEHEADER_ID = ? and EXTEND = 'Y'", po.getID())) {
            amount += line.getAmount();
            // A line with an adjustment reason is paid at its adjustment amount, and any other
            // line at its amount.
            pay += line.getAdjustmentReason() == null ? line.getAmount() : line.getAdjustmentAmount();
            // Positive adjustments add to plus; negative ones add their size to minus. For
            // example, a line of 10 adjusted to 8 gives -2, so minus grows by 2 and pay grows by
            // 8. A zero adjustment adds 0 to minus.
            double adjustment = line.getAdjustmentReason() == null ? 0 : line.getAdjustmentAmount() - line.getAmount();
            if (adjustment > 0)
                plus += adjustment;
            else
                minus -= adjustment;
        }
        // Each flag sets its totals, rounded to 2 decimals, and leaves the others as they are.
        if (adjustments) {
            po.setTotalPlusAdjustment(ABSUtil.round(plus, 2));
            po.setTotalMinusAdjustment(ABSUtil.round(minus, 2));
        }
        if (preBilled)
            po.setPreBilledAmount(ABSUtil.round(amount, 2));
        if (payThisAmount)
            po.setPayThisAmount(ABSUtil.round(pay, 2));
        // Without the store flag only the object changes, and the caller must store it.
        if (store)
            store(po);
    }

    @Override
    public void updateInvoiceCheckNumber(long invoiceHeaderID, String checkNumber) throws ServerArchipelException {
        // Writes straight to the row, so a header object already loaded keeps its old check
        // number.
        execute("update INVOICEHEADER set CHECKNUMBER = ? where INVOICEHEADER_ID = ?", checkNumber, invoiceHeaderID);
    }

    @Override
    public void createInvoiceSignature(long invoiceHeaderID, String personIdentification, String signature) throws ServerArchipelException {
        // Deleting first keeps at most one signature per invoice, so a repeated signing replaces
        // the earlier one.
        execute("delete from INVOICESIGNATURE where INVOICEHEADER_ID = ?", invoiceHeaderID);
        // Records the current system user and the database timestamp with the signature.
        execute("insert into INVOICESIGNATURE (INVOICEHEADER_ID, PERSONIDENTIFICATION, SIGNATURE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, current_timestamp)",
                invoiceHeaderID, personIdentification, signature, getSysUserID());
    }

    @Override
    public String getExportInvoiceForPDA(long invoiceHeaderID, ArrayList specialCharges, int decimals, double minimumInvoiceAmount) throws ServerArchipelException {
        // For example, 2 decimals give the format %.2f. Locale.ROOT keeps a dot as the decimal
        // separator whatever the server's default locale.
        String format = "%." + decimals + "f";
        StringBuilder xml = new StringBuilder();
        // The query matches by primary key, so the loop runs at most once. An unknown ID gives an
        // empty string.
        for (Object[] h : queryRows("select H.INVOICEHEADER_ID, H.INVOICENUMBER, H.INVOICEDATE, H.PREBILLEDAMOUNT, H.PAYTHISAMOUNT, C.CUSTOMERNUMBER"
                + " from INVOICEHEADER H, CUSTOMER C where H.CUSTOMER_ID = C.CUSTOMER_ID and H.INVOICEHEADER_ID = ?", invoiceHeaderID)) {
            // The invoice date is written in its toString form. The minimum invoice amount is
            // repeated on every invoice element.
            xml.append("<Inv ID=\"").append(h[0]).append("\" Nr=\"").append(h[1]).append("\" D=\"").append(h[2]).append("\" CNr=\"").append(h[5])
                    .append("\" PBA=\"").append(String.format(Locale.ROOT, format, ((Number) h[3]).doubleValue()))
                    .append("\" PTA=\"").append(String.format(Locale.ROOT, format, ((Number) h[4]).doubleValue()))
                    .append("\" MIN=\"").append(String.format(Locale.ROOT, format, minimumInvoiceAmount)).append("\">");
            for (InvoiceLine line : pdInvoiceLine.loadLines("INVOICEHEADER_ID = ? order by LINENUMBER", invoiceHeaderID)) {
                // The line code goes through ABSUtil.formatXMLString before it is written into the
                // attribute, and an absent code is written as an empty attribute.
                xml.append("<L ID=\"").append(line.getID()).append("\" N=\"").append(line.getLineNumber()).append("\" C=\"")
                        .append(line.getCode() == null ? "" : ABSUtil.formatXMLString(line.getCode())).append("\" Q=\"").append(line.getBilledQty())
                        .append("\" P=\"").append(String.format(Locale.ROOT, format, line.getPrice())).append("\" A=\"")
                        .append(String.format(Locale.ROOT, format, line.getAmount())).append("\"");
                // Reads the codes charged on this line, to compare them with the codes the caller
                // asks for.
                ArrayList<String> lineCharges = pdInvoiceLine.getSpecChargeCodes(line.getID());
                int i = 0;
                // SC attributes are numbered from 1 in the order of the caller's list, and only
                // for codes the line carries. For example, the list A, B, C with a line carrying B
                // and C gives SC1="B" SC2="C".
                for (Object code : specialCharges)
                    if (lineCharges.contains(code))
                        xml.append(" SC").append(++i).append("=\"").append(ABSUtil.formatXMLString(code.toString())).append("\"");
                xml.append("/>");
            }
            xml.append("</Inv>");
        }
        return xml.toString();
    }

    /** The condition on an invoice that it is one of those of the consolidated invoice. */
    private static final String CHILD_OF = "PARENTINVOICEHEADER_ID = ? and INVOICEHEADER_ID <> PARENTINVOICEHEADER_ID";

    /**
     * The invoice's business unit with its plant (with its country and currency), division and region, its currency,
     * pay-by customer, frequency, and its stop's route control and route stop with its route and the route's depot.
     */
    private void loadBillingReferences(InvoiceHeader po) throws ServerArchipelException {
        // Plant, division, region and the route chain are read from the business unit and the
        // stop, so these must be loaded before the null checks below.
        loadReferences(false, po.getInvoiceBusinessUnit(), po.getCurrency(), po.getPayByCustomer(), po.getInvoiceFrequency());
        if (po.getInvoiceBusinessUnit() != null) {
            // Loaded with the flag true, and division and region with false.
            loadReferences(true, po.getInvoiceBusinessUnit().getPlant());
            loadReferences(false, po.getInvoiceBusinessUnit().getDivision(), po.getInvoiceBusinessUnit().getRegion());
        }
        if (po.getStop() != null) {
            // Needs the stop filled by loadInfo, because its route control and route stop are read
            // from it.
            loadReferences(false, po.getStop().getRouteControl(), po.getStop().getRouteStop());
            if (po.getStop().getRouteStop() != null && po.getStop().getRouteStop().getRoute() != null) {
                loadReferences(false, po.getStop().getRouteStop().getRoute());
                // The depot reference exists only once the route has been loaded on the line
                // above, so the two loads must stay in this order.
                loadReferences(false, po.getStop().getRouteStop().getRoute().getDepot());
            }
        }
    }

    /** The invoices the condition selects, each loaded. */
    private ArrayList<InvoiceHeader> loadInvoices(String condition, Object... values) throws ServerArchipelException {
        // Runs one query for the rows and then loadInfo per invoice, which loads each invoice's
        // references in turn.
        ArrayList<InvoiceHeader> invoices = loadWhere(condition, values);
        for (InvoiceHeader invoice : invoices)
            loadInfo(invoice);
        return invoices;
    }

    /** The date of a value of a date column (which the database may give as a time). */
    private static Date date(Object value) {
        // Keeps null and turns any java.util.Date, such as a timestamp the driver returns, into a
        // java.sql.Date with the same milliseconds.
        return value == null ? null : new Date(((java.util.Date) value).getTime());
    }

    private static double amount(Object[] row) {
        // Reads the first column of a sum row. SQL sum over no rows gives null, and that becomes
        // 0.
        return row[0] == null ? 0 : ((Number) row[0]).doubleValue();
    }

    @Override
    public void getInvoiceExtraInfo(InvoiceHeader ih) throws ServerArchipelException {
        // Expects the debtor and customer filled, as loadInfo does; otherwise the addresses and
        // billing info read here may be empty.
        Customer debtor = ih.getDebtor();
        ih.setAddress(debtor == null ? null : debtor.getInvoiceAddress());
        ih.setDeliveryAddress(ih.getCustomer() == null ? null : ih.getCustomer().getVisitAddress());
        // The -1 is passed through to the contact person delegate unchanged. A header without a
        // customer gets no lookup.
        ArrayList<ContactPerson> contactPersons = ih.getCustomer() == null ? new ArrayList<>() : pdContactPerson.getInfoCollection(ih.getCustomer().getID(), -1);
        // Uses the first contact person, or a new blank one when there is none, so the invoice's
        // contact person is never null.
        ih.setContactPerson(contactPersons.isEmpty() ? new ContactPerson() : contactPersons.get(0));
        CustomerBillingInfo billingInfo = debtor == null ? null : debtor.getCustomerBillingInfo();
        if (billingInfo != null) {
            ih.setBankAccount(billingInfo.getBankAccount());
            ih.setLaundryBankInstitution(billingInfo.getLaundryBankInstitution());
            // The payment terms description is taken in the debtor's language, and only when one
            // exists in that language; otherwise the field is left as it was.
            if (billingInfo.getPaymentTerms() != null && billingInfo.getPaymentTerms().getDescription(debtor.getLanguage()) != null)
                ih.setPaymentTermsDescription(billingInfo.getPaymentTerms().getDescription(debtor.getLanguage()).getDescription());
        }
    }

    @Override
    public void fillInvoiceExtraInfoForAcceptGiro(InvoiceHeader ih, boolean externalPrintStralfors) throws ServerArchipelException {
        // Writes the accept-giro values the caller has set on the object to the row, without
        // storing the rest of the header.
        execute("update INVOICEHEADER set ACCEPTGIROREFERENCE = ?, ACCEPTGIROCODELINE = ? where INVOICEHEADER_ID = ?", ih.getAcceptGiroReference(),
                ih.getAcceptGiroCodeLine(), ih.getID());
        // Clearing the export date makes getInvoicesForStralforsExportDTO select the invoice
        // again, so it is exported once more with its new accept-giro data.
        if (externalPrintStralfors)
            execute("update INVOICEHEADER set STRALFORSEXPORTDATE = null where INVOICEHEADER_ID = ?", ih.getID());
    }

    @Override
    public InvoiceHeader getInvoiceHeaderByNumber(long invoiceNumber) throws ServerArchipelException {
        // Document type 1 is the invoice; getOldTransactionsAmountByDays uses type 2 for
        // statements.
        return getDocumentHeaderByNumber(invoiceNumber, 1);
    }

    @Override
    public InvoiceHeader getDocumentHeaderByNumber(long number, int documentType) throws ServerArchipelException {
        ArrayList<Object[]> rows = queryRows("select INVOICEHEADER_ID from INVOICEHEADER where INVOICENUMBER = ? and DOCUMENTTYPE = ?", number, documentType);
        // Returns an object holding only the ID, taken from the first row when several match; the
        // caller must load it.
        return rows.isEmpty() ? null : new InvoiceHeader(((Number) rows.get(0)[0]).longValue());
    }

    @Override
    public ArrayList<DTOInvoiceHeaderForExportStralfors> getInvoicesForStralforsExportDTO(int firstRow, int lastRow, long invoiceJobSchedulerID)
            throws ServerArchipelException {
        ArrayList<DTOInvoiceHeaderForExportStralfors> invoices = new ArrayList<>();
        for (Object[] row : queryRows("select H.INVOICEHEADER_ID, H.PARENTINVOICEHEADER_ID, H.INVOICEDATE, H.STARTDATE, H.ENDDATE, H.PAYMENTTERMSDUEDATE,"
                + " H.PAYTHISAMOUNT, H.TOTALAMOUNTEXCLVAT, H.PAYBYCUSTOMER_ID, (select B.CUSTOMERBILLINGINFO_ID from CUSTOMERBILLINGINFO B"
                + " where B.CUSTOMERBILLINGINFO_ID = H.PAYBYCUSTOMER_ID) from INVOICEHEADER H, BUSINESSUNIT U, PLANT P, CUSTOMER D"
                + " where H.DOCUMENTTYPE = 1 and H.INVOICENUMBER is not null and H.STRALFORSEXPORTDATE is null and (? <= 0 or H.INVOICEJOBSCHEDULER_ID = ?)"
                + " and (H.PARENTINVOICEHEADER_ID is null or H.PARENTINVOICEHEADER_ID in (0, H.INVOICEHEADER_ID)) and U.BUSINESSUNIT_ID = H.INVOICEBUSINESSUNIT_ID"
                + " and P.PLANT_ID = U.PLANT_ID and D.CUSTOMER_ID = H.DEBTOR_ID order by P.CODE,"
                + " (select C.CUSTOMERNUMBER from CUSTOMER C where C.CUSTOMER_ID = H.PAYBYCUSTOMER_ID) nulls last, D.CUSTOMERNUMBER, H.INVOICENUMBER"
                + (firstRow > 0 ? " offset " + (firstRow - 1) + " rows" : "") + (lastRow > 0 ? " fetch next " + (lastRow - Math.max(firstRow, 1) + 1) + " rows only" : ""),
                invoiceJobSchedulerID, invoiceJobSchedulerID)) {
            DTOInvoiceHeaderForExportStralfors dto = new DTOInvoiceHeaderForExportStralfors();
            dto.setID(((Number) row[0]).longValue());
            // A null parent becomes 0, the same value the selection treats as top-level.
            dto.setParentInvoiceHeaderID(row[1] == null ? 0 : ((Number) row[1]).longValue());
            dto.setInvoiceDate(date(row[2]));
            dto.setStartDate(date(row[3]));
            dto.setEndDate(date(row[4]));
            dto.setPaymenttermsduedate(date(row[5]));
            dto.setPaythisamount(row[6] == null ? 0 : ((Number) row[6]).doubleValue());
            dto.setTotalamountexclvat(row[7] == null ? 0 : ((Number) row[7]).doubleValue());
            dto.setPaybycustomer_link_id(row[8] == null ? 0 : ((Number) row[8]).longValue());
            // The subquery returns the pay-by customer ID when a billing info row has that same
            // ID, and null otherwise, which is stored as 0.
            dto.setPayBycbicustomer_id(row[9] == null ? 0 : ((Number) row[9]).longValue());
            invoices.add(dto);
        }
        return invoices;
    }

    @Override
    public InvoiceHeader fromDTOToInvoiceHeader(DTOInvoiceHeaderForExportStralfors dto) throws ServerArchipelException {
        InvoiceHeader ih = new InvoiceHeader(dto.getID());
        // Builds a new object from the DTO's ID. loadInfo must come before getInvoiceExtraInfo,
        // which reads the debtor and customer it loads.
        loadInfo(ih);
        getInvoiceExtraInfo(ih);
        return ih;
    }

    @Override
    public InvoiceHeader getInvoiceInfoForStralforsExport(long invoiceHeaderID) throws ServerArchipelException {
        // Invoices without a number are skipped, so a header that has not been numbered yet gives
        // null.
        ArrayList<InvoiceHeader> invoices = loadInvoices("INVOICEHEADER_ID = ? and INVOICENUMBER is not null", invoiceHeaderID);
        if (invoices.isEmpty())
            return null;
        getInvoiceExtraInfo(invoices.get(0));
        return invoices.get(0);
    }

    @Override
    public ArrayList<InvoiceHeader> getChildFrontPageInfoForStralforsExport(long parentInvoiceHeaderID, Language language) throws ServerArchipelException {
        // Returns the same list as getAllChildsForPayByDeatilStralforsExport, with the children
        // ordered by customer number.
        return getAllChildsForPayByDeatilStralforsExport(parentInvoiceHeaderID);
    }

    @Override
    public ArrayList<InvoiceHeader> getAllChildsForPayByDeatilStralforsExport(long parentInvoiceHeaderID) throws ServerArchipelException {
        // CHILD_OF leaves out the parent itself, because a consolidated invoice is its own parent.
        // Each child is loaded with loadInfo.
        return loadInvoices(CHILD_OF + " order by (select C.CUSTOMERNUMBER from CUSTOMER C where C.CUSTOMER_ID = INVOICEHEADER.CUSTOMER_ID), INVOICENUMBER",
                parentInvoiceHeaderID);
    }

    @Override
    public void updateInvoiceForStralfors(long invoiceHeaderID, long parentInvoiceHeaderID, Date exportDate, Date externalPrintDate) throws ServerArchipelException {
        String update = "update INVOICEHEADER set STRALFORSEXPORTDATE = ?, EXTERNALPRINTDATE = ? where ";
        // The invoice's own row is always updated.
        execute(update + "INVOICEHEADER_ID = ?", exportDate, externalPrintDate, invoiceHeaderID);
        // When the invoice is its own parent, it is a consolidated invoice, and its children get
        // the same export and print dates. For example, parent 7 with children 8 and 9 updates all
        // three rows; a child on its own updates only itself.
        if (parentInvoiceHeaderID == invoiceHeaderID)
            execute(update + CHILD_OF, exportDate, externalPrintDate, invoiceHeaderID);
    }

    @Override
    public boolean isInvoiceAppendixDefinedForCustomer(long customerID, int invoiceAppendixType) throws ServerArchipelException {
        // An existence test: any one link between the customer and an appendix of the type is
        // enough.
        return !queryRows("select 1 from CUSTOMERINVOICEAPPENDIX C, INVOICEAPPENDIX A where C.CUSTOMER_ID = ? and A.INVOICEAPPENDIX_ID = C.INVOICEAPPENDIX_ID"
                + " and A.INVOICEAPPENDIXTYPE = ?", customerID, invoiceAppendixType).isEmpty();
    }

    @Override
    public String getGeneralInvoiceRemark(long invoiceHeaderID) throws ServerArchipelException {
        ArrayList<Object[]> rows = queryRows("select P.GENERALINVOICEREMARK from INVOICEHEADER H, BUSINESSUNIT U, PLANT P where H.INVOICEHEADER_ID = ?"
                + " and U.BUSINESSUNIT_ID = H.INVOICEBUSINESSUNIT_ID and P.PLANT_ID = U.PLANT_ID", invoiceHeaderID);
        // Gives an empty string instead of null, both when the invoice is unknown and when the
        // plant has no remark.
        return rows.isEmpty() || rows.get(0)[0] == null ? "" : (String) rows.get(0)[0];
    }

    @Override
    public int hasChildInvoiceInAdvance(long parentInvoiceHeaderID) throws ServerArchipelException {
        // count(*) always returns one row, so get(0) cannot fail; the result is 0 when no child
        // has frequency number 0.
        return ((Number) queryRows("select count(*) from INVOICEHEADER where " + CHILD_OF + " and INVOICEFREQUENCY_ID in (select INVOICEFREQUENCY_ID"
                + " from INVOICEFREQUENCY where INVOICEFREQUENCYNUMBER = 0)", parentInvoiceHeaderID).get(0)[0]).intValue();
    }

    /**
     * The appendixes of the customers of the invoice (its delivery customer, its debtor and its pay-by customer, as
     * asked) that the criteria select (on the appendix's properties), by code.
     */
    @Override
    public ArrayList<InvoiceAppendix> getAppendixesToPrintForInvoiceWithSC(long invoiceHeaderID, SelectionCriteria sc, boolean ofCustomer, boolean ofDebtor,
            boolean ofPayByCustomer) throws ServerArchipelException {
        // Row positions: 0 is the delivery customer, 1 the debtor and 2 the pay-by customer. A
        // null ID, or one the caller did not ask for, is skipped; the same customer in two roles
        // is added twice. An unknown invoice leaves the list empty.
        ArrayList<Long> customerIDs = new ArrayList<>();
        for (Object[] row : queryRows("select CUSTOMER_ID, DEBTOR_ID, PAYBYCUSTOMER_ID from INVOICEHEADER where INVOICEHEADER_ID = ?", invoiceHeaderID))
            for (int i = 0; i < 3; i++)
                if (row[i] != null && (i == 0 ? ofCustomer : i == 1 ? ofDebtor : ofPayByCustomer))
                    customerIDs.add(((Number) row[i]).longValue());
        return pdInvoiceAppendix.getAppendixesOfCustomers(sc, customerIDs);
    }

    @Override
    public long getSequenceNextVal(String sequenceName) throws ServerArchipelException {
        // Reads the next value with the nextval from dual form; each call uses up one value of the
        // sequence.
        return ((Number) queryRows("select " + sequenceName + ".nextval from dual").get(0)[0]).longValue();
    }

    @Override
    public double getOldTransactionsAmountByDays(long statementNumber, int fromDays, int toDays) throws ServerArchipelException {
        // Debits count as positive and credits as negative. The window is open at the older end
        // and closed at the recent end: with fromDays 60 and toDays 30, a statement dated D takes
        // transactions dated D-59 through D-30.
        return amount(queryRows("select sum(case when L.DEBITCREDIT = 'D' then L.AMOUNT else -L.AMOUNT end) from STATEMENTLINE L, INVOICEHEADER S"
                + " where S.INVOICENUMBER = ? and S.DOCUMENTTYPE = 2 and L.STATEMENTHEADER_ID = S.INVOICEHEADER_ID"
                + " and L.TRANSACTIONDATE > S.INVOICEDATE - cast(? as integer) and L.TRANSACTIONDATE <= S.INVOICEDATE - cast(? as integer)", statementNumber, fromDays, toDays).get(0));
    }

    @Override
    public double getPreviousBalanceForStatement(Date statementDate, Customer billToCustomer, Customer deliveryCustomer) throws ServerArchipelException {
        // Uses the delivery customer when one is given, else the bill-to customer. Only
        // transactions dated strictly before the statement date count, and none gives 0.
        return amount(queryRows("select sum(case when DEBITCREDIT = 'D' then AMOUNT else -AMOUNT end) from ARTRANSACTION where CUSTOMER_ID = ?"
                + " and ARTRANSACTIONDATE < ?", (deliveryCustomer != null ? deliveryCustomer : billToCustomer).getID(), statementDate).get(0));
    }

    @Override
    public int getFirstRouteNumberForDateAndCustomer(long customerID, Date date) throws ServerArchipelException {
        // The lowest route number among the customer's stops on that driving date.
        Object number = queryRows("select min(R.ROUTENUMBER) from ROUTECONTROL RC, ROUTE R, STOP S where RC.DRIVINGDATE = ? and R.ROUTE_ID = RC.ROUTE_ID"
                + " and S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID and S.CUSTOMER_ID = ?", date, customerID).get(0)[0];
        // min over no rows gives null, so -1 means the customer has no stop that day.
        return number == null ? -1 : ((Number) number).intValue();
    }

    @Override
    public ArrayList<InvoiceHeader> getCollectionForProcessExportInvoicesSmg(long businessUnitID, long statusID) throws ServerArchipelException {
        // Selects top-level invoices of the business unit and status that have no run number yet.
        // updateInvoiceForSmgExport sets that number, so an invoice is selected only until it has
        // been exported.
        return loadInvoices("INVOICEBUSINESSUNIT_ID = ? and STATUS_ID = ? and DOCUMENTTYPE = 1 and SMGRUNNUMBER is null and (PARENTINVOICEHEADER_ID is null"
                + " or PARENTINVOICEHEADER_ID in (0, INVOICEHEADER_ID)) order by (select C.CUSTOMERNUMBER from CUSTOMER C where C.CUSTOMER_ID"
                + " = INVOICEHEADER.CUSTOMER_ID), INVOICENUMBER", businessUnitID, statusID);
    }

    @Override
    public void updateInvoiceForSmgExport(long invoiceHeaderID, long runNumber) throws ServerArchipelException {
        // Uses the database's current date as the external print date.
        execute("update INVOICEHEADER set SMGRUNNUMBER = ?, EXTERNALPRINTDATE = current_date where INVOICEHEADER_ID = ?", runNumber, invoiceHeaderID);
    }

    @Override
    public ArrayList<InvoiceHeader> getInvoicesForTaxHuExport(long plantID) throws ServerArchipelException {
        // Selects the plant's top-level invoices with no transaction ID yet;
        // updateInvoiceForTaxHuExport writes that ID, which takes the invoice out of later runs.
        ArrayList<InvoiceHeader> invoices = loadInvoices("TAXHUTRANSACTIONID is null and DOCUMENTTYPE = 1 and (PARENTINVOICEHEADER_ID is null or PARENTINVOICEHEADER_ID in"
                + " (0, INVOICEHEADER_ID)) and INVOICEBUSINESSUNIT_ID in (select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?) order by INVOICENUMBER", plantID);
        for (InvoiceHeader invoice : invoices) {
            // Each invoice gets its lines and then its addresses, contact and billing info. This
            // adds two more loads per invoice on top of loadInfo.
            loadDetails(invoice);
            getInvoiceExtraInfo(invoice);
        }
        return invoices;
    }

    @Override
    public void updateInvoiceForTaxHuExport(long invoiceHeaderID, String transactionID) throws ServerArchipelException {
        execute("update INVOICEHEADER set TAXHUTRANSACTIONID = ? where INVOICEHEADER_ID = ?", transactionID, invoiceHeaderID);
    }

    /**
     * The invoices, each with its lines and its business unit's stockrooms; the lines as the Proteus export reads
     * them: the service of a line is the first week of the invoiced period (<code>yyyyww</code>), its tax type the
     * last, and its cost centre lines its quantities week by week.
     */
    @Override
    public ArrayList<InvoiceHeader> getInvoicesForProteus(long clusterID, long customerMin, long customerMax, int year, int period, Date invoiceDate,
            boolean onlyNotExported) throws ServerArchipelException {
        // Collects the bound values in the same order as the placeholders the condition gains
        // below.
        ArrayList<Object> values = new ArrayList<>();
        String condition = "DOCUMENTTYPE = 1 and CUSTOMER_ID in (select CUSTOMER_ID from CUSTOMER where ";
        // A cluster ID above 0 wins; otherwise the customer number range is used, inclusive at
        // both ends.
        if (clusterID > 0) {
            condition += "INVOICECLUSTER_ID = ?)";
            values.add(clusterID);
        } else {
            condition += "CUSTOMERNUMBER between ? and ?)";
            values.add(customerMin);
            values.add(customerMax);
        }
        // A given invoice date wins; otherwise the year and period select a calendar month, with
        // period compared to the month of the invoice date.
        if (invoiceDate != null) {
            condition += " and INVOICEDATE = ?";
            values.add(invoiceDate);
        } else {
            condition += " and extract(year from INVOICEDATE) = ? and extract(month from INVOICEDATE) = ?";
            values.add(year);
            values.add(period);
        }
        ArrayList<InvoiceHeader> invoices = loadInvoices(condition + (onlyNotExported ? " and EXTERNALPRINTDATE is null" : "")
                + " order by (select C.CUSTOMERNUMBER from CUSTOMER C where C.CUSTOMER_ID = INVOICEHEADER.CUSTOMER_ID), INVOICENUMBER", values.toArray());
        for (InvoiceHeader ih : invoices) {
            loadDetails(ih);
            // Loaded with the flag true, which gives the business unit its stockrooms as the
            // method's comment states.
            loadReferences(true, ih.getInvoiceBusinessUnit());
            for (InvoiceLine line : ih.getInvoiceLines()) {
                // Year times 100 plus week: a start in week 7 of year N gives N·100 + 7, so weeks
                // below 10 keep two digits.
                line.setService(ih.getStartYear() * 100 + ih.getStartWeek());
                line.setTaxType(ih.getEndYear() * 100 + ih.getEndWeek());
                ArrayList<Double> quantities = new ArrayList<>();
                // One summed quantity per year and week in which the line has cost centre rows,
                // oldest first; weeks without rows are left out, not filled with 0.
                for (Object[] row : queryRows("select sum(QUANTITY) from COSTCENTERREPORT where INVOICELINE_ID = ? group by YEARNUMBER, WEEKNUMBER"
                        + " order by YEARNUMBER, WEEKNUMBER", line.getID()))
                    quantities.add(amount(row));
                line.setAllCostCenterInvoiceLines(quantities);
            }
        }
        return invoices;
    }

    /**
     * Records the payment as a credit of its customer's accounts receivable; a payment that matched its invoice (message
     * 0) is applied to the invoice (its reference: its number or accept-giro reference), what is left of it stays open.
     */
    @Override
    public void processPaymentTransaction(PaymentTransaction pt, long absLogProcessJobPartID, String remark, long systemUserID) throws ServerArchipelException {
        // Takes the new transaction's ID from the sequence first, so that applyCredit can refer to
        // the credit it has just inserted.
        long paymentID = ((Number) queryRows("select ARTRANSACTION_SEQ.nextval from dual").get(0)[0]).longValue();
        // Type 5 and 'C' record the payment as a credit; its open amount starts at the full amount
        // and is lowered by whatever applyCredit matches.
        execute("insert into ARTRANSACTION (ARTRANSACTION_ID, CUSTOMER_ID, ARTRANSACTIONTYPE, DEBITCREDIT, ARTRANSACTIONDATE, AMOUNT, OPENAMOUNT, REMITIDENTIFICATION,"
                + " REMARK, ABSLOGPROCESSJOBPART_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, 5, 'C', ?, ?, ?, ?, ?, ?, ?, current_timestamp)", paymentID,
                pt.getCustomerLink().getID(), pt.getPaymentDate(), pt.getAmount(), pt.getAmount(), pt.getReference(), remark, absLogProcessJobPartID, systemUserID);
        // Any other message number leaves the whole payment open. The remainder applyCredit
        // returns is not needed here, because it is already what is left in the credit's open
        // amount.
        if (pt.getMessageNumber() == 0)
            applyCredit(paymentID, pt.getAmount(), pt.getCustomerLink().getID(), pt.getReference());
    }

    /**
     * Applies the open credit of the payment's customer (its open credits, oldest first), up to the payment's amount,
     * to the invoice of the payment's reference.
     */
    @Override
    public void processOpenCredit(PaymentTransaction pt, long absLogProcessJobPartID, String remark, long systemUserID) throws ServerArchipelException {
        // Starts from the payment's amount and goes down by what is actually applied; the loop
        // stops once nothing is left.
        double left = pt.getAmount();
        for (Object[] row : queryRows("select ARTRANSACTION_ID, OPENAMOUNT from ARTRANSACTION where CUSTOMER_ID = ? and DEBITCREDIT = 'C' and OPENAMOUNT > 0"
                + " order by ARTRANSACTIONDATE, ARTRANSACTION_ID", pt.getCustomerLink().getID())) {
            if (left <= 0)
                break;
            // For example, with 100 left and open credits of 30 and then 120 against an invoice
            // debit open at 50: the first gives 30, all applied, leaving 70; the second offers 70,
            // but only 20 of it is applied, leaving 50.
            double credit = Math.min(left, ((Number) row[1]).doubleValue());
            // applyCredit returns the part it could not apply, so this subtracts only the applied
            // part.
            left -= credit - applyCredit(((Number) row[0]).longValue(), credit, pt.getCustomerLink().getID(), pt.getReference());
            // Every credit the loop reaches gets the remark, job part and user, even when none of
            // it could be applied.
            execute("update ARTRANSACTION set REMARK = ?, ABSLOGPROCESSJOBPART_ID = ?, SYSTEMUSER_ID = ? where ARTRANSACTION_ID = ?", remark,
                    absLogProcessJobPartID, systemUserID, row[0]);
        }
    }

    /**
     * Applies the amount of the credit transaction to the open debit of the customer's invoice with the reference;
     * the amount that could not be applied.
     */
    private double applyCredit(long creditID, double amount, long customerID, String reference) throws ServerArchipelException {
        // Matches the reference either to the invoice number as text or to the accept-giro
        // reference, only among the customer's invoices as debtor that still have an open debit.
        ArrayList<Object[]> debits = queryRows("select T.ARTRANSACTION_ID, T.OPENAMOUNT from ARTRANSACTION T, INVOICEHEADER H where T.INVOICEHEADER_ID = H.INVOICEHEADER_ID"
                + " and T.DEBITCREDIT = 'D' and T.OPENAMOUNT > 0 and H.DEBTOR_ID = ? and (cast(H.INVOICENUMBER as varchar(20)) = ? or H.ACCEPTGIROREFERENCE = ?)",
                customerID, reference, reference);
        // Only the first matching debit is used. For example, 80 against a debit open at 50
        // applies 50 and returns 30; no debit returns the full amount.
        double applied = debits.isEmpty() ? 0 : Math.min(amount, ((Number) debits.get(0)[1]).doubleValue());
        if (applied > 0) {
            // The debit and the credit are both lowered by the same sum, which keeps the open
            // amounts in balance.
            execute("update ARTRANSACTION set OPENAMOUNT = OPENAMOUNT - ? where ARTRANSACTION_ID = ?", applied, debits.get(0)[0]);
            execute("update ARTRANSACTION set OPENAMOUNT = OPENAMOUNT - ? where ARTRANSACTION_ID = ?", applied, creditID);
        }
        return amount - applied;
    }

    /**
     * The where clause of the criteria: the invoice's status by its code (<code>status_code</code>) and type
     * (<code>status_type</code>), any other condition on the column of its property. A condition without an operator
     * (-1) filters nothing.
     */
    @Override
    public String getSQLWhere(SelectionCriteria sc) {
        StringBuilder where = new StringBuilder();
        // Each condition gets exactly one placeholder, in the order getFilters returns them, which
        // is the order doBindVariables binds them in.
        for (SelectionCriteria.Condition c : getFilters(sc)) {
            if (where.length() > 0)
                where.append(" AND ");
            // These two field names are not columns: they go through a subquery on STATUS,
            // comparing CODE for status_code and STATUSTYPE for status_type.
            if (c.getField().equalsIgnoreCase("status_code") || c.getField().equalsIgnoreCase("status_type"))
                where.append("STATUS_ID in (select STATUS_ID from STATUS where ").append(c.getField().equalsIgnoreCase("status_code") ? "CODE" : "STATUSTYPE")
                        .append(' ').append(c.getSQLOperator()).append(" ?)");
            else
                where.append(getDBColumnByProperty(c.getField())).append(' ').append(c.getSQLOperator()).append(" ?");
        }
        // null means there is no condition; getAllInvoiceHeaders then uses 1 = 1.
        return where.length() == 0 ? null : where.toString();
    }

    @Override
    public void doBindVariables(int index, PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
        // index is the position of the first placeholder; it goes up by one for each condition, in
        // the same order getSQLWhere wrote them.
        for (SelectionCriteria.Condition c : getFilters(sc))
            stmt.setObject(index++, c.getValue());
    }

    private static List<SelectionCriteria.Condition> getFilters(SelectionCriteria sc) {
        // Conditions with an operator of 0 or below are dropped, and null criteria give an empty
        // list.
        return sc == null ? List.of() : sc.getConditions().stream().filter(c -> c.getOperator() > 0).collect(Collectors.toList());
    }

    /** The invoices the criteria select, by invoice number, each with its customer, status, client and route control. */
    @Override
    public ArrayList<InvoiceHeader> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Orders by the column of the invoiceNumber property.
        return getAllInvoiceHeaders(sc, "invoiceNumber");
    }

    @Override
    public ArrayList<InvoiceHeader> getAllInvoiceHeaders(SelectionCriteria sc, String orderBy) throws ServerArchipelException {
        String where = getSQLWhere(sc);
        // Adds the ID as a tiebreaker so rows with the same value in the order column keep a fixed
        // order. The values come from getFilters, so they match the placeholders getSQLWhere
        // wrote.
        ArrayList<InvoiceHeader> invoices = loadWhere((where == null ? "1 = 1" : where) + " order by " + getDBColumnByProperty(orderBy) + ", INVOICEHEADER_ID",
                getFilters(sc).stream().map(SelectionCriteria.Condition::getValue).toArray());
        for (InvoiceHeader invoice : invoices) {
            // Loads fewer references than loadInfo: the billing references of
            // loadBillingReferences are not loaded here.
            loadReferences(false, invoice.getCustomer(), invoice.getDebtor(), invoice.getStop(), invoice.getStatus(), invoice.getAdjustmentReason());
            loadReferences(false, invoice.getClient(), invoice.getRouteControl());
        }
        return invoices;
    }
}
