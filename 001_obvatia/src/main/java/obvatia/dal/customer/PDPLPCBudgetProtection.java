/*
 * Keeps the budget protection rows of customers' product list lines in step with the customer's
 * own budget protection, through set-based SQL statements. Each PLPCBUDGETPROTECTION row shares
 * its ID with a PRODUCTLISTPERCUSTOMER line, and a CustomerBudgetProtection's ID is bound as the
 * CUSTOMER_ID of those lines. The public create and store methods only choose the type of
 * merchandise and pass on to create and store, which build their line selection with ofCustomer
 * and their flag values with flagsFor.
 */
package obvatia.dal.customer;

import static obvatia.dal.customer.PDDistribPointBgProtection.FLAGS;
import static obvatia.dal.customer.PDDistribPointBgProtection.FLAGS_EQUAL;
import static obvatia.dal.customer.PDDistribPointBgProtection.FLAGS_SET;
import static obvatia.dal.customer.PDDistribPointBgProtection.flags;
import static obvatia.dal.customer.PDDistribPointBgProtection.stamp;
import static obvatia.dal.customer.PDDistribPointBgProtection.values;

import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.dal.DTOQuery;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * The budget protections of the products on customers' product lists, table PLPCBUDGETPROTECTION, with the flags
 * of the distribution points' protections: a garment (type of merchandise 2) has the garment protections and MBYO
 * of its customer, linen (1) the material maintenance of its customer where its product allows it.
 */
@Repository
public class PDPLPCBudgetProtection implements IPDPLPCBudgetProtection {

    /**
     * Spliced into the SQL as a number rather than bound as a parameter; flagsFor also compares
     * against LINEN to decide which flags survive.
     */
    private static final String GARMENT = "2";

    private static final String LINEN = "1";

    @Override
    public void createAllPLPCGarmentBudgetProtectionForCustomer(CustomerBudgetProtection customerProtection) throws ServerArchipelException {
        create(customerProtection, GARMENT);
    }

    @Override
    public void createAllPLPCLinenBudgetProtectionForCustomer(CustomerBudgetProtection customerProtection) throws ServerArchipelException {
        create(customerProtection, LINEN);
    }

    @Override
    public void storeAllPLPCGarmentBudgetProtectionForCustomer(CustomerBudgetProtection newProtection, CustomerBudgetProtection oldProtection,
            int autoSetFromCustomer) throws ServerArchipelException {
        store(newProtection, oldProtection, autoSetFromCustomer, GARMENT);
    }

    @Override
    public void storeAllPLPCLinenBudgetProtectionForCustomer(CustomerBudgetProtection newProtection, CustomerBudgetProtection oldProtection,
            int autoSetFromCustomer) throws ServerArchipelException {
        store(newProtection, oldProtection, autoSetFromCustomer, LINEN);
    }

    @Override
    public void storeAllPLPCLinenBudgetProtectionForProduct(long productID, int materialMaintenanceProtection) throws ServerArchipelException {
        // Sets MATERIALMAINTENANCE on every line of the product, whatever its customer: 'Y' only
        // when materialMaintenanceProtection is 1 and the line's customer protection has a
        // material maintenance percentage above 0, otherwise 'N'. For example 0 turns every line
        // of the product to 'N'. Parameters bind in placeholder order: the flag, stamp()'s values
        // for SYSTEMUSER_ID and TIMESTAMP, then the product ID.
        DTOQuery.update("update PLPCBUDGETPROTECTION B set MATERIALMAINTENANCE = case when ? = 1 and exists (select 1 from PRODUCTLISTPERCUSTOMER L "
                + "join CUSTOMERBUDGETPROTECTION C on C.CUSTOMERBUDGETPROTECTION_ID = L.CUSTOMER_ID where L.PRODUCTLISTPERCUSTOMER_ID = "
                + "B.PLPCBUDGETPROTECTION_ID and C.MATERIALMAINTENANCEPERC > 0) then 'Y' else 'N' end, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + "where PLPCBUDGETPROTECTION_ID in (select PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER where PRODUCT_ID = ?)",
                values(materialMaintenanceProtection, stamp(), productID));
    }

