package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.plant.PlantDepartment;

/**
 * A product (in a size and finishing) on the product list of a distribution point, with how it is ordered and its use on holidays.
 */
public class ProductListPerDistributionPoint extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private byte orderingMethod;
    private DistributionPoint distributionPoint;
    private int holydayUsageFactor;
    private PlantDepartment plantDepartment;

    public ProductListPerDistributionPoint() {
    }

    public ProductListPerDistributionPoint(long id) {
        super(id);
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public byte getOrderingMethod() {
        return orderingMethod;
    }

    public void setOrderingMethod(byte orderingMethod) {
        this.orderingMethod = orderingMethod;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public int getHolydayUsageFactor() {
        return holydayUsageFactor;
    }

    public void setHolydayUsageFactor(int holydayUsageFactor) {
        this.holydayUsageFactor = holydayUsageFactor;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }
}
