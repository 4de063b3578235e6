/*
 * Turns an invoice, and the invoice it corrects when there is one, into fixed values at
 * construction. The constructor reads the header, customer, address and currency once. It copies
 * each line into a line request and adds up line amounts per tax rate into VAT summaries. Values
 * are not recomputed later, so changes made to the invoice afterwards are not reflected here. The
 * two list getters hand out the internal lists themselves, not copies.
 */
package obvatia.dto.ws.taxhu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;

/**
 * An invoice as it is reported to the Hungarian tax authority: its customer (the debtor, else the customer) with the
 * invoice address, its lines and VAT per rate, its amounts and currencies, and, for an invoice that corrects another,
 * that one.
 */
public class DTOManageInvoiceRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The name, VAT number and country of the invoice's customer. */
    public static class CustomerInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String name;
        private final String vatNumber;
        private final String countryCode;

        /**
         * The customer must be non-null, since its name is read first.
         */
        CustomerInfo(Customer customer) {
            name = customer.getName();
            // A VAT number that is null or shorter than 8 characters is reported as null. For
            // example, "1234567" (7 characters) becomes null, while "12345678" is kept.
            vatNumber = customer.getVatNumber() == null || customer.getVatNumber().length() < 8 ? null : customer.getVatNumber();
            countryCode = customer.getCountry() != null ? customer.getCountry().getCode() : null;
        }

        public String getName() {
            return name;
        }

        public String getVatNumber() {
            return vatNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }

    /** The invoice that an invoice corrects: credited (1) when it is cancelled in full, else modified (0). */
    public static class CreditedInvoiceInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String originalInvoiceNumber;
        private final int credited;

        CreditedInvoiceInfo(InvoiceHeader original, InvoiceHeader invoice) {
            originalInvoiceNumber = String.valueOf(original.getInvoiceNumber());
            // The pay amounts are compared as exact doubles. An original of 100.0 with an invoice
            // of -100.0 gives 1. An invoice of -40.0, or any amount that differs by a rounding
            // fraction, gives 0.
            credited = invoice.getPayThisAmount() == -original.getPayThisAmount() ? 1 : 0;
        }

        public String getOriginalInvoiceNumber() {
            return originalInvoiceNumber;
        }

        public int getCredited() {
            return credited;
        }
    }

    private final String invoiceNumber;
    private final Date invoiceDate;
    private final CustomerInfo customerInfo;
    private final String zipCode;
    private final String city;
    private final String street;
    private final String houseNumber;
    private final String country;
    private final String currencyCode;
    private final double exchangeRate;
    private final int priceCurrencyDecimals;
    private final int invoiceCurrencyDecimals;
    private final int actualCurrencyDecimals;
    private final CreditedInvoiceInfo creditedInvoiceInfo;
    private final double totalAmountExclVAT;
    private final double payThisAmount;
    private final double roundingAmount;
    private final double invoiceVatAmountHUF;
    /**
     * Created empty here and filled by the constructor in the order of the invoice's lines.
     */
    private final List<DTOInvoiceLineRequest> invoiceLines = new ArrayList<>();
    private final List<DTOInvoiceVATSummary> invoiceTaxLines;

    /**
     * @param invoice the invoice, loaded with its lines, customers, currency and invoice address
     * @param original the invoice it corrects, or <code>null</code>
     * @param actualCurrency the currency of the plant's country (the forint)
     */
    public DTOManageInvoiceRequest(InvoiceHeader invoice, InvoiceHeader original, Currency actualCurrency) {
        invoiceNumber = String.valueOf(invoice.getInvoiceNumber());
        invoiceDate = invoice.getInvoiceDate();
        // The debtor wins over the customer; if both are null, CustomerInfo throws a
        // NullPointerException.
        customerInfo = new CustomerInfo(invoice.getDebtor() != null ? invoice.getDebtor() : invoice.getCustomer());
        // With no invoice address, the five address fields take whatever a freshly made Address
        // returns instead of failing.
        Address address = invoice.getAddress() != null ? invoice.getAddress() : new Address();
        zipCode = address.getZipCode();
        city = address.getCity();
        street = address.getStreet();
        // The house number is read from street2 and the country from the address's state.
        houseNumber = address.getStreet2();
        country = address.getState();
        // actualCurrency must be non-null, because its decimals are read below even when the
        // invoice has its own currency.
        Currency currency = invoice.getCurrency() != null ? invoice.getCurrency() : actualCurrency;
        currencyCode = currency.getCode();
        // The check is by object identity, so only the same Currency instance as actualCurrency
        // counts. A foreign currency whose rate is 0 is also treated as 1. A rate of 390.5 passes
        // through unchanged.
        exchangeRate = currency == actualCurrency || currency.getExchangeRate() == 0 ? 1 : currency.getExchangeRate();
        priceCurrencyDecimals = currency.getDecimals();
        invoiceCurrencyDecimals = currency.getInvoiceAmountDecimals();
        actualCurrencyDecimals = actualCurrency.getInvoiceAmountDecimals();
        // Filled only when an original is given, so getCreditedInvoiceInfo is null for an ordinary
        // invoice.
        creditedInvoiceInfo = original != null ? new CreditedInvoiceInfo(original, invoice) : null;
        totalAmountExclVAT = invoice.getTotalAmountExclVAT();
        payThisAmount = invoice.getPayThisAmount();
        // For example, a total of 1000.40 including VAT with 1000 to pay gives a rounding of
        // -0.40. When the total including VAT is 0, no rounding is reported.
        roundingAmount = invoice.getTotalAmountInclVAT() != 0 ? invoice.getPayThisAmount() - invoice.getTotalAmountInclVAT() : 0;
        // A LinkedHashMap keeps the VAT summaries in the order each rate first appears among the
        // lines. Lines without a tax group share the entry for rate 0.
        Map<Double, DTOInvoiceVATSummary> perRate = new LinkedHashMap<>();
        for (InvoiceLine line : invoice.getInvoiceLines()) {
            // When correcting an original, every line's original line number is its own number.
            DTOInvoiceLineRequest lineRequest = new DTOInvoiceLineRequest(line, original != null);
            invoiceLines.add(lineRequest);
            perRate.computeIfAbsent(lineRequest.getTaxRate(), DTOInvoiceVATSummary::new).addNetAmount(line.getAmount());
        }
        invoiceTaxLines = new ArrayList<>(perRate.values());
        // This comes last because it reads exchangeRate, roundingAmount and totalAmountExclVAT,
        // which are set above. For example, net 100, pay 127, rounding 0 and rate 390 give (127 -
        // 0 - 100) * 390 = 10530. With a rate of 1 it is 0.
        invoiceVatAmountHUF = exchangeRate == 1 ? 0 : (payThisAmount - roundingAmount - totalAmountExclVAT) * exchangeRate;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public int getPriceCurrencyDecimals() {
        return priceCurrencyDecimals;
    }

    public int getInvoiceCurrencyDecimals() {
        return invoiceCurrencyDecimals;
    }

    public int getActualCurrencyDecimals() {
        return actualCurrencyDecimals;
    }

    public CreditedInvoiceInfo getCreditedInvoiceInfo() {
        return creditedInvoiceInfo;
    }

    public double getTotalAmountExclVAT() {
        return totalAmountExclVAT;
    }

    public double getPayThisAmount() {
        return payThisAmount;
    }

    public double getRoundingAmount() {
        return roundingAmount;
    }

    public double getInvoiceVatAmountHUF() {
        return invoiceVatAmountHUF;
    }

    public List<DTOInvoiceLineRequest> getInvoiceLines() {
        return invoiceLines;
    }

    public List<DTOInvoiceVATSummary> getInvoiceTaxLines() {
        return invoiceTaxLines;
    }
}
