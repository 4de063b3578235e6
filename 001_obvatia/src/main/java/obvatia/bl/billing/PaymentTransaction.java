package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;

import java.sql.Date;

/**
 * A payment received from a customer: its date, reference and amount, and the number of the message that tells how
 * it matched the customer's open invoices (0 matched, 1 no invoice found, 2 other customer, 3 details differ, 4 sum
 * differs).
 */
public class PaymentTransaction extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private CustomerLink customerLink;
    private Date paymentDate;
    private String reference;
    private double amount;
    private int messageNumber;

    public PaymentTransaction() {
    }

    public PaymentTransaction(long id) {
        super(id);
    }

    public CustomerLink getCustomerLink() {
        return customerLink;
    }

    public void setCustomerLink(CustomerLink customerLink) {
        this.customerLink = customerLink;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }
}
