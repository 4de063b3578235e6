package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>InvoiceLine</code> persistent object class.
 */
@Repository
public final class PDInvoiceLine extends TablePersistenceDelegate<InvoiceLine> implements IPDInvoiceLine {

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
                "OVERAMOUNT", "overAmount");
    }

    /** A line with a product is a product line; any other (special charge, tax, minimum invoice amount) a various one. */
    @Override
    protected InvoiceLine newObject(long id, ResultSet rs) throws Exception {
        return rs.getObject("PRODUCT_ID") != null ? new InvoiceLineProduct(id) : new InvoiceLineVarious(id);
    }

    /** The lines the condition selects, each with the objects it refers to. */
    ArrayList<InvoiceLine> loadLines(String condition, Object... values) throws ServerArchipelException {
        ArrayList<InvoiceLine> lines = loadWhere(condition, values);
        for (InvoiceLine line : lines) {
            loadReferences(false, line.getInvoiceLineType(), line.getAdjustmentReason(), line.getTaxGroup());
            if (line instanceof InvoiceLineProduct) {
                InvoiceLineProduct product = (InvoiceLineProduct) line;
                loadReferences(false, product.getProduct(), product.getSizeDefinition(), product.getFinishingMethod(),
                        product.getProductListPerCustomer(), product.getWearerEmployment());
                loadReferences(false, product.getWearerEmployment() == null ? null : product.getWearerEmployment().getWearer());
            }
        }
        return lines;
    }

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
        ArrayList<Object[]> rows = queryRows("select sum(L.DELIVEREDQTY) from SOILTICKETLINE SL, SOILTICKET S, INVOICEHEADER H, INVOICELINE L"
                + " where SL.SOILTICKETLINE_ID = ? and S.SOILTICKET_ID = SL.SOILTICKET_ID and H.INVOICENUMBER = S.INVOICENUMBER"
                + " and L.INVOICEHEADER_ID = H.INVOICEHEADER_ID and L.LINENUMBER = SL.INVOICELINENUMBER", soilTicketLineID);
        return rows.get(0)[0] == null ? 0 : ((Number) rows.get(0)[0]).intValue();
    }

    @Override
    public ArrayList<String> getSpecChargeCodes(long invoiceLineID) throws ServerArchipelException {
        ArrayList<String> codes = new ArrayList<>();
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
        Object sum = queryRows("select sum(case when ADJUSTMENTREASON_ID is null then AMOUNT else ADJUSTMENTAMOUNT end) from INVOICELINE where "
                + getSQLWhere(sc), values.toArray()).get(0)[0];
        return sum == null ? 0 : ((Number) sum).doubleValue();
    }
}
