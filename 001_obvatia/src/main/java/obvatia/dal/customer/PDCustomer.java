package obvatia.dal.customer;

import obvatia.bl.Main;
import obvatia.bl.customer.BudgetProtectionHelper;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;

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
    ;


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
                "LEGACYCUSTOMERNUMBER", "legacyCustomerNumber",
                "DEBTOR_ID", "debtorAccount",
                "DATEACTIVE", "dateActive",
                "DEFAULTBUSINESSUNIT_ID", "defaultBU",
                "ORDERINGSTOCKROOM_ID", "orderingStockRoom",
                "LOSTDATE", "lostDate",
                "CONTRACTWEEKSLEFT", "contractWeeksLeft",
                "LOSTREVENUEAMOUNT", "lostRevenueAmount",
                "CUSTOMERRELATED", "customerRelated",
                "ALLOWAUTOMATICSALES", "allowAutomaticSales",
                "SOILCOUNT", "soilCount",
                "GARMENTINSURANCE", "garmentInsurance");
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
        StringBuilder condition = new StringBuilder("coalesce(PROSPECT, 'N') = ?");
        ArrayList<Object> values = new ArrayList<>();
        values.add(notExisting ? "Y" : "N");
        if (debtor)
            condition.append(" and DEBTOR = 'Y'");
        if (text != null && !text.trim().isEmpty()) {
            condition.append(" and (cast(CUSTOMERNUMBER as varchar2(20)) like ? or upper(NAME) like ?)");
            values.add(text.trim() + "%");
            values.add(text.trim().toUpperCase() + "%");
        }
        String where = getSQLWhere(sc);
        if (where != null) {
            condition.append(" and ").append(where);
            for (SelectionCriteria.Condition c : sc.getConditions())
                values.add(c.getValue());
        }
        return loadWhere(condition + " order by CUSTOMERNUMBER", values.toArray());
    }

    @Override
    public String getDBColumnByProperty(String property) {
        switch (property) {
            case "customernumber": return "CUSTOMERNUMBER";
            case "businessunit": return "DEFAULTBUSINESSUNIT_ID";
            case "maincustomertype": return "MAINCUSTOMERTYPE";
            case "activefrom": return "coalesce(STARTDATE, DATE '1900-01-01')";
            case "activeuntil": return "coalesce(ENDDATE, DATE '9999-12-31')";
            case "clientcount": return "(select count(*) from CLIENT X where X.CUSTOMER_ID = CUSTOMER.CUSTOMER_ID)";
            case "invoicedordefaultbu":
                return "coalesce((select min(A.INVOICEBUSINESSUNIT_ID) from CUSTOMERACTIVITIES A where A.CUSTOMER_ID = CUSTOMER.CUSTOMER_ID), DEFAULTBUSINESSUNIT_ID)";
            default: return property;
        }
    }

    /**
     * The customer with the objects it refers to: its country, currency, state, tax authorities, address, ranking and
     * driving instructions (empty when it has none).
     */
    @Override
    public void loadInfo(Customer po) throws ServerArchipelException {
        super.loadInfo(po);
        loadReferences(false, po.getCountry(), po.getCurrency(), po.getStates(), po.getCityTaxAuthority(), po.getCountyTaxAuthority(),
                po.getVisitAddress(), po.getCustomerRanking());
        po.setCustomerRouteInfo(new CustomerRouteInfo(po.getID()));
        if (!queryRows("select 1 from CUSTOMERROUTEINFO where CUSTOMERROUTEINFO_ID = ?", po.getID()).isEmpty())
            loadReferences(false, po.getCustomerRouteInfo());
    }

    @Override
    public Customer getCustomerMinimalInfoForPDA(long customerID) throws ServerArchipelException {
        Customer customer = new Customer(customerID);
        super.loadInfo(customer);
        loadReferences(false, customer.getCountry(), customer.getCurrency(), customer.getStates());
        return customer;
    }

    @Override
    public Customer getCustomerForLCTTransaction(String customerName, ABSResourceBundle res) throws ServerArchipelException {
        ArrayList<Customer> found = loadWhere("LEGACYCUSTOMERNUMBER = ? or NAME = ? order by case when LEGACYCUSTOMERNUMBER = ? then 0 else 1 end, CUSTOMER_ID",
                customerName, customerName, customerName);
        if (found.isEmpty())
            throw new ServerArchipelException(res.getString("msgCustomerNotFound") + " " + customerName, customerName);
        return found.get(0);
    }

    /** A customer stored with its budget protection gets the protections that follow from it first. */
    @Override
    protected void actionsBeforeStorePO(Customer customer) throws ServerArchipelException {
        if (customer.getCustomerBudgetProtection() != null)
            Main.getBean(BudgetProtectionHelper.class).actionsBeforeStoreCustomer(customer);
    }

    @Override
    protected void actionsAfterStorePO(Customer customer) throws ServerArchipelException {
        if (customer.getCustomerBudgetProtection() != null)
            Main.getBean(IPDCustomerBudgetProtection.class).storeAsFlagged(customer.getCustomerBudgetProtection());
    }

    @Override
    public void loadCustomerInfoForInvoice(Customer customer) throws ServerArchipelException {
        loadReferences(false, customer.getCurrency());
    }

    @Override
    public void lockAndGetUpdateInfo(Customer customer) throws ServerArchipelException {
        ArrayList<Object[]> rows = DTOQuery.rows("select TIMESTAMP from CUSTOMER where CUSTOMER_ID = ? for update", customer.getID());
        if (rows.isEmpty())
            throw new ServerArchipelException("The customer " + customer.getNumber() + " does not exist", String.valueOf(customer.getID()));
        customer.setTimestamp((Timestamp) rows.get(0)[0]);
    }

    @Override
    public void updateCustomerForRecordLost(Customer customer) throws ServerArchipelException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        int updated = DTOQuery.update("update CUSTOMER set LOSTDATE = ?, CONTRACTWEEKSLEFT = ?, LOSTREVENUEAMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + "where CUSTOMER_ID = ? and (TIMESTAMP = ? or (TIMESTAMP is null and ? is null))", customer.getLostDate(), customer.getContractWeeksLeft(),
                customer.getLostRevenueAmount(), getSysUserID(), now, customer.getID(), customer.getTimestamp(), customer.getTimestamp());
        if (updated == 0)
            throw new ServerArchipelException("The customer " + customer.getNumber() + " was changed by someone else", String.valueOf(customer.getID()));
        customer.setTimestamp(now);
    }

    @Override
    public ArrayList<String> updateSalesPerson(int selectZIPCode, String zipCode, int selectReplace, long currentSalesPersonID,
            String currentPerson, long newSalesPersonID, String newPerson) throws ServerArchipelException {
        ArrayList<String> lines = new ArrayList<String>();
        Object[] values = selectReplace == 1 ? new Object[] {zipCode, currentSalesPersonID} : new Object[] {zipCode};
        for (String[] records : SALES_PERSON_RECORDS) {
            String table = records[0].substring(0, records[0].indexOf(' '));
            for (Object[] row : DTOQuery.rows("select C.NAME, A.ZIPCODE, E.NAME, " + records[1] + " from " + records[0]
                    + " join CUSTOMER C on C.CUSTOMER_ID = X.CUSTOMER_ID join ADDRESS A on A.ADDRESS_ID = C.VISITADDRESS_ID "
                    + "left join EMPLOYEE E on E.EMPLOYEE_ID = X.SALESPERSON_ID where " + (selectZIPCode == 1 ? "A.ZIPCODE = ? " : "A.ZIPCODE like ? || '%' ")
                    + (selectReplace == 1 ? "and X.SALESPERSON_ID = ? " : "") + "order by 1, 4, 5", values)) {
                DTOQuery.update("update " + table + " X set SALESPERSON_ID = ? where " + records[2],
                        records[2].contains(" and ") ? new Object[] {newSalesPersonID, row[3], row[4]} : new Object[] {newSalesPersonID, row[3]});
                StringBuilder line = new StringBuilder();
                int[] widths = {29, 15, 15, 0, 0, 8, 10, 15, 4, 4};
                for (int i = 0; i < widths.length; i++)
                    if (widths[i] > 0)
                        line.append(ABSUtil.rightPad(row[i] == null ? "" : String.valueOf(row[i]), widths[i], ' '));
                lines.add(line.toString());
            }
        }
        return lines;
    }

    @Override
    public void updateColumn(String table, String column, long id, Object value) throws ServerArchipelException {
        DTOQuery.update("update " + table + " set " + column + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + table + "_ID = ?", value, getSysUserID(),
                new Timestamp(System.currentTimeMillis()), id);
    }
}
