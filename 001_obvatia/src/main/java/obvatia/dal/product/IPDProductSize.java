package obvatia.dal.product;

import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the sizes of products.
 */
public interface IPDProductSize {

    /**
     * The size definitions, with their codes, of the product: only the size when one is given (positive), without
     * the excluded one (when positive), only the active ones when asked, by code or in the order they were added,
     * locked when asked.
     */
    ArrayList<SizeDefinition> loadAll(long productID, long sizeDefinitionID, long excludedSizeDefinitionID, boolean activeOnly,
            boolean byCode, boolean forUpdate) throws ServerArchipelException;

    /** The sizes of the product, by size code, each with the product and its size definition. */
    ArrayList<ProductSize> loadAll(Product product) throws ServerArchipelException;
}
