package obvatia.dal.product;

import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the lines of web orders.
 */
public interface IPDWebOrderLine {

    /** The lines the criteria select, each with its product of the distribution point. */
    ArrayList<WebOrderLine> getCollection(SelectionCriteria sc) throws ServerArchipelException;

    long create(WebOrderLine po) throws ServerArchipelException;

    void store(WebOrderLine po) throws ServerArchipelException;

    /** The line of the order for the product of the distribution point; <code>null</code> when there is none. */
    WebOrderLine getWebOrderLine(long webOrderID, long productListPerDistributionPointID) throws ServerArchipelException;
}
