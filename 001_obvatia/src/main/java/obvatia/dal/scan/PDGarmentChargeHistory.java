package obvatia.dal.scan;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Language;
import obvatia.bl.scan.GarmentChargeHistory;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The persistence of the garment charges of invoices of a type: the rows of that type of view
 * <code>GARMENTCHARGEHISTORY</code> (one a language of their descriptions), with the columns all types have and
 * those of the type.
 *
 * @param <T> the business class of the charges of the type
 */
public abstract class PDGarmentChargeHistory<T extends GarmentChargeHistory> extends TablePersistenceDelegate<T> {

    private IPDInvoiceHeader pdInvoiceHeader;

    protected PDGarmentChargeHistory(String... columnsAndProperties) {
        super("GARMENTCHARGEHISTORY", concat(columnsAndProperties));
    }

    private static String[] concat(String[] columnsAndProperties) {
        String[] common = { "INVOICEHEADER_ID", "invoiceHeader", "WEARERNUMBER", "wearerNumber", "WEARERNAME", "wearerName", "YEARNUMBER", "year",
                "WEEKNUMBER", "week", "DEPARTMENTNUMBER", "departmentNumber", "DEPARTMENTDESC", "departmentDesc", "QUANTITY", "quantity", "AMOUNT", "amount" };
        String[] all = Arrays.copyOf(common, common.length + columnsAndProperties.length);
        System.arraycopy(columnsAndProperties, 0, all, common.length, columnsAndProperties.length);
        return all;
    }

    /**
     * The charges of the type of the invoice (or, without it, of the invoices of the consolidated invoice) in the
     * language, by invoice, wearer and week, each with its invoice (loaded with its extra information).
     */
    protected ArrayList<T> getLines(int chargeType, long invoiceHeaderID, long parentInvoiceHeaderID, Language language) throws ServerArchipelException {
        ArrayList<T> lines = loadWhere("(INVOICEHEADER_ID = ? or INVOICEHEADER_ID in (select INVOICEHEADER_ID from INVOICEHEADER where PARENTINVOICEHEADER_ID = ?))"
                + " and CHARGETYPE = ? and LANGUAGE_ID = ? order by INVOICEHEADER_ID, WEARERNUMBER, YEARNUMBER, WEEKNUMBER, GARMENTCHARGEHISTORY_ID",
                invoiceHeaderID, parentInvoiceHeaderID, chargeType, language.getID());
        Map<Long, InvoiceHeader> invoices = new HashMap<>();
        for (T line : lines) {
            InvoiceHeader invoice = invoices.get(line.getInvoiceHeader().getID());
            if (invoice == null) {
                invoice = pdInvoiceHeader.getInvoiceInfoForStralforsExport(line.getInvoiceHeader().getID());
                invoices.put(invoice.getID(), invoice);
            }
            line.setInvoiceHeader(invoice);
        }
        return lines;
    }
}
