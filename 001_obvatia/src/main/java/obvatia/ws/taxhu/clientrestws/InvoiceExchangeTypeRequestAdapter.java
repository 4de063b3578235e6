/*
 * Assembles the full invoice body for one request by handing each part to its own adapter. The
 * head is built from the request, credentials and plant; then come one line per request invoice
 * line, the summary and, only for invoices that credit another, a reference to the credited
 * invoice. The method's type parameter is separate from the class's, so the result is an unchecked
 * cast to whatever type the caller expects.
 */
package obvatia.ws.taxhu.clientrestws;

import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.dto.ws.taxhu.DTOInvoiceLineRequest;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.ws.taxhu.types.InvoiceExchangeType;
import obvatia.ws.taxhu.types.InvoiceHeadType;
import obvatia.ws.taxhu.types.InvoiceReferenceType;
import obvatia.ws.taxhu.types.LineType;
import obvatia.ws.taxhu.types.LinesType;
import obvatia.ws.taxhu.types.SummaryType;

import java.util.List;

public class InvoiceExchangeTypeRequestAdapter<T extends DTOManageInvoiceRequest> implements ITaxHuAdapter {

    /**
     * Filled in place by convert, so one adapter instance produces one result object.
     */
    InvoiceExchangeType invoiceExchangeType = new InvoiceExchangeType();
    private T request;
    private Plant plant;
    private PlantTaxExportSettings credentials;

    public InvoiceExchangeTypeRequestAdapter(T request, PlantTaxExportSettings credentials, Plant plant) {
        this.request = request;
        this.plant = plant;
        this.credentials = credentials;
    }

    @Override
    public <T> T convert() throws Exception {
        // plant is not checked here; it is passed to the head adapter as given, null included.
        if (request == null || credentials == null) {
            return null;
        }
        invoiceExchangeType.setInvoiceHead(createInvoiceHeadType());
        // The empty container is set first and then read back, so each converted line is appended
        // to the list held by the result itself.
        invoiceExchangeType.setInvoiceLines(new LinesType());
        LinesType lines = invoiceExchangeType.getInvoiceLines();
        // Both decimal counts come from the request, so every line rounds its unit price and net
        // amount with the same scales.
        exportInvoiceLines(lines, request.getInvoiceLines(), request.getPriceCurrencyDecimals(), request.getInvoiceCurrencyDecimals());
        invoiceExchangeType.setInvoiceSummary(createSummaryType());
        // Credited-invoice info is present for storno or modification; a plain new invoice gets no
        // reference.
        if (request.getCreditedInvoiceInfo() != null) {
            invoiceExchangeType.setInvoiceReference(createInvoiceReferenceType());
        }
        return (T) invoiceExchangeType;
    }

    private InvoiceHeadType createInvoiceHeadType() throws Exception {
        ITaxHuAdapter invoiceHeadType = new InvoiceHeadTypeRequestAdapter(request, credentials, plant);
        return (InvoiceHeadType) invoiceHeadType.convert();
    }

    public InvoiceReferenceType createInvoiceReferenceType() throws Exception {
        ITaxHuAdapter invoiceReferenceType = new InvoiceReferenceTypeRequestAdapter<>(request);
        return (InvoiceReferenceType) invoiceReferenceType.convert();
    }

    /**
     * The list must be non-null; an empty list leaves an empty lines container, and line order
     * follows list order.
     */
    private void exportInvoiceLines(LinesType lines, List<DTOInvoiceLineRequest> invoiceLineList, int priceDecimals, int invoiceDecimals) throws Exception {
        for (DTOInvoiceLineRequest invoiceLine : invoiceLineList) {
            lines.getLine().add(createLineType(invoiceLine, priceDecimals, invoiceDecimals));
        }
    }

    private LineType createLineType(DTOInvoiceLineRequest invoiceLine, int priceDecimals, int invoiceDecimals) throws Exception {
        ITaxHuAdapter lineType = new InvoiceLineTypeRequestAdapter<>(invoiceLine, priceDecimals, invoiceDecimals);
        return (LineType) lineType.convert();
    }

    private SummaryType createSummaryType() throws Exception {
        ITaxHuAdapter summaryType = new InvoiceSummaryTypeRequestAdapter<>(request);
        return (SummaryType) summaryType.convert();
    }

}
