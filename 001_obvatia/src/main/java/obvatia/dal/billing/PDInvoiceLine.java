/*
 * Reads invoice lines and figures derived from them. Each row becomes a product line or a various
 * line depending on whether it carries a product, and loadLines attaches the objects every line
 * refers to through loadDetails. Queries bind their values in placeholder order, and criteria
 * values are taken in the order of the conditions. The export methods use ofInvoice to pick one
 * invoice or the child invoices of a parent, and they take cost centre report lines from
 * pdCostCenterReport.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.customer.Language;
import obvatia.bl.product.Product;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>InvoiceLine</code> persistent object class.
 */
@Repository
public final class PDInvoiceLine extends TablePersistenceDelegate<InvoiceLine> implements IPDInvoiceLine {

    /**
     * Pairs each INVOICELINE column with the property it fills, column name first.
     */
    public PDInvoiceLine() {
        super("INVOICELINE",
                "INVOICEHEADER_ID", "invoiceHeader",
                "LINENUMBER", "lineNumber",
                "INVOICELINETYPE_ID", "invoiceLineType",
                "CODE", "code",
                "DESCRIPTION", "description",
                "BILLEDQTY", "billedQty",
                "ADJUSTMENTBILLEDQTY", "adjustmentBilledQty",
                "PRICE", "price",
                "DISCOUNTPERCENTAGE", "discountPercentage",
                "AMOUNT", "amount",
                "ADJUSTMENTAMOUNT", "adjustmentAmount",
                "ADJUSTMENTPDAAMOUNT", "adjustmentPDAAmount",
                "ADJUSTMENTREASON_ID", "adjustmentReason",
                "TAXTYPE", "taxType",
                "TAXGROUP_ID", "taxGroup",
                "EXTEND", "extend",
                "SUBJECTTOMINIMUM", "subjectToMinimum",
                "INCLMININVAMOUNTCALC", "includeInMinimumInvoiceAmountCalculation",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "WEAREREMPLOYMENT_ID", "wearerEmployment",
                "PRODUCTLISTPERCUSTOMER_ID", "productListPerCustomer",
                "INVOICELINESUBTYPE", "invoiceLineSubType",
                "BILLINGMETHOD", "billingMethod",
                "DELIVERYSCHEMECODE", "deliverySchemeCode",
                "DELIVEREDQTY", "deliveredQty",
                "ADJUSTMENTDELIVEREDQTY", "adjustmentDeliveredQty",
                "INVENTORYQTY", "inventoryQty",
                "MINPERCENTAGE", "minPercentage",
                "MINQUANTITY", "minQuantity",
                "PERCENTAGE", "percentage",
                "OVERAMOUNT", "overAmount",
                "INVOICELINESUBTYPEDESC", "invoicelineSubTypeDescription",
                "REMARK", "remark",
                "SERVICE", "service",
                "INVOICEQTYCOLUMN", "invoiceQtyColumn",
                "REPLACEMENTPRICE", "replacementPrice",
                "SOIL1", "soil1",
                "SOIL2", "soil2",
                "SOILAVERAGE", "soilAverage",
                "WEIGHINGCATEGORY_ID", "weighingCategory",
                "ABUSEDQTY", "abusedQuantity");
    }

    /** A line with a product is a product line; any other (special charge, tax, minimum invoice amount) a various one. */
    @Override
    protected InvoiceLine newObject(long id, ResultSet rs) throws Exception {
        // PRODUCT_ID is read before the object exists: a null column yields an InvoiceLineVarious,
        // and any value yields an InvoiceLineProduct.
        return rs.getObject("PRODUCT_ID") != null ? new InvoiceLineProduct(id) : new InvoiceLineVarious(id);
    }

    /** The lines the condition selects, each with the objects it refers to (its invoice without its lines). */
    ArrayList<InvoiceLine> loadLines(String condition, Object... values) throws ServerArchipelException {
        // The condition is raw SQL that follows "where" and may end with "order by" or "for
        // update"; the values bind to its placeholders in order.
        ArrayList<InvoiceLine> lines = loadWhere(condition, values);
        // Details are loaded line by line, so each line adds its own reference loads.
        for (InvoiceLine line : lines)
            loadDetails(line);
        return lines;
    }

    /** The objects the line refers to: its invoice, type, adjustment reason, tax group, product, size, finishing method, wearer. */
    @Override
    public void loadDetails(InvoiceLine line) throws ServerArchipelException {
        // The references every line has come first; a product line then also loads its product
        // data.
        loadReferences(false, line.getInvoiceHeader(), line.getInvoiceLineType(), line.getAdjustmentReason(), line.getTaxGroup());
        if (line instanceof InvoiceLineProduct) {
            InvoiceLineProduct product = (InvoiceLineProduct) line;
            loadReferences(false, product.getProduct(), product.getSizeDefinition(), product.getFinishingMethod(),
                    product.getProductListPerCustomer(), product.getWearerEmployment());
            // The wearer is reached through the wearer employment loaded on the line above, so it
            // must come after it; a line without an employment passes null.
            loadReferences(false, product.getWearerEmployment() == null ? null : product.getWearerEmployment().getWearer());
        }
    }

