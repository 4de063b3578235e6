package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * What a customer that receives its invoices by EDI needs on them (one record a customer, under the customer's ID): its
 * contact person, requisition number and accounting string.
 */
public class CustomerEDIInfo extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ContactPerson contactPerson;
    private String requisitionNumber;
    private String accountingString;

    public CustomerEDIInfo() {
    }

    public CustomerEDIInfo(long id) {
        super(id);
    }

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getRequisitionNumber() {
        return requisitionNumber;
    }

    public void setRequisitionNumber(String requisitionNumber) {
        this.requisitionNumber = requisitionNumber;
    }

    public String getAccountingString() {
        return accountingString;
    }

    public void setAccountingString(String accountingString) {
        this.accountingString = accountingString;
    }

    private int ediMethod;

    public int getEdiMethod() {
        return ediMethod;
    }

    public void setEdiMethod(int ediMethod) {
        this.ediMethod = ediMethod;
    }
}
