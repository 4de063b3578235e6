/*
 * Holds a customer's locker charging settings and its rent and service price lists behind plain
 * accessors with no checks. CustomerWebSrv merges it field by field as one of its parts.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/**
 * How a customer's lockers are charged; its record has the customer's ID.
 */
public class CustomerLockerManagement extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Integer codes stored as given; this class neither checks nor interprets them.
     */
    private int chargeRent;
    private int fixedNumberBank;
    private int chargeService;
    /**
     * Changed in a web-service merge only through the flag
     * customerLockerManagement.useLockerObligated, and only when the customer has locker
     * management once the values are copied.
     */
    private boolean useLockerObligated;
    /**
     * Both lists are null until set, and the getters return the list itself, so a caller that adds
     * to it changes this record. A merge replaces a stored list with the request's whole list
     * rather than joining the two.
     */
    private ArrayList<CustomerLockerPrice> allRentPrices;
    private ArrayList<CustomerLockerPrice> allServicePrices;

    public CustomerLockerManagement() {
    }

    public CustomerLockerManagement(long id) {
        super(id);
    }

    public int getChargeRent() {
        return chargeRent;
    }

    public void setChargeRent(int chargeRent) {
        this.chargeRent = chargeRent;
    }

    public int getFixedNumberBank() {
        return fixedNumberBank;
    }

    public void setFixedNumberBank(int fixedNumberBank) {
        this.fixedNumberBank = fixedNumberBank;
    }

    public int getChargeService() {
        return chargeService;
    }

    public void setChargeService(int chargeService) {
        this.chargeService = chargeService;
    }

    public boolean isUseLockerObligated() {
        return useLockerObligated;
    }

    public void setUseLockerObligated(boolean useLockerObligated) {
        this.useLockerObligated = useLockerObligated;
    }

    public ArrayList<CustomerLockerPrice> getAllRentPrices() {
        return allRentPrices;
    }

    public void setAllRentPrices(ArrayList<CustomerLockerPrice> allRentPrices) {
        this.allRentPrices = allRentPrices;
    }

    public ArrayList<CustomerLockerPrice> getAllServicePrices() {
        return allServicePrices;
    }

    public void setAllServicePrices(ArrayList<CustomerLockerPrice> allServicePrices) {
        this.allServicePrices = allServicePrices;
    }
}
