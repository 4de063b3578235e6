package obvatia.bl.delivery;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.product.IPDWebOrder;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * Turns what the customers counted and ordered in their apps into what is delivered to them.
 */
@Service
@AbsTransactional
public class StockCountingService {

    /** The origin of the delivery variations that confirmed web orders make. */
    public static final int ORIGIN_WEBORDER = 5;

    private IPDDeliveryVariations pdDeliveryVariations;
    private IPDWebOrder pdWebOrder;

    /**
     * Confirms the customer's web orders (with their lines): each line with a quantity becomes a delivery variation
     * of the order's delivery date for its product of the distribution point.
     *
     * @throws ServerArchipelException when an order is not the customer's
     */
    public void processWebOrders(long customerID, long webUserID, ArrayList<WebOrder> webOrders) throws ServerArchipelException {
        for (WebOrder order : webOrders) {
            if (order.getCustomer().getID() != customerID)
                throw new ServerArchipelException("Web order " + order.getWebOrderNumber() + " is not of customer " + customerID, String.valueOf(customerID));
            for (WebOrderLine line : order.getWebOrderLines()) {
                if (line.getQuantity() <= 0)
                    continue;
                ProductListPerDistributionPoint product = line.getProductListPerDistributionPoint();
                DeliveryVariations variation = new DeliveryVariations();
                variation.setDistributionPoint(product.getDistributionPoint());
                variation.setProduct(product.getProduct());
                variation.setSizeDefinition(product.getSizeDefinition());
                variation.setFinishingMethod(product.getFinishingMethod());
                variation.setPlantDepartment(product.getPlantDepartment());
                variation.setDeliveryDate(order.getDeliveryDate());
                variation.setOrigin(ORIGIN_WEBORDER);
                variation.setAmount(line.getQuantity());
                variation.setReference("WebOrder " + order.getWebOrderNumber());
                variation.setWebOrderLine(line);
                pdDeliveryVariations.create(variation, false);
            }
            order.setStatus(WebOrder.STATUS_CONFIRMED);
            order.setWebUser(new WEBUser(webUserID));
            pdWebOrder.store(order);
        }
    }
}
