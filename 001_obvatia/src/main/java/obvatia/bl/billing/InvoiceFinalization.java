package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes invoices final: each gets its number and the status of a final invoice (IN 1), and can no longer change.
 */
@Service
@Scope("prototype")
public class InvoiceFinalization implements MethodObject {

    private IPDInvoiceHeader pdInvoiceHeader;

    /**
     * Finalizes those of the invoices (by ID) that are not final yet and that the invoicing business unit, the
     * customer's invoice frequency and customer numbers from to select (-1: any): each gets the next invoice number,
     * the invoice date (when asked) and its amounts from its lines (when asked); the listener hears of each.
     *
     * @return the invoices finalized
     */
    public ArrayList finalizeInvoices(ProxyCallbackProgressListener pl, ArrayList invoiceIDs, long invoiceBusinessUnitID, long invoiceFrequencyID,
            long minCustomerNumber, long maxCustomerNumber, Date invoiceDate, boolean setInvoiceDate, boolean recalculateAmounts)
            throws ServerArchipelException {
        ArrayList<InvoiceHeader> finalized = new ArrayList<InvoiceHeader>();
        long finalID = AppServer.getInstance().getStatusID("IN", "1", AppServer.getCurrentSession().getLocale());
        for (Object id : invoiceIDs) {
            if (DTOQuery.rows("select 1 from INVOICEHEADER H join CUSTOMER C on C.CUSTOMER_ID = H.CUSTOMER_ID where H.INVOICEHEADER_ID = ? "
                    + "and nvl(H.INVOICENUMBER, 0) = 0 and (? = -1 or H.INVOICEBUSINESSUNIT_ID = ?) and (? = -1 or C.INVOICEFREQUENCY_ID = ?) "
                    + "and (? = -1 or C.CUSTOMERNUMBER >= ?) and (? = -1 or C.CUSTOMERNUMBER <= ?)", id, invoiceBusinessUnitID, invoiceBusinessUnitID,
                    invoiceFrequencyID, invoiceFrequencyID, minCustomerNumber, minCustomerNumber, maxCustomerNumber, maxCustomerNumber).isEmpty())
                continue;
            InvoiceHeader invoice = new InvoiceHeader(((Number) id).longValue());
            pdInvoiceHeader.loadInfo(invoice);
            invoice.setInvoiceNumber(((Number) DTOQuery.rows("select INVOICENUMBER_SEQ.nextval from dual").get(0)[0]).longValue());
            if (setInvoiceDate)
                invoice.setInvoiceDate(invoiceDate);
            if (finalID > 0)
                invoice.setStatus(new Status(finalID));
            pdInvoiceHeader.updateInvoiceHeaderAmounts(invoice, recalculateAmounts, recalculateAmounts, recalculateAmounts, true);
            finalized.add(invoice);
            pl.setMessage("Invoice " + invoice.getInvoiceNumber() + " finalized");
        }
        return finalized;
    }
}
