/*
 * Persistent bean for one inventory line of a wearer's employment. It holds the product, size and
 * finishing method, the piece count, the ceiling and weekly change count, an optional emblem
 * template, one price record, the list of modifications and an active date span. Each accessor
 * only reads or writes its field: no getter computes, checks or copies anything, so callers share
 * the same list and referenced objects that were set.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;
import java.util.List;

/**
 * The number of garments of a product and size a wearer has for an employment.
 */
public class WearerInventory extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private WearerEmployment wearerEmployment;
    private Product product;
    private SizeDefinition sizeDefinition;
    /**
     * A primitive int that starts at 0 on a new instance; setQuantity stores any int, negative
     * values included.
     */
    private int quantity;
    private FinishingMethod finishingMethod;
    /**
     * Like quantity, this starts at 0, and the two fields are stored independently of each other.
     */
    private int maxInventory;
    private int changesPerWeek;
    private EmblemTemplate emblemTemplate;
    /**
     * Holds one WearerInventoryPrice, which keeps its own start date and its own reference to an
     * inventory line; setActualPrice does not set that reference.
     */
    private WearerInventoryPrice actualPrice;
    /**
     * Null until setAllModifications is called. getAllModifications returns the stored reference
     * itself, so changes a caller makes to the list are seen through this object.
     */
    private List<WearerInventoryModification> allModifications;

    public WearerInventory() {
    }

    public WearerInventory(long id) {
        super(id);
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getMaxInventory() {
        return maxInventory;
    }

    public void setMaxInventory(int maxInventory) {
        this.maxInventory = maxInventory;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public EmblemTemplate getEmblemTemplate() {
        return emblemTemplate;
    }

    public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
        this.emblemTemplate = emblemTemplate;
    }

    public WearerInventoryPrice getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(WearerInventoryPrice actualPrice) {
        this.actualPrice = actualPrice;
    }

    public List<WearerInventoryModification> getAllModifications() {
        return allModifications;
    }

    public void setAllModifications(List<WearerInventoryModification> allModifications) {
        this.allModifications = allModifications;
    }

    /**
     * java.sql.Date values, declared after the accessors above; both are null on a new instance.
     */
    private Date dateActive;
    private Date dateInactive;

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    /** The last day the wearer has the garments; none: no end. */
    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }
}
