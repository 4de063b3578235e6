/*
 * Reads and writes customers: their own CUSTOMER columns through the inherited table mapping, and
 * the rows around them (delivery schemes and days, clusters, prices, and billing, EDI, internet
 * and locker information keyed by the customer's ID). loadInfo fills the header references and
 * billing objects, and loadDetails fills the lists; loadDetails reads the billing info that
 * loadInfo sets, so it is meant to run after it. storeDetails writes each list back by deleting
 * the stored rows and inserting the current ones. The seven price lists are handled in one loop,
 * driven by two parallel arrays and property access by name. Other queries search, export, pick
 * customers for invoicing, move sales persons and guard updates with the row's TIMESTAMP.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.BudgetProtectionHelper;
import obvatia.bl.customer.Cluster;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.customer.CustomerEDIInfo;
import obvatia.bl.customer.CustomerInsurancePrice;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.CustomerLabelLayoutPrice;
import obvatia.bl.customer.CustomerLockerManagement;
import obvatia.bl.customer.CustomerLockerPrice;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.CustomerPrice;
import obvatia.bl.customer.CustomerRestockingFeePrice;
import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.bl.customer.CustomersPerCluster;
import obvatia.bl.customer.CustomerStockChargePrice;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.Main;
import obvatia.dal.DTOQuery;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Customer</code> persistent object class.
 */
@Repository
public final class PDCustomer extends TablePersistenceDelegate<Customer> implements IPDCustomer {

    /** The records whose sales person the customers of a zip code change: customer, activities, product list. */
    private static final String[][] SALES_PERSON_RECORDS = {
        {"CUSTOMER X", "X.CUSTOMER_ID, 0, null, null, null, null, null", "X.CUSTOMER_ID = ?"},
        {"CUSTOMERACTIVITIES X join ACTIVITY AC on AC.ACTIVITY_ID = X.ACTIVITY_ID", "X.CUSTOMER_ID, X.ACTIVITY_ID, AC.CODE, null, null, null, null",
            "X.CUSTOMER_ID = ? and X.ACTIVITY_ID = ?"},
        {"PRODUCTLISTPERCUSTOMER X join PRODUCT P on P.PRODUCT_ID = X.PRODUCT_ID left join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID "
            + "left join SIZEDEFINITION S on S.SIZEDEFINITION_ID = X.SIZEDEFINITION_ID left join FINISHINGMETHOD F on F.FINISHINGMETHOD_ID = X.FINISHINGMETHOD_ID",
            "X.PRODUCTLISTPERCUSTOMER_ID, 0, null, PG.CODE, P.CODE, S.CODE, F.CODE", "X.PRODUCTLISTPERCUSTOMER_ID = ?"}}
    /**
     * Each entry gives the table with alias X and its joins, then seven select columns in a fixed
     * order (the record's key, a second key or 0, then the activity, product group, product, size
     * and finishing codes, or null where they don't apply), then the condition that picks the
     * record by those keys. updateSalesPerson relies on that column order.
     */
    ;


    /** The delivery type of the days garments are delivered on. */
    private static final char GARMENTS = 'G';

    /** The lists of prices of a customer (the last two of its locker management) and their kind. */
    private static final String[][] PRICE_KINDS = {{"allInsurancePrices", "INSURANCE"}, {"allRestockingFeePrices", "RESTOCKINGFEE"},
        {"allStockChargePrices", "STOCKCHARGE"}, {"allPrepChargePrices", "PREPCHARGE"}, {"allCustomerLabelLayoutPrices", "LABEL"},
        {"allRentPrices", "LOCKERRENT"}, {"allServicePrices", "LOCKERSERVICE"}};

    /**
     * Parallel to PRICE_KINDS by index, giving the class each stored price row becomes. Entries 0
     * to 4 belong to the customer and 5 and 6 to its locker management, which is why the load and
     * store loops switch owner at index 5.
     */
    private static final Class<?>[] PRICE_CLASSES = {CustomerInsurancePrice.class, CustomerRestockingFeePrice.class, CustomerStockChargePrice.class,
        CustomerPrepCharge.class, CustomerLabelLayoutPrice.class, CustomerLockerPrice.class, CustomerLockerPrice.class};

