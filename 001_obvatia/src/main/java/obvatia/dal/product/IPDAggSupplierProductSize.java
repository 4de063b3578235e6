package obvatia.dal.product;

import obvatia.dto.product.DTOSupplierPerProductSizes;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of the sizes of suppliers' products.
 */
public interface IPDAggSupplierProductSize {

    /** The suppliers' sizes of the product size, as the list of suppliers per product size shows them. */
    ArrayList<DTOSupplierPerProductSizes> getAllAggSupplierProductsForProductSize(long productID, long productSizeID, Date date, boolean onlyActive, boolean validAtDateOnly) throws ServerArchipelException;
}
