/*
 * Holds a customer's stock count schedule as a plain bean with a customer, a code, a description
 * and a replenishment type, each stored as given without checks.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A schedule of stock counts at a customer: the days its departments and distribution points are counted, known by its code.
 */
public class StockCountSchedule extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; a schedule built from an id alone has no customer.
     */
    private Customer customer;
    private String code;
    private String description;
    /**
     * An int code with no values defined in this class; a new schedule holds 0 until
     * setReplenishmentType is called.
     */
    private int replenishmentType;

    public StockCountSchedule() {
    }

    public StockCountSchedule(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getReplenishmentType() {
        return replenishmentType;
    }

    public void setReplenishmentType(int replenishmentType) {
        this.replenishmentType = replenishmentType;
    }
}
