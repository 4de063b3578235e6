/*
 * Describes one storage place in a business unit's active stock: its section and place, an
 * identifier, a priority and whether it is active. It also holds the largest length and width the
 * place takes, and whether it may hold several items, customers or product sizes. The lists of
 * days and delivery schemes are held as given. Each ActiveStockLocationDay and
 * ActiveStockLocationDelScheme points back to its location, and nothing here keeps both sides in
 * step.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

import java.util.ArrayList;

/**
 * A location of a business unit's active stock (a section and place in it) where unique items are stored, with what it may hold and, when it is kept for some, the days and delivery schemes it is for.
 */
public class ActiveStockLocation extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private BusinessUnit businessUnit;
    private String section;
    private String location;
    private String uniqueID;
    /**
     * An int with no range check here; how values rank against each other is decided by the code
     * that reads it.
     */
    private int priority;
    private boolean active;
    /**
     * Length and width are doubles with no unit or check here; a new object holds 0 for both until
     * they are set.
     */
    private double maximumLength;
    private double maximumWidth;
    /**
     * The three multiple flags are false on a new object until their setters run.
     */
    private boolean multipleStorageAllowed;
    private boolean multipleCustomersAllowed;
    private boolean multipleProductSizeAllowed;
    /**
     * Both lists start as null, not empty. The setters keep the caller's list itself, so later
     * changes to that list show through the getters.
     */
    private ArrayList<ActiveStockLocationDay> allDays;
    private ArrayList<ActiveStockLocationDelScheme> allDelSchemes;

    public ActiveStockLocation() {
    }

    public ActiveStockLocation(long id) {
        super(id);
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getMaximumLength() {
        return maximumLength;
    }

    public void setMaximumLength(double maximumLength) {
        this.maximumLength = maximumLength;
    }

    public double getMaximumWidth() {
        return maximumWidth;
    }

    public void setMaximumWidth(double maximumWidth) {
        this.maximumWidth = maximumWidth;
    }

    public boolean isMultipleStorageAllowed() {
        return multipleStorageAllowed;
    }

    public void setMultipleStorageAllowed(boolean multipleStorageAllowed) {
        this.multipleStorageAllowed = multipleStorageAllowed;
    }

    public boolean isMultipleCustomersAllowed() {
        return multipleCustomersAllowed;
    }

    public void setMultipleCustomersAllowed(boolean multipleCustomersAllowed) {
        this.multipleCustomersAllowed = multipleCustomersAllowed;
    }

    public boolean isMultipleProductSizeAllowed() {
        return multipleProductSizeAllowed;
    }

    public void setMultipleProductSizeAllowed(boolean multipleProductSizeAllowed) {
        this.multipleProductSizeAllowed = multipleProductSizeAllowed;
    }

    public ArrayList<ActiveStockLocationDay> getAllDays() {
        return allDays;
    }

    public void setAllDays(ArrayList<ActiveStockLocationDay> allDays) {
        this.allDays = allDays;
    }

    public ArrayList<ActiveStockLocationDelScheme> getAllDelSchemes() {
        return allDelSchemes;
    }

    public void setAllDelSchemes(ArrayList<ActiveStockLocationDelScheme> allDelSchemes) {
        this.allDelSchemes = allDelSchemes;
    }
}
