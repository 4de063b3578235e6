/*
 * Maps web order lines to table WEBORDERLINE, whose columns hold the order, the product list entry
 * of a distribution point and the quantity. loadDetails fills in the references of the line's
 * product list entry, and getWebOrderLine finds the line of one order and one entry.
 */
package obvatia.dal.product;

import obvatia.bl.product.WebOrderLine;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WebOrderLine</code> persistent object class.
 */
@Repository
public class PDWebOrderLine extends TablePersistenceDelegate<WebOrderLine> implements IPDWebOrderLine {

    public PDWebOrderLine() {
        super("WEBORDERLINE",
                "WEBORDER_ID", "webOrder",
                "PRODUCTLISTPERDISTRIBPOINT_ID", "productListPerDistributionPoint",
                "QUANTITY", "quantity");
    }

    @Override
    public void loadDetails(WebOrderLine po) throws ServerArchipelException {
        loadReferences(false, po.getProductListPerDistributionPoint());
    }

    @Override
    public WebOrderLine getWebOrderLine(long webOrderID, long productListPerDistributionPointID) throws ServerArchipelException {
        ArrayList<WebOrderLine> lines = loadWhere("WEBORDER_ID = ? and PRODUCTLISTPERDISTRIBPOINT_ID = ?", webOrderID, productListPerDistributionPointID);
        // When several rows match, only the first is returned; no match gives null rather than an
        // exception.
        return lines.isEmpty() ? null : lines.get(0);
    }
}
