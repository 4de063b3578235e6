/*
 * Records one price changed by a price update as a persistent line: the item whose price it was
 * (by chain or customer, product, size, finishing, weighing category, special charge or repair
 * type), the old and new price with a percentage, the price index codes and lock dates before and
 * after, and the run that made the change with its user, workstation, plant, process name and
 * times. Every member is a plain field with a getter and setter; nothing is computed or checked
 * here, so prices, percentage and duration agree only as far as the code that fills the line makes
 * them. The selected flag marks a line picked in a list.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.garment.RepairType;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A price changed by a price update: which price of what, from what to what, by which run of the update (its process, plant, workstation and times) and by whom.
 */
public class PriceUpdateHistory extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The job part of the logged process run the change belongs to; the plant, workstation, user,
     * times and process name further down describe that run again on the line itself.
     */
    private AbsLogProcessJobPart absLogProcessJobPart;
    /**
     * Both a chain and a customer can be held; nothing here requires one or forbids both.
     */
    private Chain chain;
    private Customer customer;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private WeighingCategory weighingCategory;
    private SpecialCharge specialCharge;
    private RepairType repairType;
    /**
     * Old price, new price and percentage are three separate doubles: none is derived from the
     * others here, so a caller that sets one must set the others to match.
     */
    private double oldPrice;
    private double newPrice;
    private double percentage;
    /**
     * Plain int codes stored as given; their setters check no range.
     */
    private int adjustmentType;
    private int runType;
    private Date startDatePriceUpdate;
    /**
     * The index codes and lock dates come in before-and-after pairs, so the state before the
     * update stays on the line next to the state after it.
     */
    private String oldPriceIndexCode;
    private String newPriceIndexCode;
    private Date oldLockDate;
    private Date newLockDate;
    private Date undoPriceUpdateForDate;
    private SysUserProfile systemuser;
    private Workstation workstation;
    /**
     * Timestamps keep the time of day, unlike the java.sql.Date fields above, which hold dates
     * only.
     */
    private Timestamp startTime;
    private Timestamp endTime;
    /**
     * Kept as text apart from the start and end times; nothing here works it out from them, so it
     * shows whatever the writer stored.
     */
    private String duration;
    private Plant plant;
    private String processName;
    /**
     * Starts false with the no-arg and id-only constructors; only the two-argument constructor or
     * setSelected sets it.
     */
    private boolean selected;

    public PriceUpdateHistory() {
    }

    public PriceUpdateHistory(long id) {
        super(id);
    }

    /**
     * @param selected whether the line is chosen in the list of the history (to undo its price update)
     */
    public PriceUpdateHistory(long id, boolean selected) {
        super(id);
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public AbsLogProcessJobPart getAbsLogProcessJobPart() {
        return absLogProcessJobPart;
    }

    public void setAbsLogProcessJobPart(AbsLogProcessJobPart absLogProcessJobPart) {
        this.absLogProcessJobPart = absLogProcessJobPart;
    }

    public Chain getChain() {
        return chain;
    }

    public void setChain(Chain chain) {
        this.chain = chain;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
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

    public WeighingCategory getWeighingCategory() {
        return weighingCategory;
    }

    public void setWeighingCategory(WeighingCategory weighingCategory) {
        this.weighingCategory = weighingCategory;
    }

    public SpecialCharge getSpecialCharge() {
        return specialCharge;
    }

    public void setSpecialCharge(SpecialCharge specialCharge) {
        this.specialCharge = specialCharge;
    }

    public RepairType getRepairType() {
        return repairType;
    }

    public void setRepairType(RepairType repairType) {
        this.repairType = repairType;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(double newPrice) {
        this.newPrice = newPrice;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public int getAdjustmentType() {
        return adjustmentType;
    }

    public void setAdjustmentType(int adjustmentType) {
        this.adjustmentType = adjustmentType;
    }

    public int getRunType() {
        return runType;
    }

    public void setRunType(int runType) {
        this.runType = runType;
    }

    public Date getStartDatePriceUpdate() {
        return startDatePriceUpdate;
    }

    public void setStartDatePriceUpdate(Date startDatePriceUpdate) {
        this.startDatePriceUpdate = startDatePriceUpdate;
    }

    public String getOldPriceIndexCode() {
        return oldPriceIndexCode;
    }

    public void setOldPriceIndexCode(String oldPriceIndexCode) {
        this.oldPriceIndexCode = oldPriceIndexCode;
    }

    public String getNewPriceIndexCode() {
        return newPriceIndexCode;
    }

    public void setNewPriceIndexCode(String newPriceIndexCode) {
        this.newPriceIndexCode = newPriceIndexCode;
    }

    public Date getOldLockDate() {
        return oldLockDate;
    }

    public void setOldLockDate(Date oldLockDate) {
        this.oldLockDate = oldLockDate;
    }

    public Date getNewLockDate() {
        return newLockDate;
    }

    public void setNewLockDate(Date newLockDate) {
        this.newLockDate = newLockDate;
    }

    public Date getUndoPriceUpdateForDate() {
        return undoPriceUpdateForDate;
    }

    public void setUndoPriceUpdateForDate(Date undoPriceUpdateForDate) {
        this.undoPriceUpdateForDate = undoPriceUpdateForDate;
    }

    public SysUserProfile getSystemuser() {
        return systemuser;
    }

    public void setSystemuser(SysUserProfile systemuser) {
        this.systemuser = systemuser;
    }

    public Workstation getWorkstation() {
        return workstation;
    }

    public void setWorkstation(Workstation workstation) {
        this.workstation = workstation;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}
