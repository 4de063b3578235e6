package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.exceptions.ServerArchipelException;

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
                "LOCKERMANAGEMENT", "lockerManagement",
                "CUSTOMERRANKING_ID", "customerRanking",
                "MINIMUMINVOICEAMOUNT", "minimumInvoiceAmount",
                "TAXABLE", "taxable");
    }

    /** The customer with the objects it refers to: its country, currency, state, tax authorities, address, ranking and driving instructions. */
    @Override
    public void loadInfo(Customer po) throws ServerArchipelException {
        super.loadInfo(po);
        loadReferences(false, po.getCountry(), po.getCurrency(), po.getStates(), po.getCityTaxAuthority(), po.getCountyTaxAuthority(),
                po.getVisitAddress(), po.getCustomerRanking());
        if (!queryRows("select 1 from CUSTOMERROUTEINFO where CUSTOMERROUTEINFO_ID = ?", po.getID()).isEmpty()) {
            po.setCustomerRouteInfo(new CustomerRouteInfo(po.getID()));
            loadReferences(false, po.getCustomerRouteInfo());
        }
    }

    @Override
    public Customer getCustomerMinimalInfoForPDA(long customerID) throws ServerArchipelException {
        Customer customer = new Customer(customerID);
        super.loadInfo(customer);
        loadReferences(false, customer.getCountry(), customer.getCurrency(), customer.getStates());
        return customer;
    }
}
