package obvatia.dal.customer;

import obvatia.bl.customer.CustomerEDIInfo;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerEDIInfo</code> persistent object class.
 * The record of a customer has the customer's ID.
 */
@Repository
public final class PDCustomerEDIInfo extends TablePersistenceDelegate<CustomerEDIInfo> {

    public PDCustomerEDIInfo() {
        super("CUSTOMEREDIINFO",
                "CONTACTPERSON_ID", "contactPerson",
                "REQUISITIONNUMBER", "requisitionNumber",
                "ACCOUNTINGSTRING", "accountingString",
                "EDIMETHOD", "ediMethod");
    }
}