    /**
     * Maps the CUSTOMER columns, in pairs of column name and bean property, for the inherited load
     * and save.
     */
    public PDCustomer() {
        super("CUSTOMER",
                "CUSTOMERNUMBER", "number",
                "NAME", "name",
                "LANGUAGE_ID", "language",
                "IMPORTOCCUPANCYHHT", "importOccupancyHHT",
                "ALLOWNEGATIVESTOCKCOUNT", "allowNegativeStockCount",
                "ALLOCATIONMETHOD", "allocationMethod",
                "SUPPRESSPRINTDELNOTE", "suppressPrintDelNoteBatch",
                "LOCKERMANAGEMENT", "lockerManagement",
                "LEGALNAME", "legalName",
                "COUNTRY_ID", "country",
                "CURRENCY_ID", "currency",
                "STATES_ID", "states",
                "CITYTAXAUTHORITY_ID", "cityTaxAuthority",
                "COUNTYTAXAUTHORITY_ID", "countyTaxAuthority",
                "VISITADDRESS_ID", "visitAddress",
                "PHONENO", "phoneNo",
                "PAYMENTMETHOD", "paymentMethod",
                "SIGNATUREREQUIRED", "signatureRequired",
                "RAONSITESOILSCAN", "routeAssistantOnSiteSoilScan",
                "CUSTOMERRANKING_ID", "customerRanking",
                "MINIMUMINVOICEAMOUNT", "minimumInvoiceAmount",
                "TAXABLE", "taxable",
                "MAINCUSTOMERTYPE", "mainCustomerType",
                "STARTDATE", "startDate",
                "ENDDATE", "endDate",
                "DEBTOR", "debtor",
                "PROSPECT", "prospect",
                "DEFAULTBUSINESSUNIT_ID", "defaultBU",
                "CHAIN_ID", "chain",
                "SEARCHNAME", "searchName",
                "EXTRANAME1", "extraname1",
                "EXTRANAME2", "extraname2",
                "CONTACTPERSONNAME", "contactPersonName",
                "FAXNO", "faxNo",
                "INVOICEADDRESS_ID", "invoiceAddress",
                "MAILADDRESS_ID", "mailAddress",
                "INVOICECLUSTER_ID", "invoiceCluster",
                "NATIONALACCOUNT_ID", "nationalAccount",
                "SALESAREA_ID", "salesArea",
                "SERVICEEMPLOYEE_ID", "serviceEmployee",
                "SERVICETEAM_ID", "serviceTeam",
                "MARKETSEGMENT_ID", "marketSegment",
                "LOADINGPROGRAM", "loadingProgram",
                "INVOICECOUPLINGCODE", "invoiceCouplingCode",
                "PRICECONCERNCODE", "priceConcernCode",
                "SICCODE", "sicCode",
                "VATNUMBER", "vatNumber",
                "INVOICECOPIES", "invoiceCopies",
                "PAYMENTTYPE", "paymentType",
                "SENDINVOICETO", "sendInvoiceTo",
                "USECOVERPAGE", "useCoverPage",
                "EDIMETHOD", "ediMethod",
                "ILNNUMBER", "ilnNumber",
                "EXPORTDATEFIN", "exportDateFin",
                "ABSDELTOCUSTOMER", "ABSDelToCustomer",
                "LEGACYCUSTOMERNUMBER", "legacyCustomerNumber",
                "DEBTOR_ID", "debtorAccount",
                "DATEACTIVE", "dateActive",
                "ORDERINGSTOCKROOM_ID", "orderingStockRoom",
                "LOSTDATE", "lostDate",
                "CONTRACTWEEKSLEFT", "contractWeeksLeft",
                "LOSTREVENUEAMOUNT", "lostRevenueAmount",
                "CUSTOMERRELATED", "customerRelated",
                "ALLOWAUTOMATICSALES", "allowAutomaticSales",
                "SOILCOUNT", "soilCount",
                "GARMENTINSURANCE", "garmentInsurance",
                "EMAIL", "EMail",
                "CUSTOMERTYPE", "customerType",
                "MASTERACCOUNT_ID", "masterAccount",
                "USEMASTERACCOUNT", "useMasterAccount",
                "ASSOCIATIONTYPE", "associationType",
                "INHERITMAPRICELIST", "inheritMAPriceList",
                "RESTRICTONMAPRODUCTS", "restrictOnMAProducts",
                "REMARK", "remark",
                "COCNUMBER", "cocNumber",
                "PNNUMBER", "pnNumber",
                "COMMONCUSTOMER_ID", "commonCustomer",
                "ACQUISITIONCODE_ID", "acquisitionCode",
                "RETURNLINEN", "returnLinen",
                "STANDARDQTYDEFINITION", "standardQtyDefinition",
                "STANDARDSBASEDON", "standardsBasedOn",
                "COMMUNICATIONMETHOD_ID", "communicationMethod",
                "INTERNETORDERING", "internetOrdering",
                "INSCANBASEDFORECAST", "inscanBasedForecast",
                "OWNEDCONTAINER", "ownedContainer",
                "COMPLETNESSCHECKCONTAINER", "completnessCheckContainer",
                "BULKDELIVERY", "bulkDelivery",
                "USESBUNDLES", "usesBundles",
                "CORRECTSHORTAGES", "correctShortages",
                "CORRECTOVERDELIVERIES", "correctOverDeliveries",
                "PASSERBYCUSTOMER", "passerByCustomer",
                "DELIVERYNOTELAYOUT_ID", "deliveryNoteLayout",
                "DELNOTEFORBULKPUTUPITEMS", "delnoteForBulkputupItems",
                "DELIVERYNOTEWITHPRICES", "deliveryNoteWithPrices",
                "CONSIGNMENTNOTELEVEL", "consignmentNoteLevel",
                "CONSIGNMENTNOTELAYOUT_ID", "consignmentNoteLayout",
                "INVOICEFREQUENCY_ID", "invoiceFrequency",
                "RENTPERIOD", "rentPeriod",
                "WEEKLYMININVAMOUNT", "weeklyMinInvAmount",
                "MININVAMOUNTTOBEREACHED", "minInvoiceAmountToBeReached",
                "SPLITINVOICESPERACTIVITY", "splitInvoicesPerActivity",
                "SPLITINVOICES", "splitInvoices",
                "INVOICELAYOUT_ID", "invoiceLayout",
                "DIRECTINVDELIVERIES", "directInvDeliveries",
                "DIRECTINVCLEANWEIGHTS", "directInvCleanWeights",
                "DIRECTINVSOILWEIGHTS", "directInvSoilWeights",
                "DIRECTINVSALESNOTES", "directInvSalesNotes",
                "DIRECTINVMINIMUMAMOUNT", "directInvMinimumAmount",
                "TAXEXEMPTCODE", "taxExemptCode",
                "RETURNGARMENTS", "returnGarments",
                "OUTSCANSORT", "outScanSort",
                "SCANSONDELIVERYNOTE", "scansOnDeliveryNote",
                "USESGARMENTDISPENSER", "usesGarmentDispenser",
                "CODEGARMENTSUNIQUELY", "codeGarmentsUniquely",
                "COGALLOWEDONLYPLPC", "COGAllowedOnlyPLPC",
                "SWINGSUITDELIVERY", "swingSuitDelivery",
                "SEASONAUTOFLAGALLOWED", "seasonAutoflagAllowed",
                "DEPOSITSTOCKALLOWED", "depositStockAllowed",
                "MARKINGGARMENT", "markingGarment",
                "CODELABELLAYOUT_ID", "codeLabelLayout",
                "NAMELABELLAYOUT_ID", "nameLabelLayout",
                "DAYSSPECIALGRADE", "daysSpecialGrade",
                "FIRSTDAYSGRADE_ID", "firstDaysGrade",
                "FIRSTISSUEGRADE_ID", "firstIssueGrade",
                "QUALITYGRADE_ID", "qualityGrade",
                "GARMENTRENTSPECIFICATION", "garmentRentSpecification",
                "INSURANCEPRICETYPE", "insurancePriceType",
                "CHARGERESTOCKINGFEE", "chargeRestockingFee",
                "CHARGESTOCKCHARGE", "chargeStockCharge",
                "CHARGEREPAIRS", "chargeRepairs",
                "CHARGEREPAIRCOG", "chargeRepairCog",
                "CHARGERESIDUALVALUE", "chargeResidualValue",
                "CHARGELOSSCHARGE", "chargeLossCharge",
                "CHARGEWASHFIRSTISSUE", "chargeWashFirstIssue",
                "CHARGEPRECHARGE", "chargePreCharge",
                "FLATRATEDTYPECHARGE", "flatRatedTypeCharge",
                "DAYSNOPREPCHARGE", "daysNoPrepCharge",
                "EMBLEMSPECIFICATION", "emblemSpecification");
    }

