/*
 * Persists bank institutions and finds the bank or laundry bank named in a debtor's billing
 * information, either as an ID or as a loaded institution.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.BankInstitution;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>BankInstitution</code> persistent object class.
 */
@Repository
public final class PDBankInstitution extends TablePersistenceDelegate<BankInstitution> implements IPDBankInstitution {

    public PDBankInstitution() {
        super("BANKINSTITUTION",
                "CODE", "code",
                "DESCRIPTION", "description",
                "IDCODE", "idCode",
                "INTERNALIDCODE", "internalIdCode",
                "LAUNDRYBANKACCOUNT", "laundryBankAccount",
                "LAUNDRYBANK", "laundryBank",
                "DEFAULTLAUNDRYBANK", "defaultLaundryBank");
    }

    @Override
    public long getDebtorLaundryBankInstitution(long debtorID) throws ServerArchipelException {
        // Returns the raw ID, so the caller gets -1 rather than null when no laundry bank is set.
        return bankOfDebtor("LAUNDRYBANKINSTITUTION_ID", debtorID);
    }

    @Override
    public BankInstitution getLaundryBankInstitutionForDebtor(long debtorID) throws ServerArchipelException {
        long id = bankOfDebtor("LAUNDRYBANKINSTITUTION_ID", debtorID);
        // Loads only a positive ID; the -1 from a missing row or an empty column gives null.
        return id > 0 ? loadByID(id) : null;
    }

    @Override
    public BankInstitution getDebtorBankInstitution(long debtorID) throws ServerArchipelException {
        long id = bankOfDebtor("BANKINSTITUTION_ID", debtorID);
        return id > 0 ? loadByID(id) : null;
    }

    /** The bank the column of the debtor's billing information names, or -1. */
    private long bankOfDebtor(String column, long debtorID) throws ServerArchipelException {
        // The not-null filter means a row is found only when the column holds a bank, so the
        // Number cast never meets null. The column name is joined into the SQL, and the callers
        // pass only the two fixed names.
        ArrayList<Object[]> rows = queryRows("select " + column + " from CUSTOMERBILLINGINFO where CUSTOMERBILLINGINFO_ID = ? and " + column + " is not null", debtorID);
        return rows.isEmpty() ? -1 : ((Number) rows.get(0)[0]).longValue();
    }
}
