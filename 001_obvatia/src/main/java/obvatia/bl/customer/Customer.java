package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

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
    private boolean lockerManagement;
    private int mainCustomerType;
    private Date startDate;
    private Date endDate;
    private boolean debtor;
    private boolean prospect;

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

    /** Whether the printing of the customer's delivery notes is suppressed (column SUPPRESSPRINTDELNOTE). */
    public boolean isSuppressPrintDelNote() {
        return suppressPrintDelNoteBatch;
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

    /** Whether the customer's contract runs today: it has started and not ended (an open start or end runs). */
    public boolean isActive() {
        Date today = new Date(System.currentTimeMillis());
        return (startDate == null || !startDate.after(today)) && (endDate == null || !endDate.before(Date.valueOf(today.toString())));
    }
}
