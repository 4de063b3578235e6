package obvatia.dal.contract;

import obvatia.bl.contract.ContractCompliancy;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the compliancies of contracts with their attributes.
 */
public interface IPDContractCompliancy {

    long create(ContractCompliancy po) throws ServerArchipelException;

    void store(ContractCompliancy po) throws ServerArchipelException;

    /** The contract's compliancy with the attribute, or <code>null</code> when it has none. */
    ContractCompliancy getContractCompliancyForContractIDAndContractAttributeID(long contractID, long contractAttributeID)
            throws ServerArchipelException;

    /** Deletes the contract's compliancy with the attribute; the compliancies combined with it stand on their own. */
    void deleteContractCompliancyForContractIDAndContractAttributeID(long contractID, long contractAttributeID)
            throws ServerArchipelException;

    /** Gives the rule to the contract's compliancies that are combined with the compliancy. */
    void updateContractCompliancyForContractIDAndCombinedWithID(long contractID, long combinedWithID, int compliancyRule)
            throws ServerArchipelException;
}
