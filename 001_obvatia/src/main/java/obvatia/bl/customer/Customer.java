package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * A customer of the laundry, known by its number.
 */
public class Customer extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private long number;
    private String name;
    private Language language;
    private boolean importOccupancyHHT;
    private boolean allowNegativeStockCount;
    private int allocationMethod;
    private boolean suppressPrintDelNoteBatch;
    private Currency currency;
    private Date lostDate;
    private long contractWeeksLeft;
    private double lostRevenueAmount;
    private Address visitAddress;
    private String legacyCustomerNumber;
    private Date dateActive;
    private BusinessUnit defaultBU;
    private int customerRelated;
    private boolean allowAutomaticSales;
    private boolean soilCount;
    private int garmentInsurance;
    private CustomerBudgetProtection customerBudgetProtection;

    public Customer() {
    }

    public Customer(long id) {
        super(id);
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public boolean isImportOccupancyHHT() {
        return importOccupancyHHT;
    }

    public void setImportOccupancyHHT(boolean importOccupancyHHT) {
        this.importOccupancyHHT = importOccupancyHHT;
    }

    public boolean isAllowNegativeStockCount() {
        return allowNegativeStockCount;
    }

    public void setAllowNegativeStockCount(boolean allowNegativeStockCount) {
        this.allowNegativeStockCount = allowNegativeStockCount;
    }

    public int getAllocationMethod() {
        return allocationMethod;
    }

    public void setAllocationMethod(int allocationMethod) {
        this.allocationMethod = allocationMethod;
    }

    public boolean isSuppressPrintDelNoteBatch() {
        return suppressPrintDelNoteBatch;
    }

    public void setSuppressPrintDelNoteBatch(boolean suppressPrintDelNoteBatch) {
        this.suppressPrintDelNoteBatch = suppressPrintDelNoteBatch;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /** The date the customer was lost, when it was. */
    public Date getLostDate() {
        return lostDate;
    }

    public void setLostDate(Date lostDate) {
        this.lostDate = lostDate;
    }

    /** The weeks its contract still had to run when it was lost. */
    public long getContractWeeksLeft() {
        return contractWeeksLeft;
    }

    public void setContractWeeksLeft(long contractWeeksLeft) {
        this.contractWeeksLeft = contractWeeksLeft;
    }

    /** The revenue a week lost with it. */
    public double getLostRevenueAmount() {
        return lostRevenueAmount;
    }

    public void setLostRevenueAmount(double lostRevenueAmount) {
        this.lostRevenueAmount = lostRevenueAmount;
    }

    public Address getVisitAddress() {
        return visitAddress;
    }

    public void setVisitAddress(Address visitAddress) {
        this.visitAddress = visitAddress;
    }

    /** Its number in the system it came from. */
    public String getLegacyCustomerNumber() {
        return legacyCustomerNumber;
    }

    public void setLegacyCustomerNumber(String legacyCustomerNumber) {
        this.legacyCustomerNumber = legacyCustomerNumber;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public BusinessUnit getDefaultBU() {
        return defaultBU;
    }

    public void setDefaultBU(BusinessUnit defaultBU) {
        this.defaultBU = defaultBU;
    }

    /** Whether products may be issued to the customer itself: 0 not. */
    public int getCustomerRelated() {
        return customerRelated;
    }

    public void setCustomerRelated(int customerRelated) {
        this.customerRelated = customerRelated;
    }

    public boolean isAllowAutomaticSales() {
        return allowAutomaticSales;
    }

    public void setAllowAutomaticSales(boolean allowAutomaticSales) {
        this.allowAutomaticSales = allowAutomaticSales;
    }

    /** Whether its soiled linen is counted. */
    public boolean isSoilCount() {
        return soilCount;
    }

    public void setSoilCount(boolean soilCount) {
        this.soilCount = soilCount;
    }

    /** The budget protections it has, a digit a protection (1 not, 2 yes): material maintenance, garment maintenance, set-up, loss, repair, MBYO. */
    public int getGarmentInsurance() {
        return garmentInsurance;
    }

    public void setGarmentInsurance(int garmentInsurance) {
        this.garmentInsurance = garmentInsurance;
    }

    /** Its budget protection, stored with it as its db flag says (none: left as it is). */
    public CustomerBudgetProtection getCustomerBudgetProtection() {
        return customerBudgetProtection;
    }

    public void setCustomerBudgetProtection(CustomerBudgetProtection customerBudgetProtection) {
        this.customerBudgetProtection = customerBudgetProtection;
    }
}
