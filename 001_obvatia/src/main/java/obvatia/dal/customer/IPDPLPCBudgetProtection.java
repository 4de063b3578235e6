package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the budget protections of the products on customers' product lists (each keyed by the ID of
 * its line of the list): the garment protections of garments, the material maintenance of linen.
 */
public interface IPDPLPCBudgetProtection {

    /** The customer's garments without a protection get the customer's. */
    void createAllPLPCGarmentBudgetProtectionForCustomer(CustomerBudgetProtection customerProtection) throws ServerArchipelException;

    /** The customer's linen without a protection gets the customer's, where the product allows it. */
    void createAllPLPCLinenBudgetProtectionForCustomer(CustomerBudgetProtection customerProtection) throws ServerArchipelException;

    /**
     * The protections of the customer's garments follow its new protection: all of them when they are set from the
     * customer automatically (setting BPAUTOSETPLPCFROMCUST 1), else those that were the customer's old ones.
     */
    void storeAllPLPCGarmentBudgetProtectionForCustomer(CustomerBudgetProtection newProtection, CustomerBudgetProtection oldProtection,
            int autoSetFromCustomer) throws ServerArchipelException;

    /** The protections of the customer's linen follow its new protection, as those of its garments do. */
    void storeAllPLPCLinenBudgetProtectionForCustomer(CustomerBudgetProtection newProtection, CustomerBudgetProtection oldProtection,
            int autoSetFromCustomer) throws ServerArchipelException;

    /**
     * The linen of the product on the customers' lists gets material maintenance protection where its customer pays
     * for it, when the product allows it (1); none when not (0).
     */
    void storeAllPLPCLinenBudgetProtectionForProduct(long productID, int materialMaintenanceProtection) throws ServerArchipelException;
}
