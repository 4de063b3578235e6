package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A contract of a customer, active from its date.
 */
public class ContractsPerCustomer extends PersistentObject {

    private static final long serialVersionUID = 1L;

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
}
