package obvatia.dal.billing;

import obvatia.bl.billing.BankInstitution;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the banks customers pay through.
 */
public interface IPDBankInstitution {

    void loadInfo(BankInstitution po) throws ServerArchipelException;

    ArrayList<BankInstitution> getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** The ID of the laundry's bank that the debtor pays into (of its billing information), or -1. */
    long getDebtorLaundryBankInstitution(long debtorID) throws ServerArchipelException;

    /** The laundry's bank that the debtor pays into, loaded, or <code>null</code>. */
    BankInstitution getLaundryBankInstitutionForDebtor(long debtorID) throws ServerArchipelException;

    /** The debtor's own bank (of its billing information), loaded, or <code>null</code>. */
    BankInstitution getDebtorBankInstitution(long debtorID) throws ServerArchipelException;
}
