/*
 * Holds one line of a purchase order as a plain bean: it points back to its PurchaseOrderHeader
 * and forward to the WorkOrderLine it is for, with the product, size, quantities and modifications
 * between. Accessors only store and return, so nothing here ties a header's lines together or
 * checks quantities.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a purchase order: the quantities of a product in a size, with its modifications and the work order line it is for.
 */
public class PurchaseOrderLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private PurchaseOrderHeader purchaseOrderHeader;
    private Product product;
    private SizeDefinition sizeDefinition;
    /**
     * Ordered and cancelled are separate counts; nothing here subtracts one from the other or
     * keeps cancelled at or below ordered, so for 10 ordered and 3 cancelled a caller wanting the
     * rest must compute 10 - 3 = 7 itself.
     */
    private int quantityOrdered;
    private int quantityCancelled;
    /**
     * Three fixed slots rather than a list, so a line holds at most three modifications; a slot
     * not set stays null.
     */
    private Modification modification1;
    private Modification modification2;
    private Modification modification3;
    /**
     * Stores the reference as given; nothing here checks that the work order line's product or
     * size matches this line's.
     */
    private WorkOrderLine workOrderLine;

    public PurchaseOrderLine() {
    }

    public PurchaseOrderLine(long id) {
        super(id);
    }

    public PurchaseOrderHeader getPurchaseOrderHeader() {
        return purchaseOrderHeader;
    }

    public void setPurchaseOrderHeader(PurchaseOrderHeader purchaseOrderHeader) {
        this.purchaseOrderHeader = purchaseOrderHeader;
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

    public int getQuantityOrdered() {
        return quantityOrdered;
    }

    public void setQuantityOrdered(int quantityOrdered) {
        this.quantityOrdered = quantityOrdered;
    }

    public int getQuantityCancelled() {
        return quantityCancelled;
    }

    public void setQuantityCancelled(int quantityCancelled) {
        this.quantityCancelled = quantityCancelled;
    }

    public Modification getModification1() {
        return modification1;
    }

    public void setModification1(Modification modification1) {
        this.modification1 = modification1;
    }

    public Modification getModification2() {
        return modification2;
    }

    public void setModification2(Modification modification2) {
        this.modification2 = modification2;
    }

    public Modification getModification3() {
        return modification3;
    }

    public void setModification3(Modification modification3) {
        this.modification3 = modification3;
    }

    public WorkOrderLine getWorkOrderLine() {
        return workOrderLine;
    }

    public void setWorkOrderLine(WorkOrderLine workOrderLine) {
        this.workOrderLine = workOrderLine;
    }
}
