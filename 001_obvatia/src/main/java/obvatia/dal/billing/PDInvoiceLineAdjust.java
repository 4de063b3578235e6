/*
 * Maps INVOICELINEADJUST rows (quantity, reason code, start and end date) and lets the caller
 * choose how a new row is created.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineAdjust;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>InvoiceLineAdjust</code> persistent object class.
 */
@Repository
public final class PDInvoiceLineAdjust extends TablePersistenceDelegate<InvoiceLineAdjust> implements IPDInvoiceLineAdjust {

    public PDInvoiceLineAdjust() {
        super("INVOICELINEADJUST",
                "QUANTITY", "quantity",
                "REASONCODE_ID", "reasonCode",
                "STARTDATE", "startDate",
                "ENDDATE", "endDate");
    }

    @Override
    public long create(InvoiceLineAdjust po, boolean newID) throws ServerArchipelException {
        // With newID true the object goes through the base create; with false it goes through
        // createWithID instead.
        return newID ? create(po) : createWithID(po);
    }
}
