/*
 * Saves a compliancy rule for one attribute of a contract by deleting, creating or updating the
 * stored record, and reports each step to an optional progress callback. doProcess copies its
 * arguments into fields, picks a branch from the rule value and then commits the transaction.
 * getContractCompliancy builds a new record from those fields, so it depends on doProcess having
 * set them. A cancelled process is reported to the listener and handed to the server exception
 * handler, and the listener's process is ended whenever a listener was given.
 */
package obvatia.bl.customer;

import obvatia.bl.MethodObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractAttribute;
import obvatia.bl.contract.ContractCompliancy;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.contract.IPDContractCompliancy;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, which matters because doProcess keeps the
 * state of one call in fields.
 */
@Service
@Scope("prototype")
public class ProcessSaveContractCompliancyRule implements MethodObject {

	/**
	 * These three fields hold the arguments of the current doProcess call so that
	 * getContractCompliancy can read them.
	 */
	private ContractAttribute contractAttribute;
	private long contractID;
	private int compliancyRule;
	/**
	 * Every lookup, create, store, update and delete of compliancy records goes through this
	 * object.
	 */
	private IPDContractCompliancy pdContractCompliancy;

	public void doProcess(CallbackObject progressListener,ContractAttribute contractAttribute,
			long contractID, int compliancyRule) throws ServerArchipelException {

        // Stays null when no callback is passed, which is why every progress call below is
        // guarded.
        ProxyCallbackProgressListener proxyPL = null;
        ABSResourceBundle res = ABSResourceBundle.getBundle("CompliancyTemplate_Res");

        if (progressListener != null) {
            proxyPL = new ProxyCallbackProgressListener(progressListener);
        }
        // The commit is reached only when no exception is thrown; any ServerArchipelException
        // other than a cancellation leaves this method before the commit.
        try {

            if (proxyPL != null) {
                proxyPL.startProcess();
            }

        	// These assignments must come before the branches, because the create path builds its
        	// record from the fields.
        	this.contractAttribute = contractAttribute;
        	this.contractID = contractID;
        	this.compliancyRule = compliancyRule;	
	
        	
            // The value 999 selects deletion of the record for this contract and attribute instead
            // of saving a rule, so the bar gets one unit for that single step.
            if (compliancyRule == 999) {
                if (proxyPL != null) proxyPL.setNoOfUnitsBar(1);
                if (proxyPL != null) proxyPL.setMessage(res.getString("msgDeleteContractCompliancy"));
            	pdContractCompliancy.deleteContractCompliancyForContractIDAndContractAttributeID
                (
                		contractID,
                		contractAttribute.getID());
                if (proxyPL != null) proxyPL.incrementBar();
            }
            else {
                // Three units, matching the create path, which advances the bar after the lookup,
                // after the create and after the combined step.
                if (proxyPL != null) proxyPL.setNoOfUnitsBar(3);
                if (proxyPL != null) proxyPL.setMessage(res.getString("msgGetContractCompliancy"));
                
            	// 1.  Get contractComplianciy
            	
                ContractCompliancy contractCompliancy =
                	pdContractCompliancy.getContractCompliancyForContractIDAndContractAttributeID  
                	(
                			contractID,
                			contractAttribute.getID());
                if (proxyPL != null) proxyPL.incrementBar();
            	
            	// 2. if contractComplianciy == null
                if (contractCompliancy == null) {
                	// 2a create new contractComplianciy
                    if (proxyPL != null) proxyPL.setMessage(res.getString("msgCreateContractCompliancy"));
                	// The record carries a Contract and a ContractAttribute that are built from
                	// their IDs alone, together with the new rule.
                	ContractCompliancy cc = getContractCompliancy();
                	pdContractCompliancy.create(cc);
                    if (proxyPL != null) proxyPL.incrementBar();
                	
                	// 2b Combined compliancies (to be determined how)
                    if (proxyPL != null) proxyPL.setMessage(res.getString("msgCreateContractComplianciesCombinedWith"));
                    if (proxyPL != null) proxyPL.incrementBar();
                }
                else {
                	// 3. else update the existing contractCompliancy
                    if (proxyPL != null) proxyPL.setMessage(res.getString("msgUpdateContractCompliancy"));
                	// Only the rule changes on the found record; its contract and attribute stay
                	// as stored.
                	contractCompliancy.setCompliancyRule(this.compliancyRule);
                	pdContractCompliancy.store(contractCompliancy); 
                    if (proxyPL != null) proxyPL.incrementBar();
                	// 3a update all compliancies combined with
                    if (proxyPL != null) proxyPL.setMessage(res.getString("msgUpdateContractComplianciesCombinedWith"));
                    // Records combined with this one, matched by contract ID and this record's ID,
                    // are given the same rule.
                    pdContractCompliancy.updateContractCompliancyForContractIDAndCombinedWithID
                    (
                    		this.contractID,
                    		contractCompliancy.getID(),
                    		compliancyRule);
                    if (proxyPL != null) proxyPL.incrementBar();
                    if (proxyPL != null) proxyPL.incrementBar();

                }

            }

            // commit the changes
            Transaction.commit();

        }
        catch (ProcessCancelledException e) {
            // The listener shows the cancellation message before the handler gets the exception,
            // which is not rethrown here.
            if (proxyPL != null) {
                proxyPL.setErrorMessage(e.getMessage());
            }
            ExceptionHandlerServer.handle(e);

        } finally {
            if (proxyPL != null) {
            	// Runs after success, cancellation or any other exception, closing the process
            	// with the current server session.
            	proxyPL.endProcess(AppServer.getCurrentSession());
            	
            }
        }

    }
	
	/**
	 * If this is called before doProcess, contractAttribute is still null and the getID call
	 * throws a NullPointerException.
	 */
	public ContractCompliancy getContractCompliancy() throws ServerArchipelException {
		ContractCompliancy cc = new ContractCompliancy();
		cc.setContract(new Contract(this.contractID));
		cc.setContractAttribute(new ContractAttribute(this.contractAttribute.getID()));
		cc.setCompliancyRule(this.compliancyRule);
		return cc;
			
	}
	
}
