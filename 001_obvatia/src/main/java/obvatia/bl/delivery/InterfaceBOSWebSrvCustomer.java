/*
 * Handles the CUSTOMER web-service request. processCustomer checks the transaction type and the
 * list, looks up each requested customer by its number, and then creates it, saves changes over
 * the loaded record, or only loads it. save first turns every coded reference into a record ID
 * through find. It then writes the addresses, copies the request onto the customer, and stores the
 * customer with its details. find walks a property path with PropertyUtils, so each path in
 * REFERENCES must match getters on the request. ADD and MODIFY answer with minimal customer XML
 * and RETRIEVE with full XML, all inside the inherited answer.
 */
package obvatia.bl.delivery;

import obvatia.bl.HelperService;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.CustomerWebSrv;
import obvatia.bl.customer.CustomersPerCluster;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.ProcessCustomer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import java.util.ArrayList;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CUSTOMER: adds (ADD) or modifies (MODIFY) the customers of the request, answering with their IDs, or retrieves them
 * (RETRIEVE) with all their fields. The objects a customer refers to are named by their codes (numbers); a code that
 * names none is an error.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvCustomer extends InterfaceBOSBasicWebSrv {

	/** The objects a customer refers to: property (path), table, code column and code property. */
	private static final String[][] REFERENCES = {{"defaultBU", "BUSINESSUNIT", "CODE", "code"}, {"country", "COUNTRY", "CODE", "code"},
		{"language", "LANGUAGE", "CODE", "code"}, {"serviceEmployee", "EMPLOYEE", "EMPLOYEENUMBER", "employeeNumber"},
		{"marketSegment", "MARKETSEGMENT", "CODE", "code"}, {"nationalAccount", "NATIONALACCOUNT", "CODE", "code"}, {"salesArea", "SALESAREA", "CODE", "code"},
		{"chain", "CHAIN", "CODE", "code"}, {"masterAccount", "CUSTOMER", "CUSTOMERNUMBER", "number"}, {"currency", "CURRENCY", "CODE", "code"},
		{"customerRanking", "CUSTOMERRANKING", "RANKING", "ranking"}, {"commonCustomer", "CUSTOMER", "CUSTOMERNUMBER", "number"},
		{"debtorAccount", "CUSTOMER", "CUSTOMERNUMBER", "number"}, {"acquisitionCode", "ACQUISITIONCODE", "CODE", "code"},
		{"communicationMethod", "COMMUNICATIONMETHOD", "CODE", "code"}, {"orderingStockRoom", "STOCKROOM", "CODE", "code"},
		{"deliveryNoteLayout", "FORMLAYOUT", "CODE", "code"}, {"consignmentNoteLayout", "FORMLAYOUT", "CODE", "code"}, {"invoiceLayout", "FORMLAYOUT", "CODE", "code"},
		{"invoiceFrequency", "INVOICEFREQUENCY", "INVOICEFREQUENCYNUMBER", "invoiceFrequencyNumber"}, {"states", "STATES", "CODE", "code"},
		{"countyTaxAuthority", "CITYCOUNTY", "NAME", "name"}, {"cityTaxAuthority", "CITYCOUNTY", "NAME", "name"}, {"serviceTeam", "SERVICETEAM", "CODE", "code"},
		{"codeLabelLayout", "LABELLAYOUT", "CODE", "code"}, {"nameLabelLayout", "LABELLAYOUT", "CODE", "code"}, {"firstDaysGrade", "QUALITYGRADE", "CODE", "code"},
		{"firstIssueGrade", "QUALITYGRADE", "CODE", "code"}, {"qualityGrade", "QUALITYGRADE", "CODE", "code"},
		{"customerBillingInfo.consolidatedInvoiceLayout", "FORMLAYOUT", "CODE", "code"}, {"customerBillingInfo.paymentTerms", "PAYMENTTERMS", "CODE", "code"},
		{"customerBillingInfo.payByCustomer", "CUSTOMER", "CUSTOMERNUMBER", "number"}, {"customerBillingInfo.bankInstitution", "BANKINSTITUTION", "IDCODE", "idCode"},
		{"customerBillingInfo.laundryBankInstitution", "BANKINSTITUTION", "IDCODE", "idCode"},
		{"customerBillingInfo.collectionResponsible", "EMPLOYEE", "EMPLOYEENUMBER", "employeeNumber"},
		{"customerBillingInfo.statementLayout", "FORMLAYOUT", "CODE", "code"},
		{"customerBillingInfo.statementFrequency", "INVOICEFREQUENCY", "INVOICEFREQUENCYNUMBER", "invoiceFrequencyNumber"},
		{"customerEDIInfo.contactPerson", "CONTACTPERSON", "CONTACTPERSONNUMBER", "contactPersonNumber"}};

	/**
	 * Address properties read by name through PropertyUtils from both the request and the
	 * customer, so each name needs a getter on both classes.
	 */
	private static final String[] ADDRESSES = {"mailAddress", "visitAddress", "invoiceAddress"};

	/**
	 * Loads and updates existing customers and stores their details; a customer with no record yet
	 * is created through PersistenceDelegate instead.
	 */
	private IPDCustomer pdCustomer;

	@AbsTransactional(doCommit = true)
	public String processCustomer(Session session, ArrayList custList, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			String type = header.getTransactionType();
			// ADD and MODIFY both write. Any other type is accepted only when isRetrieveMode says
			// so, and otherwise ends in ABS006 naming the type.
			boolean change = ADD.equalsIgnoreCase(type) || MODIFY.equalsIgnoreCase(type);
			if (!change && !isRetrieveMode(header, -1))
				throw new ABSWebServiceException("ABS006", null, " " + type);
			// A null or empty list is refused before any lookup, so nothing is read or written for
			// it.
			if (custList == null || custList.isEmpty())
				throw new ABSWebServiceException("ABS007", null, " customer");
			ArrayList<Customer> customers = new ArrayList<Customer>();
			for (Object o : custList) {
				// Each element must be a CustomerWebSrv; anything else fails this cast.
				CustomerWebSrv request = (CustomerWebSrv) o;
				// The customer number is the code, and -1 means no CUSTOMER row has it; this value
				// decides between creating and updating below.
				long id = HelperService.findIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", request.getNumber());
				if (ADD.equalsIgnoreCase(type)) {
					// ADD refuses a number that already exists, so ADD never overwrites a
					// customer.
					if (id != -1)
						throw new ABSWebServiceException("ABS006", null, " customer " + request.getNumber() + " exists");
					customers.add(save(request, new Customer()));
				} else {
					// MODIFY and RETRIEVE both need an existing customer. It is loaded first, so
					// save writes over the stored values and can read the current addresses.
					if (id == -1)
						throw new ABSWebServiceException("ABS005", null, " customer " + request.getNumber());
					Customer customer = new Customer(id);
					pdCustomer.load(customer);
					// For RETRIEVE the loaded customer goes into the answer untouched.
					customers.add(change ? save(request, customer) : customer);
				}
			}
			// The answer keeps the request order; writes get the minimal XML and reads the full
			// XML.
			return change ? ProcessCustomer.convertCustomerMinimalToXML(customers) : ProcessCustomer.convertCustomerToXML(customers);
		});
	}

	/**
	 * The customer with what the request gives, saved: its references found by their codes, its addresses saved
	 * (in place of those it had) and its record and details saved.
	 *
	 * @throws ABSWebServiceException ABS005 for a code that names nothing, ABS007 for a new customer without business
	 *         unit or currency
	 */
	private Customer save(CustomerWebSrv request, Customer customer) throws Exception {
		// References are resolved before copyGivenTo, so the customer receives objects that
		// already carry record IDs. find only looks up codes and sets IDs, so a bad code stops the
		// save with ABS005 before any address is written.
		for (String[] reference : REFERENCES)
			find(request, reference);
		// Cluster memberships and prep-charge prices are lists, so their single reference is
		// resolved for each element; a null list is skipped.
		if (request.getAllCustomersPerCluster() != null)
			for (CustomersPerCluster member : request.getAllCustomersPerCluster())
				find(member, new String[] {"cluster", "CLUSTER", "CODE", "code"});
		if (request.getAllPrepChargePrices() != null)
			for (CustomerPrepCharge charge : request.getAllPrepChargePrices())
				find(charge, new String[] {"reasonCode", "REASONCODE", "CODE", "code"});
		for (String property : ADDRESSES) {
			Address address = (Address) PropertyUtils.getProperty(request, property);
			// The stored address is read before copyGivenTo can replace it on the customer.
			Address stored = (Address) PropertyUtils.getProperty(customer, property);
			// An address the request leaves out is not touched, so the customer keeps the one it
			// already has.
			if (address == null)
				continue;
			// A given address overwrites the stored row by taking its ID. For example, a request
			// mail address for a customer whose mail address has ID 42 is stored as row 42, not
			// added as a new row.
			if (stored != null) {
				address.setID(stored.getID());
				PersistenceDelegate.getDelegate(Address.class).store(address);
			} else
				PersistenceDelegate.getDelegate(Address.class).create(address);
		}
		// Only after this call does the customer hold the request's values; the check and the
		// writes below see the customer as copied.
		request.copyGivenTo(customer);
		// The check runs on the customer as it will be saved, so it applies to MODIFY as well as
		// ADD. When both values are missing, the message names the business unit. The addresses
		// have already been written by this point.
		if (customer.getDefaultBU() == null || customer.getCurrency() == null)
			throw new ABSWebServiceException("ABS007", null, customer.getDefaultBU() == null ? " DefaultBusinessUnit" : " CurrencyCode");
		// An ID of 0 means the customer has no record yet and is created; any other ID is updated
		// in place.
		if (customer.getID() == 0)
			PersistenceDelegate.getDelegate(Customer.class).create(customer);
		else
			pdCustomer.store(customer);
		// Details are stored after the customer itself on both paths, so a newly created customer
		// already has its ID here.
		pdCustomer.storeDetails(customer);
		return customer;
	}

	/**
	 * Gives the object the property (path) names the ID of the record of the table with its code; an object without a
	 * code is taken away.
	 *
	 * @throws ABSWebServiceException ABS005 when no record has the code
	 */
	private static void find(Object owner, String[] reference) throws Exception {
		// For "customerBillingInfo.paymentTerms", dot is 19, the parent is the billing info and
		// the property is "paymentTerms". For "country", dot is -1, the owner is the parent, and
		// substring(0) keeps the whole name.
		int dot = reference[0].lastIndexOf('.');
		Object parent = dot < 0 ? owner : PropertyUtils.getProperty(owner, reference[0].substring(0, dot));
		String property = reference[0].substring(dot + 1);
		// A missing parent or a missing referenced object means the request gave nothing for this
		// reference, so it is left as it is.
		PersistentObject object = parent == null ? null : (PersistentObject) PropertyUtils.getProperty(parent, property);
		if (object == null)
			return;
		Object code = PropertyUtils.getProperty(object, reference[3]);
		// A code that is null, empty or equal to CustomerWebSrv.NOT_GIVEN clears the reference on
		// the parent instead of being looked up.
		if (code == null || "".equals(code) || code instanceof Number && ((Number) code).longValue() == CustomerWebSrv.NOT_GIVEN) {
			PropertyUtils.setProperty(parent, property, null);
			return;
		}
		// Numeric codes are looked up as long and every other code as String. The ID column is the
		// table name plus "_ID", for example PAYMENTTERMS_ID.
		long id = code instanceof Number ? HelperService.findIDByCode(reference[1], reference[2], reference[1] + "_ID", ((Number) code).longValue())
				: HelperService.findIDByCode(reference[1], reference[2], reference[1] + "_ID", (String) code);
		// The ABS005 message names the table and the code that was not found.
		if (id == -1)
			throw new ABSWebServiceException("ABS005", null, " " + reference[1] + " " + code);
		// Only the ID is set; the object's other fields stay as the request gave them.
		object.setID(id);
	}
}
