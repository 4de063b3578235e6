/*
 * Gathers the packing settings of one mobile device as a plain persistent bean that is filled and
 * read through its accessors. The scalar options are stored as given, with no checks between them.
 * The two lists start empty, so their getters return a list until a setter passes null. No list or
 * option is derived here; whoever loads the settings fills them.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;

import java.util.ArrayList;

/**
 * The settings of the packing assistant on a mobile device (PDA): the plant department it packs for and how it packs,
 * with the device's plant, the plant's ranges of container IDs and its plant departments.
 */
public class PDASettings extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /** The type of the unique IDs (<code>UniqueIdConfiguration</code>) of containers. */
    public static final int CONTAINER_ID_TYPE = 2;

    private MobileDevice mobileDevice;
    /**
     * No check ties this department to plant or requires it to be in allPlantDepartments.
     */
    private PlantDepartment plantDepartment;
    /**
     * This and the other int options hold codes rather than on/off flags; the class stores any int
     * and gives the codes no meaning of its own.
     */
    private int delNoteAddForCounting;
    private boolean allowScanContainers;
    private int delNotePrintAndProcessing;
    private boolean delNoteReqEmployeeNumber;
    private int acceptOtherRouteDay;
    private int outscanPoolItems;
    private boolean printContainerSticker;
    private int scanPackingNote;
    private boolean allowScanBundles;
    private int printOrderForm;
    /**
     * Set apart from mobileDevice, so the two are not kept in step here.
     */
    private Plant plant;
    /**
     * Starts empty, so a new object returns an empty list, not null; the getter hands out this
     * live list, so a caller's changes alter the settings.
     */
    private ArrayList<UniqueIdConfiguration> allContainerIDCodeRanges = new ArrayList<>();
    private ArrayList<PlantDepartment> allPlantDepartments = new ArrayList<>();

    /**
     * Leaves the options at false or 0 and the lists empty.
     */
    public PDASettings() {
    }

    public PDASettings(long id) {
        super(id);
    }

    public MobileDevice getMobileDevice() {
        return mobileDevice;
    }

    public void setMobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }

    public int getDelNoteAddForCounting() {
        return delNoteAddForCounting;
    }

    public void setDelNoteAddForCounting(int delNoteAddForCounting) {
        this.delNoteAddForCounting = delNoteAddForCounting;
    }

    public boolean isAllowScanContainers() {
        return allowScanContainers;
    }

    public void setAllowScanContainers(boolean allowScanContainers) {
        this.allowScanContainers = allowScanContainers;
    }

    public int getDelNotePrintAndProcessing() {
        return delNotePrintAndProcessing;
    }

    public void setDelNotePrintAndProcessing(int delNotePrintAndProcessing) {
        this.delNotePrintAndProcessing = delNotePrintAndProcessing;
    }

    public boolean isDelNoteReqEmployeeNumber() {
        return delNoteReqEmployeeNumber;
    }

    public void setDelNoteReqEmployeeNumber(boolean delNoteReqEmployeeNumber) {
        this.delNoteReqEmployeeNumber = delNoteReqEmployeeNumber;
    }

    public int getAcceptOtherRouteDay() {
        return acceptOtherRouteDay;
    }

    public void setAcceptOtherRouteDay(int acceptOtherRouteDay) {
        this.acceptOtherRouteDay = acceptOtherRouteDay;
    }

    public int getOutscanPoolItems() {
        return outscanPoolItems;
    }

    public void setOutscanPoolItems(int outscanPoolItems) {
        this.outscanPoolItems = outscanPoolItems;
    }

    public boolean isPrintContainerSticker() {
        return printContainerSticker;
    }

    public void setPrintContainerSticker(boolean printContainerSticker) {
        this.printContainerSticker = printContainerSticker;
    }

    public int getScanPackingNote() {
        return scanPackingNote;
    }

    public void setScanPackingNote(int scanPackingNote) {
        this.scanPackingNote = scanPackingNote;
    }

    public boolean isAllowScanBundles() {
        return allowScanBundles;
    }

    public void setAllowScanBundles(boolean allowScanBundles) {
        this.allowScanBundles = allowScanBundles;
    }

    public int getPrintOrderForm() {
        return printOrderForm;
    }

    public void setPrintOrderForm(int printOrderForm) {
        this.printOrderForm = printOrderForm;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public ArrayList<UniqueIdConfiguration> getAllContainerIDCodeRanges() {
        return allContainerIDCodeRanges;
    }

    /**
     * Stores the caller's list itself, not a copy, and accepts null, after which the getter
     * returns null.
     */
    public void setAllContainerIDCodeRanges(ArrayList<UniqueIdConfiguration> allContainerIDCodeRanges) {
        this.allContainerIDCodeRanges = allContainerIDCodeRanges;
    }

    public ArrayList<PlantDepartment> getAllPlantDepartments() {
        return allPlantDepartments;
    }

    /**
     * Like the container ranges, keeps the given list itself, null included.
     */
    public void setAllPlantDepartments(ArrayList<PlantDepartment> allPlantDepartments) {
        this.allPlantDepartments = allPlantDepartments;
    }
}
