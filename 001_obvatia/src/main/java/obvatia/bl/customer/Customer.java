package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.garment.StockRoom;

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
    private Debtor debtorAccount;
    private Date dateActive;
    private Address visitAddress;
    private BusinessUnit defaultBU;
    private boolean lockerManagement;
    private int mainCustomerType;
    private Date startDate;
    private Date endDate;
    private boolean debtor;
    private boolean prospect;
    private StockRoom orderingStockRoom;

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

    /** The account the customer's invoices go to. */
    public Debtor getDebtorAccount() {
        return debtorAccount;
    }

    public void setDebtorAccount(Debtor debtorAccount) {
        this.debtorAccount = debtorAccount;
    }

    /** The account the customer's invoices go to (its debtor account). */
    public Debtor getDebtor() {
        return debtorAccount;
    }

    public void setDebtor(Debtor debtor) {
        this.debtorAccount = debtor;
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

    public boolean isLockerManagement() {
        return lockerManagement;
    }

    public void setLockerManagement(boolean lockerManagement) {
        this.lockerManagement = lockerManagement;
    }

    public int getMainCustomerType() {
        return mainCustomerType;
    }

    public void setMainCustomerType(int mainCustomerType) {
        this.mainCustomerType = mainCustomerType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isDebtor() {
        return debtor;
    }

    public void setDebtor(boolean debtor) {
        this.debtor = debtor;
    }

    public boolean isProspect() {
        return prospect;
    }

    public void setProspect(boolean prospect) {
        this.prospect = prospect;
    }

    /** The stockroom the customer's garments are ordered from. */
    public StockRoom getOrderingStockRoom() {
        return orderingStockRoom;
    }

    public void setOrderingStockRoom(StockRoom orderingStockRoom) {
        this.orderingStockRoom = orderingStockRoom;
    }
}
