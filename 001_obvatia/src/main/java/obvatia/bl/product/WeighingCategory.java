/*
 * Holds a weighing category's master data as a plain bean: code, description, flags for active,
 * rewash, residential laundry and extra input, and a code from the system it came from. It also
 * links to a turnover group, activity, MIS product, registration unit and a tax group, and holds
 * lists of tax groups, special charges and dialog flex fields. Each accessor only stores or
 * returns its field, with no checks and no copying, so the lists start null and stay shared with
 * whoever set them.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A weighing category: a kind of linen that is weighed and invoiced by weight, with its activity, tax groups and special charges.
 */
public class WeighingCategory extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * The class keeps this description string in its own field, and getDescription and
     * setDescription here read and write only this field.
     */
    private String description;
    /**
     * Defaults to false, so a newly built category reads as inactive until setActive(true) is
     * called.
     */
    private boolean active;
    private boolean rewash;
    private String legacyWeighingCategoryCode;
    private TurnoverGroup turnoverGroup;
    private Activity activity;
    /**
     * A long, as in Product, so leading zeros of an EAN code are dropped: 0012345678905 reads back
     * as 12345678905.
     */
    private long EANNumber;
    private boolean residentialLaundry;
    private Timestamp exportDate;
    private MISProduct misProduct;
    /**
     * A byte holds -128 to 127 and starts at 0. A caller that casts a larger int gets a wrapped
     * value: (byte) 200 stores -56.
     */
    private byte weightingUse;
    private boolean extraInput;
    private RegistrationUnit registrationUnit;
    /**
     * A double with no range check and a default of 0.0; nothing here settles whether fifteen
     * percent is held as 15 or as 0.15.
     */
    private double internalCalcPercentage;
    /**
     * A single tax group, kept apart from the taxGroups list; nothing here requires it to be in
     * that list or keeps the two in step.
     */
    private TaxGroup taxGroup;
    private ArrayList<TaxGroup> taxGroups;
    /**
     * Null until setSpecialCharges runs. The getter returns the stored list itself, so changes
     * made through it show in this category.
     */
    private ArrayList<SpecialCharge> specialCharges;
    private ArrayList<DialogFlexFields> allDialogFlexFields;

    public WeighingCategory() {
    }

    public WeighingCategory(long id) {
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

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRewash() {
        return rewash;
    }

    public void setRewash(boolean rewash) {
        this.rewash = rewash;
    }

    public String getLegacyWeighingCategoryCode() {
        return legacyWeighingCategoryCode;
    }

    public void setLegacyWeighingCategoryCode(String legacyWeighingCategoryCode) {
        this.legacyWeighingCategoryCode = legacyWeighingCategoryCode;
    }

    public TurnoverGroup getTurnoverGroup() {
        return turnoverGroup;
    }

    public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
        this.turnoverGroup = turnoverGroup;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public long getEANNumber() {
        return EANNumber;
    }

    public void setEANNumber(long EANNumber) {
        this.EANNumber = EANNumber;
    }

    public boolean isResidentialLaundry() {
        return residentialLaundry;
    }

    public void setResidentialLaundry(boolean residentialLaundry) {
        this.residentialLaundry = residentialLaundry;
    }

    public Timestamp getExportDate() {
        return exportDate;
    }

    public void setExportDate(Timestamp exportDate) {
        this.exportDate = exportDate;
    }

    public MISProduct getMisProduct() {
        return misProduct;
    }

    public void setMisProduct(MISProduct misProduct) {
        this.misProduct = misProduct;
    }

    public byte getWeightingUse() {
        return weightingUse;
    }

    public void setWeightingUse(byte weightingUse) {
        this.weightingUse = weightingUse;
    }

    public boolean isExtraInput() {
        return extraInput;
    }

    public void setExtraInput(boolean extraInput) {
        this.extraInput = extraInput;
    }

    public RegistrationUnit getRegistrationUnit() {
        return registrationUnit;
    }

    public void setRegistrationUnit(RegistrationUnit registrationUnit) {
        this.registrationUnit = registrationUnit;
    }

    public double getInternalCalcPercentage() {
        return internalCalcPercentage;
    }

    public void setInternalCalcPercentage(double internalCalcPercentage) {
        this.internalCalcPercentage = internalCalcPercentage;
    }

    public TaxGroup getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(TaxGroup taxGroup) {
        this.taxGroup = taxGroup;
    }

    public ArrayList<TaxGroup> getTaxGroups() {
        return taxGroups;
    }

    public void setTaxGroups(ArrayList<TaxGroup> taxGroups) {
        this.taxGroups = taxGroups;
    }

    public ArrayList<SpecialCharge> getSpecialCharges() {
        return specialCharges;
    }

    public void setSpecialCharges(ArrayList<SpecialCharge> specialCharges) {
        this.specialCharges = specialCharges;
    }

    public ArrayList<DialogFlexFields> getAllDialogFlexFields() {
        return allDialogFlexFields;
    }

    public void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields) {
        this.allDialogFlexFields = allDialogFlexFields;
    }
}
