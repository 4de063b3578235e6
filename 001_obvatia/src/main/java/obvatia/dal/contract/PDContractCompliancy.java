/*
 * Stores in CONTRACTCOMPLIANCY which rule a contract applies for each contract attribute, where a
 * row may point to another row of the same table through COMBINEDWITH_ID. A compliancy is found or
 * deleted by its contract and attribute. The rule can be set at once on all of a contract's rows
 * combined with a given one.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractCompliancy;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ContractCompliancy</code> persistent object class.
 */
@Repository
public final class PDContractCompliancy extends TablePersistenceDelegate<ContractCompliancy> implements IPDContractCompliancy {

    /**
     * Condition shared by the lookup and the delete, binding the contract ID first and the
     * attribute ID second; its surrounding spaces let it follow a where directly.
     */
    private static final String OF_CONTRACT_AND_ATTRIBUTE = " CONTRACT_ID = ? and CONTRACTATTRIBUTE_ID = ? ";

    public PDContractCompliancy() {
        super("CONTRACTCOMPLIANCY",
                "CONTRACT_ID", "contract",
                "CONTRACTATTRIBUTE_ID", "contractAttribute",
                "COMPLIANCYRULE", "compliancyRule",
                "COMBINEDWITH_ID", "combinedWith");
    }

    @Override
    public ContractCompliancy getContractCompliancyForContractIDAndContractAttributeID(long contractID, long contractAttributeID)
            throws ServerArchipelException {
        // If several rows match, the first one returned is taken, with no order given.
        ArrayList<ContractCompliancy> found = loadWhere(OF_CONTRACT_AND_ATTRIBUTE, contractID, contractAttributeID);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public void deleteContractCompliancyForContractIDAndContractAttributeID(long contractID, long contractAttributeID)
            throws ServerArchipelException {
        // References to the rows about to be deleted are cleared first, so no remaining row stays
        // combined with a deleted one.
        DTOQuery.update("update CONTRACTCOMPLIANCY set COMBINEDWITH_ID = null where COMBINEDWITH_ID in "
                + "(select CONTRACTCOMPLIANCY_ID from CONTRACTCOMPLIANCY where" + OF_CONTRACT_AND_ATTRIBUTE + ")", contractID, contractAttributeID);
        DTOQuery.update("delete from CONTRACTCOMPLIANCY where" + OF_CONTRACT_AND_ATTRIBUTE, contractID, contractAttributeID);
    }

    @Override
    public void updateContractCompliancyForContractIDAndCombinedWithID(long contractID, long combinedWithID, int compliancyRule)
            throws ServerArchipelException {
        // Only that contract's rows pointing to combinedWithID change; the row they point to keeps
        // its own rule.
        DTOQuery.update("update CONTRACTCOMPLIANCY set COMPLIANCYRULE = ? where CONTRACT_ID = ? and COMBINEDWITH_ID = ?",
                compliancyRule, contractID, combinedWithID);
    }
}
