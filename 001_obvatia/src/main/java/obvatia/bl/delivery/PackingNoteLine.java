package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.FinishingMethod;

/**
 * A line of a packing note: the amount of a product, in a size and finishing method, delivered.
 */
public class PackingNoteLine extends PersistentObject {

    private static final long serialVersionUID = 1L;
    private PackingNote packingNote;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private int deliveredAmount;
    private int scannedAmount;

    public PackingNoteLine() {
    }

    public PackingNoteLine(long id) {
        super(id);
    }

    public PackingNote getPackingNote() {
        return packingNote;
    }

    public void setPackingNote(PackingNote packingNote) {
        this.packingNote = packingNote;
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

    public int getDeliveredAmount() {
        return deliveredAmount;
    }

    public void setDeliveredAmount(int deliveredAmount) {
        this.deliveredAmount = deliveredAmount;
    }

    /** The pieces of the delivered amount that were scanned by their chips. */
    public int getScannedAmount() {
        return scannedAmount;
    }

    public void setScannedAmount(int scannedAmount) {
        this.scannedAmount = scannedAmount;
    }
}
