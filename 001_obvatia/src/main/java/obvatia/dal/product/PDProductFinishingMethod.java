/*
 * Maps table PRODUCTFINISHINGMETHOD, the finishing methods of products. It lists them for one
 * product ordered by finishing method ID, optionally only the active ones, and optionally with
 * each finishing method's record loaded.
 */
package obvatia.dal.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The finishing methods of products: the records of table <code>PRODUCTFINISHINGMETHOD</code>.
 */
@Repository
public final class PDProductFinishingMethod extends TablePersistenceDelegate<ProductFinishingMethod> implements IPDProductFinishingMethod {

    public PDProductFinishingMethod() {
        super("PRODUCTFINISHINGMETHOD",
                "PRODUCT_ID", "product",
                "FINISHINGMETHOD_ID", "finishingMethod");
    }

    @Override
    public ArrayList loadAll(long productID, boolean activeOnly, boolean withCodes) throws ServerArchipelException {
        ArrayList<ProductFinishingMethod> methods = new ArrayList<>();
        // Only the finishing method ID is read for each row, and each result is built from that ID
        // and the given product ID rather than from a full record. withCodes then loads the
        // referenced finishing method through the generic load.
        for (Object[] row : queryRows("select FINISHINGMETHOD_ID from PRODUCTFINISHINGMETHOD where PRODUCT_ID = ?" + (activeOnly ? " and ACTIVE = 'Y'" : "")
                + " order by FINISHINGMETHOD_ID", productID)) {
            ProductFinishingMethod method = new ProductFinishingMethod(((Number) row[0]).longValue());
            method.setProduct(new Product(productID));
            method.setFinishingMethod(new FinishingMethod(method.getID()));
            if (withCodes)
                genericLoadInfo(method.getFinishingMethod());
            methods.add(method);
        }
        return methods;
    }
}
