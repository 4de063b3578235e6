package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerBillingInfo</code> persistent object class.
 * The record of a customer has the customer's ID.
 */
@Repository
public final class PDCustomerBillingInfo extends TablePersistenceDelegate<CustomerBillingInfo> implements IPDCustomerBillingInfo {

    public PDCustomerBillingInfo() {
        super("CUSTOMERBILLINGINFO",
                "PAYMENTTERMS_ID", "paymentTerms",
                "BANKINSTITUTION_ID", "bankInstitution",
                "BANKACCOUNT", "bankAccount",
                "LAUNDRYBANKINSTITUTION_ID", "laundryBankInstitution",
                "CREDITLIMIT", "creditLimit",
                "PAYBYCUSTOMERTYPE", "payByCustomerType",
                "STATEMENTCUTOFFDATE", "statementCutOffDate",
                "PRINTINVOICE", "printInvoice",
                "ATTACHINVOICECOPIES", "attachInvoiceCopies");
    }

    /** The billing information with its payment terms. */
    @Override
    public void loadInfo(CustomerBillingInfo po) throws ServerArchipelException {
        super.loadInfo(po);
        loadReferences(false, po.getPaymentTerms());
    }
}