    /**
     * The customers a search field offers, by number: the prospects (customers that do not exist yet) or the
     * others, only the debtors if asked, those whose number or name starts with the text (if any), and those the
     * criteria select (<code>customernumber</code>, <code>businessunit</code>, <code>maincustomertype</code>,
     * <code>activefrom</code> / <code>activeuntil</code>: the contract's start and end, open when missing,
     * <code>clientcount</code>: the number of its clients, <code>invoicedordefaultbu</code>: the business unit that
     * invoices its activities, else its default one).
     */
    public ArrayList<Customer> getAllCustomersForSearchField(String text, SelectionCriteria sc, boolean debtor, boolean notExisting) throws ServerArchipelException {
        // A null PROSPECT counts as 'N', so records with no flag are treated as existing
        // customers.
        StringBuilder condition = new StringBuilder("coalesce(PROSPECT, 'N') = ?");
        ArrayList<Object> values = new ArrayList<>();
        values.add(notExisting ? "Y" : "N");
        if (debtor)
            condition.append(" and DEBTOR = 'Y'");
        // A null or blank text adds no name or number filter.
        if (text != null && !text.trim().isEmpty()) {
            // The number is cast to text so that it can be matched by prefix, and the name is
            // compared in upper case. For example, the text " 12 " binds "12%" and matches numbers
            // 12, 120 and 1234, and "ab" binds "AB%".
            condition.append(" and (cast(CUSTOMERNUMBER as varchar2(20)) like ? or upper(NAME) like ?)");
            values.add(text.trim() + "%");
            values.add(text.trim().toUpperCase() + "%");
        }
        // One value is appended per condition, in the order getConditions returns them, so the
        // placeholders in the returned text must follow that same order.
        String where = getSQLWhere(sc);
        if (where != null) {
            condition.append(" and ").append(where);
            for (SelectionCriteria.Condition c : sc.getConditions())
                values.add(c.getValue());
        }
        // The values are bound in the order the placeholders were added: the prospect flag, then
        // the two text prefixes if any, then the criteria values.
        return loadWhere(condition + " order by CUSTOMERNUMBER", values.toArray());
    }

    /**
     * Turns the property names of selection criteria into the SQL expressions that the conditions
     * compare.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        switch (property) {
            case "customernumber": return "CUSTOMERNUMBER";
            case "businessunit": return "DEFAULTBUSINESSUNIT_ID";
            case "maincustomertype": return "MAINCUSTOMERTYPE";
            // A missing start date becomes a far-past date and a missing end date a far-future
            // one, so an open contract falls inside any range on that side.
            case "activefrom": return "coalesce(STARTDATE, DATE '1900-01-01')";
            case "activeuntil": return "coalesce(ENDDATE, DATE '9999-12-31')";
            // A correlated subquery on the outer CUSTOMER row counts its CLIENT rows.
            case "clientcount": return "(select count(*) from CLIENT X where X.CUSTOMER_ID = CUSTOMER.CUSTOMER_ID)";
            case "invoicedordefaultbu":
                // The lowest invoicing business unit among the customer's activities is used; a
                // customer with no activities falls back to its default business unit.
                return "coalesce((select min(A.INVOICEBUSINESSUNIT_ID) from CUSTOMERACTIVITIES A where A.CUSTOMER_ID = CUSTOMER.CUSTOMER_ID), DEFAULTBUSINESSUNIT_ID)";
            // Any other name is used as the column text unchanged.
            default: return property;
        }
    }

    /**
     * The customer with the objects it refers to: its country, currency, state, tax authorities, address, ranking and
     * driving instructions (empty when it has none).
     */
    @Override
    public void loadInfo(Customer po) throws ServerArchipelException {
        // The customer's own columns are loaded first, because the reference objects passed below
        // come from them.
        super.loadInfo(po);
        loadReferences(false, po.getCountry(), po.getCurrency(), po.getStates(), po.getCityTaxAuthority(), po.getCountyTaxAuthority(),
                po.getVisitAddress(), po.getCustomerRanking());
        loadBillingReferences(po);
        // The route info shares the customer's ID as its key. It is always set, but it is filled
        // only when its row exists, so a customer without one gets an empty object.
        po.setCustomerRouteInfo(new CustomerRouteInfo(po.getID()));
        if (!queryRows("select 1 from CUSTOMERROUTEINFO where CUSTOMERROUTEINFO_ID = ?", po.getID()).isEmpty())
            loadReferences(false, po.getCustomerRouteInfo());
    }