    /** The lines of the customer's list of the type of merchandise (with a further condition on the product P). */
    private static String ofCustomer(String typeOfMerchandise) {
        // The type of merchandise is spliced in after the equals sign, so a caller can append a
        // further condition on P, as store does for linen; the customer ID is the only
        // placeholder.
        return " (select L.PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER L join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID "
                + "where L.CUSTOMER_ID = ? and P.TYPEOFMERCHANDISE = " + typeOfMerchandise + ") ";
    }

    /** The customer's protections that the type of merchandise takes: linen only material maintenance, garments the others. */
    private static Object[] flagsFor(CustomerBudgetProtection protection, String typeOfMerchandise) {
        // Index 0 is material maintenance. For linen the test holds at every index but 0, so all
        // other flags become 'N'; for garments it holds only at 0, so material maintenance becomes
        // 'N' and the rest keep the customer's values.
        Object[] flags = flags(protection);
        for (int i = 0; i < flags.length; i++)
            if ((i == 0) != LINEN.equals(typeOfMerchandise))
                flags[i] = "N";
        return flags;
    }

    private void create(CustomerBudgetProtection protection, String typeOfMerchandise) throws ServerArchipelException {
        // Inserts only for the customer's lines of this type that have no row yet, so a repeated
        // call adds just the missing lines. The first flag is kept only where the product has
        // MATERIALMAINTENANCEPROTECTION 1, otherwise 'N'. Binding follows text order: the flags,
        // stamp()'s values, then the customer ID for ofCustomer.
        DTOQuery.update("insert into PLPCBUDGETPROTECTION (PLPCBUDGETPROTECTION_ID, " + FLAGS + ", SYSTEMUSER_ID, TIMESTAMP) "
                + "select L.PRODUCTLISTPERCUSTOMER_ID, case when P.MATERIALMAINTENANCEPROTECTION = 1 then ? else 'N' end, ?, ?, ?, ?, ?, ?, ? "
                + "from PRODUCTLISTPERCUSTOMER L join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID where L.PRODUCTLISTPERCUSTOMER_ID in "
                + ofCustomer(typeOfMerchandise) + "and L.PRODUCTLISTPERCUSTOMER_ID not in (select PLPCBUDGETPROTECTION_ID from PLPCBUDGETPROTECTION)",
                values(flagsFor(protection, typeOfMerchandise), stamp(), protection.getID()));
    }

    private void store(CustomerBudgetProtection newProtection, CustomerBudgetProtection oldProtection, int autoSetFromCustomer,
            String typeOfMerchandise) throws ServerArchipelException {
        // For linen the extra condition limits the update to products with material maintenance
        // protection. When autoSetFromCustomer is 1 every selected line is overwritten; otherwise
        // FLAGS_EQUAL is appended and bound to the old protection's flags, filtered by flagsFor
        // the same way, so only lines matching those old values change.
        DTOQuery.update("update PLPCBUDGETPROTECTION set" + FLAGS_SET + ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where PLPCBUDGETPROTECTION_ID in "
                + ofCustomer(typeOfMerchandise + (LINEN.equals(typeOfMerchandise) ? " and P.MATERIALMAINTENANCEPROTECTION = 1" : ""))
                + (autoSetFromCustomer == 1 ? "" : "and" + FLAGS_EQUAL),
                autoSetFromCustomer == 1 ? values(flagsFor(newProtection, typeOfMerchandise), stamp(), newProtection.getID())
                        : values(flagsFor(newProtection, typeOfMerchandise), stamp(), newProtection.getID(), flagsFor(oldProtection, typeOfMerchandise)));
    }
}
