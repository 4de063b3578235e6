/*
 * Maps table PRODUCTSIZE, which links products to size definitions. It reads a product's sizes
 * either as size definitions under several filters or as product sizes tied to a given product
 * object.
 */
package obvatia.dal.product;

import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProductSize</code> persistent object class.
 */
@Repository
public final class PDProductSize extends TablePersistenceDelegate<ProductSize> implements IPDProductSize {

    /**
     * Orders the rows by the code of each row's size definition through a subquery, since
     * PRODUCTSIZE holds only the size definition's ID.
     */
    private static final String BY_CODE = " order by (select S.CODE from SIZEDEFINITION S where S.SIZEDEFINITION_ID = PRODUCTSIZE.SIZEDEFINITION_ID)";

    public PDProductSize() {
        super("PRODUCTSIZE",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "LEGACYSIZECODE", "legacySizeCode",
                "ACTIVE", "active");
    }

    @Override
    public ArrayList<SizeDefinition> loadAll(long productID, long sizeDefinitionID, long excludedSizeDefinitionID, boolean activeOnly,
            boolean byCode, boolean forUpdate) throws ServerArchipelException {
        ArrayList<SizeDefinition> sizes = new ArrayList<>();
        // Positive IDs are written into the query as literals to select or exclude one size
        // definition, while zero or a negative value leaves that filter out. With forUpdate the
        // rows read are locked for the rest of the transaction.
        for (ProductSize size : loadWhere("PRODUCT_ID = ?" + (sizeDefinitionID > 0 ? " and SIZEDEFINITION_ID = " + sizeDefinitionID : "")
                + (excludedSizeDefinitionID > 0 ? " and SIZEDEFINITION_ID <> " + excludedSizeDefinitionID : "")
                + (activeOnly ? " and ACTIVE = 'Y'" : "") + (byCode ? BY_CODE : " order by PRODUCTSIZE_ID")
                + (forUpdate ? " for update" : ""), productID)) {
            genericLoadInfo(size.getSizeDefinition());
            sizes.add(size.getSizeDefinition());
        }
        return sizes;
    }

    @Override
    public ArrayList<ProductSize> loadAll(Product product) throws ServerArchipelException {
        ArrayList<ProductSize> sizes = loadWhere("PRODUCT_ID = ?" + BY_CODE, product.getID());
        for (ProductSize size : sizes) {
            // Each size is given the caller's product object, so all the sizes refer to the very
            // object passed in.
            size.setProduct(product);
            genericLoadInfo(size.getSizeDefinition());
        }
        return sizes;
    }
}
