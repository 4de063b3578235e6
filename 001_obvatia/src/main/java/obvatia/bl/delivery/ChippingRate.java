/*
 * Stores one weekly chipping figure per business unit and customer as a persistent record: the
 * counts delivered and scanned, the rate, and the formula type that says what those counts count.
 * The rate is a field of its own that the caller sets, not a value computed here from the two
 * totals, so keeping it consistent with them is the caller's job.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;

/**
 * The share of the pieces delivered by a business unit to a customer in a week that were scanned by their chips.
 */
public class ChippingRate extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private BusinessUnit businessUnit;
    private Customer customer;
    private int formulaType;
    private int totalDelivered;
    private int totalScanned;
    /**
     * Holds whatever the caller computed. Nothing here divides totalScanned by totalDelivered, so
     * a zero totalDelivered causes no division here.
     */
    private double chippingRate;
    private int year;
    /**
     * Paired with year to name the week, with no range check.
     */
    private int week;

    public ChippingRate() {
    }

    public ChippingRate(long id) {
        super(id);
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /** 1 counts pieces, 2 counts packing note lines (a line scanned when all its pieces were). */
    public int getFormulaType() {
        return formulaType;
    }

    public void setFormulaType(int formulaType) {
        this.formulaType = formulaType;
    }

    public int getTotalDelivered() {
        return totalDelivered;
    }

    public void setTotalDelivered(int totalDelivered) {
        this.totalDelivered = totalDelivered;
    }

    public int getTotalScanned() {
        return totalScanned;
    }

    public void setTotalScanned(int totalScanned) {
        this.totalScanned = totalScanned;
    }

    public double getChippingRate() {
        return chippingRate;
    }

    public void setChippingRate(double chippingRate) {
        this.chippingRate = chippingRate;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
