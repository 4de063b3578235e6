package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.States;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;

import java.sql.Date;
import java.util.ArrayList;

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
    private long ilnNumber;
    private Date exportDateFin;
    private CustomerBillingInfo customerBillingInfo;
    private CustomerEDIInfo customerEDIInfo;
    private ArrayList<CustomerDeliveryScheme> allDeliverySchemes;
    private String absDelToCustomer;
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
        return allDeliverySchemes;
    }

    public void setAllDeliverySchemes(ArrayList<CustomerDeliveryScheme> allDeliverySchemes) {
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

    private String legacyCustomerNumber;
    private Debtor debtorAccount;
    private Date dateActive;
    private StockRoom orderingStockRoom;
    private Date lostDate;
    private long contractWeeksLeft;
    private double lostRevenueAmount;
    private int customerRelated;
    private boolean allowAutomaticSales;
    private boolean soilCount;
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
}
