/*
 * Wraps the normal summary, built from the same request by InvoiceSummaryNormalTypeRequestAdapter,
 * together with the invoice gross amount.
 */
package obvatia.ws.taxhu.clientrestws;

import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.ws.taxhu.types.SummaryNormalType;
import obvatia.ws.taxhu.types.SummaryType;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class InvoiceSummaryTypeRequestAdapter<T extends DTOManageInvoiceRequest> implements ITaxHuAdapter {

    SummaryType summaryType = new SummaryType();
    private T request;

    public InvoiceSummaryTypeRequestAdapter(T request) {
        this.request = request;
    }

    @Override
    public <T> T convert() throws Exception {
        if (request == null) {
            return null;
        }
        summaryType.setSummaryNormal(createSummaryNormalType());
        // Gross is the payable amount with rounding included, scaled to the invoice currency
        // decimals, e.g. 1270.4 with 0 decimals gives 1270.
        summaryType.setInvoiceGrossAmount(BigDecimal.valueOf(request.getPayThisAmount()).setScale(request.getInvoiceCurrencyDecimals(), RoundingMode.HALF_UP));
        return (T) summaryType;
    }

    private SummaryNormalType createSummaryNormalType() throws Exception {
        ITaxHuAdapter summaryNormalType = new InvoiceSummaryNormalTypeRequestAdapter<>(request);
        return (SummaryNormalType) summaryNormalType.convert();
    }

}
