/*
 * Links one customer to one contract from the date the contract becomes active. Nothing here stops
 * a customer from holding several such links, one for each contract.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;

/**
 * A contract of a customer, active from its date.
 */
public class ContractsPerCustomer extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; no end date is kept here, only the start.
     */
    private Date dateActive;

    public ContractsPerCustomer() {
    }

    public ContractsPerCustomer(long id) {
        super(id);
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    private Customer customer;
    private Contract contract;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }
}
