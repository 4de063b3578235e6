/*
 * Wraps one invoice for the service: its number and issue date come from the request. The full
 * invoice is built by the exchange-type adapter from the same request, settings and plant. A null
 * request gives null before any nested adapter runs.
 */
package obvatia.ws.taxhu.clientrestws;

import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.ws.taxhu.types.InvoiceData;
import obvatia.ws.taxhu.types.InvoiceExchangeType;

/** The invoice data the service keeps of one invoice: its number, date and the invoice itself. */
public class InvoiceTypeRequestAdapter<T extends DTOManageInvoiceRequest> implements ITaxHuAdapter {

    private T request;
    private PlantTaxExportSettings credentials;
    private Plant plant;

    public InvoiceTypeRequestAdapter(T request, PlantTaxExportSettings credentials, Plant plant) {
        this.request = request;
        this.credentials = credentials;
        this.plant = plant;
    }

    @Override
    public <T> T convert() throws Exception {
        if (request == null) {
            return null;
        }
        InvoiceData invoiceData = new InvoiceData();
        invoiceData.setInvoiceNumber(request.getInvoiceNumber());
        // Uses the head adapter's date helper, so the issue date and the head's delivery date come
        // out as the same local day, without time or zone.
        invoiceData.setInvoiceIssueDate(InvoiceHeadTypeRequestAdapter.toXMLDate(request.getInvoiceDate()));
        ITaxHuAdapter invoice = new InvoiceExchangeTypeRequestAdapter<>(request, credentials, plant);
        invoiceData.setInvoiceMain((InvoiceExchangeType) invoice.convert());
        return (T) invoiceData;
    }
}
