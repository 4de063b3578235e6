/*
 * Converts one invoice line request into a LineType holding its number, description, quantity,
 * unit price, unit of measure, VAT rate and net amount. A modification reference to an original
 * line is added when there is one. The unit price is rounded to the price decimals, and the net
 * amount is recomputed as quantity times that rounded price, then rounded to the invoice decimals.
 */
package obvatia.ws.taxhu.clientrestws;

import obvatia.dto.ws.taxhu.DTOInvoiceLineRequest;
import obvatia.ws.taxhu.types.LineAmountsNormalType;
import obvatia.ws.taxhu.types.LineModificationReferenceType;
import obvatia.ws.taxhu.types.LineOperationType;
import obvatia.ws.taxhu.types.LineType;
import obvatia.ws.taxhu.types.VatRateType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class InvoiceLineTypeRequestAdapter<T extends DTOInvoiceLineRequest> implements ITaxHuAdapter {

    LineType lineType = new LineType();
    private T request;
    private int priceDecimals;
    private int invoiceDecimals;

    public InvoiceLineTypeRequestAdapter(T request, int priceDecimals, int invoiceDecimals) {
        this.request = request;
        this.priceDecimals = priceDecimals;
        this.invoiceDecimals = invoiceDecimals;
    }

    @Override
    public <T> T convert() throws Exception {
        if (request == null) {
            return null;
        }
        lineType.setLineNumber(BigInteger.valueOf(request.getLineNumber()));
        // Only a positive original line number adds a reference, marked as a MODIFY of that line;
        // zero means no earlier line is referenced.
        if (request.getOriginalLineNumber() > 0) {
            lineType.setLineModificationReference(createLineReferenceType(request));
        }
        lineType.setLineDescription(request.getDescription());
        lineType.setQuantity(BigDecimal.valueOf(request.getBilledQty()));
        lineType.setUnitPrice(BigDecimal.valueOf(getUnitPrice(request)).setScale(priceDecimals, RoundingMode.HALF_UP));
        lineType.setLineAmountsNormal(new LineAmountsNormalType());
        // Falls back to a fixed label when no registration unit is set.
        lineType.setUnitOfMeasure(request.getRegistrationUnit() != null ? request.getRegistrationUnit() : "Mennyiség");

        VatRateType vatRate = new VatRateType();
        // The tax rate is a percentage turned into a fraction, e.g. 27 becomes 0.27.
        vatRate.setVatPercentage(BigDecimal.valueOf(request.getTaxRate() / 100.0));
        lineType.getLineAmountsNormal().setLineVatRate(vatRate);
        // Example: quantity 3, amount 100 and price 0 give a unit price of 33.333..., rounded to
        // 33.33 with 2 price decimals. The net amount is then 99.99 with 2 invoice decimals,
        // recomputed rather than taken from the stored amount.
        lineType.getLineAmountsNormal().setLineNetAmount(lineType.getQuantity().multiply(lineType.getUnitPrice()).setScale(invoiceDecimals, RoundingMode.HALF_UP));
        return (T) lineType;
    }

    public LineModificationReferenceType createLineReferenceType(DTOInvoiceLineRequest invoiceLine) {
        LineModificationReferenceType lineModificationReferenceType = new LineModificationReferenceType();
        lineModificationReferenceType.setLineNumberReference(BigInteger.valueOf(invoiceLine.getOriginalLineNumber()));
        lineModificationReferenceType.setLineOperation(LineOperationType.MODIFY);
        return lineModificationReferenceType;
    }

    public double getUnitPrice(DTOInvoiceLineRequest invoiceLine) {
        // A zero quantity returns 0 first, so the amount is never divided by zero.
        if (invoiceLine.getBilledQty() == 0) {
            return 0;
        } else {
            // A nonzero price wins; otherwise the price is derived from the line amount, e.g.
            // amount 150 over quantity 4 gives 37.5.
            return invoiceLine.getPrice() != 0 ? invoiceLine.getPrice() : invoiceLine.getAmount() / invoiceLine.getBilledQty();
        }
    }

}