    /**
     * A lighter load than loadInfo: only the own columns plus country, currency and state, with no
     * addresses, billing objects or route info.
     */
    @Override
    public Customer getCustomerMinimalInfoForPDA(long customerID) throws ServerArchipelException {
        Customer customer = new Customer(customerID);
        super.loadInfo(customer);
        loadReferences(false, customer.getCountry(), customer.getCurrency(), customer.getStates());
        return customer;
    }

    /**
     * The customer's objects of billing: its default business unit with its plant and division, its debtor (with its
     * own customer record when it has one; the customer itself when it has no debtor), chain, addresses, invoice
     * cluster, national account, sales area, service team and employee, and its billing and EDI information when it
     * has them.
     */
    private void loadBillingReferences(Customer po) throws ServerArchipelException {
        loadReferences(false, po.getLanguage(), po.getDefaultBU(), po.getChain(), po.getInvoiceAddress(), po.getMailAddress(), po.getInvoiceCluster(),
                po.getNationalAccount(), po.getSalesArea(), po.getServiceTeam(), po.getServiceEmployee());
        // Plant and division are reached through the business unit, so they are loaded only when
        // one is set.
        if (po.getDefaultBU() != null)
            loadReferences(false, po.getDefaultBU().getPlant(), po.getDefaultBU().getDivision());
        // A customer with no debtor is made its own debtor, through a Debtor carrying the
        // customer's ID.
        if (po.getDebtor() == null)
            po.setDebtor(new Debtor(po.getID()));
        // Only the debtor's own columns are loaded, through the inherited loadInfo, and only when
        // a CUSTOMER row with that ID exists. Its references are not loaded.
        if (!queryRows("select 1 from CUSTOMER where CUSTOMER_ID = ?", po.getDebtor().getID()).isEmpty())
            super.loadInfo(po.getDebtor());
        // Billing info is one-to-one with the customer and keyed by the same ID. Its bank
        // institutions can be loaded only after its own references have been filled.
        if (!queryRows("select 1 from CUSTOMERBILLINGINFO where CUSTOMERBILLINGINFO_ID = ?", po.getID()).isEmpty()) {
            po.setCustomerBillingInfo(new CustomerBillingInfo(po.getID()));
            loadReferences(false, po.getCustomerBillingInfo());
            loadReferences(false, po.getCustomerBillingInfo().getBankInstitution(), po.getCustomerBillingInfo().getLaundryBankInstitution());
        }
        // EDI info follows the same shared-key rule, and its contact person is loaded after it.
        if (!queryRows("select 1 from CUSTOMEREDIINFO where CUSTOMEREDIINFO_ID = ?", po.getID()).isEmpty()) {
            po.setCustomerEDIInfo(new CustomerEDIInfo(po.getID()));
            loadReferences(false, po.getCustomerEDIInfo());
            loadReferences(false, po.getCustomerEDIInfo().getContactPerson());
        }
    }

