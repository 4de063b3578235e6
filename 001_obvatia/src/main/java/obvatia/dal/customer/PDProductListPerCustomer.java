package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProductListPerCustomer</code> persistent object class.
 */
@Repository
public final class PDProductListPerCustomer extends TablePersistenceDelegate<ProductListPerCustomer> implements IPDProductListPerCustomer {

    public PDProductListPerCustomer() {
        super("PRODUCTLISTPERCUSTOMER",
                "CUSTOMER_ID", "customer",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive",
                "CUSTOMCODE", "customCode",
                "CUSTOMDESCRIPTION", "customDescription",
                "CODEUNIQUELY", "codeUniquely",
                "FINISHINGCODE_ID", "finishingCode",
                "SALESEMPLOYEE1_ID", "salesEmployee1",
                "SALESEMPLOYEE2_ID", "salesEmployee2");
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, long excludeID, boolean forUpdate) throws ServerArchipelException {
        ArrayList<ProductListPerCustomer> found = loadWhere(" CUSTOMER_ID = ? and PRODUCT_ID = ? and DATEACTIVE <= ? and DATEINACTIVE >= ? "
                + (sizeDefinitionID > 0 ? " and SIZEDEFINITION_ID = " + sizeDefinitionID : "")
                + (finishingMethodID > 0 ? " and FINISHINGMETHOD_ID = " + finishingMethodID : "")
                + (excludeID > 0 ? " and PRODUCTLISTPERCUSTOMER_ID <> " + excludeID : "")
                + " order by DATEACTIVE desc " + (forUpdate ? " for update " : ""), customerID, productID, date, date);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID) throws ServerArchipelException {
        return getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID, -1, false);
    }

    @Override
    public boolean isPLPCCodeUniquely(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
            throws ServerArchipelException {
        ProductListPerCustomer plpc = getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID);
        return plpc != null && plpc.isCodeUniquely();
    }

    @Override
    public int checkImpProductAssignPLPC(long customerID, long productID, long finishingMethodID, Date date) throws ServerArchipelException {
        ArrayList<ProductListPerCustomer> found = loadWhere("CUSTOMER_ID = ? and PRODUCT_ID = ? and FINISHINGMETHOD_ID = ?", customerID, productID, finishingMethodID);
        if (found.isEmpty())
            return -1;
        return found.stream().anyMatch(plpc -> !date.before(plpc.getDateActive()) && !date.after(plpc.getDateInactive())) ? 1 : 0;
    }
}
