/*
 * Records a change to the delivered amount of one product, size and finishing method for a
 * distribution point on a delivery date, as a persistent record. Origin, amount and the
 * fixed-amount flag say what changes and how. Processed and packingNote mark when a packing note
 * has taken it in, while causeNote, reasonCode and adjustmentReason say why. Further links tie it
 * to a plant department and a web order line, and updateRentQty says whether rented quantities
 * change too. All fields are plain getters and setters with no checks between them.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WebOrderLine;

import java.sql.Date;

/**
 * A change of the amount of a product of a distribution point to deliver on a date, from its origin (3 generated from the delivery averages), until a packing note has processed it.
 */
public class DeliveryVariations extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private DistributionPoint distributionPoint;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private Date deliveryDate;
    /**
     * An int code: 3 marks a variation generated from the delivery averages, and other values are
     * not defined here.
     */
    private int origin;
    /**
     * Used with the fixed-amount rule below: with a standard delivery of 10 and an amount of 2,
     * the delivery is 12 when the amount is added and 2 when it is fixed.
     */
    private int amount;
    private boolean fixedAmount;
    private String reference;
    /**
     * Processed and packingNote are set separately and nothing here keeps them in step, so both
     * must be updated together when a packing note takes the variation.
     */
    private boolean processed;
    private PackingNote packingNote;
    /**
     * Separate from packingNote, because the note that causes a variation need not be the one that
     * processes it.
     */
    private PackingNote causeNote;
    private ReasonCode reasonCode;
    private boolean updateRentQty;
    /**
     * A second ReasonCode link next to reasonCode, and either may be null on its own.
     */
    private ReasonCode adjustmentReason;
    /**
     * A plain int code, zero until set, whose values are not defined here.
     */
    private int soilCountSubType;
    private PlantDepartment plantDepartment;
    /**
     * Null unless set, like the other object links.
     */
    private WebOrderLine webOrderLine;

    public DeliveryVariations() {
    }

    public DeliveryVariations(long id) {
        super(id);
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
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

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** Whether the amount is delivered as it is, instead of added to the standard delivery. */
    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(boolean fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    /** The packing note that processed the variation. */
    public PackingNote getPackingNote() {
        return packingNote;
    }

    public void setPackingNote(PackingNote packingNote) {
        this.packingNote = packingNote;
    }

    /** The packing note that caused the variation. */
    public PackingNote getCauseNote() {
        return causeNote;
    }

    public void setCauseNote(PackingNote causeNote) {
        this.causeNote = causeNote;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    /** Whether the variation changes the rented quantities. */
    public boolean isUpdateRentQty() {
        return updateRentQty;
    }

    public void setUpdateRentQty(boolean updateRentQty) {
        this.updateRentQty = updateRentQty;
    }

    public ReasonCode getAdjustmentReason() {
        return adjustmentReason;
    }

    public void setAdjustmentReason(ReasonCode adjustmentReason) {
        this.adjustmentReason = adjustmentReason;
    }

    public int getSoilCountSubType() {
        return soilCountSubType;
    }

    public void setSoilCountSubType(int soilCountSubType) {
        this.soilCountSubType = soilCountSubType;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }

    public WebOrderLine getWebOrderLine() {
        return webOrderLine;
    }

    public void setWebOrderLine(WebOrderLine webOrderLine) {
        this.webOrderLine = webOrderLine;
    }
}