    /**
     * The customer's delivery schemes (each with its day), its delivery days (linen; garments: type G), clusters,
     * internet options, locker management and prices, and the objects of its web-service fields.
     */
    @Override
    public void loadDetails(Customer po) throws ServerArchipelException {
        // Delivery schemes are rebuilt from their rows in code order. A null DAYNUMBER leaves the
        // scheme without a day.
        ArrayList<CustomerDeliveryScheme> schemes = new ArrayList<>();
        for (Object[] row : queryRows("select CUSTOMERDELIVERYSCHEME_ID, CODE, FREQUENCY, DAYNUMBER from CUSTOMERDELIVERYSCHEME where CUSTOMER_ID = ? order by CODE",
                po.getID())) {
            CustomerDeliveryScheme scheme = new CustomerDeliveryScheme(((Number) row[0]).longValue());
            scheme.setCustomer(po);
            scheme.setCode((String) row[1]);
            scheme.setFrequency(((Number) row[2]).intValue());
            scheme.setDay(row[3] == null ? null : new Day(((Number) row[3]).longValue()));
            schemes.add(scheme);
        }
        po.setAllDeliverySchemes(schemes);
        // Both day lists are replaced, so loading again does not append to days loaded earlier.
        po.setLinenDeliveryDays(new ArrayList<DeliveryDay>());
        po.setGarmentDeliveryDays(new ArrayList<DeliveryDay>());
        for (Object[] row : queryRows("select DAYNUMBER, DELIVERYTYPE from DELIVERYDAY where CUSTOMER_ID = ? order by DAYNUMBER", po.getID())) {
            DeliveryDay day = new DeliveryDay(new Day(((Number) row[0]).longValue()));
            // Only the first character of DELIVERYTYPE counts. Type G goes to the garment days,
            // and every other type goes to the linen days.
            day.setDeliveryType(((String) row[1]).charAt(0));
            (day.getDeliveryType() == GARMENTS ? po.getGarmentDeliveryDays() : po.getLinenDeliveryDays()).add(day);
        }
        // Each cluster membership gets its cluster with the cluster's own fields loaded.
        po.setAllCustomersPerCluster(new ArrayList<CustomersPerCluster>());
        for (Object[] row : queryRows("select CLUSTER_ID from CUSTOMERSPERCLUSTER where CUSTOMER_ID = ?", po.getID())) {
            CustomersPerCluster member = new CustomersPerCluster();
            member.setCustomer(po);
            member.setCluster(new Cluster(((Number) row[0]).longValue()));
            loadReferences(false, member.getCluster());
            po.getAllCustomersPerCluster().add(member);
        }
        // Internet options and locker management are keyed by the customer's ID and are set only
        // when their row exists. The locker management must be loaded before the price loop, which
        // takes it as the owner of the last two lists.
        if (!queryRows("select 1 from CUSTOMERINTERNETOPTIONS where CUSTOMERINTERNETOPTIONS_ID = ?", po.getID()).isEmpty()) {
            po.setCustomerInternetOptions(new CustomerInternetOptions(po.getID()));
            loadReferences(false, po.getCustomerInternetOptions());
        }
        if (!queryRows("select 1 from CUSTOMERLOCKERMANAGEMENT where CUSTOMERLOCKERMANAGEMENT_ID = ?", po.getID()).isEmpty()) {
            po.setCustomerLockerManagement(new CustomerLockerManagement(po.getID()));
            loadReferences(false, po.getCustomerLockerManagement());
        }
        // For example, at i = 5 the LOCKERRENT rows become CustomerLockerPrice objects that are
        // set as allRentPrices on the locker management. Without a locker management, indexes 5
        // and 6 are skipped.
        for (int i = 0; i < PRICE_KINDS.length; i++) {
            Object owner = i < 5 ? po : po.getCustomerLockerManagement();
            if (owner == null)
                continue;
            ArrayList<CustomerPrice> prices = new ArrayList<>();
            // All price kinds share the CUSTOMERPRICE table, told apart by PRICEKIND, and each
            // list is in start-date order.
            for (Object[] row : queryRows("select CUSTOMERPRICE_ID, STARTDATE, PRICE, PRICETYPE, REASONCODE_ID from CUSTOMERPRICE where CUSTOMER_ID = ? and PRICEKIND = ?"
                    + " order by STARTDATE", po.getID(), PRICE_KINDS[i][1]))
                prices.add(newPrice(PRICE_CLASSES[i], row));
            setProperty(owner, PRICE_KINDS[i][0], prices);
        }
        // These references are loaded after the own columns have set them. Any that are unset are
        // passed as null.
        loadReferences(false, po.getAcquisitionCode(), po.getCommunicationMethod(), po.getMarketSegment(), po.getOrderingStockRoom(), po.getDeliveryNoteLayout(),
                po.getConsignmentNoteLayout(), po.getInvoiceLayout(), po.getInvoiceFrequency(), po.getCodeLabelLayout(), po.getNameLabelLayout(), po.getFirstDaysGrade(),
                po.getFirstIssueGrade(), po.getQualityGrade());
        // The master account, common customer and pay-by customer get only their own columns, not
        // their references.
        for (Customer other : new Customer[] {po.getMasterAccount(), po.getCommonCustomer(),
                po.getCustomerBillingInfo() != null ? po.getCustomerBillingInfo().getPayByCustomer() : null})
            if (other != null)
                super.loadInfo(other);
        // The billing info comes from loadInfo. When the customer has none, its remaining
        // references are skipped.
        if (po.getCustomerBillingInfo() != null)
            loadReferences(false, po.getCustomerBillingInfo().getConsolidatedInvoiceLayout(), po.getCustomerBillingInfo().getCollectionResponsible(),
                    po.getCustomerBillingInfo().getStatementLayout(), po.getCustomerBillingInfo().getStatementFrequency());
    }

    /**
     * Builds a price of the given class through its constructor that takes the long ID, then fills
     * it from one CUSTOMERPRICE row.
     */
    private CustomerPrice newPrice(Class<?> type, Object[] row) throws ServerArchipelException {
        try {
            CustomerPrice price = (CustomerPrice) type.getConstructor(long.class).newInstance(((Number) row[0]).longValue());
            // The JDBC date value is converted to a java.sql.Date through its milliseconds.
            price.setStartDate(row[1] == null ? null : new Date(((java.util.Date) row[1]).getTime()));
            price.setPrice(((Number) row[2]).doubleValue());
            // The shared PRICETYPE column holds the label type for label-layout prices and the
            // price type for locker prices. Other kinds ignore it.
            if (price instanceof CustomerLabelLayoutPrice)
                ((CustomerLabelLayoutPrice) price).setLabelType(((Number) row[3]).intValue());
            if (price instanceof CustomerLockerPrice)
                ((CustomerLockerPrice) price).setPricetype(((Number) row[3]).intValue());
            // Only prep charges carry a reason code, and only when the column is set. Its fields
            // are loaded right away.
            if (price instanceof CustomerPrepCharge && row[4] != null) {
                ((CustomerPrepCharge) price).setReasonCode(new ReasonCode(((Number) row[4]).longValue()));
                loadReferences(false, ((CustomerPrepCharge) price).getReasonCode());
            }
            return price;
        } catch (ReflectiveOperationException e) {
            ExceptionHandlerServer.handle(e);
            return null;
        }
    }

    /**
     * Reads a bean property by name through commons-beanutils. Its checked reflection exceptions
     * are all ReflectiveOperationException.
     */
    private static Object getProperty(Object owner, String property) throws ServerArchipelException {
        try {
            return PropertyUtils.getProperty(owner, property);
        } catch (ReflectiveOperationException e) {
            ExceptionHandlerServer.handle(e);
            return null;
        }
    }

