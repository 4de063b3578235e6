/*
 * Persistent bean for one line of a work order. It holds the product, size, finishing method and
 * requested grade, a set of quantity counters, price data, mounting and service flags, two sales
 * employees, instructions, an optional emblem template and the line's modifications. Apart from
 * getModification, every method is a plain accessor. getModification scans the modification list
 * for an entry whose short sequence number matches and returns that entry's Modification, so
 * callers can read a modification by number without walking the list themselves.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.plant.Employee;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A line of a work order: the quantities of a product in a size, finishing method and grade, and its price.
 */
public class WorkOrderLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Back reference to the owning WorkOrder, null until set; the WorkOrder class keeps no list of
     * its lines.
     */
    private WorkOrder workOrder;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * A QualityGrade reference that is null until set, like the product, size and finishing method
     * above.
     */
    private QualityGrade requestedGrade;
    /**
     * Separate int counters that each start at 0. Nothing here derives one from another or keeps
     * them within quantityOrdered, so ordered 5, filled 3 and cancelled 4, for example, are stored
     * as given.
     */
    private int quantityOrdered;
    private int quantityFilled;
    private int quantityCancelled;
    private int quantityReturned;
    private int quantityToBeCredited;
    /**
     * Price and discount are doubles stored independently of each other; no net price is computed
     * here.
     */
    private double unitPrice;
    private double discountPercentage;
    private ReasonCode reasonCode;
    private Date completionDate;
    /**
     * Sales data sits beside the price fields: salesPrice is its own double and is stored whether
     * or not salesItem is true.
     */
    private boolean salesItem;
    private double salesPrice;
    /**
     * The first-delivery and mounted counts are kept apart from toBeMounted, and setting that flag
     * changes neither count.
     */
    private int qtyFirstDelivery;
    private int qtyMounted;
    private boolean toBeMounted;
    private boolean startService;
    private RentalQuantityAdjustment rentalQuantityAdjustment;
    private boolean codeUniquely;
    /**
     * Two employee slots that are null until set and need not differ.
     */
    private Employee salesEmployee1;
    private Employee salesEmployee2;
    private String instructions;
    private int quantityReserved;
    private EmblemTemplate emblemTemplate;
    /**
     * Declared as ArrayList rather than List, so setAllWorkOrderLineModification accepts only an
     * ArrayList. It is null until set, which getModification treats as having no modifications.
     */
    private ArrayList<WorkOrderLineModification> allWorkOrderLineModification;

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

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public Date getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate;
    }

    public boolean isSalesItem() {
        return salesItem;
    }

    public void setSalesItem(boolean salesItem) {
        this.salesItem = salesItem;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public int getQtyFirstDelivery() {
        return qtyFirstDelivery;
    }

    public void setQtyFirstDelivery(int qtyFirstDelivery) {
        this.qtyFirstDelivery = qtyFirstDelivery;
    }

    public int getQtyMounted() {
        return qtyMounted;
    }

    public void setQtyMounted(int qtyMounted) {
        this.qtyMounted = qtyMounted;
    }

    public boolean isToBeMounted() {
        return toBeMounted;
    }

    public void setToBeMounted(boolean toBeMounted) {
        this.toBeMounted = toBeMounted;
    }

    public boolean isStartService() {
        return startService;
    }

    public void setStartService(boolean startService) {
        this.startService = startService;
    }

    public RentalQuantityAdjustment getRentalQuantityAdjustment() {
        return rentalQuantityAdjustment;
    }

    public void setRentalQuantityAdjustment(RentalQuantityAdjustment rentalQuantityAdjustment) {
        this.rentalQuantityAdjustment = rentalQuantityAdjustment;
    }

    /** Whether each garment of the line gets its own code. */
    public boolean isCodeUniquely() {
        return codeUniquely;
    }

    public void setCodeUniquely(boolean codeUniquely) {
        this.codeUniquely = codeUniquely;
    }

    public Employee getSalesEmployee1() {
        return salesEmployee1;
    }

    public void setSalesEmployee1(Employee salesEmployee1) {
        this.salesEmployee1 = salesEmployee1;
    }

    public Employee getSalesEmployee2() {
        return salesEmployee2;
    }

    public void setSalesEmployee2(Employee salesEmployee2) {
        this.salesEmployee2 = salesEmployee2;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /** The quantity reserved on stock for the line. */
    public int getQuantityReserved() {
        return quantityReserved;
    }

    public void setQuantityReserved(int quantityReserved) {
        this.quantityReserved = quantityReserved;
    }

    public ArrayList<WorkOrderLineModification> getAllWorkOrderLineModification() {
        return allWorkOrderLineModification;
    }

    public void setAllWorkOrderLineModification(ArrayList<WorkOrderLineModification> allWorkOrderLineModification) {
        this.allWorkOrderLineModification = allWorkOrderLineModification;
    }

    /** The modification of the line with the sequence number (1 to 3); <code>null</code> when it has none. */
    public Modification getModification(short sequenceNumber) {
        // A null list gives null without a scan. Otherwise the loop returns on the first entry
        // whose sequence number equals the argument, so among duplicates the earlier entry wins.
        // With entries numbered 1 and 3, asking for 2 passes over both and falls through to null.
        if (allWorkOrderLineModification != null)
            for (WorkOrderLineModification modification : allWorkOrderLineModification)
                if (modification.getSequenceNumber() == sequenceNumber)
                    return modification.getModification();
        // Reached when the list is null or no entry matches. A matching entry whose Modification
        // is null also yields null above, so a null result does not tell these cases apart.
        return null;
    }

    /** The emblem template of the line's emblems, if it has any. */
    public EmblemTemplate getEmblemTemplate() {
        return emblemTemplate;
    }

    public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
        this.emblemTemplate = emblemTemplate;
    }
}
