/*
 * Holds a product's master data as a plain bean: its code, group, short and string descriptions,
 * merchandise type and sizes, plus links to a finishing code, parent product, weighing category,
 * wash turnover group and registration unit, and several flags and numbers. Each accessor only
 * stores or returns its field, with no checks and no copying, so a list passed to a setter stays
 * shared with the caller and the getter hands back that same list. The fields sit in two blocks,
 * the second below the first accessors, but both work the same way.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.garment.FinishingCode;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A product (an article the laundry rents, sells or processes), known by its code.
 */
public class Product extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private ProductGroup productGroup;
    private String shortDescription;
    /**
     * A plain int that defaults to 0 and takes any value; no constant or check here limits it.
     */
    private int typeOfMerchandise;
    /**
     * Starts null, not empty, so callers must test for null before looping unless
     * setAllProductSizes has run. Each ProductSize also points to a Product through its own field,
     * and nothing here keeps that link and this list in step.
     */
    private ArrayList<ProductSize> allProductSizes;
    /**
     * Stored apart from shortDescription; no method here derives either one from the other.
     */
    private String strDescription;

    public Product() {
    }

    public Product(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(ProductGroup productGroup) {
        this.productGroup = productGroup;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public int getTypeOfMerchandise() {
        return typeOfMerchandise;
    }

    public void setTypeOfMerchandise(int typeOfMerchandise) {
        this.typeOfMerchandise = typeOfMerchandise;
    }

    public ArrayList<ProductSize> getAllProductSizes() {
        return allProductSizes;
    }

    public void setAllProductSizes(ArrayList<ProductSize> allProductSizes) {
        this.allProductSizes = allProductSizes;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    /**
     * Primitive fields in this block start at false, 0 or 0.0, and reference fields start at null
     * until their setters run.
     */
    private boolean active;
    private boolean recordPassiveStock;
    private long volumeUnits;
    private String legacyProductCode;
    /**
     * An int, so the setter takes any value, not only the 1 that the getter's comment names; a new
     * product starts at 0.
     */
    private int deliverFromOnPickListRSCMO;
    private FinishingCode finishingCode;
    /**
     * A product may point to another product, and nothing here checks that the parent differs from
     * the product itself, so code that follows parents upward has to decide on its own where to
     * stop.
     */
    private Product parentProduct;
    private WeighingCategory weighingCategory;
    private TurnoverGroup washTurnoverGroup;
    private RegistrationUnit registrationUnit;
    private double theoreticalWeight;
    private int exchangeMethod;
    private Timestamp exportDate;
    /**
     * Holds Double values, not entity objects, and starts null.
     */
    private ArrayList<Double> allModificationGroups;
    /**
     * A long, so leading zeros are not kept: an EAN-13 code such as 0012345678905 is stored as
     * 12345678905 and reads back with 11 digits.
     */
    private long EANNumber;
    /**
     * An int like deliverFromOnPickListRSCMO: the setter accepts values other than the 1 and 0
     * that the getter's comment names.
     */
    private int materialMaintenanceProtection;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Whether the product's stock on the shelves is kept. */
    public boolean isRecordPassiveStock() {
        return recordPassiveStock;
    }

    public void setRecordPassiveStock(boolean recordPassiveStock) {
        this.recordPassiveStock = recordPassiveStock;
    }

    /** The room a piece of the product takes in a store, in units. */
    public long getVolumeUnits() {
        return volumeUnits;
    }

    public void setVolumeUnits(long volumeUnits) {
        this.volumeUnits = volumeUnits;
    }

    /** The product's code in the system it came from. */
    public String getLegacyProductCode() {
        return legacyProductCode;
    }

    public void setLegacyProductCode(String legacyProductCode) {
        this.legacyProductCode = legacyProductCode;
    }

    /** 1 when orders of the product are picked from stock. */
    public int getDeliverFromOnPickListRSCMO() {
        return deliverFromOnPickListRSCMO;
    }

    public void setDeliverFromOnPickListRSCMO(int deliverFromOnPickListRSCMO) {
        this.deliverFromOnPickListRSCMO = deliverFromOnPickListRSCMO;
    }

    public FinishingCode getFinishingCode() {
        return finishingCode;
    }

    public void setFinishingCode(FinishingCode finishingCode) {
        this.finishingCode = finishingCode;
    }

    public Product getParentProduct() {
        return parentProduct;
    }

    public void setParentProduct(Product parentProduct) {
        this.parentProduct = parentProduct;
    }

    public WeighingCategory getWeighingCategory() {
        return weighingCategory;
    }

    public void setWeighingCategory(WeighingCategory weighingCategory) {
        this.weighingCategory = weighingCategory;
    }

    public TurnoverGroup getWashTurnoverGroup() {
        return washTurnoverGroup;
    }

    public void setWashTurnoverGroup(TurnoverGroup washTurnoverGroup) {
        this.washTurnoverGroup = washTurnoverGroup;
    }

    public RegistrationUnit getRegistrationUnit() {
        return registrationUnit;
    }

    public void setRegistrationUnit(RegistrationUnit registrationUnit) {
        this.registrationUnit = registrationUnit;
    }

    public double getTheoreticalWeight() {
        return theoreticalWeight;
    }

    public void setTheoreticalWeight(double theoreticalWeight) {
        this.theoreticalWeight = theoreticalWeight;
    }

    public int getExchangeMethod() {
        return exchangeMethod;
    }

    public void setExchangeMethod(int exchangeMethod) {
        this.exchangeMethod = exchangeMethod;
    }

    public Timestamp getExportDate() {
        return exportDate;
    }

    public void setExportDate(Timestamp exportDate) {
        this.exportDate = exportDate;
    }

    public ArrayList<Double> getAllModificationGroups() {
        return allModificationGroups;
    }

    public void setAllModificationGroups(ArrayList<Double> allModificationGroups) {
        this.allModificationGroups = allModificationGroups;
    }

    /** The product's article number in the EAN system. */
    public long getEANNumber() {
        return EANNumber;
    }

    public void setEANNumber(long EANNumber) {
        this.EANNumber = EANNumber;
    }

    /** Whether the product's linen can have material maintenance protection: 1 yes, 0 not. */
    public int getMaterialMaintenanceProtection() {
        return materialMaintenanceProtection;
    }

    public void setMaterialMaintenanceProtection(int materialMaintenanceProtection) {
        this.materialMaintenanceProtection = materialMaintenanceProtection;
    }
}