    /**
     * Writes a bean property by name, passing reflection failures to the handler.
     */
    private static void setProperty(Object owner, String property, Object value) throws ServerArchipelException {
        try {
            PropertyUtils.setProperty(owner, property, value);
        } catch (ReflectiveOperationException e) {
            ExceptionHandlerServer.handle(e);
        }
    }

    /**
     * Saves what the customer brings with it (its record saved): its billing, EDI, internet and locker information
     * under its ID, and the lists it has (not <code>null</code>) in place of those it had: delivery schemes, delivery
     * days, clusters and prices.
     */
    @Override
    public void storeDetails(Customer po) throws ServerArchipelException {
        // The four one-to-one parts take the customer's ID before they are saved through their own
        // delegates. This keeps the shared-key rule that loadInfo and loadDetails read back.
        for (PersistentObject part : new PersistentObject[] {po.getCustomerBillingInfo(), po.getCustomerEDIInfo(), po.getCustomerInternetOptions(),
                po.getCustomerLockerManagement()})
            if (part != null) {
                part.setID(po.getID());
                ((TablePersistenceDelegate<PersistentObject>) PersistenceDelegate.<PersistentObject>getDelegate(part.getClass())).save(part);
            }
        // A null list leaves the stored rows alone, while an empty list deletes them all. The rows
        // are deleted and then inserted again with new sequence IDs, so their IDs change on every
        // save.
        if (po.getAllDeliverySchemes() != null) {
            execute("delete from CUSTOMERDELIVERYSCHEME where CUSTOMER_ID = ?", po.getID());
            // The delivery scheme is found by the lowest DELIVERYSCHEME_ID with the same code, and
            // becomes null when no scheme has that code.
            for (CustomerDeliveryScheme scheme : po.getAllDeliverySchemes())
                execute("insert into CUSTOMERDELIVERYSCHEME (CUSTOMERDELIVERYSCHEME_ID, CUSTOMER_ID, CODE, FREQUENCY, DAYNUMBER, DELIVERYSCHEME_ID, SYSTEMUSER_ID, TIMESTAMP)"
                        + " values (CUSTOMERDELIVERYSCHEME_SEQ.nextval, ?, ?, ?, ?, (select min(DELIVERYSCHEME_ID) from DELIVERYSCHEME where CODE = ?), ?, current_timestamp)",
                        po.getID(), scheme.getCode(), scheme.getFrequency(), scheme.getDay() != null ? scheme.getDay().getID() : null, scheme.getCode(), getSysUserID());
        }
        // The linen condition takes every type but G, and the garment condition takes only G,
        // matching how loadDetails splits the days.
        storeDeliveryDays(po, po.getLinenDeliveryDays(), "DELIVERYTYPE <> 'G'");
        storeDeliveryDays(po, po.getGarmentDeliveryDays(), "DELIVERYTYPE = 'G'");
        // Cluster memberships are replaced the same way; each member must have a cluster.
        if (po.getAllCustomersPerCluster() != null) {
            execute("delete from CUSTOMERSPERCLUSTER where CUSTOMER_ID = ?", po.getID());
            for (CustomersPerCluster member : po.getAllCustomersPerCluster())
                execute("insert into CUSTOMERSPERCLUSTER (CUSTOMERSPERCLUSTER_ID, CUSTOMER_ID, CLUSTER_ID, SYSTEMUSER_ID, TIMESTAMP)"
                        + " values (CUSTOMERSPERCLUSTER_SEQ.nextval, ?, ?, ?, current_timestamp)", po.getID(), member.getCluster().getID(), getSysUserID());
        }
        // Uses the same index split as loadDetails. A missing locker management or a null list
        // leaves that kind's stored prices unchanged.
        for (int i = 0; i < PRICE_KINDS.length; i++) {
            Object owner = i < 5 ? po : po.getCustomerLockerManagement();
            List<?> prices = owner == null ? null : (List<?>) getProperty(owner, PRICE_KINDS[i][0]);
            if (prices == null)
                continue;
            execute("delete from CUSTOMERPRICE where CUSTOMER_ID = ? and PRICEKIND = ?", po.getID(), PRICE_KINDS[i][1]);
            for (Object p : prices) {
                CustomerPrice price = (CustomerPrice) p;
                // The shared PRICETYPE column gets the label type, the locker price type, or 0 for
                // the other kinds.
                int type = price instanceof CustomerLabelLayoutPrice ? ((CustomerLabelLayoutPrice) price).getLabelType()
                        : price instanceof CustomerLockerPrice ? ((CustomerLockerPrice) price).getPricetype() : 0;
                ReasonCode reason = price instanceof CustomerPrepCharge ? ((CustomerPrepCharge) price).getReasonCode() : null;
                execute("insert into CUSTOMERPRICE (CUSTOMERPRICE_ID, CUSTOMER_ID, PRICEKIND, STARTDATE, PRICE, PRICETYPE, REASONCODE_ID, SYSTEMUSER_ID, TIMESTAMP)"
                        + " values (CUSTOMERPRICE_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, current_timestamp)", po.getID(), PRICE_KINDS[i][1], price.getStartDate(),
                        price.getPrice(), type, reason != null ? reason.getID() : null, getSysUserID());
            }
        }
    }

