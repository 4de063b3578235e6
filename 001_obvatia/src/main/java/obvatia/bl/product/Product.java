package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.FinishingCode;

import java.util.ArrayList;

/**
 * A product (an article the laundry rents, sells or processes), known by its code.
 */
public class Product extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private ProductGroup productGroup;
    private String shortDescription;
    private int typeOfMerchandise;
    private ArrayList<ProductSize> allProductSizes;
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

    private boolean active;
    private boolean recordPassiveStock;
    private long volumeUnits;
    private String legacyProductCode;
    private int deliverFromOnPickListRSCMO;
    private FinishingCode finishingCode;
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

    /** Whether the product's linen can have material maintenance protection: 1 yes, 0 not. */
    public int getMaterialMaintenanceProtection() {
        return materialMaintenanceProtection;
    }

    public void setMaterialMaintenanceProtection(int materialMaintenanceProtection) {
        this.materialMaintenanceProtection = materialMaintenanceProtection;
    }
}
