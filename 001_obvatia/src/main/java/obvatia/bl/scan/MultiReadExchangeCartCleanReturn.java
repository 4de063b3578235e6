package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A product of a distribution point kept in an exchange cart, with the par (the amount to deliver) the clean count fills it to.
 */
public class MultiReadExchangeCartCleanReturn extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long containerID;
    private long productListPerDistributionPoint;
    private int par;

    public MultiReadExchangeCartCleanReturn() {
    }

    public MultiReadExchangeCartCleanReturn(long id) {
        super(id);
    }

    public long getContainerID() {
        return containerID;
    }

    public void setContainerID(long containerID) {
        this.containerID = containerID;
    }

    public long getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    public void setProductListPerDistributionPoint(long productListPerDistributionPoint) {
        this.productListPerDistributionPoint = productListPerDistributionPoint;
    }

    public int getPar() {
        return par;
    }

    public void setPar(int par) {
        this.par = par;
    }
}
