package obvatia.dal.billing;

import obvatia.bl.billing.BankInstitution;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the banks customers pay through.
 */
public interface IPDBankInstitution {

    void loadInfo(BankInstitution po) throws ServerArchipelException;
}
