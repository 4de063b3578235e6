package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * How a contract complies with one of its attributes: the rule of compliancy, and the compliancy of the same contract it is combined with (and follows), if any.
 */
public class ContractCompliancy extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Contract contract;
    private ContractAttribute contractAttribute;
    private int compliancyRule;
    private ContractCompliancy combinedWith;

    public ContractCompliancy() {
    }

    public ContractCompliancy(long id) {
        super(id);
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public ContractAttribute getContractAttribute() {
        return contractAttribute;
    }

    public void setContractAttribute(ContractAttribute contractAttribute) {
        this.contractAttribute = contractAttribute;
    }

    public int getCompliancyRule() {
        return compliancyRule;
    }

    public void setCompliancyRule(int compliancyRule) {
        this.compliancyRule = compliancyRule;
    }

    public ContractCompliancy getCombinedWith() {
        return combinedWith;
    }

    public void setCombinedWith(ContractCompliancy combinedWith) {
        this.combinedWith = combinedWith;
    }
}
