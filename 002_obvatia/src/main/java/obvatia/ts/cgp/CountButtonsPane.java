package obvatia.ts.cgp;

import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.util.ExceptionHandler;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The count buttons of a customer's products: each press counts one more item of the product in the customer's
 * (distribution point's) soil count of the batch being filled.
 */
public class CountButtonsPane extends JPanel {

    private static final long serialVersionUID = 1L;

    /** What the buttons count: the soiled linen received. */
    public enum CountButtonsMode {
        SOIL
    }

    private boolean forceRefresh;

    private long customerID = -1;

    private long distributionPointID = -1;

    private transient ArrayList<Product> products = new ArrayList<>();

    public CountButtonsPane(Frame owner, CountButtonsMode mode) {
        super(new GridLayout(0, 6, 4, 4));
        setOpaque(false);
    }

    /** Whether the products are asked of the server each time, not only for another customer. */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /** Shows the buttons of the customer's products, with what is counted for the distribution point. */
    public void populate(long customerID, long distributionPointID) {
        try {
            if (forceRefresh || customerID != this.customerID)
                products = ProxyAppServer.getInstance().getBillingMgr().getProductsForSoilCount(customerID);
            this.customerID = customerID;
            this.distributionPointID = distributionPointID > 0 ? distributionPointID : -1;
            showButtons();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    private void showButtons() {
        removeAll();
        for (Product product : products) {
            ButtonTSUI button = new ButtonTSUI(label(product), true);
            button.setBackground(TSSettingsCGP.COUNT_BUTTON_COLOR);
            button.addActionListener(e -> {
                count(product);
                button.setText(label(product));
            });
            add(button);
        }
        revalidate();
        repaint();
    }

    private String label(Product product) {
        SoilCountLine line = line(product, false);
        return "<html><center>" + product.getCode() + "<br>" + (line == null ? 0 : line.getQuantity()) + "</center></html>";
    }

    /** Counts one more item of the product. */
    public void count(Product product) {
        SoilCountLine line = line(product, true);
        line.setQuantity(line.getQuantity() + 1);
    }

    /** The line of the product in the soil count of the customer shown, made when asked. */
    private SoilCountLine line(Product product, boolean make) {
        SoilCount count = null;
        for (SoilCount c : TSSettingsCGP.currentSoilCounts)
            if (c.getCustomer().getID() == customerID && (c.getDistributionPoint() == null ? -1 : c.getDistributionPoint().getID()) == distributionPointID)
                count = c;
        if (count == null) {
            if (!make)
                return null;
            count = new SoilCount();
            count.setCustomer(new Customer(customerID));
            count.setDistributionPoint(distributionPointID > 0 ? new DistributionPoint(distributionPointID) : null);
            count.setLines(new ArrayList<>());
            TSSettingsCGP.currentSoilCounts.add(count);
        }
        for (SoilCountLine line : count.getLines())
            if (line.getProduct().getID() == product.getID())
                return line;
        if (!make)
            return null;
        SoilCountLine line = new SoilCountLine();
        line.setProduct(product);
        count.getLines().add(line);
        return line;
    }

    /** Shows no buttons. */
    public void clear() {
        customerID = -1;
        distributionPointID = -1;
        removeAll();
        revalidate();
        repaint();
    }
}
