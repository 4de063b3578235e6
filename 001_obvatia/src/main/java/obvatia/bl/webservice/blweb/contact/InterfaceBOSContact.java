/*
 * Serves four operations for the header's customer: its contacts, its contact persons, and code
 * lists of contact categories and contact person functions. The contact and contact person
 * operations resolve the customer ID from the header. They optionally add or change one record
 * through maintain as the transaction type says, then read the records back and map them to the
 * response XML types. The two list operations share codeList, which picks each description by the
 * session's language.
 */
package obvatia.bl.webservice.blweb.contact;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.Customer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.dal.AbsTransactional;
import obvatia.dal.DTOQuery;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.applicationaccess.IPDContact;
import obvatia.dal.applicationaccess.IPDContactCategory;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.contactcodelistresponse.ContactCodeListResponse;
import obvatia.webservice.generated.xmlbindings.contactpersonrequest.ContactPersonRequest;
import obvatia.webservice.generated.xmlbindings.contactpersonrequest.ContactPersonType;
import obvatia.webservice.generated.xmlbindings.contactpersonresponse.ContactPersonResponse;
import obvatia.webservice.generated.xmlbindings.contactrequest.ContactRequest;
import obvatia.webservice.generated.xmlbindings.contactrequest.ContactType;
import obvatia.webservice.generated.xmlbindings.contactresponse.ContactResponse;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CONTACT, CONTACTPERSON, CONTACTCATEGORYLIST and CONTACTPERSONFUNCTIONLIST: the contacts (calls) with the header's
 * customer and his contact persons, and the categories and functions they are described with.
 */
@Service
@Scope("prototype")
public class InterfaceBOSContact extends InterfaceBOSBasicWebSrv {

	private IPDContact pdContact;
	private IPDContactPerson pdContactPerson;
	private IPDContactCategory pdContactCategory;

