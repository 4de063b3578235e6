package obvatia.dal.contract;

import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContractsPerCustomer</code> persistent object class.
 */
@Repository
public final class PDContractsPerCustomer extends TablePersistenceDelegate<ContractsPerCustomer> {

    public PDContractsPerCustomer() {
        super("CONTRACTSPERCUSTOMER",
                "CUSTOMER_ID", "customer",
                "CONTRACT_ID", "contract",
                "DATEACTIVE", "dateActive");
    }

    /** The customer's contracts, each with its contract, by start date. */
    public ArrayList<ContractsPerCustomer> getContractsPerCustomer(long customerID) throws ServerArchipelException {
        ArrayList<ContractsPerCustomer> contracts = loadWhere("CUSTOMER_ID = ? order by DATEACTIVE, CONTRACTSPERCUSTOMER_ID", customerID);
        for (ContractsPerCustomer contract : contracts)
            loadReferences(false, contract.getContract());
        return contracts;
    }
}
