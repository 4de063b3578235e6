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
    private String legacyCustomerNumber;
    private String legalName;
    private Debtor debtor;
    private Date dateActive;
    private Address visitAddress;
    private BusinessUnit defaultBU;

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

    /** The customer's number in the system it came from. */
    public String getLegacyCustomerNumber() {
        return legacyCustomerNumber;
    }

    public void setLegacyCustomerNumber(String legacyCustomerNumber) {
        this.legacyCustomerNumber = legacyCustomerNumber;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public Debtor getDebtor() {
        return debtor;
    }

    public void setDebtor(Debtor debtor) {
        this.debtor = debtor;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Address getVisitAddress() {
        return visitAddress;
    }

    public void setVisitAddress(Address visitAddress) {
        this.visitAddress = visitAddress;
    }

    public BusinessUnit getDefaultBU() {
        return defaultBU;
    }

    public void setDefaultBU(BusinessUnit defaultBU) {
        this.defaultBU = defaultBU;
    }
}
