/*
 * Maps table CUSTOMERBILLINGINFO to CustomerBillingInfo, covering payment terms, bank details,
 * credit limit, invoice sending and statement settings. Each argument after the table name pairs a
 * column with the property it fills. Loading the info also pulls in the referenced payment terms,
 * so callers get them without a separate load.
 */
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

    /**
     * The column names and property names must stay paired in this order. A missing or extra name
     * would shift every pair after it.
     */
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
                "ATTACHINVOICECOPIES", "attachInvoiceCopies",
                "CONSOLIDATEDINVOICELAYOUT_ID", "consolidatedInvoiceLayout",
                "SENDINVOICEBY", "sendInvoiceBy",
                "PAYBYCUSTOMER_ID", "payByCustomer",
                "CREDITSQUEEZEPERC", "creditSqueezePerc",
                "IBANNO", "ibanno",
                "DELINQUENTMARKAFTER", "delinquentMarkAfter",
                "COLLECTIONRESPONSIBLE_ID", "collectionResponsible",
                "FINANCECHARGEPUTON", "financeChargePutOn",
                "FINANCECHARGEDAYS", "financeChargeDays",
                "STATEMENTCOPIES", "statementCopies",
                "SENDSTATEMENT", "sendStatement",
                "STATEMENTLAYOUT_ID", "statementLayout",
                "STATEMENTFREQUENCY_ID", "statementFrequency",
                "CONSOLIDATEDINVOICE", "consolidatedInvoice",
                "CONSOLIDATEDREPORTINV", "consolidatedReportInv",
                "STATEMENTPERCUSTOMER", "statementPerCustomer");
    }

    /** The billing information with its payment terms. */
    @Override
    public void loadInfo(CustomerBillingInfo po) throws ServerArchipelException {
        // The base load runs first, so the payment terms reference passed on the next line is the
        // one read from the stored record.
        super.loadInfo(po);
        loadReferences(false, po.getPaymentTerms());
    }
}
