package obvatia.ws.usaepay.web.domain;

import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PaymentDto</code> persistent object class: the
 * payment records of the USAePay card payments.
 */
@Repository
public final class PDPaymentDto extends TablePersistenceDelegate<PaymentDto> {

    public PDPaymentDto() {
        super("PAYMENTDTO",
                "MERCHANT_ID", "merchantId",
                "CURRENCY_ID", "currency",
                "REFNUM", "refNum",
                "LAST4", "last4",
                "PAYMENTMETHOD", "paymentMethod",
                "DATEPAID", "datePaid",
                "PAIDAMOUNT", "paidAmount",
                "INVOICENUMBER", "invoiceNumber",
                "MULTIPLEINVOICES", "multipleInvoices");
    }
}
