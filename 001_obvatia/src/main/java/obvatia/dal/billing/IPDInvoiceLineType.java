package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the types of invoice lines.
 */
public interface IPDInvoiceLineType {

    /** The invoice line type of the type (17 minimum invoice amount, 18 tax, ...), with its descriptions; <code>null</code> when none. */
    InvoiceLineType getInvoiceLineTypeOfType(int type) throws ServerArchipelException;
}
