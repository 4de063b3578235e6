package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.States;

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
    private String legalName;
    private Country country;
    private Currency currency;
    private States states;
    private CityCounty cityTaxAuthority;
    private CityCounty countyTaxAuthority;
    private Address visitAddress;
    private String phoneNo;
    private int paymentMethod;
    private boolean signatureRequired;
    private boolean routeAssistantOnSiteSoilScan;
    private boolean lockerManagement;
    private CustomerRanking customerRanking;
    private CustomerRouteInfo customerRouteInfo;
    private double minimumInvoiceAmount;
    private boolean taxable;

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

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public States getStates() {
        return states;
    }

    public void setStates(States states) {
        this.states = states;
    }

    public CityCounty getCityTaxAuthority() {
        return cityTaxAuthority;
    }

    public void setCityTaxAuthority(CityCounty cityTaxAuthority) {
        this.cityTaxAuthority = cityTaxAuthority;
    }

    public CityCounty getCountyTaxAuthority() {
        return countyTaxAuthority;
    }

    public void setCountyTaxAuthority(CityCounty countyTaxAuthority) {
        this.countyTaxAuthority = countyTaxAuthority;
    }

    public Address getVisitAddress() {
        return visitAddress;
    }

    public void setVisitAddress(Address visitAddress) {
        this.visitAddress = visitAddress;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public boolean isSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    public boolean isRouteAssistantOnSiteSoilScan() {
        return routeAssistantOnSiteSoilScan;
    }

    public void setRouteAssistantOnSiteSoilScan(boolean routeAssistantOnSiteSoilScan) {
        this.routeAssistantOnSiteSoilScan = routeAssistantOnSiteSoilScan;
    }

    public boolean isLockerManagement() {
        return lockerManagement;
    }

    public void setLockerManagement(boolean lockerManagement) {
        this.lockerManagement = lockerManagement;
    }

    public CustomerRanking getCustomerRanking() {
        return customerRanking;
    }

    public void setCustomerRanking(CustomerRanking customerRanking) {
        this.customerRanking = customerRanking;
    }

    public CustomerRouteInfo getCustomerRouteInfo() {
        return customerRouteInfo;
    }

    public void setCustomerRouteInfo(CustomerRouteInfo customerRouteInfo) {
        this.customerRouteInfo = customerRouteInfo;
    }

    public double getMinimumInvoiceAmount() {
        return minimumInvoiceAmount;
    }

    public void setMinimumInvoiceAmount(double minimumInvoiceAmount) {
        this.minimumInvoiceAmount = minimumInvoiceAmount;
    }

    /** Whether the printing of the customer's delivery notes is suppressed (column SUPPRESSPRINTDELNOTE). */
    public boolean isSuppressPrintDelNote() {
        return suppressPrintDelNoteBatch;
    }

    /** The minimum amount of an invoice of the customer: the customer's minimum invoice amount, for every invoice. */
    public double getMinimumInvoiceAmount(InvoiceHeader invoice) {
        return minimumInvoiceAmount;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }
}
