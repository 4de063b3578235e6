/*
 * Turns one tax-rate line of an invoice's VAT summary into the service's type, rounding the
 * amounts to the invoice's decimals. A null line gives null.
 */
package obvatia.ws.taxhu.types;

import java.math.BigDecimal;
import java.math.RoundingMode;

import obvatia.dto.ws.taxhu.DTOInvoiceVATSummary;
import obvatia.ws.taxhu.clientrestws.ITaxHuAdapter;

/** The net amount and VAT of an invoice's lines of one tax rate, with the invoice's decimals. */
public class SummaryByVatRateTypeRequestAdapter implements ITaxHuAdapter {

    private DTOInvoiceVATSummary taxLine;
    private int invoiceDecimals;

    public SummaryByVatRateTypeRequestAdapter(DTOInvoiceVATSummary taxLine, int invoiceDecimals) {
        this.taxLine = taxLine;
        this.invoiceDecimals = invoiceDecimals;
    }

    @Override
    public <T> T convert() throws Exception {
        if (taxLine == null) {
            return null;
        }
        SummaryByVatRateType summary = new SummaryByVatRateType();
        VatRateType vatRate = new VatRateType();
        // The percentage becomes a fraction, so 27 becomes 0.27.
        vatRate.setVatPercentage(BigDecimal.valueOf(taxLine.getTaxRate() / 100.0));
        summary.setVatRate(vatRate);
        // HALF_UP is applied to the double's decimal form: 1234.565 with two decimals becomes
        // 1234.57, and 12.5 with none becomes 13.
        summary.setVatRateNetAmount(BigDecimal.valueOf(taxLine.getNetAmount()).setScale(invoiceDecimals, RoundingMode.HALF_UP));
        summary.setVatRateVatAmount(BigDecimal.valueOf(taxLine.getVatAmount()).setScale(invoiceDecimals, RoundingMode.HALF_UP));
        return (T) summary;
    }
}
