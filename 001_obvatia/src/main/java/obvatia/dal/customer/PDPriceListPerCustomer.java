/*
 * Copies a main account's customer price list onto the customers that have that account as their
 * main account. The add, update and delete methods each list those customers with
 * getCustomersOfMainAccount and find their matching records with getSame through the SAME key.
 * They then change those records with the base class's create, store or remove and log each change
 * through report. The key is customer, general price list, price type and start date, so an update
 * has to search by the old record's values.
 */
package obvatia.dal.customer;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PriceListPerCustomer</code> persistent object class.
 */
@Repository
public final class PDPriceListPerCustomer extends TablePersistenceDelegate<PriceListPerCustomer> implements IPDPriceListPerCustomer {

    /** The customer's record of the same general price list, price type and start. */
    private static final String SAME = "CUSTOMER_ID = ? and GENERALPRICELIST_ID = ? and PRICETYPE = ? and DATEACTIVE = ?";

    public PDPriceListPerCustomer() {
        super("PRICELISTPERCUSTOMER",
                "CUSTOMER_ID", "customer",
                "GENERALPRICELIST_ID", "generalPriceList",
                "PRICETYPE", "priceType",
                "PRIORITY", "priority",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive");
    }

    @Override
    public void addPriceListOfMA(ABSResourceBundle res, ScheduledProcessLogFile log, ProxyCallbackProgressListener proxyPL, PriceListPerCustomer plpc)
            throws ServerArchipelException {
        for (Customer customer : getCustomersOfMainAccount(plpc)) {
            // A customer that already has a record with the same key is only reported and skipped,
            // so running the add twice creates no duplicates.
            if (!getSame(customer, plpc).isEmpty()) {
                report(log, proxyPL, res.getString("msgPriceListOfMAExists"), customer);
                continue;
            }
            // The new record takes every copied field from the main account's record and gets its
            // own customer.
            PriceListPerCustomer inherited = new PriceListPerCustomer();
            copy(plpc, inherited);
            inherited.setCustomer(customer);
            create(inherited);
            report(log, proxyPL, res.getString("msgPriceListOfMAAdded"), customer);
        }
    }

    @Override
    public void updatePriceListOfMA(ABSResourceBundle res, ScheduledProcessLogFile log, ProxyCallbackProgressListener proxyPL, PriceListPerCustomer plpOld,
            PriceListPerCustomer plpc) throws ServerArchipelException {
        for (Customer customer : getCustomersOfMainAccount(plpc))
            for (PriceListPerCustomer inherited : getSame(customer, plpOld)) {
                copy(plpc, inherited);
                store(inherited);
                report(log, proxyPL, res.getString("msgPriceListOfMAUpdated"), customer);
            }
    }

    @Override
    public void deletePriceListOfMA(ABSResourceBundle res, ScheduledProcessLogFile log, ProxyCallbackProgressListener proxyPL, PriceListPerCustomer plpc)
            throws ServerArchipelException {
        // Every record of each child customer that matches the main account's key is removed, each
        // with its own report line.
        for (Customer customer : getCustomersOfMainAccount(plpc))
            for (PriceListPerCustomer inherited : getSame(customer, plpc)) {
                remove(inherited);
                report(log, proxyPL, res.getString("msgPriceListOfMADeleted"), customer);
            }
    }

    /** The customers whose main account is the price list's customer, by number. */
    private static ArrayList<Customer> getCustomersOfMainAccount(PriceListPerCustomer plpc) throws ServerArchipelException {
        // The customers carry only ID, number and name, ordered by customer number, which is all
        // that getSame and report use.
        ArrayList<Customer> customers = new ArrayList<Customer>();
        for (Object[] row : DTOQuery.rows("select CUSTOMER_ID, CUSTOMERNUMBER, NAME from CUSTOMER where MAINACCOUNT_ID = ? order by 2",
                plpc.getCustomer().getID())) {
            Customer customer = new Customer(((Number) row[0]).longValue());
            customer.setNumber(((Number) row[1]).longValue());
            customer.setName((String) row[2]);
            customers.add(customer);
        }
        return customers;
    }

    private ArrayList<PriceListPerCustomer> getSame(Customer customer, PriceListPerCustomer plpc) throws ServerArchipelException {
        // The general price list on plpc must not be null. The start date is matched by equality,
        // so a record with another start date is left alone.
        return loadWhere(SAME, customer.getID(), plpc.getGeneralPriceList().getID(), plpc.getPriceType(), plpc.getDateActive());
    }

    /** The price list of the main account, its customer left aside. */
    private static void copy(PriceListPerCustomer from, PriceListPerCustomer to) {
        to.setGeneralPriceList(from.getGeneralPriceList());
        to.setPriceType(from.getPriceType());
        to.setPriority(from.getPriority());
        to.setDateActive(from.getDateActive());
        to.setDateInactive(from.getDateInactive());
    }

    private static void report(ScheduledProcessLogFile log, ProxyCallbackProgressListener proxyPL, String message, Customer customer)
            throws ServerArchipelException {
        // For example message 'Added', number 1042 and name 'Depot' give 'Added 1042 Depot'; log
        // and proxyPL may each be null and are then skipped.
        String line = message + " " + customer.getNumber() + " " + customer.getName();
        if (log != null)
            log.addMessageLine(line);
        if (proxyPL != null)
            proxyPL.setMessage(line);
    }
}