	/**
	 * CONTACT: the customer's contact with the call number (all without one); ADD (with the next call number when it
	 * has none) or MODIFY it as the transaction type says.
	 */
	@AbsTransactional(doCommit = true)
	public String processContact(Session session, ContactRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			long customerID = getCustomerID(header);
			ContactType c = request.getContact();
			// -1 stands for "no call number" in both the lookup and the listing; for example, a
			// request without a contact gives -1, and getContacts then lists all of the customer's
			// contacts.
			long requested = c != null && c.isSetCallNumber() ? c.getCallNumber() : -1;
			long callNumber = requested;
			// isRetrieveMode gets 0 when the request has a contact element and -1 when it has
			// none.
			if (!isRetrieveMode(header, c != null ? 0 : -1)) {
				mandatory(c, "Contact");
				// Without a requested number, no existing contact is looked up, so maintain gets
				// null with the new Contact.
				Contact contact = maintain(header, requested != -1 ? first(getContacts(customerID, requested)) : null, new Contact(), "contact " + requested, x -> {
					x.setCustomer(new Customer(customerID));
					// A call number of 0 marks a contact that has none yet. It gets the requested
					// number, or else the customer's highest CALLNUMBER plus one (nvl makes the
					// first one 1; a highest of 7 gives 8). Existing contacts keep their number.
					if (x.getCallNumber() == 0)
						x.setCallNumber(requested != -1 ? requested
								: DTOQuery.number("select nvl(max(CALLNUMBER), 0) + 1 from CONTACT where CUSTOMER_ID = ?", 1, customerID));
					if (c.isSetNewDate())
						x.setNewDate(getDateFromDateTimeStamp(c.getNewDate()));
					// The contact person is looked up among this customer's persons only, and
					// found gets a label with the number.
					if (c.isSetContactPersonNumber())
						x.setContactPerson(found(first(pdContactPerson.getInfoCollection(customerID, c.getContactPersonNumber())),
								"contact person " + c.getContactPersonNumber()));
					if (c.isSetContactCategoryCode())
						x.setContactCategory(new ContactCategory(idOf("CONTACTCATEGORY", "CODE", c.getContactCategoryCode())));
					if (c.isSetStatus())
						x.setStatus(c.getStatus());
					if (c.isSetContactNotes())
						x.setContactNotes(c.getContactNotes());
					if (c.isSetFollowUpNotes())
						x.setFollowUpNotes(c.getFollowUpNotes());
				});
				// callNumber takes the stored number, so the answer lists just this contact, even
				// one that was numbered only now.
				callNumber = contact.getCallNumber();
			}
			ContactResponse response = new obvatia.webservice.generated.xmlbindings.contactresponse.ObjectFactory().createContactResponse();
			obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory types = new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
			for (Contact contact : getContacts(customerID, callNumber)) {
				ContactType contactType = new obvatia.webservice.generated.xmlbindings.contactrequest.ObjectFactory().createContactType();
				contactType.setCallNumber(contact.getCallNumber());
				contactType.setNewDate(convertFromDateToDateTimaStamp(types, contact.getNewDate(), false));
				// A contact without a person or category answers with null for that code.
				contactType.setContactPersonNumber(contact.getContactPerson() != null ? contact.getContactPerson().getContactPersonNumber() : null);
				contactType.setContactCategoryCode(contact.getContactCategory() != null ? contact.getContactCategory().getCode() : null);
				contactType.setStatus(contact.getStatus());
				contactType.setContactNotes(contact.getContactNotes());
				contactType.setFollowUpNotes(contact.getFollowUpNotes());
				response.getContact().add(contactType);
			}
			return toXML(response);
		});
	}

	/**
	 * CONTACTPERSON: the customer's contact person with the number (all without one); ADD, MODIFY or DELETE him as the
	 * transaction type says.
	 */
	@AbsTransactional(doCommit = true)
	public String processContactPerson(Session session, ContactPersonRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			long customerID = getCustomerID(header);
			ContactPersonType p = request.getContactPerson();
			// A request without a contact person gives -1, the same "none" value getInfoCollection
			// is given when listing.
			long number = p != null ? p.getContactPersonNumber() : -1;
			// After a DELETE the person no longer exists, so the answer lists all the customer's
			// remaining persons instead.
			long listed = DELETE.equalsIgnoreCase(header.getTransactionType()) ? -1 : number;
			// Unlike processContact, isRetrieveMode gets the requested number itself.
			if (!isRetrieveMode(header, number)) {
				mandatory(p, "ContactPerson");
				maintain(header, first(pdContactPerson.getInfoCollection(customerID, number)), new ContactPerson(), "contact person " + number, x -> {
					x.setCustomer(new Customer(customerID));
					// The number is always set from the request, so an added person gets exactly
					// the requested number.
					x.setContactPersonNumber(number);
					if (p.isSetName())
						x.setName(p.getName());
					if (p.isSetPhone())
						x.setPhone(p.getPhone());
					if (p.isSetMobilePhone())
						x.setMobilePhone(p.getMobilePhone());
					if (p.isSetFunctionCode())
						x.setContactPersonFunction(new ContactPersonFunction(idOf("CONTACTPERSONFUNCTION", "CODE", p.getFunctionCode())));
				});
			}
			ContactPersonResponse response = new obvatia.webservice.generated.xmlbindings.contactpersonresponse.ObjectFactory().createContactPersonResponse();
			for (ContactPerson person : pdContactPerson.getInfoCollection(customerID, listed)) {
				ContactPersonType personType = new obvatia.webservice.generated.xmlbindings.contactpersonrequest.ObjectFactory().createContactPersonType();
				personType.setContactPersonNumber(person.getContactPersonNumber());
				personType.setName(person.getName());
				personType.setPhone(person.getPhone());
				personType.setMobilePhone(person.getMobilePhone());
				personType.setFunctionCode(person.getContactPersonFunction() != null ? person.getContactPersonFunction().getCode() : null);
				response.getContactPerson().add(personType);
			}
			return toXML(response);
		});
	}

	/** CONTACTCATEGORYLIST: all the contact categories. */
	@AbsTransactional(doCommit = true)
	public String processContactCategoryList(Session session, ABSServiceHeader header) throws ServerArchipelException {
		// getCollection's result is cast unchecked to a list of categories.
		return answer(header, () -> codeList(session, (List<ContactCategory>) pdContactCategory.getCollection(null)));
	}

	/** CONTACTPERSONFUNCTIONLIST: all the functions of contact persons. */
	@AbsTransactional(doCommit = true)
	public String processContactPersonFunctionList(Session session, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> codeList(session, PersistenceDelegate.<ContactPersonFunction>getDelegate(ContactPersonFunction.class).getCollection(null)));
	}

	/** The codes with their descriptions in the session's language (the first one when it has none). */
	private static String codeList(Session session, List<? extends PersistentObjectDesc> objects) throws Exception {
		obvatia.webservice.generated.xmlbindings.contactcodelistresponse.ObjectFactory objFactory = new obvatia.webservice.generated.xmlbindings.contactcodelistresponse.ObjectFactory();
		ContactCodeListResponse response = objFactory.createContactCodeListResponse();
		for (PersistentObjectDesc object : objects) {
			ContactCodeListResponse.Item item = objFactory.createContactCodeListResponseItem();
			// Only ContactCategory and ContactPersonFunction objects are passed here, so the code
			// is read through whichever of the two the object is.
			item.setCode(object instanceof ContactCategory ? ((ContactCategory) object).getCode() : ((ContactPersonFunction) object).getCode());
			// With a session language, that language's description is used. Without one, the first
			// stored description is used, and null when there are none.
			item.setDescription(session.getCurrentLanguage() != null ? object.getDescription(session.getCurrentLanguage().getID())
					: object.getAllDescriptions() != null && !object.getAllDescriptions().isEmpty() ? object.getAllDescriptions().get(0).getDescription() : null);
			response.getItem().add(item);
		}
		return toXML(response);
	}

	/** The contacts of the customer with the call number (all for -1), each with its contact person and category. */
	private ArrayList<Contact> getContacts(long customerID, long callNumber) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("customerLink", SelectionCriteria.EQUAL, customerID, 9);
		// -1 adds no call-number condition, so all the customer's contacts are returned.
		if (callNumber != -1)
			sc.addCondition("callNumber", SelectionCriteria.EQUAL, callNumber, 9);
		return pdContact.getCollection(sc);
	}

	/** The ID of the header's customer; ABS007 when it names none. */
	private static long getCustomerID(ABSServiceHeader header) throws ServerArchipelException, ABSWebServiceException {
		// The header's customer text is trimmed and parsed with Long.valueOf, so surrounding
		// spaces are allowed but any other non-digit fails with NumberFormatException.
		return idOf("CUSTOMER", "CUSTOMERNUMBER", Long.valueOf(mandatory(header.getCustomer(), "Customer").trim()));
	}
}
