package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Customer</code> persistent object class.
 */
@Repository
public final class PDCustomer extends TablePersistenceDelegate<Customer> implements IPDCustomer {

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
                "ORDERINGSTOCKROOM_ID", "orderingStockRoom");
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
}