    /**
     * Shared by both getCollection overloads, it turns the criteria into a where clause plus
     * values and sorts by line number. When forUpdate is set, it appends "for update" so the
     * selected rows stay locked until the transaction ends.
     */
    private ArrayList<InvoiceLine> loadLines(SelectionCriteria sc, boolean forUpdate) throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<>();
        for (SelectionCriteria.Condition c : sc.getConditions())
            values.add(c.getValue());
        return loadLines(getSQLWhere(sc) + " order by LINENUMBER" + (forUpdate ? " for update" : ""), values.toArray());
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc, boolean forUpdate) throws ServerArchipelException {
        return loadLines(sc, forUpdate);
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc, boolean forUpdate, boolean withType, boolean withProduct, boolean withSize,
            boolean withFinishingMethod, boolean withPLPC) throws ServerArchipelException {
        return loadLines(sc, forUpdate);
    }

    @Override
    public int getDeliveredQtyForSoilTicketLine(long soilTicketLineID) throws ServerArchipelException {
        // Walks from the soil ticket line to its ticket, then to the invoice with the ticket's
        // invoice number, then to the line with the ticket line's line number, and sums that
        // line's delivered quantity.
        ArrayList<Object[]> rows = queryRows("select sum(L.DELIVEREDQTY) from SOILTICKETLINE SL, SOILTICKET S, INVOICEHEADER H, INVOICELINE L"
                + " where SL.SOILTICKETLINE_ID = ? and S.SOILTICKET_ID = SL.SOILTICKET_ID and H.INVOICENUMBER = S.INVOICENUMBER"
                + " and L.INVOICEHEADER_ID = H.INVOICEHEADER_ID and L.LINENUMBER = SL.INVOICELINENUMBER", soilTicketLineID);
        // An aggregate always returns one row, and that row holds null when nothing matched; that
        // case gives 0.
        return rows.get(0)[0] == null ? 0 : ((Number) rows.get(0)[0]).intValue();
    }

    @Override
    public ArrayList<String> getSpecChargeCodes(long invoiceLineID) throws ServerArchipelException {
        ArrayList<String> codes = new ArrayList<>();
        // Returns one code per linked special charge, in code order; a line with none gives an
        // empty list.
        for (Object[] row : queryRows("select S.CODE from INVOICELINESPECCHARGE X, SPECIALCHARGE S where X.SPECIALCHARGE_ID = S.SPECIALCHARGE_ID"
                + " and X.INVOICELINE_ID = ? order by S.CODE", invoiceLineID))
            codes.add((String) row[0]);
        return codes;
    }

    @Override
    public double getSumOfAmountsOrAdjustments(SelectionCriteria sc) throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<>();
        for (SelectionCriteria.Condition c : sc.getConditions())
            values.add(c.getValue());
        // A line counts its adjustment amount when an adjustment reason is set, and its amount
        // otherwise: a line of 100 without a reason plus a line of 50 with a reason and an
        // adjustment of 20 sum to 120.
        Object sum = queryRows("select sum(case when ADJUSTMENTREASON_ID is null then AMOUNT else ADJUSTMENTAMOUNT end) from INVOICELINE where "
                + getSQLWhere(sc), values.toArray()).get(0)[0];
        // No matching lines give a null sum, which is returned as 0.
        return sum == null ? 0 : ((Number) sum).doubleValue();
    }

    /**
     * Supplies cost centre report lines to both export methods; it is queried with a condition on
     * the report's invoice line alias L.
     */
    private PDCostCenterReport pdCostCenterReport;

    /** The condition on the invoice of a line: the invoice, or without it the invoices of the consolidated invoice. */
    private static String ofInvoice(long invoiceHeaderID, String column) {
        // A positive ID selects that invoice. Otherwise the bound value is taken as a parent, and
        // the clause selects its child invoices, leaving out any invoice whose parent ID is its
        // own ID. Callers must bind the ID that matches the chosen case.
        return invoiceHeaderID > 0 ? column + " = ?"
                : column + " in (select INVOICEHEADER_ID from INVOICEHEADER where PARENTINVOICEHEADER_ID = ? and INVOICEHEADER_ID <> PARENTINVOICEHEADER_ID)";
    }

    @Override
    public ArrayList getAllInvoiceLinesForStralforsExport(long invoiceHeaderID, long parentInvoiceHeaderID, boolean layout2, int lineType, Language language,
            boolean loadCostReportLines) throws ServerArchipelException {
        // Runs the same query with zero-amount lines kept.
        return getAllInvoiceLinesForStralforsExport(invoiceHeaderID, parentInvoiceHeaderID, layout2, lineType, language, loadCostReportLines, false);
    }

    @Override
    public ArrayList getAllInvoiceLinesForStralforsExport(long invoiceHeaderID, long parentInvoiceHeaderID, boolean layout2, int lineType, Language language,
            boolean loadCostReportLines, boolean chargedOnly) throws ServerArchipelException {
        // Template for a correlated subquery that reads one column of the line's invoice or
        // customer, used as a sort key.
        String ofHeader = "(select %s from INVOICEHEADER H, CUSTOMER C where H.INVOICEHEADER_ID = INVOICELINE.INVOICEHEADER_ID and C.CUSTOMER_ID = H.CUSTOMER_ID)";
        // A negative lineType inverts the filter: -3 becomes "TYPE <> ?" bound to 3, which keeps
        // lines of every other type, while 3 gives "TYPE = ?". The sort runs by split-up code
        // (layout2 only), the customer's business unit and number, then invoice, line type and
        // line number.
        ArrayList<InvoiceLine> lines = loadLines(ofInvoice(invoiceHeaderID, "INVOICEHEADER_ID") + " and INVOICELINETYPE_ID in (select INVOICELINETYPE_ID from INVOICELINETYPE"
                + " where TYPE " + (lineType < 0 ? "<>" : "=") + " ?)" + (chargedOnly ? " and AMOUNT <> 0" : "") + " order by "
                + (layout2 ? String.format(ofHeader, "H.SPLITUPCODE") + ", " : "") + String.format(ofHeader, "C.DEFAULTBUSINESSUNIT_ID") + ", "
                + String.format(ofHeader, "C.CUSTOMERNUMBER") + ", INVOICEHEADER_ID, (select TYPE from INVOICELINETYPE T where T.INVOICELINETYPE_ID"
                + " = INVOICELINE.INVOICELINETYPE_ID), LINENUMBER", invoiceHeaderID > 0 ? invoiceHeaderID : parentInvoiceHeaderID, Math.abs(lineType));
        // loadLines has already run loadDetails; the type and the product data are loaded again
        // here, with true as the first argument.
        for (InvoiceLine line : lines) {
            loadReferences(true, line.getInvoiceLineType());
            if (line instanceof InvoiceLineProduct)
                loadReferences(true, ((InvoiceLineProduct) line).getProduct(), ((InvoiceLineProduct) line).getSizeDefinition(),
                        ((InvoiceLineProduct) line).getFinishingMethod());
            // When requested, cost report lines cost one extra query per line.
            if (loadCostReportLines)
                line.setAllCostCenterReportLines(pdCostCenterReport.getLines("L.INVOICELINE_ID = ?", line.getID()));
        }
        return lines;
    }

    @Override
    public ArrayList getAllInvoiceLinesForStralforsExportCostReport(long invoiceHeaderID, long parentInvoiceHeaderID, Language language)
            throws ServerArchipelException {
        // Fetches the report lines of the invoice, or of the parent's child invoices; each is then
        // given its fully loaded invoice line.
        ArrayList<CostCenterReport> report = pdCostCenterReport.getLines(ofInvoice(invoiceHeaderID, "L.INVOICEHEADER_ID"),
                invoiceHeaderID > 0 ? invoiceHeaderID : parentInvoiceHeaderID);
        // A cache keyed by invoice line ID, so report lines sharing one invoice line load it once
        // and share the same object.
        Map<Long, InvoiceLine> lines = new HashMap<>();
        for (CostCenterReport line : report) {
            InvoiceLine invoiceLine = lines.get(line.getInvoiceLine().getID());
            if (invoiceLine == null) {
                invoiceLine = loadLines("INVOICELINE_ID = ?", line.getInvoiceLine().getID()).get(0);
                loadReferences(true, invoiceLine.getInvoiceLineType());
                loadReferences(false, invoiceLine.getInvoiceHeader());
                lines.put(invoiceLine.getID(), invoiceLine);
            }
            line.setInvoiceLine(invoiceLine);
        }
        return report;
    }

    @Override
    public ArrayList getLinesToRecordLostCustomer(long customerID) throws ServerArchipelException {
        ArrayList<InvoiceLineProduct> lines = new ArrayList<>();
        // Returns one row per product the customer was invoiced for, with the total amount and the
        // earliest and latest invoice week. Each week is formatted with 'IYYYIW' (ISO year, then
        // ISO week) and cast to an integer. Grouping also by P.CODE lets the rows sort by product
        // code.
        for (Object[] row : queryRows("select L.PRODUCT_ID, sum(L.AMOUNT), min(cast(to_char(H.INVOICEDATE, 'IYYYIW') as int)), "
                + "max(cast(to_char(H.INVOICEDATE, 'IYYYIW') as int)) from INVOICELINE L join INVOICEHEADER H on H.INVOICEHEADER_ID = L.INVOICEHEADER_ID "
                + "join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID where H.CUSTOMER_ID = ? group by L.PRODUCT_ID, P.CODE order by P.CODE", customerID)) {
            InvoiceLineProduct line = new InvoiceLineProduct();
            line.setProduct(new Product(((Number) row[0]).longValue()));
            loadReferences(false, line.getProduct());
            line.setAmount(((Number) row[1]).doubleValue());
            // The earliest week is kept in the abused quantity field and the latest in the billing
            // method field.
            line.setAbusedQuantity(((Number) row[2]).intValue());
            line.setBillingMethod(((Number) row[3]).intValue());
            lines.add(line);
        }
        return lines;
    }
}