    /** Replaces the customer's delivery days of the condition by the days (those not delivered on, db flag X, left out). */
    private void storeDeliveryDays(Customer po, List<DeliveryDay> days, String condition) throws ServerArchipelException {
        // A null list leaves the stored days of this type unchanged.
        if (days == null)
            return;
        // Only rows matching the condition are deleted, so saving the linen days keeps the garment
        // days and the other way round.
        execute("delete from DELIVERYDAY where CUSTOMER_ID = ? and " + condition, po.getID());
        // Each day is written with type G when it comes from the garment list (checked by
        // identity). Otherwise it keeps its own type, or gets 'D' when its type is unset (char 0).
        for (DeliveryDay day : days)
            if (day != null && day.getDbFlag() != 'X')
                execute("insert into DELIVERYDAY (DELIVERYDAY_ID, CUSTOMER_ID, DAYNUMBER, DELIVERYTYPE, SYSTEMUSER_ID, TIMESTAMP)"
                        + " values (DELIVERYDAY_SEQ.nextval, ?, ?, ?, ?, current_timestamp)", po.getID(), day.getDayNumber(),
                        String.valueOf(days == po.getGarmentDeliveryDays() ? GARMENTS : day.getDeliveryType() != 0 ? day.getDeliveryType() : 'D'), getSysUserID());
    }

    /**
     * A deliveryType of 0 returns the days of every type. Any other value is read as a character
     * code; for example, 71 binds "G" and returns only garment days.
     */
    @Override
    public ArrayList getAllDeliveryDays(long customerID, int deliveryType) throws ServerArchipelException {
        ArrayList<DeliveryDay> days = new ArrayList<>();
        for (Object[] row : queryRows("select DELIVERYDAY_ID, DAYNUMBER, DELIVERYTYPE from DELIVERYDAY where CUSTOMER_ID = ? and (? = 0 or DELIVERYTYPE = ?)"
                + " order by DAYNUMBER", customerID, deliveryType, String.valueOf((char) deliveryType))) {
            DeliveryDay day = new DeliveryDay(((Number) row[0]).longValue());
            day.setCustomer(new Customer(customerID));
            day.setDayNumber(((Number) row[1]).intValue());
            day.setDeliveryType(((String) row[2]).charAt(0));
            days.add(day);
        }
        return days;
    }

    /**
     * The customer number range is inclusive. With select 1 every customer in the range is
     * exported; otherwise only those never exported are, and with select 3 also those changed
     * since their last export.
     */
    @Override
    public ArrayList exportCustomerToProteus(long customerMin, long customerMax, int select) throws ServerArchipelException {
        ArrayList<Customer> customers = loadWhere("CUSTOMERNUMBER between ? and ? and (? = 1 or EXPORTDATEFIN is null or ? = 3 and TIMESTAMP > EXPORTDATEFIN)"
                + " order by CUSTOMERNUMBER", customerMin, customerMax, select, select);
        // Each customer gets its full loadInfo, which costs several queries per customer.
        for (Customer customer : customers)
            loadInfo(customer);
        return customers;
    }

    @Override
    public void updateCustomerForPosExport(long customerID) throws ServerArchipelException {
        // Sets the export time that exportCustomerToProteus compares against for select 2 and 3.
        execute("update CUSTOMER set EXPORTDATEFIN = current_timestamp where CUSTOMER_ID = ?", customerID);
    }

    @Override
    public ArrayList getCustomerInACluster(ProxyCallbackProgressListener proxyPL, ArrayList customerIDs, long clusterID, Date date, long businessUnitID)
            throws ServerArchipelException {
        // The query finds the cluster's customers with an activity invoiced by the business unit
        // and not invoiced since the date. distinct keeps a customer with several such activities
        // to one row.
        ArrayList<Long> ids = new ArrayList<>();
        for (Object[] row : queryRows("select distinct C.CUSTOMER_ID, C.CUSTOMERNUMBER from CUSTOMER C, CUSTOMERACTIVITIES A where C.INVOICECLUSTER_ID = ?"
                + " and A.CUSTOMER_ID = C.CUSTOMER_ID and A.INVOICEBUSINESSUNIT_ID = ? and (A.LASTINVOICEDATE is null or A.LASTINVOICEDATE < ?)"
                + " order by C.CUSTOMERNUMBER", clusterID, businessUnitID, date)) {
            long id = ((Number) row[0]).longValue();
            // Only the IDs in the given list are kept. contains compares by equals against a Long,
            // so the list must hold Long values.
            if (customerIDs.contains(id)) {
                ids.add(id);
                // The progress message shows the ID and the customer number, each passed through
                // LeftPadAndTrim to width 20.
                proxyPL.setMessage(ABSUtil.LeftPadAndTrim(String.valueOf(id), 20, ' ') + ABSUtil.LeftPadAndTrim(String.valueOf(row[1]), 20, ' '));
            }
        }
        return ids;
    }

    @Override
    public Customer getCustomerForLCTTransaction(String customerName, ABSResourceBundle res) throws ServerArchipelException {
        // The name matches either the legacy customer number or the name. A legacy-number match
        // sorts first, then the lowest CUSTOMER_ID; for example, a customer with legacy number
        // "A100" wins over one named "A100".
        ArrayList<Customer> found = loadWhere("LEGACYCUSTOMERNUMBER = ? or NAME = ? order by case when LEGACYCUSTOMERNUMBER = ? then 0 else 1 end, CUSTOMER_ID",
                customerName, customerName, customerName);
        // When nothing matches, the error carries the localized message followed by the text
        // searched for.
        if (found.isEmpty())
            throw new ServerArchipelException(res.getString("msgCustomerNotFound") + " " + customerName, customerName);
        return found.get(0);
    }

