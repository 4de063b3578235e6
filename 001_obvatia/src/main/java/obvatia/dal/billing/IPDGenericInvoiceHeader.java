package obvatia.dal.billing;

import obvatia.bl.billing.PaymentTransaction;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the payments of invoices: payments and open credits applied to them.
 */
public interface IPDGenericInvoiceHeader {

    /**
     * Records the payment as a credit of its customer's accounts receivable, of the part of the process job, with the
     * remark, made by the system user; a payment that matched its invoice is applied to it.
     */
    void processPaymentTransaction(PaymentTransaction pt, long absLogProcessJobPartID, String remark, long systemUserID) throws ServerArchipelException;

    /** Applies the open credit of the payment's customer, up to the payment's amount, to the invoice of its reference. */
    void processOpenCredit(PaymentTransaction pt, long absLogProcessJobPartID, String remark, long systemUserID) throws ServerArchipelException;
}
