/*
 * Holds one customer record as a mutable bean: identity and names, addresses and contact data, tax
 * and invoicing settings, delivery and garment handling options, and lists of per-customer prices,
 * with the persistent id kept by PersistentObject. Nearly every member is a getter and setter pair
 * that reads or writes one private field directly, with no checks, copies or side effects, so
 * callers keep related fields consistent. A few members derive or alias: isActive judges the
 * contract from startDate and endDate, and isSuppressPrintDelNote, getDebtor and setDebtor(Debtor)
 * reach fields that other accessors also use. The only order that matters is setting the dates
 * before asking isActive.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.States;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.ServiceTeam;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A customer of the laundry, known by its number.
 */
public class Customer extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The customer's number, 0 until setNumber is called; nothing in this class checks that it is
     * positive or unique, and it is separate from the persistent id passed to the constructor.
     */
    private long number;
    private String name;
    /**
     * This and the other reference fields start as null on a new customer, so callers must handle
     * null until a loader or setter fills them.
     */
    private Language language;
    private boolean importOccupancyHHT;
    private boolean allowNegativeStockCount;
    /**
     * Kept as a plain int code; this class neither defines the allowed values nor checks them, so
     * 0 (the default) is returned until something sets it, and callers must agree on what each
     * number means.
     */
    private int allocationMethod;
    /**
     * Backs both isSuppressPrintDelNoteBatch and isSuppressPrintDelNote, so one call to
     * setSuppressPrintDelNoteBatch changes what both getters report; there is no separate field
     * for the non-batch flag.
     */
    private boolean suppressPrintDelNoteBatch;
    private String legalName;
    private Country country;
    private Currency currency;
    private States states;
    /**
     * The city and county tax authorities are two independent fields of the same type; either may
     * be null, and nothing stops both from holding the same CityCounty object.
     */
    private CityCounty cityTaxAuthority;
    private CityCounty countyTaxAuthority;
    /**
     * The visit, invoice and mail addresses are three independent references; setting one never
     * fills the others, and because setters store the reference itself, two of them may share one
     * Address object, so editing it through one shows through the other.
     */
    private Address visitAddress;
    private String phoneNo;
    /**
     * Another uncoded int like allocationMethod; paymentType further down is a distinct field and
     * is not kept in step with this one.
     */
    private int paymentMethod;
    private boolean signatureRequired;
    private boolean routeAssistantOnSiteSoilScan;
    private boolean lockerManagement;
    private CustomerRanking customerRanking;
    private CustomerRouteInfo customerRouteInfo;
    /**
     * Returned by both getMinimumInvoiceAmount overloads. Being a double, an amount such as 0.1 is
     * held only approximately, so comparisons against invoice totals should allow for rounding.
     */
    private double minimumInvoiceAmount;
    private boolean taxable;
    private BusinessUnit defaultBU;
    private Chain chain;
    private String searchName;
    private String extraname1;
    private String extraname2;
    private String contactPersonName;
    private String faxNo;
    private Address invoiceAddress;
    private Address mailAddress;
    private Cluster invoiceCluster;
    private NationalAccount nationalAccount;
    private SalesArea salesArea;
    private Employee serviceEmployee;
    private ServiceTeam serviceTeam;
    private MarketSegment marketSegment;
    private String loadingProgram;
    private String invoiceCouplingCode;
    private String priceConcernCode;
    private String sicCode;
    private String vatNumber;
    private int invoiceCopies;
    private int paymentType;
    private int sendInvoiceTo;
    private boolean useCoverPage;
    private int ediMethod;
    /**
     * A long that stays 0 until set, so 0 cannot be told apart from an unset number by this class
     * alone.
     */
    private long ilnNumber;
    private Date exportDateFin;
    private CustomerBillingInfo customerBillingInfo;
    private CustomerEDIInfo customerEDIInfo;
    /**
     * Null until setAllDeliverySchemes is called; the getter and setter hand over this same list
     * object without copying it.
     */
    private ArrayList<CustomerDeliveryScheme> allDeliverySchemes;
    private String absDelToCustomer;
    private int mainCustomerType;
    /**
     * Read by isActive together with endDate; null in either means that side of the contract is
     * open.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Flag read by isDebtor; it is a separate field from debtorAccount, so a customer can be
     * flagged with no account, or hold an account while the flag is false.
     */
    private boolean debtor;
    private boolean prospect;

    /**
     * Leaves every field at its Java default: numbers 0, flags false, references and lists null.
     * With both dates null, isActive returns true for such a customer.
     */
    public Customer() {
    }

    /**
     * Passes the id on to PersistentObject; the customer number field is not touched and stays 0
     * until setNumber.
     */
    public Customer(long id) {
        super(id);
    }

    public long getNumber() {
        return number;
    }

    /**
     * Stores the value as given; no range or uniqueness check is made here.
     */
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
        // Returns suppressPrintDelNoteBatch, the same field as isSuppressPrintDelNoteBatch, so
        // both getters give the same answer; this getter has no setter of its own and follows
        // setSuppressPrintDelNoteBatch.
        return suppressPrintDelNoteBatch;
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

    /** The minimum amount of an invoice of the customer: the customer's minimum invoice amount, for every invoice. */
    public double getMinimumInvoiceAmount(InvoiceHeader invoice) {
        // The invoice parameter is never read, so null is accepted and every invoice yields the
        // same value as the no-argument getter; weeklyMinInvAmount, minInvoiceAmountToBeReached
        // and directInvMinimumAmount play no part in the result.
        return minimumInvoiceAmount;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public BusinessUnit getDefaultBU() {
        return defaultBU;
    }

    public void setDefaultBU(BusinessUnit defaultBU) {
        this.defaultBU = defaultBU;
    }

    public Chain getChain() {
        return chain;
    }

    public void setChain(Chain chain) {
        this.chain = chain;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getExtraname1() {
        return extraname1;
    }

    public void setExtraname1(String extraname1) {
        this.extraname1 = extraname1;
    }

    public String getExtraname2() {
        return extraname2;
    }

    public void setExtraname2(String extraname2) {
        this.extraname2 = extraname2;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    public Address getInvoiceAddress() {
        return invoiceAddress;
    }

    public void setInvoiceAddress(Address invoiceAddress) {
        this.invoiceAddress = invoiceAddress;
    }

    public Address getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(Address mailAddress) {
        this.mailAddress = mailAddress;
    }

    public Cluster getInvoiceCluster() {
        return invoiceCluster;
    }

    public void setInvoiceCluster(Cluster invoiceCluster) {
        this.invoiceCluster = invoiceCluster;
    }

    public NationalAccount getNationalAccount() {
        return nationalAccount;
    }

    public void setNationalAccount(NationalAccount nationalAccount) {
        this.nationalAccount = nationalAccount;
    }

    public SalesArea getSalesArea() {
        return salesArea;
    }

    public void setSalesArea(SalesArea salesArea) {
        this.salesArea = salesArea;
    }

    public Employee getServiceEmployee() {
        return serviceEmployee;
    }

    public void setServiceEmployee(Employee serviceEmployee) {
        this.serviceEmployee = serviceEmployee;
    }

    public ServiceTeam getServiceTeam() {
        return serviceTeam;
    }

    public void setServiceTeam(ServiceTeam serviceTeam) {
        this.serviceTeam = serviceTeam;
    }

    public MarketSegment getMarketSegment() {
        return marketSegment;
    }

    public void setMarketSegment(MarketSegment marketSegment) {
        this.marketSegment = marketSegment;
    }

    public String getLoadingProgram() {
        return loadingProgram;
    }

    public void setLoadingProgram(String loadingProgram) {
        this.loadingProgram = loadingProgram;
    }

    public String getInvoiceCouplingCode() {
        return invoiceCouplingCode;
    }

    public void setInvoiceCouplingCode(String invoiceCouplingCode) {
        this.invoiceCouplingCode = invoiceCouplingCode;
    }

    public String getPriceConcernCode() {
        return priceConcernCode;
    }

    public void setPriceConcernCode(String priceConcernCode) {
        this.priceConcernCode = priceConcernCode;
    }

    public String getSicCode() {
        return sicCode;
    }

    public void setSicCode(String sicCode) {
        this.sicCode = sicCode;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public int getInvoiceCopies() {
        return invoiceCopies;
    }

    public void setInvoiceCopies(int invoiceCopies) {
        this.invoiceCopies = invoiceCopies;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getSendInvoiceTo() {
        return sendInvoiceTo;
    }

    public void setSendInvoiceTo(int sendInvoiceTo) {
        this.sendInvoiceTo = sendInvoiceTo;
    }

    public boolean isUseCoverPage() {
        return useCoverPage;
    }

    public void setUseCoverPage(boolean useCoverPage) {
        this.useCoverPage = useCoverPage;
    }

    public int getEdiMethod() {
        return ediMethod;
    }

    public void setEdiMethod(int ediMethod) {
        this.ediMethod = ediMethod;
    }

    public long getIlnNumber() {
        return ilnNumber;
    }

    public void setIlnNumber(long ilnNumber) {
        this.ilnNumber = ilnNumber;
    }

    public Date getExportDateFin() {
        return exportDateFin;
    }

    public void setExportDateFin(Date exportDateFin) {
        this.exportDateFin = exportDateFin;
    }

    public CustomerBillingInfo getCustomerBillingInfo() {
        return customerBillingInfo;
    }

    public void setCustomerBillingInfo(CustomerBillingInfo customerBillingInfo) {
        this.customerBillingInfo = customerBillingInfo;
    }

    public CustomerEDIInfo getCustomerEDIInfo() {
        return customerEDIInfo;
    }

    public void setCustomerEDIInfo(CustomerEDIInfo customerEDIInfo) {
        this.customerEDIInfo = customerEDIInfo;
    }

    public ArrayList<CustomerDeliveryScheme> getAllDeliverySchemes() {
        // Returns the stored list itself, not a copy, so adding or removing entries through the
        // result changes this customer's schemes directly.
        return allDeliverySchemes;
    }

    public void setAllDeliverySchemes(ArrayList<CustomerDeliveryScheme> allDeliverySchemes) {
        // Keeps the caller's list object, so later changes the caller makes to it show up here;
        // passing null makes the getter return null again.
        this.allDeliverySchemes = allDeliverySchemes;
    }
    /** The phone number of the customer's place of delivery. */
    public String getABSDelToCustomer() {
        return absDelToCustomer;
    }

    public void setABSDelToCustomer(String absDelToCustomer) {
        this.absDelToCustomer = absDelToCustomer;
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

    /**
     * Sets only the boolean flag; the Debtor account written by setDebtor(Debtor) is left as it
     * was.
     */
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
        // The current moment including time of day in milliseconds; the start test uses it as is,
        // so a startDate equal to or before this instant passes, while one later today still
        // counts as after now.
        Date today = new Date(System.currentTimeMillis());
        // Each side short-circuits on null. The end test compares against today's midnight:
        // today.toString() gives a yyyy-mm-dd text in the default time zone and Date.valueOf turns
        // it back into a midnight Date, so an endDate of today at midnight is not before it and
        // the customer stays active all of its last day, while yesterday's endDate gives false.
        // lostDate and dateActive are not consulted.
        return (startDate == null || !startDate.after(today)) && (endDate == null || !endDate.before(Date.valueOf(today.toString())));
    }

    private String legacyCustomerNumber;
    /**
     * One field shared by getDebtorAccount, getDebtor, setDebtorAccount and setDebtor(Debtor), so
     * all four read or write the same account.
     */
    private Debtor debtorAccount;
    /**
     * Stored only; isActive does not look at it, so changing it does not change whether the
     * customer counts as active.
     */
    private Date dateActive;
    private StockRoom orderingStockRoom;
    /**
     * Independent of endDate: a customer with a lostDate but no endDate still counts as active in
     * isActive.
     */
    private Date lostDate;
    private long contractWeeksLeft;
    private double lostRevenueAmount;
    private int customerRelated;
    private boolean allowAutomaticSales;
    private boolean soilCount;
    /**
     * Held as a single int; the setter does not check that each digit is 1 or 2, so 0, negative
     * values or any other digits are stored unchanged and readers must validate.
     */
    private int garmentInsurance;
    private CustomerBudgetProtection customerBudgetProtection;

    /** The customer's number in the system it came from. */
    public String getLegacyCustomerNumber() {
        return legacyCustomerNumber;
    }

    public void setLegacyCustomerNumber(String legacyCustomerNumber) {
        this.legacyCustomerNumber = legacyCustomerNumber;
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
        // Reads the same field as getDebtorAccount, so both return the identical object, or null
        // when no account is set.
        return debtorAccount;
    }

    public void setDebtor(Debtor debtor) {
        // Overloads setDebtor(boolean) but writes debtorAccount rather than the flag. A literal
        // null resolves to this overload, since null cannot be a boolean, and clears the account
        // while leaving the debtor flag unchanged.
        this.debtorAccount = debtor;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    /** The stockroom the customer's garments are ordered from. */
    public StockRoom getOrderingStockRoom() {
        return orderingStockRoom;
    }

    public void setOrderingStockRoom(StockRoom orderingStockRoom) {
        this.orderingStockRoom = orderingStockRoom;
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

    // what the CUSTOMER web-service function adds, modifies and retrieves
    private String eMail;
    /**
     * A separate int from mainCustomerType; setting one does not change the other.
     */
    private int customerType;
    private MasterAccount masterAccount;
    /**
     * Independent of masterAccount: setting the account leaves this int as it was, and the other
     * way round, so the two can disagree.
     */
    private int useMasterAccount;
    private int associationType;
    private boolean inheritMAPriceList;
    private boolean restrictOnMAProducts;
    private String remark;
    private String cocNumber;
    private String pnNumber;
    /**
     * A link to another Customer of this same class; nothing here stops a customer from pointing
     * at itself or forming a loop, so code that follows these links should guard against cycles.
     */
    private Customer commonCustomer;
    private AcquisitionCode acquisitionCode;
    private int returnLinen;
    private int standardQtyDefinition;
    private int standardsBasedOn;
    private CommunicationMethod communicationMethod;
    private boolean internetOrdering;
    private CustomerInternetOptions customerInternetOptions;
    private boolean inscanBasedForecast;
    private int ownedContainer;
    private boolean completnessCheckContainer;
    private boolean bulkDelivery;
    private boolean usesBundles;
    private boolean correctShortages;
    private boolean correctOverDeliveries;
    private boolean passerByCustomer;
    /**
     * Linen and garment delivery days are two separate lists of the same element type; they share
     * one list object only if a caller passes the same list to both setters.
     */
    private ArrayList<DeliveryDay> linenDeliveryDays;
    private FormLayout deliveryNoteLayout;
    private int delnoteForBulkputupItems;
    private boolean deliveryNoteWithPrices;
    private int consignmentNoteLevel;
    private FormLayout consignmentNoteLayout;
    private InvoiceFrequency invoiceFrequency;
    private int rentPeriod;
    private ArrayList<CustomersPerCluster> allCustomersPerCluster;
    /**
     * Neither this flag nor minInvoiceAmountToBeReached below is read by
     * getMinimumInvoiceAmount(InvoiceHeader), which returns the plain minimumInvoiceAmount.
     */
    private boolean weeklyMinInvAmount;
    private double minInvoiceAmountToBeReached;
    private boolean splitInvoicesPerActivity;
    private int splitInvoices;
    private FormLayout invoiceLayout;
    private boolean directInvDeliveries;
    private boolean directInvCleanWeights;
    private boolean directInvSoilWeights;
    private boolean directInvSalesNotes;
    /**
     * A third minimum amount, kept apart from minimumInvoiceAmount and
     * minInvoiceAmountToBeReached; no member of this class relates the three.
     */
    private double directInvMinimumAmount;
    private String taxExemptCode;
    private ArrayList<DeliveryDay> garmentDeliveryDays;
    private int returnGarments;
    private int outScanSort;
    private int scansOnDeliveryNote;
    private boolean usesGarmentDispenser;
    private boolean codeGarmentsUniquely;
    private boolean cogAllowedOnlyPLPC;
    private boolean swingSuitDelivery;
    private boolean seasonAutoflagAllowed;
    private boolean depositStockAllowed;
    private String markingGarment;
    private LabelLayout codeLabelLayout;
    private LabelLayout nameLabelLayout;
    /**
     * A short, so it holds -32768 to 32767; a caller passing an int must cast, and a value like
     * 40000 wraps to -25536.
     */
    private short daysSpecialGrade;
    /**
     * Three independent QualityGrade references; any of them may be null or hold the same object.
     */
    private QualityGrade firstDaysGrade;
    private QualityGrade firstIssueGrade;
    private QualityGrade qualityGrade;
    private int garmentRentSpecification;
    private int insurancePriceType;
    private ArrayList<CustomerInsurancePrice> allInsurancePrices;
    private boolean chargeRestockingFee;
    private ArrayList<CustomerRestockingFeePrice> allRestockingFeePrices;
    private boolean chargeStockCharge;
    private ArrayList<CustomerStockChargePrice> allStockChargePrices;
    private int chargeRepairs;
    private int chargeRepairCog;
    private boolean chargeResidualValue;
    private boolean chargeLossCharge;
    private boolean chargeWashFirstIssue;
    private boolean chargePreCharge;
    private ArrayList<CustomerPrepCharge> allPrepChargePrices;
    private boolean flatRatedTypeCharge;
    /**
     * Also a short, with the same range and wrap on cast as daysSpecialGrade.
     */
    private short daysNoPrepCharge;
    private int emblemSpecification;
    /**
     * The code, name and customer label layout price lists share one element type, so only the
     * field used tells them apart; setting one list never fills the others.
     */
    private ArrayList<CustomerLabelLayoutPrice> allCodeLabelLayoutPrices;
    private ArrayList<CustomerLabelLayoutPrice> allNameLabelLayoutPrices;
    private ArrayList<CustomerLabelLayoutPrice> allCustomerLabelLayoutPrices;
    /**
     * Separate from the lockerManagement flag; setting the flag does not create or clear this
     * object, nor the other way round.
     */
    private CustomerLockerManagement customerLockerManagement;

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public MasterAccount getMasterAccount() {
        return masterAccount;
    }

    public void setMasterAccount(MasterAccount masterAccount) {
        this.masterAccount = masterAccount;
    }

    public int getUseMasterAccount() {
        return useMasterAccount;
    }

    public void setUseMasterAccount(int useMasterAccount) {
        this.useMasterAccount = useMasterAccount;
    }

    public int getAssociationType() {
        return associationType;
    }

    public void setAssociationType(int associationType) {
        this.associationType = associationType;
    }

    public boolean isInheritMAPriceList() {
        return inheritMAPriceList;
    }

    public void setInheritMAPriceList(boolean inheritMAPriceList) {
        this.inheritMAPriceList = inheritMAPriceList;
    }

    public boolean isRestrictOnMAProducts() {
        return restrictOnMAProducts;
    }

    public void setRestrictOnMAProducts(boolean restrictOnMAProducts) {
        this.restrictOnMAProducts = restrictOnMAProducts;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCocNumber() {
        return cocNumber;
    }

    public void setCocNumber(String cocNumber) {
        this.cocNumber = cocNumber;
    }

    public String getPnNumber() {
        return pnNumber;
    }

    public void setPnNumber(String pnNumber) {
        this.pnNumber = pnNumber;
    }

    public Customer getCommonCustomer() {
        return commonCustomer;
    }

    public void setCommonCustomer(Customer commonCustomer) {
        this.commonCustomer = commonCustomer;
    }

    public AcquisitionCode getAcquisitionCode() {
        return acquisitionCode;
    }

    public void setAcquisitionCode(AcquisitionCode acquisitionCode) {
        this.acquisitionCode = acquisitionCode;
    }

    public int getReturnLinen() {
        return returnLinen;
    }

    public void setReturnLinen(int returnLinen) {
        this.returnLinen = returnLinen;
    }

    public int getStandardQtyDefinition() {
        return standardQtyDefinition;
    }

    public void setStandardQtyDefinition(int standardQtyDefinition) {
        this.standardQtyDefinition = standardQtyDefinition;
    }

    public int getStandardsBasedOn() {
        return standardsBasedOn;
    }

    public void setStandardsBasedOn(int standardsBasedOn) {
        this.standardsBasedOn = standardsBasedOn;
    }

    public CommunicationMethod getCommunicationMethod() {
        return communicationMethod;
    }

    public void setCommunicationMethod(CommunicationMethod communicationMethod) {
        this.communicationMethod = communicationMethod;
    }

    public boolean isInternetOrdering() {
        return internetOrdering;
    }

    public void setInternetOrdering(boolean internetOrdering) {
        this.internetOrdering = internetOrdering;
    }

    public CustomerInternetOptions getCustomerInternetOptions() {
        return customerInternetOptions;
    }

    public void setCustomerInternetOptions(CustomerInternetOptions customerInternetOptions) {
        this.customerInternetOptions = customerInternetOptions;
    }

    public boolean isInscanBasedForecast() {
        return inscanBasedForecast;
    }

    public void setInscanBasedForecast(boolean inscanBasedForecast) {
        this.inscanBasedForecast = inscanBasedForecast;
    }

    public int getOwnedContainer() {
        return ownedContainer;
    }

    public void setOwnedContainer(int ownedContainer) {
        this.ownedContainer = ownedContainer;
    }

    public boolean isCompletnessCheckContainer() {
        return completnessCheckContainer;
    }

    public void setCompletnessCheckContainer(boolean completnessCheckContainer) {
        this.completnessCheckContainer = completnessCheckContainer;
    }

    public boolean isBulkDelivery() {
        return bulkDelivery;
    }

    public void setBulkDelivery(boolean bulkDelivery) {
        this.bulkDelivery = bulkDelivery;
    }

    public boolean isUsesBundles() {
        return usesBundles;
    }

    public void setUsesBundles(boolean usesBundles) {
        this.usesBundles = usesBundles;
    }

    public boolean isCorrectShortages() {
        return correctShortages;
    }

    public void setCorrectShortages(boolean correctShortages) {
        this.correctShortages = correctShortages;
    }

    public boolean isCorrectOverDeliveries() {
        return correctOverDeliveries;
    }

    public void setCorrectOverDeliveries(boolean correctOverDeliveries) {
        this.correctOverDeliveries = correctOverDeliveries;
    }

    public boolean isPasserByCustomer() {
        return passerByCustomer;
    }

    public void setPasserByCustomer(boolean passerByCustomer) {
        this.passerByCustomer = passerByCustomer;
    }

    public ArrayList<DeliveryDay> getLinenDeliveryDays() {
        // Like the other list getters, returns the live list rather than a copy.
        return linenDeliveryDays;
    }

    public void setLinenDeliveryDays(ArrayList<DeliveryDay> linenDeliveryDays) {
        this.linenDeliveryDays = linenDeliveryDays;
    }

    public FormLayout getDeliveryNoteLayout() {
        return deliveryNoteLayout;
    }

    public void setDeliveryNoteLayout(FormLayout deliveryNoteLayout) {
        this.deliveryNoteLayout = deliveryNoteLayout;
    }

    public int getDelnoteForBulkputupItems() {
        return delnoteForBulkputupItems;
    }

    public void setDelnoteForBulkputupItems(int delnoteForBulkputupItems) {
        this.delnoteForBulkputupItems = delnoteForBulkputupItems;
    }

    public boolean isDeliveryNoteWithPrices() {
        return deliveryNoteWithPrices;
    }

    public void setDeliveryNoteWithPrices(boolean deliveryNoteWithPrices) {
        this.deliveryNoteWithPrices = deliveryNoteWithPrices;
    }

    public int getConsignmentNoteLevel() {
        return consignmentNoteLevel;
    }

    public void setConsignmentNoteLevel(int consignmentNoteLevel) {
        this.consignmentNoteLevel = consignmentNoteLevel;
    }

    public FormLayout getConsignmentNoteLayout() {
        return consignmentNoteLayout;
    }

    public void setConsignmentNoteLayout(FormLayout consignmentNoteLayout) {
        this.consignmentNoteLayout = consignmentNoteLayout;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }

    public int getRentPeriod() {
        return rentPeriod;
    }

    public void setRentPeriod(int rentPeriod) {
        this.rentPeriod = rentPeriod;
    }

    public ArrayList<CustomersPerCluster> getAllCustomersPerCluster() {
        return allCustomersPerCluster;
    }

    public void setAllCustomersPerCluster(ArrayList<CustomersPerCluster> allCustomersPerCluster) {
        this.allCustomersPerCluster = allCustomersPerCluster;
    }

    public boolean isWeeklyMinInvAmount() {
        return weeklyMinInvAmount;
    }

    public void setWeeklyMinInvAmount(boolean weeklyMinInvAmount) {
        this.weeklyMinInvAmount = weeklyMinInvAmount;
    }

    public double getMinInvoiceAmountToBeReached() {
        return minInvoiceAmountToBeReached;
    }

    public void setMinInvoiceAmountToBeReached(double minInvoiceAmountToBeReached) {
        this.minInvoiceAmountToBeReached = minInvoiceAmountToBeReached;
    }

    public boolean isSplitInvoicesPerActivity() {
        return splitInvoicesPerActivity;
    }

    public void setSplitInvoicesPerActivity(boolean splitInvoicesPerActivity) {
        this.splitInvoicesPerActivity = splitInvoicesPerActivity;
    }

    public int getSplitInvoices() {
        return splitInvoices;
    }

    public void setSplitInvoices(int splitInvoices) {
        this.splitInvoices = splitInvoices;
    }

    public FormLayout getInvoiceLayout() {
        return invoiceLayout;
    }

    public void setInvoiceLayout(FormLayout invoiceLayout) {
        this.invoiceLayout = invoiceLayout;
    }

    public boolean isDirectInvDeliveries() {
        return directInvDeliveries;
    }

    public void setDirectInvDeliveries(boolean directInvDeliveries) {
        this.directInvDeliveries = directInvDeliveries;
    }

    public boolean isDirectInvCleanWeights() {
        return directInvCleanWeights;
    }

    public void setDirectInvCleanWeights(boolean directInvCleanWeights) {
        this.directInvCleanWeights = directInvCleanWeights;
    }

    public boolean isDirectInvSoilWeights() {
        return directInvSoilWeights;
    }

    public void setDirectInvSoilWeights(boolean directInvSoilWeights) {
        this.directInvSoilWeights = directInvSoilWeights;
    }

    public boolean isDirectInvSalesNotes() {
        return directInvSalesNotes;
    }

    public void setDirectInvSalesNotes(boolean directInvSalesNotes) {
        this.directInvSalesNotes = directInvSalesNotes;
    }

    public double getDirectInvMinimumAmount() {
        return directInvMinimumAmount;
    }

    public void setDirectInvMinimumAmount(double directInvMinimumAmount) {
        this.directInvMinimumAmount = directInvMinimumAmount;
    }

    public String getTaxExemptCode() {
        return taxExemptCode;
    }

    public void setTaxExemptCode(String taxExemptCode) {
        this.taxExemptCode = taxExemptCode;
    }

    public ArrayList<DeliveryDay> getGarmentDeliveryDays() {
        return garmentDeliveryDays;
    }

    public void setGarmentDeliveryDays(ArrayList<DeliveryDay> garmentDeliveryDays) {
        // Stores the caller's list without copying it, as the other list setters do.
        this.garmentDeliveryDays = garmentDeliveryDays;
    }

    public int getReturnGarments() {
        return returnGarments;
    }

    public void setReturnGarments(int returnGarments) {
        this.returnGarments = returnGarments;
    }

    public int getOutScanSort() {
        return outScanSort;
    }

    public void setOutScanSort(int outScanSort) {
        this.outScanSort = outScanSort;
    }

    public int getScansOnDeliveryNote() {
        return scansOnDeliveryNote;
    }

    public void setScansOnDeliveryNote(int scansOnDeliveryNote) {
        this.scansOnDeliveryNote = scansOnDeliveryNote;
    }

    public boolean isUsesGarmentDispenser() {
        return usesGarmentDispenser;
    }

    public void setUsesGarmentDispenser(boolean usesGarmentDispenser) {
        this.usesGarmentDispenser = usesGarmentDispenser;
    }

    public boolean isCodeGarmentsUniquely() {
        return codeGarmentsUniquely;
    }

    public void setCodeGarmentsUniquely(boolean codeGarmentsUniquely) {
        this.codeGarmentsUniquely = codeGarmentsUniquely;
    }

    public boolean isCOGAllowedOnlyPLPC() {
        return cogAllowedOnlyPLPC;
    }

    public void setCOGAllowedOnlyPLPC(boolean cogAllowedOnlyPLPC) {
        this.cogAllowedOnlyPLPC = cogAllowedOnlyPLPC;
    }

    public boolean isSwingSuitDelivery() {
        return swingSuitDelivery;
    }

    public void setSwingSuitDelivery(boolean swingSuitDelivery) {
        this.swingSuitDelivery = swingSuitDelivery;
    }

    public boolean isSeasonAutoflagAllowed() {
        return seasonAutoflagAllowed;
    }

    public void setSeasonAutoflagAllowed(boolean seasonAutoflagAllowed) {
        this.seasonAutoflagAllowed = seasonAutoflagAllowed;
    }

    public boolean isDepositStockAllowed() {
        return depositStockAllowed;
    }

    public void setDepositStockAllowed(boolean depositStockAllowed) {
        this.depositStockAllowed = depositStockAllowed;
    }

    public String getMarkingGarment() {
        return markingGarment;
    }

    public void setMarkingGarment(String markingGarment) {
        this.markingGarment = markingGarment;
    }

    public LabelLayout getCodeLabelLayout() {
        return codeLabelLayout;
    }

    public void setCodeLabelLayout(LabelLayout codeLabelLayout) {
        this.codeLabelLayout = codeLabelLayout;
    }

    public LabelLayout getNameLabelLayout() {
        return nameLabelLayout;
    }

    public void setNameLabelLayout(LabelLayout nameLabelLayout) {
        this.nameLabelLayout = nameLabelLayout;
    }

    public short getDaysSpecialGrade() {
        return daysSpecialGrade;
    }

    public void setDaysSpecialGrade(short daysSpecialGrade) {
        this.daysSpecialGrade = daysSpecialGrade;
    }

    public QualityGrade getFirstDaysGrade() {
        return firstDaysGrade;
    }

    public void setFirstDaysGrade(QualityGrade firstDaysGrade) {
        this.firstDaysGrade = firstDaysGrade;
    }

    public QualityGrade getFirstIssueGrade() {
        return firstIssueGrade;
    }

    public void setFirstIssueGrade(QualityGrade firstIssueGrade) {
        this.firstIssueGrade = firstIssueGrade;
    }

    public QualityGrade getQualityGrade() {
        return qualityGrade;
    }

    public void setQualityGrade(QualityGrade qualityGrade) {
        this.qualityGrade = qualityGrade;
    }

    public int getGarmentRentSpecification() {
        return garmentRentSpecification;
    }

    public void setGarmentRentSpecification(int garmentRentSpecification) {
        this.garmentRentSpecification = garmentRentSpecification;
    }

    public int getInsurancePriceType() {
        return insurancePriceType;
    }

    public void setInsurancePriceType(int insurancePriceType) {
        this.insurancePriceType = insurancePriceType;
    }

    public ArrayList<CustomerInsurancePrice> getAllInsurancePrices() {
        // The live list again; entries changed through it change this customer's insurance prices
        // directly.
        return allInsurancePrices;
    }

    public void setAllInsurancePrices(ArrayList<CustomerInsurancePrice> allInsurancePrices) {
        this.allInsurancePrices = allInsurancePrices;
    }

    public boolean isChargeRestockingFee() {
        return chargeRestockingFee;
    }

    public void setChargeRestockingFee(boolean chargeRestockingFee) {
        this.chargeRestockingFee = chargeRestockingFee;
    }

    public ArrayList<CustomerRestockingFeePrice> getAllRestockingFeePrices() {
        return allRestockingFeePrices;
    }

    public void setAllRestockingFeePrices(ArrayList<CustomerRestockingFeePrice> allRestockingFeePrices) {
        this.allRestockingFeePrices = allRestockingFeePrices;
    }

    public boolean isChargeStockCharge() {
        return chargeStockCharge;
    }

    public void setChargeStockCharge(boolean chargeStockCharge) {
        this.chargeStockCharge = chargeStockCharge;
    }

    public ArrayList<CustomerStockChargePrice> getAllStockChargePrices() {
        return allStockChargePrices;
    }

    public void setAllStockChargePrices(ArrayList<CustomerStockChargePrice> allStockChargePrices) {
        this.allStockChargePrices = allStockChargePrices;
    }

    public int getChargeRepairs() {
        return chargeRepairs;
    }

    public void setChargeRepairs(int chargeRepairs) {
        this.chargeRepairs = chargeRepairs;
    }

    public int getChargeRepairCog() {
        return chargeRepairCog;
    }

    public void setChargeRepairCog(int chargeRepairCog) {
        this.chargeRepairCog = chargeRepairCog;
    }

    public boolean isChargeResidualValue() {
        return chargeResidualValue;
    }

    public void setChargeResidualValue(boolean chargeResidualValue) {
        this.chargeResidualValue = chargeResidualValue;
    }

    public boolean isChargeLossCharge() {
        return chargeLossCharge;
    }

    public void setChargeLossCharge(boolean chargeLossCharge) {
        this.chargeLossCharge = chargeLossCharge;
    }

    public boolean isChargeWashFirstIssue() {
        return chargeWashFirstIssue;
    }

    public void setChargeWashFirstIssue(boolean chargeWashFirstIssue) {
        this.chargeWashFirstIssue = chargeWashFirstIssue;
    }

    public boolean isChargePreCharge() {
        return chargePreCharge;
    }

    public void setChargePreCharge(boolean chargePreCharge) {
        this.chargePreCharge = chargePreCharge;
    }

    public ArrayList<CustomerPrepCharge> getAllPrepChargePrices() {
        return allPrepChargePrices;
    }

    public void setAllPrepChargePrices(ArrayList<CustomerPrepCharge> allPrepChargePrices) {
        this.allPrepChargePrices = allPrepChargePrices;
    }

    public boolean isFlatRatedTypeCharge() {
        return flatRatedTypeCharge;
    }

    public void setFlatRatedTypeCharge(boolean flatRatedTypeCharge) {
        this.flatRatedTypeCharge = flatRatedTypeCharge;
    }

    public short getDaysNoPrepCharge() {
        return daysNoPrepCharge;
    }

    public void setDaysNoPrepCharge(short daysNoPrepCharge) {
        this.daysNoPrepCharge = daysNoPrepCharge;
    }

    public int getEmblemSpecification() {
        return emblemSpecification;
    }

    public void setEmblemSpecification(int emblemSpecification) {
        this.emblemSpecification = emblemSpecification;
    }

    public ArrayList<CustomerLabelLayoutPrice> getAllCodeLabelLayoutPrices() {
        return allCodeLabelLayoutPrices;
    }

    public void setAllCodeLabelLayoutPrices(ArrayList<CustomerLabelLayoutPrice> allCodeLabelLayoutPrices) {
        this.allCodeLabelLayoutPrices = allCodeLabelLayoutPrices;
    }

    public ArrayList<CustomerLabelLayoutPrice> getAllNameLabelLayoutPrices() {
        return allNameLabelLayoutPrices;
    }

    public void setAllNameLabelLayoutPrices(ArrayList<CustomerLabelLayoutPrice> allNameLabelLayoutPrices) {
        this.allNameLabelLayoutPrices = allNameLabelLayoutPrices;
    }

    public ArrayList<CustomerLabelLayoutPrice> getAllCustomerLabelLayoutPrices() {
        return allCustomerLabelLayoutPrices;
    }

    public void setAllCustomerLabelLayoutPrices(ArrayList<CustomerLabelLayoutPrice> allCustomerLabelLayoutPrices) {
        this.allCustomerLabelLayoutPrices = allCustomerLabelLayoutPrices;
    }

    public CustomerLockerManagement getCustomerLockerManagement() {
        return customerLockerManagement;
    }

    public void setCustomerLockerManagement(CustomerLockerManagement customerLockerManagement) {
        // Stores the reference as given; null clears it.
        this.customerLockerManagement = customerLockerManagement;
    }
}
