package obvatia.bl.product;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
import obvatia.dal.product.IPDAggSupplierProductSize;
import obvatia.dto.product.DTOSupplierPerProductSizes;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The server's manager of products and the products of suppliers. Its calls run in a transaction that is committed when they return.
 */
@Service
@AbsTransactional(doCommit = true)
public class ProductMgr extends GenericManager implements IProductMgr {

    private IPDAggSupplierProductSize pdAggSupplierProductSize;

    public ArrayList<DTOSupplierPerProductSizes> getAllAggSupplierProductsForProductSize(long productID, long productSizeID, long date, boolean onlyActive, boolean validAtDateOnly) throws ServerArchipelException {
        return pdAggSupplierProductSize.getAllAggSupplierProductsForProductSize(productID, productSizeID, ABSUtil.fromLongToDate(date), onlyActive, validAtDateOnly);
    }
}
