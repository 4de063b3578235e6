/*
 * Gives the reference part of a credit note or modifying invoice. It returns null when the request
 * credits nothing, so ordinary invoices carry no reference.
 */
package obvatia.ws.taxhu.clientrestws;

import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.ws.taxhu.types.InvoiceReferenceType;

/** The invoice that a credit note or modifying invoice corrects. */
public class InvoiceReferenceTypeRequestAdapter<T extends DTOManageInvoiceRequest> implements ITaxHuAdapter {

    private T request;

    public InvoiceReferenceTypeRequestAdapter(T request) {
        this.request = request;
    }

    @Override
    public <T> T convert() throws Exception {
        if (request == null || request.getCreditedInvoiceInfo() == null) {
            return null;
        }
        InvoiceReferenceType reference = new InvoiceReferenceType();
        reference.setOriginalInvoiceNumber(request.getCreditedInvoiceInfo().getOriginalInvoiceNumber());
        // Both values are fixed: every reference is sent with modifyWithoutMaster false and index
        // 1, whatever the request holds.
        reference.setModifyWithoutMaster(false);
        reference.setModificationIndex(1);
        return (T) reference;
    }
}
