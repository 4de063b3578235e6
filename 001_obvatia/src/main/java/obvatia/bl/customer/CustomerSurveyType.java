/*
 * Stores one survey's customer, active period and export flag as plain fields behind accessors
 * with no checks.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A survey held with a customer for a period, exported to the drivers' devices when asked.
 */
public class CustomerSurveyType extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    /**
     * The two dates are not checked against each other; an inactive date before the active date,
     * or a null for either, is stored as given.
     */
    private Date dateActive;
    private Date dateInactive;
    /**
     * False until set, so a new survey is not exported until a setter turns this on.
     */
    private boolean exportToRouteAssistant;

    public CustomerSurveyType() {
    }

    public CustomerSurveyType(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public boolean isExportToRouteAssistant() {
        return exportToRouteAssistant;
    }

    public void setExportToRouteAssistant(boolean exportToRouteAssistant) {
        this.exportToRouteAssistant = exportToRouteAssistant;
    }
}
