package obvatia.dal.scan;

import obvatia.bl.scan.TransactionType;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of scan transaction types.
 */
public interface IPDTransactionType {

    /**
     * The transactions that the UHF readers of the plant's workstations make, with their descriptions in the
     * language.
     */
    List<TransactionType> findTransactionTypesForUHFScans(long plantID, long languageID) throws ServerArchipelException;
}
