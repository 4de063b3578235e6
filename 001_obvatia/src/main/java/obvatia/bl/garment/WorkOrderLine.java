package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a work order: the quantities of a product in a size, finishing method and grade, and its price.
 */
public class WorkOrderLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private WorkOrder workOrder;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private QualityGrade requestedGrade;
    private int quantityOrdered;
    private int quantityFilled;
    private int quantityCancelled;
    private int quantityReturned;
    private int quantityToBeCredited;
    private double unitPrice;
    private double discountPercentage;

    public WorkOrderLine() {
    }

    public WorkOrderLine(long id) {
        super(id);
    }

    public WorkOrder getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(WorkOrder workOrder) {
        this.workOrder = workOrder;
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

    public QualityGrade getRequestedGrade() {
        return requestedGrade;
    }

    public void setRequestedGrade(QualityGrade requestedGrade) {
        this.requestedGrade = requestedGrade;
    }

    public int getQuantityOrdered() {
        return quantityOrdered;
    }

    public void setQuantityOrdered(int quantityOrdered) {
        this.quantityOrdered = quantityOrdered;
    }

    public int getQuantityFilled() {
        return quantityFilled;
    }

    public void setQuantityFilled(int quantityFilled) {
        this.quantityFilled = quantityFilled;
    }

    public int getQuantityCancelled() {
        return quantityCancelled;
    }

    public void setQuantityCancelled(int quantityCancelled) {
        this.quantityCancelled = quantityCancelled;
    }

    public int getQuantityReturned() {
        return quantityReturned;
    }

    public void setQuantityReturned(int quantityReturned) {
        this.quantityReturned = quantityReturned;
    }

    public int getQuantityToBeCredited() {
        return quantityToBeCredited;
    }

    public void setQuantityToBeCredited(int quantityToBeCredited) {
        this.quantityToBeCredited = quantityToBeCredited;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }
}
