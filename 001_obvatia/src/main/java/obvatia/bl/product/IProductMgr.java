package obvatia.bl.product;

import obvatia.bl.IGenericManager;
import obvatia.dto.product.DTOSupplierPerProductSizes;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The server's manager of products and the products of suppliers.
 */
public interface IProductMgr extends IGenericManager {

    /**
     * The suppliers' sizes of the product size, as the list of suppliers per product size shows them: only the
     * active ones if asked, and only those valid at the date (milliseconds since 1970) if asked.
     */
    ArrayList<DTOSupplierPerProductSizes> getAllAggSupplierProductsForProductSize(long productID, long productSizeID, long date, boolean onlyActive, boolean validAtDateOnly) throws ServerArchipelException;
}
