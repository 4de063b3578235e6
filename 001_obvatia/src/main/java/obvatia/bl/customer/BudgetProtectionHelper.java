/*
 * Keeps a customer's budget-protection settings consistent with the records derived from them. A
 * customer's protection is reduced to a six-digit garment-insurance code in which each digit is 2
 * for a selected protection and 1 for an unselected one. Before a customer is stored, the
 * previously stored protection is read and handed, with the new one, to the distribution-point and
 * per-customer product-list (PLPC) data-access objects, and the derived records are created;
 * whether PLPC records are created here depends on a server setting.
 * enforceCustomerBudgetProtection ties these together for a contract component: it builds the
 * protection, picks insert, update or delete, runs the pre-store actions, saves the code and then
 * writes the protection row. A product change to its material-maintenance protection is pushed to
 * the PLPC linen records.
 */
package obvatia.bl.customer;

import obvatia.bl.MethodObject;
import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerBudgetProtection;
import obvatia.dal.customer.IPDDistribPointBgProtection;
import obvatia.dal.customer.IPDPLPCBudgetProtection;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class BudgetProtectionHelper implements MethodObject {

    /**
     * Data-access objects for the distribution-point, PLPC, product, customer budget-protection
     * and customer tables this helper updates.
     */
    IPDDistribPointBgProtection pdDistribPointBgProtection;
    IPDPLPCBudgetProtection pdPLPCBudgetProtection;
    IPDProduct pdProduct;
    IPDCustomerBudgetProtection pdCustomerBudgetProtection;
    IPDCustomer pdCustomer;

    public BudgetProtectionHelper() {
        super();
    }

    public void actionsBeforeStoreCustomer(Customer customer) throws ServerArchipelException {

        // Read once per call; a value of 0 makes this method create PLPC garment and linen records
        // itself, and the value is also passed to the PLPC store calls.
        int ssBPAUTOSETPLPCFROMCUST = AppServer.getIntSettingValue("BPAUTOSETPLPCFROMCUST");
        CustomerBudgetProtection customerBGProtection = customer.getCustomerBudgetProtection();

        // a deleted protection leaves every flag unselected
        if (customerBGProtection.getDbFlag() == 'D') {
            customer.setGarmentInsurance(111111);
        } else {
            // The customer must carry a non-null protection here; it is dereferenced without a
            // check.
            customer.setGarmentInsurance(calculateCustomerGarmentInsuranceForBudgetProtection(customerBGProtection));
        }
        // Looked up by the new protection's ID, which enforceCustomerBudgetProtection sets to the
        // customer ID. This read must run before the new protection row is written, or it would
        // return the new values instead of the stored ones.
        CustomerBudgetProtection oldCustomerBGP = pdCustomerBudgetProtection.getCustomerBudgetProtection(customerBGProtection.getID());

        if (oldCustomerBGP != null) {
            // Only when a stored protection exists do the distribution-point and PLPC records
            // receive both the old and the new values.
            pdDistribPointBgProtection.storeAllDPBudgetProtectionForCustomer(customerBGProtection, oldCustomerBGP);
            pdPLPCBudgetProtection.storeAllPLPCGarmentBudgetProtectionForCustomer(customerBGProtection, oldCustomerBGP, ssBPAUTOSETPLPCFROMCUST);
            pdPLPCBudgetProtection.storeAllPLPCLinenBudgetProtectionForCustomer(customerBGProtection, oldCustomerBGP, ssBPAUTOSETPLPCFROMCUST);
        }

        // Creation for distribution points runs on every call, whether or not a protection was
        // already stored.
        pdDistribPointBgProtection.createAllDPBudgetProtectionForCustomer(customerBGProtection);

        if (ssBPAUTOSETPLPCFROMCUST == 0) {
            pdPLPCBudgetProtection.createAllPLPCGarmentBudgetProtectionForCustomer(customerBGProtection);
            pdPLPCBudgetProtection.createAllPLPCLinenBudgetProtectionForCustomer(customerBGProtection);
        }
    }

    public void actionsBeforeStoreProduct(Product product) throws ServerArchipelException {
        // Compares the stored value with the incoming product's; the PLPC linen records are
        // touched only when the two differ.
        int oldProductMMPProtection = pdProduct.getMaterialMaintenanceProtection(product.getID());

        if (oldProductMMPProtection != product.getMaterialMaintenanceProtection()) {
            pdPLPCBudgetProtection.storeAllPLPCLinenBudgetProtectionForProduct(product.getID(), product.getMaterialMaintenanceProtection());
        }
    }

    public DistribPointBgProtection getDistribPointBGProtectionFromCustomer(DistributionPoint dip) throws ServerArchipelException {
        DistribPointBgProtection distribPointBgProtection = null;
        // Found through the distribution point's department, which must be non-null. Returns null
        // when that department has no customer protection.
        CustomerBudgetProtection custBGProtection = pdCustomerBudgetProtection.getCustomerBGProtectionForDepartment(dip.getDepartment().getID());
        if (custBGProtection != null) {
            distribPointBgProtection = new DistribPointBgProtection();
            // Percentages become flags: any value above 0 counts as protected, so 0 or a negative
            // value means unprotected.
            distribPointBgProtection.setMaterialMaintenance(custBGProtection.getMaterialMaintenacePercentage() > 0 ? true : false);
            distribPointBgProtection.setGarmentMaintenance(custBGProtection.isGarmentMaintenance());
            distribPointBgProtection.setGarmentSetup(custBGProtection.isGarmentSetup());
            distribPointBgProtection.setGarmentLoss(custBGProtection.isGarmentLoss());
            distribPointBgProtection.setGarmentRepair(custBGProtection.isGarmentRepair());
            distribPointBgProtection.setMBYOProtection(custBGProtection.getMBYOPercentage() > 0 ? true : false);
        }
        return distribPointBgProtection;
    }

    /**
     * Builds one digit per protection, most significant first: material maintenance, garment
     * maintenance, setup, loss, repair, MBYO. The starting 111111 is always overwritten by the sum
     * below.
     */
    public int calculateCustomerGarmentInsuranceForBudgetProtection(CustomerBudgetProtection customerBGProtecton) {
        int result = 111111;
        final int selected = 2;
        final int unSelected = 1;
        ArrayList<Integer> resultList = new ArrayList<Integer>(6);

        resultList.add(0, (customerBGProtecton.getMaterialMaintenacePercentage() > 0 ? selected : unSelected));
        resultList.add(1, (customerBGProtecton.isGarmentMaintenance() ? selected : unSelected));
        resultList.add(2, (customerBGProtecton.isGarmentSetup() ? selected : unSelected));
        resultList.add(3, (customerBGProtecton.isGarmentLoss() ? selected : unSelected));
        resultList.add(4, (customerBGProtecton.isGarmentRepair() ? selected : unSelected));
        resultList.add(5, (customerBGProtecton.getMBYOPercentage() > 0 ? selected : unSelected));

        // Example: material-maintenance percentage 5, garment loss set, everything else off gives
        // digits 2,1,1,2,1,1 and so 200000+10000+1000+200+10+1 = 211211; all selected gives
        // 222222.
        result = resultList.get(0) * 100000
                + resultList.get(1) * 10000
                + resultList.get(2) * 1000
                + resultList.get(3) * 100
                + resultList.get(4) * 10
                + resultList.get(5);
        return result;
    }

    public CustomerBudgetProtection enforceCustomerBudgetProtection(long customerID, ContractComponentBgProtection contractComponentBgProtection)
            throws ServerArchipelException {
        // A null contract component yields a protection with none of its values copied; the ID is
        // filled in on the next line.
        CustomerBudgetProtection customerBudgetProtection = convertToCustomerBudgetProtection(contractComponentBgProtection);

        customerBudgetProtection.setID(customerID);

        boolean existsCustomerBudgetPRotection = pdCustomerBudgetProtection.existsCustomerBudgetProtection(customerID);

        // Existing row plus a component gives 'U'; existing row without one gives 'D'. With no
        // existing row the flag is 'I' even for a null component, so a protection without copied
        // values is inserted.
        if (existsCustomerBudgetPRotection) {
            customerBudgetProtection.setDbFlag(contractComponentBgProtection != null
                    ? 'U'
                    : 'D');
        } else {
            customerBudgetProtection.setDbFlag('I');
        }

        // A fresh Customer carrying only the ID and the protection is enough for the pre-store
        // actions. They run, and the garment-insurance code is saved, before the switch below
        // writes the protection row, so the stored protection they read is still the previous one;
        // for 'D' the saved code is 111111.
        Customer customer = new Customer(customerID);

        customer.setCustomerBudgetProtection(customerBudgetProtection);

        //start processing
        actionsBeforeStoreCustomer(customer);
        //save garment insurance
        pdCustomer.updateColumn("CUSTOMER", "GARMENTINSURANCE",
                customerID, customer.getGarmentInsurance());
        //end processing

        switch (customerBudgetProtection.getDbFlag()) {
            case 'D':
                pdCustomerBudgetProtection.remove(customerID);
                break;
            case 'I':
                pdCustomerBudgetProtection.create(customerBudgetProtection);
                break;
            case 'U':
                pdCustomerBudgetProtection.storeInfo(customerBudgetProtection);
                break;
            default:
                break;
        }
        return customerBudgetProtection;
    }

    /**
     * Copies only the six protection values; the ID and database flag are left for the caller to
     * set.
     */
    private CustomerBudgetProtection convertToCustomerBudgetProtection(ContractComponentBgProtection contractComponentBgProtection) {
        CustomerBudgetProtection customerBudgetProtection = new CustomerBudgetProtection();
        if (contractComponentBgProtection != null) {
            customerBudgetProtection.setMaterialMaintenacePercentage(contractComponentBgProtection.getMaterialMaintenancePercentage());
            customerBudgetProtection.setGarmentMaintenance(contractComponentBgProtection.isGarmentMaintenance());
            customerBudgetProtection.setGarmentLoss(contractComponentBgProtection.isGarmentLoss());
            customerBudgetProtection.setGarmentRepair(contractComponentBgProtection.isGarmentRepair());
            customerBudgetProtection.setGarmentSetup(contractComponentBgProtection.isGarmentSetup());
            customerBudgetProtection.setMBYOPercentage(contractComponentBgProtection.getMBYOPercentage());
        }
        return customerBudgetProtection;
    }
}
