/*
 * Holds one business unit as a plain bean: a code and description, the Plant, Division and Region
 * it belongs to, a prefix for external invoice numbers, a laundry code and its stockroom
 * departments. Each setter only assigns its field, with no checks, so null is accepted everywhere.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;

import java.util.ArrayList;

/**
 * A business unit of a plant, known by its code.
 */
public class BusinessUnit extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private Plant plant;
    private Division division;
    private Region region;
    private String extInvoicesNumberPrefix;
    private String proteusLaundryCode;
    /**
     * Typed as ArrayList rather than List, so callers must supply that concrete class; null until
     * set.
     */
    private ArrayList<Department> allStockrooms;

    public BusinessUnit() {
    }

    /**
     * Builds a unit whose id is already known by handing it to PersistentObject.
     */
    public BusinessUnit(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public Division getDivision() {
        return division;
    }

    public void setDivision(Division division) {
        this.division = division;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public String getExtInvoicesNumberPrefix() {
        return extInvoicesNumberPrefix;
    }

    public void setExtInvoicesNumberPrefix(String extInvoicesNumberPrefix) {
        this.extInvoicesNumberPrefix = extInvoicesNumberPrefix;
    }

    public String getProteusLaundryCode() {
        return proteusLaundryCode;
    }

    public void setProteusLaundryCode(String proteusLaundryCode) {
        this.proteusLaundryCode = proteusLaundryCode;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this unit's stockrooms.
     */
    public ArrayList<Department> getAllStockrooms() {
        return allStockrooms;
    }

    /**
     * Keeps the caller's list by reference and does not copy it.
     */
    public void setAllStockrooms(ArrayList<Department> allStockrooms) {
        this.allStockrooms = allStockrooms;
    }
}
