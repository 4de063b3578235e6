/*
 * Loads the internet orders of a date range, each with its distribution point and its lines, and
 * sorts them. Orders come from table INTERNETORDER through the mapping; lines are read with a
 * separate query per order and built by hand, each pointing back to its order.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ComparatorInternetOrderLines;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>InternetOrder</code> persistent object class.
 */
@Repository
public final class PDInternetOrder extends TablePersistenceDelegate<InternetOrder> implements IPDInternetOrder {

    public PDInternetOrder() {
        super("INTERNETORDER",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "ORDERDATE", "date");
    }

    @Override
    public ArrayList<InternetOrder> getInternetOrders(Date fromDate, Date toDate) throws ServerArchipelException {
        // Both dates are inclusive, as SQL between is.
        ArrayList<InternetOrder> orders = loadWhere("ORDERDATE between ? and ?", fromDate, toDate);
        for (InternetOrder order : orders) {
            loadReferences(true, order.getDistributionPoint());
            ArrayList<InternetOrderLine> lines = new ArrayList<>();
            // One query per order, lines in record ID order.
            for (Object[] row : queryRows("select INTERNETORDERLINE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITY "
                    + "from INTERNETORDERLINE where INTERNETORDER_ID = ? order by INTERNETORDERLINE_ID", order.getID())) {
                InternetOrderLine line = new InternetOrderLine(((Number) row[0]).longValue());
                line.setInternetOrder(order);
                line.setProduct(new Product(((Number) row[1]).longValue()));
                line.setSizeDefinition(new SizeDefinition(((Number) row[2]).longValue()));
                line.setFinishingMethod(new FinishingMethod(((Number) row[3]).longValue()));
                line.setQuantity(((Number) row[4]).intValue());
                // Product, size and finishing method are created with their IDs only and then have
                // their references loaded.
                loadReferences(false, line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod());
                lines.add(line);
            }
            order.setInternetOrderLines(lines);
        }
        // Sorting happens only after every order has its lines set, so the comparator is given
        // complete orders.
        orders.sort(new ComparatorInternetOrderLines());
        return orders;
    }
}