    @Override
    public Customer getCustomerByNumber(long customerNumber) throws ServerArchipelException {
        // When several customers share the number, the first row returned is used; null is
        // returned when none does.
        ArrayList<Customer> found = loadWhere("CUSTOMERNUMBER = ?", customerNumber);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A customer stored with its budget protection gets the protections that follow from it first. */
    @Override
    protected void actionsBeforeStorePO(Customer customer) throws ServerArchipelException {
        if (customer.getCustomerBudgetProtection() != null)
            Main.getBean(BudgetProtectionHelper.class).actionsBeforeStoreCustomer(customer);
    }

    /**
     * After the customer is stored, its budget protection is stored through its own delegate.
     */
    @Override
    protected void actionsAfterStorePO(Customer customer) throws ServerArchipelException {
        if (customer.getCustomerBudgetProtection() != null)
            Main.getBean(IPDCustomerBudgetProtection.class).storeAsFlagged(customer.getCustomerBudgetProtection());
    }

    @Override
    public void loadCustomerInfoForInvoice(Customer customer) throws ServerArchipelException {
        // Only the currency is loaded for invoicing.
        loadReferences(false, customer.getCurrency());
    }

    @Override
    public void lockAndGetUpdateInfo(Customer customer) throws ServerArchipelException {
        // "for update" locks the customer row until the transaction ends. The timestamp read here
        // is the one updateCustomerForRecordLost checks.
        ArrayList<Object[]> rows = DTOQuery.rows("select TIMESTAMP from CUSTOMER where CUSTOMER_ID = ? for update", customer.getID());
        if (rows.isEmpty())
            throw new ServerArchipelException("The customer " + customer.getNumber() + " does not exist", String.valueOf(customer.getID()));
        customer.setTimestamp((Timestamp) rows.get(0)[0]);
    }

    @Override
    public void updateCustomerForRecordLost(Customer customer) throws ServerArchipelException {
        // Optimistic check: the row is updated only while its TIMESTAMP still equals the one held.
        // Both null counts as equal, because null = null is not true in SQL.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        int updated = DTOQuery.update("update CUSTOMER set LOSTDATE = ?, CONTRACTWEEKSLEFT = ?, LOSTREVENUEAMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + "where CUSTOMER_ID = ? and (TIMESTAMP = ? or (TIMESTAMP is null and ? is null))", customer.getLostDate(), customer.getContractWeeksLeft(),
                customer.getLostRevenueAmount(), getSysUserID(), now, customer.getID(), customer.getTimestamp(), customer.getTimestamp());
        // No row updated means the row was changed since it was read, or it no longer exists.
        if (updated == 0)
            throw new ServerArchipelException("The customer " + customer.getNumber() + " was changed by someone else", String.valueOf(customer.getID()));
        // The held timestamp moves to the new one, so a later update from the same object passes
        // the check.
        customer.setTimestamp(now);
    }

    @Override
    public ArrayList<String> updateSalesPerson(int selectZIPCode, String zipCode, int selectReplace, long currentSalesPersonID,
            String currentPerson, long newSalesPersonID, String newPerson) throws ServerArchipelException {
        ArrayList<String> lines = new ArrayList<String>();
        // With selectReplace 1, only records whose current sales person is the given one change,
        // and the ID is bound after the zip code.
        Object[] values = selectReplace == 1 ? new Object[] {zipCode, currentSalesPersonID} : new Object[] {zipCode};
        for (String[] records : SALES_PERSON_RECORDS) {
            // The table name is the text before the first space, for example CUSTOMERACTIVITIES.
            // The update uses it with alias X.
            String table = records[0].substring(0, records[0].indexOf(' '));
            // Columns 0 to 2 are the customer name, zip code and old sales person name, and 3 to 9
            // come from the entry. selectZIPCode 1 matches the zip exactly; any other value
            // matches it as a prefix.
            for (Object[] row : DTOQuery.rows("select C.NAME, A.ZIPCODE, E.NAME, " + records[1] + " from " + records[0]
                    + " join CUSTOMER C on C.CUSTOMER_ID = X.CUSTOMER_ID join ADDRESS A on A.ADDRESS_ID = C.VISITADDRESS_ID "
                    + "left join EMPLOYEE E on E.EMPLOYEE_ID = X.SALESPERSON_ID where " + (selectZIPCode == 1 ? "A.ZIPCODE = ? " : "A.ZIPCODE like ? || '%' ")
                    + (selectReplace == 1 ? "and X.SALESPERSON_ID = ? " : "") + "order by 1, 4, 5", values)) {
                // The activity entry is the only one whose condition has " and ", so it binds both
                // keys (customer and activity). The others bind only row[3].
                DTOQuery.update("update " + table + " X set SALESPERSON_ID = ? where " + records[2],
                        records[2].contains(" and ") ? new Object[] {newSalesPersonID, row[3], row[4]} : new Object[] {newSalesPersonID, row[3]});
                StringBuilder line = new StringBuilder();
                // The widths match the ten columns. Width 0 skips the two keys, so a line shows
                // the name, zip, old person, activity code, group, product, size and finishing,
                // each right-padded.
                int[] widths = {29, 15, 15, 0, 0, 8, 10, 15, 4, 4};
                for (int i = 0; i < widths.length; i++)
                    if (widths[i] > 0)
                        line.append(ABSUtil.rightPad(row[i] == null ? "" : String.valueOf(row[i]), widths[i], ' '));
                // One report line is added per record changed.
                lines.add(line.toString());
            }
        }
        return lines;
    }

    @Override
    public void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException {
        // Table and column are put into the SQL text, and the key column is the table name plus
        // _ID; for example, CUSTOMER uses CUSTOMER_ID. The user and timestamp are updated with the
        // value.
        DTOQuery.update("update " + table + " set " + column + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + table + "_ID = ?", value, getSysUserID(),
                new Timestamp(System.currentTimeMillis()), id);
    }
}
