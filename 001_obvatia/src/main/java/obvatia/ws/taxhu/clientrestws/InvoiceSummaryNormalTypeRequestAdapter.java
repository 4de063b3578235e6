/*
 * Builds the normal summary of an invoice from its totals. The net amount comes straight from the
 * request, and the VAT amount is derived from the payable, rounding and net totals. It also sets
 * the VAT amount in HUF and adds one per-rate summary for each tax line, each built by
 * SummaryByVatRateTypeRequestAdapter.
 */
package obvatia.ws.taxhu.clientrestws;

import obvatia.dto.ws.taxhu.DTOInvoiceVATSummary;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.ws.taxhu.types.SummaryByVatRateType;
import obvatia.ws.taxhu.types.SummaryByVatRateTypeRequestAdapter;
import obvatia.ws.taxhu.types.SummaryNormalType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class InvoiceSummaryNormalTypeRequestAdapter<T extends DTOManageInvoiceRequest> implements ITaxHuAdapter {

    SummaryNormalType summaryNormalType = new SummaryNormalType();
    private T request;

    public InvoiceSummaryNormalTypeRequestAdapter(T request) {
        this.request = request;
    }

    @Override
    public <T> T convert() throws Exception {
        if (request == null) {
            return null;
        }
        summaryNormalType.setInvoiceNetAmount(BigDecimal.valueOf(request.getTotalAmountExclVAT()).setScale(request.getInvoiceCurrencyDecimals(), RoundingMode.HALF_UP));
        // VAT is what remains of the payable amount after removing rounding and net, e.g. pay
        // 1270, rounding 0 and net 1000 give 270, scaled to the invoice currency decimals.
        summaryNormalType.setInvoiceVatAmount(BigDecimal.valueOf(request.getPayThisAmount() - request.getRoundingAmount() - 
                request.getTotalAmountExclVAT()).setScale(request.getInvoiceCurrencyDecimals(), RoundingMode.HALF_UP));
        // A positive HUF VAT amount from the request is used, rounded with the actual currency
        // decimals; zero or negative falls back to the invoice-currency VAT amount computed above.
        if(request.getInvoiceVatAmountHUF() > 0)
        summaryNormalType.setInvoiceVatAmountHUF(BigDecimal.valueOf(request.getInvoiceVatAmountHUF()).setScale(request.getActualCurrencyDecimals(), RoundingMode.HALF_UP));
        else
            summaryNormalType.setInvoiceVatAmountHUF(summaryNormalType.getInvoiceVatAmount());
        List<DTOInvoiceVATSummary> taxLines = request.getInvoiceTaxLines();
        // The tax line list must be non-null; each entry is rounded with the invoice currency
        // decimals, and entries keep list order.
        for (DTOInvoiceVATSummary taxLine : taxLines) {
            summaryNormalType.getSummaryByVatRate().add(createSummaryByVatRate(taxLine, request.getInvoiceCurrencyDecimals()));
        }
        return (T) summaryNormalType;
    }

    private SummaryByVatRateType createSummaryByVatRate(DTOInvoiceVATSummary taxLine, int invoiceDecimals) throws Exception {
        ITaxHuAdapter summaryByVatRateType = new SummaryByVatRateTypeRequestAdapter(taxLine, invoiceDecimals);
        return (SummaryByVatRateType) summaryByVatRateType.convert();
    }

}
