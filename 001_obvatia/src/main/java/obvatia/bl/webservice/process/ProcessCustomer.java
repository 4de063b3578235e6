/*
 * Converts customer records between the generated JAXB web-service bindings and the persistent
 * customer model. doExecute unmarshals the request body into a CustomerRequest and maps each
 * CustomerType into a CustomerWebSrv through mapWebSrvObjectToPersistentObject. It then unmarshals
 * the header and hands the list and header to InterfaceBOSWebSrvCustomer.processCustomer. The
 * static convert methods go the other way: they fill a CustomerResponse from Customer objects and
 * marshal it to XML. On the way in, absent integer fields become -999, optional flags are copied
 * only when the request sets them, and coded references become new objects that hold only their
 * code.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.States;
import obvatia.bl.customer.AcquisitionCode;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Chain;
import obvatia.bl.customer.Cluster;
import obvatia.bl.customer.CommunicationMethod;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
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
import obvatia.bl.customer.CustomerRanking;
import obvatia.bl.customer.CustomerRestockingFeePrice;
import obvatia.bl.customer.CustomerStockChargePrice;
import obvatia.bl.customer.CustomerWebSrv;
import obvatia.bl.customer.CustomersPerCluster;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.MarketSegment;
import obvatia.bl.customer.MasterAccount;
import obvatia.bl.customer.NationalAccount;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.customer.SalesArea;
import obvatia.bl.delivery.InterfaceBOSWebSrvCustomer;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.ServiceTeam;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.AddressType;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.customerrequest.CustomerRequest;
import obvatia.webservice.generated.xmlbindings.customerrequest.CustomerType;
import obvatia.webservice.generated.xmlbindings.customerresponse.CustomerIDType;
import obvatia.webservice.generated.xmlbindings.customerresponse.CustomerResponse;
import obvatia.webservice.generated.xmlbindings.customerresponse.ObjectFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Relies on the inherited convertXMLToObject and convertObjectToXML helpers. Each call is given a
 * JAXB context path built from the package name of a generated bindings class.
 */
public class ProcessCustomer extends WebServiceProcess {

	/**
	 * Being an instance field, it is replaced at the start of every doExecute call and read again
	 * after processCustomer returns.
	 */
	InterfaceBOSWebSrvCustomer interfaceBOS;

	/**
	 * Handles one customer call in a fixed order: unmarshal the body, map the customers, unmarshal
	 * the header, process the list with that header, then marshal the server response as the reply
	 * header. The reply body is whatever processCustomer returns.
	 */
	@Override
	public WebServiceResponse doExecute(Session session,
			ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws ServerArchipelException, Exception {
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		// Looked up on every call and kept in the field, so getABSServerResponse is later asked of
		// the same object that processed the list.
		interfaceBOS = Main.getBean(InterfaceBOSWebSrvCustomer.class);
		// The context path is switched before each marshal or unmarshal because the body, the
		// header and the reply header are bound in different packages.
		String jaxbContext = CustomerRequest.class.getPackage().getName();
		CustomerRequest custRequest = (CustomerRequest) convertXMLToObject(jaxbContext, 
				(String)webServiceRequest.getWebServiceRequest());
		// Customers that throw while mapping are left out here, so the list passed on can be
		// shorter than the request.
		ArrayList  custList = mapWebSrvObjectToPersistentObject(custRequest);
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, 
				(String)webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is copied onto the request object before any processing happens.
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOS.processCustomer(session,custList, msgHeader));
		// The server response is read only after processCustomer has returned, so the reply header
		// reflects that run.
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, 
                interfaceBOS.getABSServerResponse()));
		return webServiceResponse;
	}

	/**
	 * Turns a CustomerRequest into a list of CustomerWebSrv objects, one per request customer that
	 * maps without error, in request order. A null argument returns null, and any other object
	 * that is not a CustomerRequest returns an empty list. Most fields follow one of a few copy
	 * rules: integers with a -999 fallback, flags guarded by isSet, and codes wrapped in fresh
	 * reference objects.
	 */
	protected ArrayList mapWebSrvObjectToPersistentObject(Object webSrvObject){

		if (webSrvObject==null){
			return null;
		}

		// Taken once per call, so every insurance, restocking-fee and stock-charge price built for
		// any customer in this request shares the same start date.
		Date today = new java.sql.Date(System.currentTimeMillis());
		// These holders are declared outside the loop and reassigned for each use, so every list
		// entry still gets its own new object.
		Day day = null;
		DeliveryDay deliveryDay = null;
		CustomerPrepCharge customerPrepCharge = null;

		// Receives a CustomerWebSrv only after that customer has mapped completely; it stays empty
		// when the request holds no customers.
		ArrayList retList = new ArrayList();
		String customerTypeStr = null;

		if (webSrvObject instanceof CustomerRequest){
			CustomerRequest customerWebSrv = (CustomerRequest)webSrvObject;
			List customerListWS = customerWebSrv.getCustomer();
			Iterator iterator = customerListWS.iterator();
			while (iterator.hasNext()) {
				CustomerType customerTypeWS = (CustomerType) iterator.next();
				String namespace = CustomerRequest.class.getPackage().getName();

				// Each customer is mapped inside its own try. An exception on one entry is logged
				// by the catch below, that entry is left out, and the loop continues with the next
				// customer.
				try{
					CustomerWebSrv customer = new CustomerWebSrv();

					customer.setNumber(customerTypeWS.getCustomerNumber());
					// The name passes through ABSUtil.substr with a length of 40 before it is
					// stored. The legal name and the other names below are copied without such a
					// call.
					customer.setName(ABSUtil.substr(customerTypeWS.getName(),40));
					customer.setLegacyCustomerNumber
					(customerTypeWS.getLegacyCustomerNumber());
					customer.setLegalName(customerTypeWS.getLegalName());
					// The search name, and the phone number further down, become an empty string
					// rather than null when the request leaves them null or empty.
					customer.setSearchName(isNotNullField(customerTypeWS.getSearchName())?customerTypeWS.getSearchName():"");


					// A debtor is attached only for a set number above zero. A number of 0 or
					// below leaves the customer without a Debtor object.
					if (customerTypeWS.isSetDebtorNumber() && customerTypeWS.getDebtorNumber() >0){
						Debtor debtor = new Debtor();
						debtor.setNumber(customerTypeWS.getDebtorNumber());
						customer.setDebtor(debtor);
					}
					// With no date in the request, dateActive stays as the new CustomerWebSrv
					// holds it. Only a date that is present but rejected by
					// getDateFromDateTimeStamp takes the ABS null date.
					if (customerTypeWS.getDateActive()!=null){
						try {
							customer.setDateActive(InterfaceBOSBasicWebSrv.getDateFromDateTimeStamp
									(customerTypeWS.getDateActive()));
						} catch (ABSWebServiceException e) {
							// invalid date: fall back to the null date
							customer.setDateActive(ABSUtil.getABSNullDate());
						}
					}

					// A BusinessUnit is created in every case, even when the request carries no
					// business-unit code, so the code stored on it may be null.
					customer.setDefaultBU(new BusinessUnit());
					customer.getDefaultBU().setCode((customerTypeWS.getDefaultBusinessUnit()));
					// Integer enumerations arrive as BigInteger and are stored as int, and a
					// missing value becomes -999. Many fields below repeat this pattern. Example:
					// a customer type of 3 is stored as 3, and an absent one as -999.
					customer.setCustomerType(customerTypeWS.getCustomerType()!=null?customerTypeWS.getCustomerType().intValue():-999);
					// The mail, visit and invoice addresses all go through
					// fromWsAddressToCustomerAddress, which returns null for a missing address.
					customer.setMailAddress(fromWsAddressToCustomerAddress(customerTypeWS.getMailAddress()));
					customer.setEMail(customerTypeWS.getEmailAddress());


					// Country, language, market segment, national account, sales area, chain and
					// similar references are built as fresh objects holding only the code. They
					// are built only when isNotNullField finds a non-empty code; otherwise the
					// customer's reference is not set.
					if (isNotNullField(customerTypeWS.getCountryCode())){
						Country country = new Country();
						country.setCode(customerTypeWS.getCountryCode());
						customer.setCountry(country);
					}
					customer.setPhoneNo(isNotNullField(customerTypeWS.getPhoneNumber())?customerTypeWS.getPhoneNumber():"");
					customer.setFaxNo(customerTypeWS.getFaxNumber());
					if (isNotNullField(customerTypeWS.getLanguageCode())){
						Language language = new Language();
						language.setCode(customerTypeWS.getLanguageCode());
						customer.setLanguage(language);
					}

					Employee employee = new Employee();
					// A service employee is attached in every case. Its number is the request
					// value when that value is set and positive, and -999 otherwise. Example: a
					// set 0 gives -999, and a set 42 gives 42.
					employee.setEmployeeNumber(customerTypeWS.isSetServiceEmployeeNumber()  && (customerTypeWS.getServiceEmployeeNumber()).longValue()  > 0 
							? (customerTypeWS.getServiceEmployeeNumber()).longValue() :-999);
					customer.setServiceEmployee(employee);
					if (isNotNullField(customerTypeWS.getMarketSegmentCode())){
						MarketSegment marketSegment = new MarketSegment();
						marketSegment.setCode(customerTypeWS.getMarketSegmentCode());
						customer.setMarketSegment(marketSegment);
					}
					customer.setSicCode(customerTypeWS.getSICCode());
					if (isNotNullField(customerTypeWS.getNationalAccountCode())){
						NationalAccount nationalAccount = new NationalAccount();
						nationalAccount.setCode(customerTypeWS.getNationalAccountCode());
						customer.setNationalAccount(nationalAccount);
					}
					if (isNotNullField(customerTypeWS.getSalesAreaCode())){
						SalesArea salesArea = new SalesArea();
						salesArea.setCode(customerTypeWS.getSalesAreaCode());
						customer.setSalesArea(salesArea);
					}
					if (isNotNullField(customerTypeWS.getChainCode())){
						Chain obj = new Chain();
						obj.setCode(customerTypeWS.getChainCode());
						customer.setChain(obj);
					}
					// The master-account block runs only when the MasterAccount usage value is
					// present. Within it, the account number falls back to -999 when the request
					// omits it, and the usage value is stored as int.
					if (customerTypeWS.getMasterAccount()!=null){
						obvatia.bl.customer.MasterAccount obj = new MasterAccount();
						if (customerTypeWS.isSetMasterAccountNumber())
							obj.setNumber(customerTypeWS.getMasterAccountNumber());
						else
							obj.setNumber(-999);
						customer.setUseMasterAccount(customerTypeWS.getMasterAccount()!=null?customerTypeWS.getMasterAccount().intValue():-999);
						customer.setMasterAccount(obj);
					}
					customer.setAssociationType(customerTypeWS.getAssociationType()!=null?customerTypeWS.getAssociationType().intValue():-999);

					// Optional flags use the isSet check: when the request leaves a flag out, the
					// matching Obj setter is not called and the customer keeps the value a new
					// object has. An omitted flag is therefore kept apart from an explicit false.
					if (customerTypeWS.isSetInheritMAPriceList())
						customer.setInheritMAPriceListObj(customerTypeWS.isInheritMAPriceList());
					if (customerTypeWS.isSetRestrictOnMAProduct())
						customer.setRestrictOnMAProductsObj(customerTypeWS.isRestrictOnMAProduct());

					if (isNotNullField(customerTypeWS.getCurrencyCode())){
						Currency obj = new Currency();
						obj.setCode(customerTypeWS.getCurrencyCode());
						customer.setCurrency(obj);
					}

					customer.setRemark(customerTypeWS.getRemark());

					// COC and PN numbers are set to null explicitly when absent, unlike the
					// optional flags, which are left untouched.
					if (customerTypeWS.isSetCOCNumber())
						customer.setCocNumber(customerTypeWS.getCOCNumber());
					else
						customer.setCocNumber(null);
					if (customerTypeWS.isSetPNNumber())
						customer.setPnNumber(customerTypeWS.getPNNumber());
					else
						customer.setPnNumber(null);

					if (isNotNullField(customerTypeWS.getCustomerRanking())){
						CustomerRanking obj = new CustomerRanking();
						obj.setRanking(customerTypeWS.getCustomerRanking());
						customer.setCustomerRanking(obj);
					}
					// The common customer is a bare Customer that holds only the number given in
					// the request.
					if (customerTypeWS.isSetCommonCustomerNumber()){
						Customer obj = new Customer();
						obj.setNumber(customerTypeWS.getCommonCustomerNumber());
						customer.setCommonCustomer(obj);
					}
					if (isNotNullField(customerTypeWS.getAquisitionCode())){
						obvatia.bl.customer.AcquisitionCode obj = 
								new AcquisitionCode();
						obj.setCode(customerTypeWS.getAquisitionCode());
						customer.setAcquisitionCode(obj);
					}
					if (customerTypeWS.isSetSoilCount())
						customer.setSoilCountObj(customerTypeWS.isSoilCount());
					customer.setReturnLinen(customerTypeWS.getReturnLinen()!=null?customerTypeWS.getReturnLinen().intValue():-999);
					customer.setStandardQtyDefinition(customerTypeWS.getStandardQuantityDefinition()!=null?customerTypeWS.getStandardQuantityDefinition().intValue():-999);
					customer.setStandardsBasedOn(customerTypeWS.getStandardsBasedOn()!=null?customerTypeWS.getStandardsBasedOn().intValue():-999);
					if (isNotNullField(customerTypeWS.getCommunicationMethodCode())){
						CommunicationMethod obj = new CommunicationMethod();
						obj.setCode(customerTypeWS.getCommunicationMethodCode());
						customer.setCommunicationMethod(obj);
					}

					// Internet options are built only when the InternetOrdering flag is present,
					// whatever its value. Each option is true only when the request both sets it
					// and sends true, so an omitted option becomes false rather than staying
					// unset.
					if (customerTypeWS.isSetInternetOrdering()){
						customer.setInternetOrderingObj(customerTypeWS.isInternetOrdering());
						CustomerInternetOptions cio=new CustomerInternetOptions();
						cio.setOrderSalesItems(customerTypeWS.isSetOrderSalesItems() && customerTypeWS.isOrderSalesItems());
						cio.setOrderGarments(customerTypeWS.isSetOrderGarments() && customerTypeWS.isOrderGarments());
						cio.setGarmentsUseFunctions(customerTypeWS.isSetGarmentsUseFunctions() && customerTypeWS.isGarmentsUseFunctions());
						cio.setOrderLinen(customerTypeWS.isSetOrderLinen() && customerTypeWS.isOrderLinen());
						cio.setMaintainStockLevels(customerTypeWS.isSetMaintainStockLevels() && customerTypeWS.isMaintainStockLevels());
						cio.setMaintainStdDeliv(customerTypeWS.isSetMaintainStdDelLevels() && customerTypeWS.isMaintainStdDelLevels());
						customer.setCustomerInternetOptions(cio);
					}


					if  (customerTypeWS.isSetImportOccupancyHHT())
						customer.setImportOccupancyHHTObj(customerTypeWS.isImportOccupancyHHT());
					customer.setCustomerRelated(customerTypeWS.getCustomerRelated()!=null?customerTypeWS.getCustomerRelated().intValue():-999);
					if (customerTypeWS.isSetInscanBasedForecast()){
						customer.setInscanBasedForecastObj(customerTypeWS.isInscanBasedForecast());
					}
					if (isNotNullField(customerTypeWS.getOrderingStockroomCode())){
						StockRoom orderingStockRoom = new StockRoom();
						orderingStockRoom.setCode(customerTypeWS.getOrderingStockroomCode());
						customer.setOrderingStockRoom(orderingStockRoom);
					}

					customer.setVisitAddress(fromWsAddressToCustomerAddress(customerTypeWS.getVisitAddress()));

					customer.setOwnedContainer(customerTypeWS.getOwnedContainer()!=null?customerTypeWS.getOwnedContainer().intValue():-999);
					if (customerTypeWS.isSetCompletenessCheckContainer()){
						customer.setCompletnessCheckContainerObj(customerTypeWS.isCompletenessCheckContainer());
					}
					if (customerTypeWS.isSetBulkPacking()){
						customer.setBulkDeliveryObj(customerTypeWS.isBulkPacking());
					}
					customer.setAllocationMethod(customerTypeWS.getAllocationMethod()!=null?customerTypeWS.getAllocationMethod().intValue():-999);
					if (customerTypeWS.isSetUseBundles()){
						customer.setUsesBundlesObj(customerTypeWS.isUseBundles());
					}
					if (customerTypeWS.isSetCorrectionShortages()){
						customer.setCorrectShortagesObj(customerTypeWS.isCorrectionShortages());
					}
					if (customerTypeWS.isSetCorrectOverDeliveries()){
						customer.setCorrectOverDeliveriesObj(customerTypeWS.isCorrectOverDeliveries());
					}
					if (customerTypeWS.isSetPasserByCustomer()){
						customer.setPasserByCustomerObj(customerTypeWS.isPasserByCustomer());
					}
					if (customerTypeWS.isSetSignatureRequired()){
						customer.setSignatureRequiredObj(customerTypeWS.isSignatureRequired());
					}

					// Each CustomerDelivery entry yields one delivery scheme and, unless an equal
					// one is already listed, one delivery day. When the entries are not set, both
					// lists are set to null rather than to empty lists.
					if (customerTypeWS.isSetCustomerDelivery() && customerTypeWS.getCustomerDelivery() !=null){

						ArrayList deliveryDays = new ArrayList();
						ArrayList deliverySchemes = new ArrayList();
						Iterator it = customerTypeWS.getCustomerDelivery().iterator();
						while (it.hasNext()){
							CustomerType.CustomerDelivery cdt = (CustomerType.CustomerDelivery) it.next();
							// The day conversion returns null for an entry without a delivery day,
							// but the scheme conversion reads the day directly, so each entry is
							// expected to carry one.
							DeliveryDay delivDay = convertWSDeliveryDayToPersistentObject(cdt); 
							CustomerDeliveryScheme customerDeliveryScheme = convertWSDeliverySchemeToPersistentObject(cdt); 
							// Every scheme taken from the request is flagged 'I'.
							customerDeliveryScheme.setDbFlag('I');
							deliverySchemes.add(customerDeliveryScheme);
							// contains relies on DeliveryDay.equals, so that method decides
							// whether two entries for the same day collapse into one. Schemes are
							// never deduplicated. Example: two entries for day 2 with schemes A
							// and B give two schemes.
							if (!deliveryDays.contains(delivDay)){
								deliveryDays.add(delivDay);
							}
						}
						customer.setLinenDeliveryDays(deliveryDays);
						customer.setAllDeliverySchemes(deliverySchemes);	
					}else{
						customer.setLinenDeliveryDays(null);
						customer.setAllDeliverySchemes(null);	
					}

					if (customerTypeWS.isSetSuppressPrintDelNote()){
						customer.setSuppressPrintDelNoteObj(customerTypeWS.isSuppressPrintDelNote());
					}
					if (isNotNullField(customerTypeWS.getDeliveryNoteLayoutCode())){
						FormLayout obj = new FormLayout();
						obj.setCode(customerTypeWS.getDeliveryNoteLayoutCode());
						// Each form layout carries a type string next to its code: "DN" here, and
						// "CN", "IN", "CI" and "ST" for the layouts set later.
						obj.setType("DN");
						customer.setDeliveryNoteLayout(obj);
					}
					customer.setDelnoteForBulkputupItems(customerTypeWS.getDelNoteForBulkPutUpItems()!=null?customerTypeWS.getDelNoteForBulkPutUpItems().intValue():-999);
					if (customerTypeWS.isSetDeliveryNoteWithPrices())
						customer.setDeliveryNoteWithPricesObj(customerTypeWS.isDeliveryNoteWithPrices());

					customer.setConsignmentNoteLevel(customerTypeWS.getConsignmentNoteLevel()!=null?customerTypeWS.getConsignmentNoteLevel().intValue():-999);

					if (isNotNullField(customerTypeWS.getConsigmentNoteLayoutCode())){
						FormLayout obj = new FormLayout();
						obj.setCode(customerTypeWS.getConsigmentNoteLayoutCode());
						obj.setType("CN");
						customer.setConsignmentNoteLayout(obj);
					}
					// The invoice frequency is attached only when a number is present; unlike the
					// integer fields, it has no -999 fallback.
					if (customerTypeWS.getInvoiceFrequencyNumber()!=null){
						InvoiceFrequency obj = new InvoiceFrequency();
						obj.setInvoiceFrequencyNumber(customerTypeWS.getInvoiceFrequencyNumber().intValue());
						customer.setInvoiceFrequency(obj);
					}
					customer.setRentPeriod(customerTypeWS.getRentPeriod()!=null?customerTypeWS.getRentPeriod().intValue():-999);
					// the request carries a single cluster code per customer
					if (isNotNullField(customerTypeWS.getClusterCode())){
						ArrayList custemersPerClusterList = new ArrayList();
						CustomersPerCluster customersPerCluster = new CustomersPerCluster();
						Cluster cluster = new Cluster();
						cluster.setCode(customerTypeWS.getClusterCode());
						// The link points back to this same customer and carries a Cluster holding
						// only the code. convertCustomerToXML reads back only the first element of
						// this list.
						customersPerCluster.setCustomer(customer);
						customersPerCluster.setCluster(cluster);
						custemersPerClusterList.add(customersPerCluster);
						customer.setAllCustomersPerCluster(custemersPerClusterList);
					}
					// Amounts are stored as float. The minimum invoice amount, the amount to be
					// reached and the direct-invoice minimum each become -999 when absent.
					if (customerTypeWS.isSetMinimumInvoiceAmount())
						customer.setMinimumInvoiceAmount((customerTypeWS.getMinimumInvoiceAmount()).floatValue());
					else
						customer.setMinimumInvoiceAmount(-999);
					if (customerTypeWS.isSetWeeklyMinInvAmount())
						customer.setWeeklyMinInvAmountObj(customerTypeWS.isWeeklyMinInvAmount());
					customer.setInvoiceCopies(customerTypeWS.getInvoiceCopies()!=null?customerTypeWS.getInvoiceCopies().intValue():-999);
					if (customerTypeWS.isSetMinInvAmountToBeReached())
						customer.setMinInvoiceAmountToBeReached((customerTypeWS.getMinInvAmountToBeReached()).floatValue());
					else
						customer.setMinInvoiceAmountToBeReached(-999);
					if (customerTypeWS.isSetSplitInvoicesPerActivity())
						customer.setSplitInvoicesPerActivityObj(customerTypeWS.isSplitInvoicesPerActivity());
					customer.setSplitInvoices(customerTypeWS.getSplitInvoices()!=null?customerTypeWS.getSplitInvoices().intValue():-999);

					if (isNotNullField(customerTypeWS.getInvoiceLayoutCode())){
						FormLayout obj = new FormLayout();
						obj.setCode(customerTypeWS.getInvoiceLayoutCode());
						obj.setType("IN");
						customer.setInvoiceLayout(obj);
					}
					if (customerTypeWS.isSetDirectInvDeliveries())
						customer.setDirectInvDeliveriesObj(customerTypeWS.isDirectInvDeliveries());
					if (customerTypeWS.isSetDirectInvCleanWeights())
						customer.setDirectInvCleanWeightsObj(customerTypeWS.isDirectInvCleanWeights());
					if (customerTypeWS.isSetDirectInvSoilWeights())
						customer.setDirectInvSoilWeightsObj(customerTypeWS.isDirectInvSoilWeights());
					if (customerTypeWS.isSetDirectInvSalesNotes())
						customer.setDirectInvSalesNotesObj(customerTypeWS.isDirectInvSalesNotes());
					if (customerTypeWS.isSetDirectInvMinimumAmount())
						customer.setDirectInvMinimumAmount((customerTypeWS.getDirectInvMinimumAmount()).floatValue());
					else
						customer.setDirectInvMinimumAmount(-999);
					if (customerTypeWS.isSetTaxable())
						customer.setTaxableObj(customerTypeWS.isTaxable());
					customer.setVatNumber(customerTypeWS.getVATNumber());
					customer.setSendInvoiceTo(customerTypeWS.getSendInvoiceTo()!=null?customerTypeWS.getSendInvoiceTo().intValue():-999);
					customer.setExtraname1(customerTypeWS.getExtraName1());
					customer.setExtraname2(customerTypeWS.getExtraName2());

					customer.setInvoiceAddress(fromWsAddressToCustomerAddress(customerTypeWS.getInvoiceAddress()));

					// Billing info is created in every case and attached a few steps later, so the
					// later non-null checks on it find this object. Payment terms, pay-by
					// customer, bank data, credit and statement settings all land on it.
					CustomerBillingInfo customerBillingInfo = new CustomerBillingInfo();
					if (customerTypeWS.isSetConsolidatedInvoice())
						customer.setConsolidatedInvoiceObj(customerTypeWS.isConsolidatedInvoice());
					if (isNotNullField(customerTypeWS.getConsolidatedInvoiceLayoutCode())){
						FormLayout obj = new FormLayout();
						obj.setCode(customerTypeWS.getConsolidatedInvoiceLayoutCode());
						obj.setType("CI");
						customerBillingInfo.setConsolidatedInvoiceLayout(obj);
					}
					// Print and send-by settings on the billing info use the same -999 fallback as
					// the customer's integer fields.
					customerBillingInfo.setPrintInvoice(customerTypeWS.getPrintInvoice()!=null?customerTypeWS.getPrintInvoice().intValue():-999);
					customerBillingInfo.setSendInvoiceBy(customerTypeWS.getSendInvoiceBy()!=null?customerTypeWS.getSendInvoiceBy().intValue():-999);

					customer.setCustomerBillingInfo(customerBillingInfo);


					if (customerTypeWS.isSetUseCoverPage()){
						customer.setUseCoverPageObj(customerTypeWS.isUseCoverPage());
					}

					customer.setIlnNumberObj(customerTypeWS.getILNNumber());

					CustomerEDIInfo cei = new CustomerEDIInfo();
					// The EDI method is stored twice. The EDI info gets -999 when it is absent,
					// and the customer itself gets 0. Example: an absent method leaves the EDI
					// info at -999 and the customer at 0.
					cei.setEdiMethod(customerTypeWS.getEDIMethod()!=null?customerTypeWS.getEDIMethod().intValue():-999);

					// A contact person is attached only when its number is set, and the name is
					// copied next to it as given, which may be null.
					if (customerTypeWS.isSetEDIContactPersonNumber()){
						ContactPerson contactPerson = new ContactPerson();
						contactPerson.setContactPersonNumber(customerTypeWS.getEDIContactPersonNumber().intValue());
						contactPerson.setName(customerTypeWS.getEDIContactPersonName());
						cei.setContactPerson(contactPerson);
					}
					cei.setRequisitionNumber(customerTypeWS.getRequisitionNumber());
					cei.setAccountingString(customerTypeWS.getAccountingString());

					customer.setCustomerEDIInfo(cei);
					customer.setEdiMethod(customerTypeWS.getEDIMethod()!=null?customerTypeWS.getEDIMethod().intValue():0);

					// Payment terms are wrapped like the other coded references, but they are
					// placed on the billing info rather than on the customer.
					if ((customer.getCustomerBillingInfo()!=null) && 
							isNotNullField(customerTypeWS.getPaymentTermsCode())){
						PaymentTerms paymentTerms = new PaymentTerms();
						paymentTerms.setCode(customerTypeWS.getPaymentTermsCode());
						customer.getCustomerBillingInfo().setPaymentTerms(paymentTerms);
					}
					customer.setPaymentType(customerTypeWS.getPaymentType()!=null?customerTypeWS.getPaymentType().intValue():-999);
					if (customer.getCustomerBillingInfo()!=null){
						if (customerTypeWS.isSetPayByCustomerNumber()){
							Customer c = new Customer();
							c.setNumber(customerTypeWS.getPayByCustomerNumber());
							customer.getCustomerBillingInfo().setPayByCustomer(c);
						}
						// The credit squeeze percentage is stored as float, or as -999 when
						// absent.
						if (customerTypeWS.isSetCreditSqueeze())
							customer.getCustomerBillingInfo().setCreditSqueezePerc(customerTypeWS.getCreditSqueeze().floatValue());
						else
							customer.getCustomerBillingInfo().setCreditSqueezePerc(-999);
						customer.getCustomerBillingInfo().setPayByCustomerType(customerTypeWS.getPayByCustomer()!=null?customerTypeWS.getPayByCustomer().intValue():-999);
						if (isNotNullField(customerTypeWS.getBankInstitutionIDCode())){
							BankInstitution obj = new BankInstitution();
							obj.setIdCode(customerTypeWS.getBankInstitutionIDCode());
							customer.getCustomerBillingInfo().setBankInstitution(obj);
						}
						customer.getCustomerBillingInfo().setBankAccount(customerTypeWS.getBankAccount());
						customer.getCustomerBillingInfo().setIbanno(customerTypeWS.getIBANNr());
						if (isNotNullField(customerTypeWS.getLaundryBankIDCode())){
							BankInstitution obj = new BankInstitution();
							obj.setIdCode(customerTypeWS.getLaundryBankIDCode());
							customer.getCustomerBillingInfo().setLaundryBankInstitution(obj);
						}
						// The credit limit keeps only what intValue returns and is stored as a
						// double, with -999.0 as the absent value. convertCustomerToXML later
						// casts it back to int.
						customer.getCustomerBillingInfo().setCreditLimit(customerTypeWS.getCreditLimit()!=null?customerTypeWS.getCreditLimit().intValue():-999.0);
						customer.getCustomerBillingInfo().setDelinquentMarkAfter(customerTypeWS.getDelinquentMarkAfter()!=null?customerTypeWS.getDelinquentMarkAfter().intValue():-999);

						// The collection-responsible employee is attached only when set, unlike
						// the service employee, which is attached in every case.
						if (customerTypeWS.isSetCollectionResponsibleEmployeeNumber()){
							Employee collectionResponsible = new Employee();
							collectionResponsible.setEmployeeNumber(customerTypeWS.getCollectionResponsibleEmployeeNumber());
							customer.getCustomerBillingInfo().setCollectionResponsible(collectionResponsible);
						}
						customer.getCustomerBillingInfo().setFinanceChargePutOn(customerTypeWS.getFinanceChargePutOn()!=null?customerTypeWS.getFinanceChargePutOn().intValue():-999);
						customer.getCustomerBillingInfo().setFinanceChargeDays(customerTypeWS.getFinanceChargeDays()!=null?customerTypeWS.getFinanceChargeDays().intValue():-999);
						customer.getCustomerBillingInfo().setStatementCopies(customerTypeWS.getStatementCopies()!=null?customerTypeWS.getStatementCopies().intValue():-999);
						if (customerTypeWS.isSetAttachInvoiceCopies())
							customer.setAttachInvoiceCopiesObj(customerTypeWS.isAttachInvoiceCopies());
						customer.getCustomerBillingInfo().setSendStatement(customerTypeWS.getSendStatement()!=null?customerTypeWS.getSendStatement().intValue():-999);
						if (isNotNullField(customerTypeWS.getStatementLayoutCode())){
							FormLayout obj = new FormLayout();
							obj.setCode(customerTypeWS.getStatementLayoutCode());
							obj.setType("ST");
							customer.getCustomerBillingInfo().setStatementLayout(obj);
						}
						// The statement frequency reuses the InvoiceFrequency type and holds only
						// its number.
						if (customerTypeWS.getStatementFrequencyNumber()!=null){
							InvoiceFrequency invoiceFrequency = new InvoiceFrequency();
							invoiceFrequency.setInvoiceFrequencyNumber
							(customerTypeWS.getStatementFrequencyNumber().intValue());
							customer.getCustomerBillingInfo().setStatementFrequency(invoiceFrequency);
						}
					}
					if (isNotNullField(customerTypeWS.getStateCode())){
						States states = new States();
						states.setCode(customerTypeWS.getStateCode());
						customer.setStates(states);
					}
					// The county and city tax authorities are CityCounty objects matched by name
					// rather than by code. Each is set only for a non-empty name.
					if (isNotNullField(customerTypeWS.getCountyTaxAuthorityName())){
						CityCounty cityCounty = new CityCounty();
						cityCounty.setName(customerTypeWS.getCountyTaxAuthorityName());
						customer.setCountyTaxAuthority(cityCounty);
					}
					if (isNotNullField(customerTypeWS.getCityTaxAuthorityName())){
						CityCounty cityCounty = new CityCounty();
						cityCounty.setName(customerTypeWS.getCityTaxAuthorityName());
						customer.setCityTaxAuthority(cityCounty);
					}
					customer.setTaxExemptCode(customerTypeWS.getTaxExemptCode());

					if (customer.getCustomerBillingInfo()!=null){
						if (customerTypeWS.isSetConsolidatedReportInv()){
							customer.setConsolidatedReportInvoiceObj
							(customerTypeWS.isConsolidatedReportInv());
						}
						if (customerTypeWS.isSetStatementPerCustomer()){
							customer.setStatementPerCustomerObj(customerTypeWS.isStatementPerCustomer());
						}
					}
					// The garment list is replaced with a new empty list before the weekday flags
					// are read. A customer with no day flag set therefore ends up with an empty
					// list, not null.
					customer.setGarmentDeliveryDays(new ArrayList());
					// Each weekday flag that is set and true adds a DeliveryDay for a Day numbered
					// from Monday as 1 to Sunday as 7. convertCustomerToXML maps those numbers
					// back to the same flags. Example: Tuesday and Friday give days 2 and 5, in
					// that order.
					if (customerTypeWS.isSetGarmentsDeliveryMonday() && customerTypeWS.isGarmentsDeliveryMonday()){
						day = new Day(1l);
						deliveryDay = new DeliveryDay(day);
						customer.getGarmentDeliveryDays().add(deliveryDay);
					}
					if (customerTypeWS.isSetGarmentsDeliveryTuesday () && customerTypeWS.isGarmentsDeliveryTuesday() ){
						day = new Day(2l);
						deliveryDay = new DeliveryDay(day);
						customer.getGarmentDeliveryDays().add(deliveryDay);
					}
					if (customerTypeWS.isSetGarmentsDeliveryWedneday () && customerTypeWS.isGarmentsDeliveryWedneday() ){
						day = new Day(3l);
						deliveryDay = new DeliveryDay(day);
						customer.getGarmentDeliveryDays().add(deliveryDay);
					}
					if (customerTypeWS.isSetGarmentsDeliveryThursday() && customerTypeWS.isGarmentsDeliveryThursday() ){
						day = new Day(4l);
						deliveryDay = new DeliveryDay(day);
						customer.getGarmentDeliveryDays().add(deliveryDay);
					}
					if (customerTypeWS.isSetGarmentsDeliveryFriday() && customerTypeWS.isGarmentsDeliveryFriday() ){
						day = new Day(5l);
						deliveryDay = new DeliveryDay(day);
						customer.getGarmentDeliveryDays().add(deliveryDay);
					}
					if (customerTypeWS.isSetGarmentsDeliverySaturday() && customerTypeWS.isGarmentsDeliverySaturday() ){
						day = new Day(6l);
						deliveryDay = new DeliveryDay(day);
						customer.getGarmentDeliveryDays().add(deliveryDay);
					}
					if (customerTypeWS.isSetGarmentsDeliverySunday() && customerTypeWS.isGarmentsDeliverySunday() ){
						day = new Day(7l);
						deliveryDay = new DeliveryDay(day);
						customer.getGarmentDeliveryDays().add(deliveryDay);
					}

					if (isNotNullField(customerTypeWS.getServiceTeamCode())){
						ServiceTeam serviceTeam = new ServiceTeam();
						serviceTeam.setCode(customerTypeWS.getServiceTeamCode());
						customer.setServiceTeam(serviceTeam);
					}
					customer.setReturnGarments(customerTypeWS.getReturnGarmentsOn()!=null?customerTypeWS.getReturnGarmentsOn().intValue():-999);
					customer.setOutScanSort(customerTypeWS.getOutscanSort()!=null?customerTypeWS.getOutscanSort().intValue():-999);
					customer.setScansOnDeliveryNote(customerTypeWS.getScansOnDeliveryNote()!=null?customerTypeWS.getScansOnDeliveryNote().intValue():-999);
					if (customerTypeWS.isSetSuppressPrintDelNoteBatch())
						customer.setSuppressPrintDelNoteBatchObj(customerTypeWS.isSuppressPrintDelNoteBatch());

					if (customerTypeWS.isSetLockerManagement())
						customer.setLockerManagementObj(customerTypeWS.isLockerManagement());
					if (customerTypeWS.isSetUseLockerObligated())
						customer.setUseLockerObligatedObj(customerTypeWS.isUseLockerObligated());
					if (customerTypeWS.isSetUsesGarmentDispenser())
						customer.setUsesGarmentDispenserObj(customerTypeWS.isUsesGarmentDispenser());
					if (customerTypeWS.isSetCodeGarmentsUniquely())
						customer.setCodeGarmentsUniquelyObj(customerTypeWS.isCodeGarmentsUniquely());
					if (customerTypeWS.isSetCOGAllowedOnlyPLPC())
						customer.setCOGAllowedOnlyPLPCObj(customerTypeWS.isCOGAllowedOnlyPLPC());
					if (customerTypeWS.isSetSwingSuitDelivery())
						customer.setSwingSuitDeliveryObj(customerTypeWS.isSwingSuitDelivery());
					if (customerTypeWS.isSetAllowAutomaticSales())
						customer.setAllowAutomaticSalesObj(customerTypeWS.isAllowAutomaticSales());
					if (customerTypeWS.isSetSeasonAutoFlagAllowed())
						customer.setSeasonAutoflagAllowedObj(customerTypeWS.isSeasonAutoFlagAllowed());
					if (customerTypeWS.isSetDepositStockAllowed())
						customer.setDepositStockAllowedObj(customerTypeWS.isDepositStockAllowed());

					customer.setMarkingGarment(customerTypeWS.getCustomerMarkingGarment());

					if (isNotNullField(customerTypeWS.getCodeLabelLayoutCode())){
						LabelLayout codeLabel = new LabelLayout();
						codeLabel.setCode(customerTypeWS.getCodeLabelLayoutCode());
						customer.setCodeLabelLayout(codeLabel);
					}

					if (isNotNullField(customerTypeWS.getNameLabelLayoutCode())){
						LabelLayout codeLabel = new LabelLayout();
						codeLabel.setCode(customerTypeWS.getNameLabelLayoutCode());
						customer.setNameLabelLayout(codeLabel);
					}

					// Days of special grade, and later the days without prep charge, are stored as
					// short, with -999 when absent.
					customer.setDaysSpecialGrade(customerTypeWS.getDaysSpecialGrade()!=null?customerTypeWS.getDaysSpecialGrade().shortValue():-999);

					if (isNotNullField(customerTypeWS.getFirstDayGradeCode())){
						QualityGrade qualityGrade = new QualityGrade();
						qualityGrade.setCode(customerTypeWS.getFirstDayGradeCode());
						customer.setFirstDaysGrade(qualityGrade);
					}
					if (isNotNullField(customerTypeWS.getFirstIssueGradeCode())){
						QualityGrade qualityGrade = new QualityGrade();
						qualityGrade.setCode(customerTypeWS.getFirstIssueGradeCode());
						customer.setFirstIssueGrade(qualityGrade);
					}
					if (isNotNullField(customerTypeWS.getQualityGradeCode())){
						QualityGrade qualityGrade = new QualityGrade();
						qualityGrade.setCode(customerTypeWS.getQualityGradeCode());
						customer.setQualityGrade(qualityGrade);
					}
					customer.setGarmentRentSpecification(customerTypeWS.getGarmentRentSpecification()!=null?customerTypeWS.getGarmentRentSpecification().intValue():-999);
					customer.setGarmentInsurance(customerTypeWS.getInsurance()!=null?customerTypeWS.getInsurance().intValue():-999);
					customer.setInsurancePriceType(customerTypeWS.getInsurancePriceType()!=null?customerTypeWS.getInsurancePriceType().intValue():-999);
					// The request carries a single insurance price. It becomes the only entry of a
					// new list, flagged 'I' and starting on the call's date.
					if (customerTypeWS.isSetInsurancePrice()){
						customer.setAllInsurancePrices(new ArrayList());
						CustomerInsurancePrice cip = new CustomerInsurancePrice();
						cip.setStartDate(today);
						cip.setDbFlag('I');
						cip.setPrice((customerTypeWS.getInsurancePrice()).floatValue());
						customer.getAllInsurancePrices().add(cip);
					}
					if (customerTypeWS.isSetChargeRestockingFee())
						customer.setChargeRestockingFeeObj(customerTypeWS.isChargeRestockingFee());

					// Restocking-fee and stock-charge prices follow the same single-entry shape:
					// each goes into its own new list, dated today and flagged 'I'.
					if (customerTypeWS.isSetRestockingFeePrice()){
						CustomerRestockingFeePrice customerRestockingFeePrice = new CustomerRestockingFeePrice();
						customerRestockingFeePrice.setPrice(customerTypeWS.getRestockingFeePrice().floatValue());
						customerRestockingFeePrice.setDbFlag('I');
						customerRestockingFeePrice.setStartDate(today);
						ArrayList list = new ArrayList();
						list.add(customerRestockingFeePrice);
						customer.setAllRestockingFeePrices(list);
					}

					if (customerTypeWS.isSetChargeStockCharge())
						customer.setChargeStockChargeObj(customerTypeWS.isChargeStockCharge());
					if (customerTypeWS.isSetStockChargePrice()){
						CustomerStockChargePrice customerStockChargePrice = new CustomerStockChargePrice();
						customerStockChargePrice.setPrice(customerTypeWS.getStockChargePrice().floatValue());
						customerStockChargePrice.setDbFlag('I');
						customerStockChargePrice.setStartDate(today);
						ArrayList list = new ArrayList();
						list.add(customerStockChargePrice);
						customer.setAllStockChargePrices(list);
					}

					customer.setChargeRepairs(customerTypeWS.getChargeRepairs()!=null?customerTypeWS.getChargeRepairs().intValue():-999);
					customer.setChargeRepairCog(customerTypeWS.getChargeRepairsCOG()!=null?customerTypeWS.getChargeRepairsCOG().intValue():-999);

					if (customerTypeWS.isSetChargeResidualValue())
						customer.setChargeResidualValueObj(customerTypeWS.isChargeResidualValue());

					if (customerTypeWS.isSetChargeLossCharge())
						customer.setChargeLossChargeObj(customerTypeWS.isChargeLossCharge());

					if (customerTypeWS.isSetChargeWashFirstIssue())
						customer.setChargeWashFirstIssueObj(customerTypeWS.isChargeWashFirstIssue());

					if (customerTypeWS.isSetChargePrepCharge())
						customer.setChargePreChargeObj(customerTypeWS.isChargePrepCharge());

					// Prep charges may hold several entries, and the list is created only when at
					// least one arrives. Each entry becomes a CustomerPrepCharge with its price, a
					// ReasonCode holding only the code, and a start date parsed from the entry
					// when one is given.
					if (customerTypeWS.getPrepChargePriceType()!=null && customerTypeWS.getPrepChargePriceType().size()>0){

						customer.setAllPrepChargePrices(new ArrayList());
						Iterator iter = customerTypeWS.getPrepChargePriceType().iterator();
						while (iter.hasNext()){
							CustomerType.PrepChargePriceType prepChargePriceType = 
								(CustomerType.PrepChargePriceType) iter.next();
							// The method-level variable is reassigned to a new object for every
							// entry, so each list element is a separate CustomerPrepCharge.
							customerPrepCharge = new CustomerPrepCharge();
							customerPrepCharge.setPrice(prepChargePriceType.getPrepChargePrice());
							ReasonCode rc = new ReasonCode();
							rc.setCode(prepChargePriceType.getPrepChargeReasonCode());
							customerPrepCharge.setReasonCode(rc);
							// An entry without a date leaves the start date unset, while a date
							// that cannot be parsed falls back to the ABS null date.
							if (prepChargePriceType.getPrepChargePriceDate() != null){
								try {
									customerPrepCharge.setStartDate(InterfaceBOSBasicWebSrv.getDateFromDateTimeStamp
											(prepChargePriceType.getPrepChargePriceDate()));
								} catch (ABSWebServiceException e) {
									customerPrepCharge.setStartDate(ABSUtil.getABSNullDate());
								}
							}
							customer.getAllPrepChargePrices().add(customerPrepCharge);							
						}
					}

					if (customerTypeWS.isSetFlatRatedTypeCharge())
						customer.setFlatRatedTypeChargeObj(customerTypeWS.isFlatRatedTypeCharge());
					customer.setDaysNoPrepCharge(customerTypeWS.getDaysNoPrepCharge()!=null?customerTypeWS.getDaysNoPrepCharge().shortValue():-999);
					customer.setEmblemSpecification(customerTypeWS.getEmblemSpecification()!=null?customerTypeWS.getEmblemSpecification().intValue():-999);

					// Label prices of both types are collected into one list, and each element
					// carries its label type number or -999. Whenever any label price arrives, the
					// separate code-label and name-label price lists are reset to empty.
					if (customerTypeWS.getCustomerLabelPriceType()!=null && customerTypeWS.getCustomerLabelPriceType().size()>0){
						Iterator iter = customerTypeWS.getCustomerLabelPriceType().iterator();
						ArrayList customerLabelLayoutPrices = new ArrayList();
						customer.setAllCodeLabelLayoutPrices(new ArrayList());
						customer.setAllNameLabelLayoutPrices(new ArrayList());
						CustomerLabelLayoutPrice customerLabelLayoutPrice = null;
						while (iter.hasNext()){
							CustomerType.CustomerLabelPriceType customerLabelPriceType = 
								(CustomerType.CustomerLabelPriceType)iter.next();
							customerLabelLayoutPrice=new CustomerLabelLayoutPrice();
							customerLabelLayoutPrice.setLabelType(
									customerLabelPriceType.getCustomerLabelType()!=null
									?customerLabelPriceType.getCustomerLabelType().intValue():-999);
							if (customerLabelPriceType.getCustomerLabelPriceDate() != null){
								try {
									customerLabelLayoutPrice.setStartDate(InterfaceBOSBasicWebSrv.getDateFromDateTimeStamp
											(customerLabelPriceType.getCustomerLabelPriceDate()));
								} catch (ABSWebServiceException e) {
									customerLabelLayoutPrice.setStartDate(ABSUtil.getABSNullDate());
								}
							}
							customerLabelLayoutPrice.setPrice(customerLabelPriceType.getCustomerLabelPrice());
							customerLabelLayoutPrice.setDbFlag('I');
							customerLabelLayoutPrices.add(customerLabelLayoutPrice);
						}
						customer.setAllCustomerLabelLayoutPrices(customerLabelLayoutPrices);
					}


					// Locker settings are built only when the customer holds a LockerManagement
					// flag object, which the copy above supplies when the request sets that flag.
					// Charge rent, fixed number bank and charge service fall back to -999.
					if (customer.getLockerManagementObj()!=null){
						customer.setCustomerLockerManagement(new CustomerLockerManagement());
						customer.getCustomerLockerManagement().setChargeRent(customerTypeWS.getLockerChargeRent()!=null?customerTypeWS.getLockerChargeRent().intValue():-999);


						// Each locker price entry becomes a CustomerLockerPrice flagged 'I', with
						// a price type that falls back to -999 and a start date parsed as for prep
						// charges. All entries go into the rent-price list.
						if (customerTypeWS.getCustomerLockerPriceType()!=null && customerTypeWS.getCustomerLockerPriceType().size()>0){

							Iterator iter = customerTypeWS.getCustomerLockerPriceType().iterator();
							ArrayList customerLockerPrices = new ArrayList();
							while (iter.hasNext()){
								CustomerLockerPrice customerLockerPrice = new CustomerLockerPrice();
								CustomerType.CustomerLockerPriceType 
								customerLockerPriceTypeType = (CustomerType.CustomerLockerPriceType)iter.next();
								if (customerLockerPriceTypeType.getLockerRentPriceDate() != null){
									try {
										customerLockerPrice.setStartDate(InterfaceBOSBasicWebSrv.getDateFromDateTimeStamp
												(customerLockerPriceTypeType.getLockerRentPriceDate()));
									} catch (ABSWebServiceException e) {
										customerLockerPrice.setStartDate(ABSUtil.getABSNullDate());
									}
								}							
								customerLockerPrice.setDbFlag('I');
								customerLockerPrice.setPricetype(customerLockerPriceTypeType.getLockerRentPriceType()!=null?customerLockerPriceTypeType.getLockerRentPriceType().intValue():-999);
								customerLockerPrice.setPrice(customerLockerPriceTypeType.getLockerRentPrice());
								customerLockerPrices.add(customerLockerPrice);
							}
							customer.getCustomerLockerManagement().setAllRentPrices(customerLockerPrices);
						}

						customer.getCustomerLockerManagement().setFixedNumberBank(customerTypeWS.getLockerFixedNumberBank()!=null?customerTypeWS.getLockerFixedNumberBank().intValue():-999);
						customer.getCustomerLockerManagement().setChargeService(customerTypeWS.getLockerChargeService()!=null?customerTypeWS.getLockerChargeService().intValue():-999);


					}

					// The price concern code is stored through toString, or as null when absent.
					customer.setPriceConcernCode(customerTypeWS.getPriceConcernCode()!=null?customerTypeWS.getPriceConcernCode().toString():null);
					customer.setInvoiceCouplingCode(customerTypeWS.getInvoiceCouplingCode());

					// A customer is added only after every step above has finished, so a partly
					// mapped customer never reaches the list.
					retList.add(customer);


				}catch (Exception ex) {
					// The failure is only logged. The caller learns nothing of the dropped
					// customer beyond its absence from the returned list.
					ExceptionHandlerServer.handleWithLogOnly(ex,"Error !error : " + ex.getMessage());
				}
			}

		}
		return retList;
	}

	/**
	 * Builds a CustomerResponse with one CustomerIDType for each customer whose number is above
	 * zero; each entry pairs the customer's ID with a CustomerType filled from that customer. The
	 * outer types come from the customerresponse ObjectFactory, while CustomerType and its nested
	 * lists come from the customerrequest ObjectFactory, so the response reuses the request's
	 * customer shape. Integers are written back through BigInteger, so a stored -999 is sent as
	 * -999.
	 */
	public static String convertCustomerToXML(ArrayList customerList) throws JAXBException, FileNotFoundException, IOException{

		//JAXB package name
		String jaxbContext = CustomerResponse.class.getPackage().getName();


		ObjectFactory objFactory = new ObjectFactory();
		obvatia.webservice.generated.xmlbindings.customerrequest.ObjectFactory objFactoryReq = 
			new obvatia.webservice.generated.xmlbindings.customerrequest.ObjectFactory();

		obvatia.webservice.generated.xmlbindings.customerresponse.CustomerResponse 
		custResponse = objFactory.createCustomerResponse();

		obvatia.webservice.generated.xmlbindings.customerresponse.CustomerIDType customerIDType =
			objFactory.createCustomerIDType();


		// These nested element variables are declared once but get a fresh object from the factory
		// each time they are used, so the list entries stay distinct.
		CustomerType.CustomerDelivery customerDeliveryType = null;
		CustomerType.PrepChargePriceType prepChargePriceTypeType = null;
		CustomerType.CustomerLabelPriceType customerLabelPriceTypeType = null;
		CustomerType.CustomerLockerPriceType lockerRentPriceTypeType = null;
		Iterator itList = customerList.iterator();
		DeliveryDay deliveryDay = null;


		while (itList.hasNext()){
			Customer customer = (Customer) itList.next();

			// Customers with a number of 0 or below are skipped without any entry. If none
			// qualifies, the response carries an empty ID list.
			if (customer.getNumber() > 0){

				CustomerType customerTypeWS = objFactoryReq.createCustomerType();

				customerTypeWS.setCustomerNumber(customer.getNumber());
				customerTypeWS.setName(customer.getName());
				customerTypeWS.setLegacyCustomerNumber(customer.getLegacyCustomerNumber());
				customerTypeWS.setLegalName(customer.getLegalName());
				customerTypeWS.setSearchName(customer.getSearchName());

				// Missing references are written as 0 for numbers and null for codes, so a
				// customer without a debtor is sent with debtor number 0.
				customerTypeWS.setDebtorNumber(
						customer.getDebtor()!=null?customer.getDebtor().getNumber():0);
				customerTypeWS.setDateActive(
						fromSQLDateToDateTimeStampResponse(customer.getDateActive()));
				customerTypeWS.setDefaultBusinessUnit(customer.getDefaultBU().getCode());
				// Ints become BigInteger through their decimal string. Example: a customer type of
				// -999 becomes "-999" and then BigInteger -999.
				customerTypeWS.setCustomerType(new BigInteger(customer.getCustomerType()+""));
				customerTypeWS.setMailAddress(fromCustomerAddressToWsAddress(customer.getMailAddress()));

				customerTypeWS.setEmailAddress(customer.getEMail());
				customerTypeWS.setCountryCode(customer.getCountry()!=null?customer.getCountry().getCode():null);
				customerTypeWS.setPhoneNumber(customer.getPhoneNo());
				customerTypeWS.setFaxNumber(customer.getFaxNo());
				customerTypeWS.setLanguageCode(customer.getLanguage()!=null?customer.getLanguage().getCode():null);
				customerTypeWS.setServiceEmployeeNumber(customer.getServiceEmployee()!=null?customer.getServiceEmployee().getEmployeeNumber():0);
				customerTypeWS.setMarketSegmentCode(customer.getMarketSegment()!=null?customer.getMarketSegment().getCode():null);
				customerTypeWS.setSICCode(customer.getSicCode());
				customerTypeWS.setNationalAccountCode(customer.getNationalAccount()!=null?customer.getNationalAccount().getCode():null);
				customerTypeWS.setSalesAreaCode(customer.getSalesArea()!=null?customer.getSalesArea().getCode():null);
				customerTypeWS.setChainCode(customer.getChain()!=null?customer.getChain().getCode():null);
				// The master account number and usage are written only when a MasterAccount object
				// exists, in line with the inbound mapping, which creates one only when a usage
				// value is present.
				if (customer.getMasterAccount()!=null){
					customerTypeWS.setMasterAccountNumber(customer.getMasterAccount().getNumber());
					customerTypeWS.setMasterAccount(new BigInteger(customer.getUseMasterAccount()+""));
				}

				customerTypeWS.setAssociationType((new BigInteger(customer.getAssociationType()+"")));
				// Flags are written through the plain is-getters, so each one appears in the
				// response as true or false whether or not a request ever set it.
				customerTypeWS.setInheritMAPriceList(customer.isInheritMAPriceList());
				customerTypeWS.setRestrictOnMAProduct(customer.isRestrictOnMAProducts());
				customerTypeWS.setCurrencyCode(customer.getCurrency().getCode());
				customerTypeWS.setRemark(customer.getRemark());
				customerTypeWS.setCOCNumber(customer.getCocNumber());
				customerTypeWS.setPNNumber(customer.getPnNumber());
				customerTypeWS.setCustomerRanking(customer.getCustomerRanking()!=null?customer.getCustomerRanking().getRanking():null);
				customerTypeWS.setCommonCustomerNumber(customer.getCommonCustomer()!=null?customer.getCommonCustomer().getNumber():0);
				customerTypeWS.setAquisitionCode(customer.getAcquisitionCode()!=null?customer.getAcquisitionCode().getCode():null);
				customerTypeWS.setSoilCount(customer.isSoilCount());
				customerTypeWS.setReturnLinen(new BigInteger(customer.getReturnLinen()+""));
				customerTypeWS.setStandardQuantityDefinition(new BigInteger(customer.getStandardQtyDefinition()+""));
				customerTypeWS.setStandardsBasedOn((new BigInteger(customer.getStandardsBasedOn()+"")));
				customerTypeWS.setCommunicationMethodCode(customer.getCommunicationMethod()!=null?customer.getCommunicationMethod().getCode():null);
				customerTypeWS.setInternetOrdering(customer.isInternetOrdering());
				// Internet option flags are written only when the customer has an options object.
				if (customer.getCustomerInternetOptions() != null)	{
					customerTypeWS.setOrderSalesItems(customer.getCustomerInternetOptions().isOrderSalesItems());
					customerTypeWS.setOrderGarments(customer.getCustomerInternetOptions().isOrderGarments());
					customerTypeWS.setGarmentsUseFunctions(customer.getCustomerInternetOptions().isGarmentsUseFunctions());
					customerTypeWS.setMaintainStockLevels(customer.getCustomerInternetOptions().isMaintainStockLevels());
					customerTypeWS.setMaintainStdDelLevels(customer.getCustomerInternetOptions().isMaintainStdDeliv());
				}
				customerTypeWS.setImportOccupancyHHT(customer.isImportOccupancyHHT());
				customerTypeWS.setCustomerRelated(new BigInteger(customer.getCustomerRelated()+""));
				customerTypeWS.setInscanBasedForecast(customer.isInscanBasedForecast());
				customerTypeWS.setOrderingStockroomCode(customer.getOrderingStockRoom()!=null?customer.getOrderingStockRoom().getCode():null);
				customerTypeWS.setVisitAddress(fromCustomerAddressToWsAddress(customer.getVisitAddress()));
				customerTypeWS.setOwnedContainer(new BigInteger(customer.getOwnedContainer()+""));
				customerTypeWS.setCompletenessCheckContainer(customer.isCompletnessCheckContainer());
				customerTypeWS.setBulkPacking(customer.isBulkDelivery());
				customerTypeWS.setAllocationMethod(new BigInteger(customer.getAllocationMethod()+""));
				customerTypeWS.setUseBundles(customer.isUsesBundles());
				customerTypeWS.setCorrectionShortages(customer.isCorrectShortages());
				customerTypeWS.setCorrectOverDeliveries(customer.isCorrectOverDeliveries());
				customerTypeWS.setPasserByCustomer(customer.isPasserByCustomer());
				customerTypeWS.setSignatureRequired(customer.isSignatureRequired());

				// Delivery entries are rebuilt from the schemes alone. Each carries the scheme's
				// day ID and code, with deliveryOn true and delivery type "D"; the stored linen
				// delivery days are not read here.
				if (customer.getAllDeliverySchemes() != null && customer.getAllDeliverySchemes().size() > 0) {
					Iterator itSch = customer.getAllDeliverySchemes().iterator();
					while (itSch.hasNext()){
						CustomerDeliveryScheme customerDeliveryScheme = (CustomerDeliveryScheme) itSch.next();
						customerDeliveryType = objFactoryReq.createCustomerTypeCustomerDelivery();
						customerDeliveryType.setDeliveryDay(new BigInteger(customerDeliveryScheme.getDay().getID()+""));
						customerDeliveryType.setDeliveryOn(true);
						customerDeliveryType.setDeliverySchemeCode(customerDeliveryScheme.getCode());
						customerDeliveryType.setDeliveryType("D");
						customerTypeWS.getCustomerDelivery().add(customerDeliveryType);
					}
				}
				customerTypeWS.setSuppressPrintDelNote(customer.isSuppressPrintDelNote());
				customerTypeWS.setDeliveryNoteLayoutCode(customer.getDeliveryNoteLayout()!=null?customer.getDeliveryNoteLayout().getCode():null);
				customerTypeWS.setDelNoteForBulkPutUpItems(new BigInteger(customer.getDelnoteForBulkputupItems()+""));
				customerTypeWS.setDeliveryNoteWithPrices(customer.isDeliveryNoteWithPrices());
				customerTypeWS.setConsignmentNoteLevel(new BigInteger(customer.getConsignmentNoteLevel()+""));
				customerTypeWS.setConsigmentNoteLayoutCode(customer.getConsignmentNoteLayout()!=null?customer.getConsignmentNoteLayout().getCode():null);
				// A missing invoice frequency is written as 0 rather than left out.
				customerTypeWS.setInvoiceFrequencyNumber(customer.getInvoiceFrequency()!=null?new BigInteger(customer.getInvoiceFrequency().getInvoiceFrequencyNumber()+""):new BigInteger("0"));
				customerTypeWS.setRentPeriod(new BigInteger(customer.getRentPeriod()+""));

				// Only the first cluster link is written, which matches the single link the
				// inbound mapping creates.
				if (customer.getAllCustomersPerCluster() != null && customer.getAllCustomersPerCluster().size() > 0){
					CustomersPerCluster customersPerCluster = (CustomersPerCluster) customer.getAllCustomersPerCluster().get(0);
					customerTypeWS.setClusterCode(customersPerCluster.getCluster()!=null?customersPerCluster.getCluster().getCode():null);
				}

				// Amounts are cast to float for the response, so a stored -999 is written as
				// -999.0.
				customerTypeWS.setMinimumInvoiceAmount((float) customer.getMinimumInvoiceAmount());
				customerTypeWS.setWeeklyMinInvAmount(customer.isWeeklyMinInvAmount());
				customerTypeWS.setInvoiceCopies(new BigInteger(customer.getInvoiceCopies()+""));
				customerTypeWS.setMinInvAmountToBeReached((float) customer.getMinInvoiceAmountToBeReached());
				customerTypeWS.setSplitInvoicesPerActivity(customer.isSplitInvoicesPerActivity());
				customerTypeWS.setSplitInvoices(new BigInteger(customer.getSplitInvoices()+""));
				customerTypeWS.setInvoiceLayoutCode(customer.getInvoiceLayout()!=null?customer.getInvoiceLayout().getCode():null);
				customerTypeWS.setDirectInvDeliveries(customer.isDirectInvDeliveries());
				customerTypeWS.setDirectInvCleanWeights(customer.isDirectInvCleanWeights());
				customerTypeWS.setDirectInvSoilWeights(customer.isDirectInvSoilWeights());
				customerTypeWS.setDirectInvSalesNotes(customer.isDirectInvSalesNotes());
				customerTypeWS.setDirectInvMinimumAmount((float)customer.getDirectInvMinimumAmount());
				customerTypeWS.setTaxable(customer.isTaxable());
				customerTypeWS.setVATNumber(customer.getVatNumber());
				customerTypeWS.setSendInvoiceTo(new BigInteger(customer.getSendInvoiceTo()+""));
				customerTypeWS.setExtraName1(customer.getExtraname1());
				customerTypeWS.setExtraName2(customer.getExtraname2());
				customerTypeWS.setInvoiceAddress(fromCustomerAddressToWsAddress(customer.getInvoiceAddress()));

				// Billing settings are written in several blocks, each guarded by the billing info
				// being present.
				if (customer.getCustomerBillingInfo() != null){
					customerTypeWS.setConsolidatedInvoice(customer.getCustomerBillingInfo().isConsolidatedInvoice());
					customerTypeWS.setConsolidatedInvoiceLayoutCode(customer.getCustomerBillingInfo().getConsolidatedInvoiceLayout()!=null?customer.getCustomerBillingInfo().getConsolidatedInvoiceLayout().getCode():null);
					customerTypeWS.setSendInvoiceBy(new BigInteger(customer.getCustomerBillingInfo().getSendInvoiceBy()+""));
					customerTypeWS.setPrintInvoice(new BigInteger(customer.getCustomerBillingInfo().getPrintInvoice()+""));
				}

				customerTypeWS.setUseCoverPage(customer.isUseCoverPage());
				customerTypeWS.setILNNumber(customer.getIlnNumber()+"");

				if (customer.getCustomerEDIInfo() != null){
					customerTypeWS.setEDIMethod(new BigInteger(customer.getCustomerEDIInfo().getEdiMethod()+""));
					// The EDI contact number is sent as a Long, with 0 when no contact person is
					// attached.
					customerTypeWS.setEDIContactPersonNumber(customer.getCustomerEDIInfo().getContactPerson()!=null?Long.valueOf(customer.getCustomerEDIInfo().getContactPerson().getContactPersonNumber()):Long.valueOf(0));
					customerTypeWS.setRequisitionNumber( customer.getCustomerEDIInfo().getRequisitionNumber());
					customerTypeWS.setAccountingString(customer.getCustomerEDIInfo().getAccountingString());
				}

				if (customer.getCustomerBillingInfo() != null){
					customerTypeWS.setPaymentTermsCode(customer.getCustomerBillingInfo().getPaymentTerms()!=null?customer.getCustomerBillingInfo().getPaymentTerms().getCode():null);
				}
				customerTypeWS.setPaymentType(new BigInteger(customer.getPaymentType()+""));

				if (customer.getCustomerBillingInfo() != null){
					customerTypeWS.setPayByCustomerNumber(customer.getCustomerBillingInfo().getPayByCustomer()!=null?customer.getCustomerBillingInfo().getPayByCustomer().getNumber():0);
					customerTypeWS.setCreditSqueeze((float) customer.getCustomerBillingInfo().getCreditSqueezePerc());
					customerTypeWS.setPayByCustomer(new BigInteger(customer.getCustomerBillingInfo().getPayByCustomerType()+""));
					customerTypeWS.setBankInstitutionIDCode(customer.getCustomerBillingInfo().getBankInstitution()!=null?customer.getCustomerBillingInfo().getBankInstitution().getIdCode():null);
					customerTypeWS.setBankAccount(customer.getCustomerBillingInfo().getBankAccount());
					customerTypeWS.setIBANNr(customer.getCustomerBillingInfo().getIbanno());
					customerTypeWS.setLaundryBankIDCode(customer.getCustomerBillingInfo().getLaundryBankInstitution()!=null?customer.getCustomerBillingInfo().getLaundryBankInstitution().getIdCode():null);
					// The credit limit is cast to int before conversion. Example: 2500.75 is
					// written as 2500.
					customerTypeWS.setCreditLimit(new BigInteger((int) customer.getCustomerBillingInfo().getCreditLimit()+""));
					customerTypeWS.setDelinquentMarkAfter(new BigInteger(customer.getCustomerBillingInfo().getDelinquentMarkAfter()+""));
					customerTypeWS.setCollectionResponsibleEmployeeNumber(customer.getCustomerBillingInfo().getCollectionResponsible()!=null?customer.getCustomerBillingInfo().getCollectionResponsible().getEmployeeNumber():0);
					customerTypeWS.setFinanceChargePutOn(new BigInteger(customer.getCustomerBillingInfo().getFinanceChargePutOn()+""));
					customerTypeWS.setFinanceChargeDays(new BigInteger(customer.getCustomerBillingInfo().getFinanceChargeDays()+""));
					customerTypeWS.setStatementCopies(new BigInteger(customer.getCustomerBillingInfo().getStatementCopies()+""));
					customerTypeWS.setAttachInvoiceCopies(customer.getCustomerBillingInfo()!=null?customer.getCustomerBillingInfo().isAttachInvoiceCopies():false);
					customerTypeWS.setSendStatement(new BigInteger(customer.getCustomerBillingInfo().getSendStatement()+""));
					customerTypeWS.setStatementLayoutCode(customer.getCustomerBillingInfo().getStatementLayout()!=null?customer.getCustomerBillingInfo().getStatementLayout().getCode():null);
					customerTypeWS.setStatementFrequencyNumber(customer.getInvoiceFrequency()!=null?new BigInteger(customer.getInvoiceFrequency().getInvoiceFrequencyNumber()+""):null);
					customerTypeWS.setConsolidatedReportInv(customer.getCustomerBillingInfo().isConsolidatedReportInv());
					customerTypeWS.setStatementPerCustomer(customer.getCustomerBillingInfo().isStatementPerCustomer());
				}
				customerTypeWS.setStateCode(customer.getStates()!=null?customer.getStates().getCode():null);
				customerTypeWS.setCountyTaxAuthorityName(customer.getCountyTaxAuthority()!=null?customer.getCountyTaxAuthority().getName():null);
				customerTypeWS.setCityTaxAuthorityName(customer.getCityTaxAuthority()!=null?customer.getCityTaxAuthority().getName():null);	
				customerTypeWS.setTaxExemptCode(customer.getTaxExemptCode());

				// Garment delivery days are turned back into weekday flags. Flags are only ever
				// set to true here, so days not listed keep the value of a new CustomerType.
				if (customer.getGarmentDeliveryDays() != null && customer.getGarmentDeliveryDays().size()> 0){
					Iterator itDay = customer.getGarmentDeliveryDays().iterator();

					while (itDay.hasNext()){
						deliveryDay = (DeliveryDay) itDay.next();
						// Day IDs 1 to 7 select Monday to Sunday. Any other ID matches no case and
						// is ignored.
						switch ((int) deliveryDay.getID()){
						case 1 : customerTypeWS.setGarmentsDeliveryMonday(true);
						break;
						case 2 : customerTypeWS.setGarmentsDeliveryTuesday(true);
						break;
						case 3 : customerTypeWS.setGarmentsDeliveryWedneday(true);
						break;
						case 4 : customerTypeWS.setGarmentsDeliveryThursday(true);
						break;
						case 5 : customerTypeWS.setGarmentsDeliveryFriday(true);
						break;
						case 6 : customerTypeWS.setGarmentsDeliverySaturday(true);
						break;
						case 7 : customerTypeWS.setGarmentsDeliverySunday(true);
						break;
						}						
					}
				}

				customerTypeWS.setServiceTeamCode(customer.getServiceTeam()!=null?customer.getServiceTeam().getCode():null);
				customerTypeWS.setReturnGarmentsOn(new BigInteger(customer.getReturnGarments()+""));
				customerTypeWS.setOutscanSort(new BigInteger(customer.getOutScanSort()+""));
				customerTypeWS.setScansOnDeliveryNote(new BigInteger(customer.getScansOnDeliveryNote()+""));
				customerTypeWS.setSuppressPrintDelNoteBatch(customer.isSuppressPrintDelNoteBatch());
				customerTypeWS.setLockerManagement(customer.isLockerManagement());
				if (customer.getCustomerLockerManagement() != null)
					customerTypeWS.setUseLockerObligated(customer.getCustomerLockerManagement().isUseLockerObligated());
				customerTypeWS.setUsesGarmentDispenser(customer.isUsesGarmentDispenser());
				customerTypeWS.setCodeGarmentsUniquely(customer.isCodeGarmentsUniquely());
				customerTypeWS.setCOGAllowedOnlyPLPC(customer.isCOGAllowedOnlyPLPC());
				customerTypeWS.setSwingSuitDelivery(customer.isSwingSuitDelivery());
				customerTypeWS.setAllowAutomaticSales(customer.isAllowAutomaticSales());
				customerTypeWS.setSeasonAutoFlagAllowed(customer.isSeasonAutoflagAllowed());
				customerTypeWS.setDepositStockAllowed(customer.isDepositStockAllowed());
				customerTypeWS.setCustomerMarkingGarment(customer.getMarkingGarment());
				customerTypeWS.setCodeLabelLayoutCode(customer.getCodeLabelLayout()!=null?customer.getCodeLabelLayout().getCode():null);
				customerTypeWS.setNameLabelLayoutCode(customer.getNameLabelLayout()!=null?customer.getNameLabelLayout().getCode():null);
				customerTypeWS.setDaysSpecialGrade(new BigInteger(customer.getDaysSpecialGrade()+""));
				customerTypeWS.setFirstDayGradeCode(customer.getFirstDaysGrade()!=null?customer.getFirstDaysGrade().getCode():null);
				customerTypeWS.setFirstIssueGradeCode(customer.getFirstIssueGrade()!=null?customer.getFirstIssueGrade().getCode():null);
				customerTypeWS.setQualityGradeCode(customer.getQualityGrade()!=null?customer.getQualityGrade().getCode():null);
				customerTypeWS.setGarmentRentSpecification(new BigInteger(customer.getGarmentRentSpecification()+""));
				customerTypeWS.setInsurance(new BigInteger(customer.getGarmentInsurance()+""));
				customerTypeWS.setInsurancePriceType(new BigInteger(customer.getInsurancePriceType()+""));
				// For insurance, restocking-fee and stock-charge prices, only the first list
				// entry's price is written, and start dates from these lists are not sent.
				if (customer.getAllInsurancePrices() != null && customer.getAllInsurancePrices().size()>0){
					customerTypeWS.setInsurancePrice((float) ((CustomerInsurancePrice)customer.getAllInsurancePrices().get(0)).getPrice());
				}

				customerTypeWS.setChargeRestockingFee(customer.isChargeRestockingFee());
				if (customer.getAllRestockingFeePrices() != null && customer.getAllRestockingFeePrices().size()>0){
					CustomerRestockingFeePrice price = 
						(CustomerRestockingFeePrice)customer.getAllRestockingFeePrices().get(0);
					customerTypeWS.setRestockingFeePrice((float) price.getPrice());
				}
				customerTypeWS.setChargeStockCharge(customer.isChargeStockCharge());
				if (customer.getAllStockChargePrices() != null && customer.getAllStockChargePrices().size()>0){
					customerTypeWS.setStockChargePrice((float) 
							((CustomerStockChargePrice)customer.
									getAllStockChargePrices().get(0)).getPrice());
				}

				// Each prep charge becomes its own element, with its start date turned into a
				// DateTimeStamp with zero time and a null reason code when none is attached.
				if (customer.getAllPrepChargePrices() != null && customer.getAllPrepChargePrices().size() > 0){
					Iterator itPrepCharge = customer.getAllPrepChargePrices().iterator();
					while (itPrepCharge.hasNext()){
						CustomerPrepCharge prepCharge = 
							(CustomerPrepCharge) itPrepCharge.next();
						prepChargePriceTypeType = objFactoryReq.createCustomerTypePrepChargePriceType();
						prepChargePriceTypeType.setPrepChargePrice((float)prepCharge.getPrice());
						prepChargePriceTypeType.setPrepChargePriceDate(fromSQLDateToDateTimeStampResponse(prepCharge.getStartDate()));
						prepChargePriceTypeType.setPrepChargeReasonCode(prepCharge.getReasonCode()!=null?prepCharge.getReasonCode().getCode():null);
						customerTypeWS.getPrepChargePriceType().add(prepChargePriceTypeType);
					}
				}
				customerTypeWS.setChargeRepairs(new BigInteger(customer.getChargeRepairs()+""));
				customerTypeWS.setChargeRepairsCOG(new BigInteger(customer.getChargeRepairCog()+""));
				customerTypeWS.setChargeResidualValue(customer.isChargeResidualValue());
				customerTypeWS.setChargeLossCharge(customer.isChargeLossCharge());
				customerTypeWS.setChargeWashFirstIssue(customer.isChargeWashFirstIssue());
				customerTypeWS.setChargePrepCharge(customer.isChargePreCharge());
				customerTypeWS.setFlatRatedTypeCharge(customer.isFlatRatedTypeCharge());
				customerTypeWS.setDaysNoPrepCharge(new BigInteger(customer.getDaysNoPrepCharge()+""));
				customerTypeWS.setEmblemSpecification(new BigInteger(customer.getEmblemSpecification()+""));

				// All label prices, whatever their type, go into the single label price list
				// together with their type number.
				if (customer.getAllCustomerLabelLayoutPrices() != null && customer.getAllCustomerLabelLayoutPrices().size() > 0){
					Iterator itLabelLayoutPrice = customer.getAllCustomerLabelLayoutPrices().iterator();
					while (itLabelLayoutPrice.hasNext()){
						CustomerLabelLayoutPrice customerLabelLayoutPrice = 
							(CustomerLabelLayoutPrice)itLabelLayoutPrice.next();
						customerLabelPriceTypeType = objFactoryReq.createCustomerTypeCustomerLabelPriceType();
						customerLabelPriceTypeType.setCustomerLabelPrice((float) customerLabelLayoutPrice.getPrice());
						customerLabelPriceTypeType.setCustomerLabelPriceDate(fromSQLDateToDateTimeStampResponse(customerLabelLayoutPrice.getStartDate()));
						customerLabelPriceTypeType.setCustomerLabelType(new BigInteger(customerLabelLayoutPrice.getLabelType()+""));
						customerTypeWS.getCustomerLabelPriceType().add(customerLabelPriceTypeType);
					}
				}

				// Locker settings are written only when the locker management object exists. Rent
				// prices are written when present; otherwise service prices fill the same locker
				// price list, so at most one of the two lists is sent.
				if (customer.getCustomerLockerManagement() != null)	{
					customerTypeWS.setLockerChargeRent(new BigInteger(customer.getCustomerLockerManagement().getChargeRent()+""));
					if (customer.getCustomerLockerManagement().getAllRentPrices() != null && customer.getCustomerLockerManagement().getAllRentPrices().size() > 0){
						Iterator itRentPrice = customer.getCustomerLockerManagement().getAllRentPrices().iterator();
						while (itRentPrice.hasNext()){
							CustomerLockerPrice customerLockerPrice = 
								(CustomerLockerPrice)itRentPrice.next();
							lockerRentPriceTypeType = objFactoryReq.createCustomerTypeCustomerLockerPriceType();
							lockerRentPriceTypeType.setLockerRentPrice((float) customerLockerPrice.getPrice());
							lockerRentPriceTypeType.setLockerRentPriceDate(fromSQLDateToDateTimeStampResponse(customerLockerPrice.getStartDate()));
							lockerRentPriceTypeType.setLockerRentPriceType(new BigInteger(customerLockerPrice.getPricetype()+""));
							customerTypeWS.getCustomerLockerPriceType().add(lockerRentPriceTypeType);
						}			
					}else if (customer.getCustomerLockerManagement().getAllServicePrices() != null && customer.getCustomerLockerManagement().getAllServicePrices().size() > 0){
						Iterator itServicePrice = customer.getCustomerLockerManagement().getAllServicePrices().iterator();
						while (itServicePrice.hasNext()){
							CustomerLockerPrice customerLockerPrice = 
								(CustomerLockerPrice)itServicePrice.next();
							lockerRentPriceTypeType = objFactoryReq.createCustomerTypeCustomerLockerPriceType();
							lockerRentPriceTypeType.setLockerRentPrice((float) customerLockerPrice.getPrice());
							lockerRentPriceTypeType.setLockerRentPriceDate(fromSQLDateToDateTimeStampResponse(customerLockerPrice.getStartDate()));
							lockerRentPriceTypeType.setLockerRentPriceType(new BigInteger(customerLockerPrice.getPricetype()+""));
							customerTypeWS.getCustomerLockerPriceType().add(lockerRentPriceTypeType);
						}		
					}
					customerTypeWS.setLockerFixedNumberBank(new BigInteger(customer.getCustomerLockerManagement().getFixedNumberBank()+""));
					customerTypeWS.setLockerChargeService(new BigInteger(customer.getCustomerLockerManagement().getChargeService()+""));
				}

				customerTypeWS.setPriceConcernCode(customer.getPriceConcernCode());
				customerTypeWS.setInvoiceCouplingCode(customer.getInvoiceCouplingCode());

				// A new CustomerIDType is created for each customer, so every response entry holds
				// its own customer and ID.
				customerIDType = objFactory.createCustomerIDType();
				customerIDType.setCustomer(customerTypeWS);
				customerIDType.setCustomerID(customer.getID());
				custResponse.getCustomerID().add(customerIDType);
			}
		}

		// The response is marshalled with the customerresponse context set at the start.
		String convertedToXML = convertObjectToXML(jaxbContext, custResponse);

		return convertedToXML;
	}

	/**
	 * Writes the same response shape, but only the IDs of customers whose number is above zero; no
	 * customer details are included.
	 */
	public static String convertCustomerMinimalToXML(
			ArrayList customerList) throws JAXBException, FileNotFoundException, IOException{

		//JAXB package name
		String jaxbContext = CustomerResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();

		obvatia.webservice.generated.xmlbindings.customerresponse.CustomerResponse 
		custResponse = objFactory.createCustomerResponse();

		obvatia.webservice.generated.xmlbindings.customerresponse.CustomerIDType customerIDType =
			objFactory.createCustomerIDType();


		Iterator itList = customerList.iterator();


		while (itList.hasNext()){
			Customer customer = (Customer) itList.next();

			// This uses the same number-above-zero filter as convertCustomerToXML.
			if ((customer.getNumber()) > 0l){

				customerIDType = objFactory.createCustomerIDType();
				customerIDType.setCustomerID(customer.getID());
				custResponse.getCustomerID().add(customerIDType);
			}
		}

		String convertedToXML = convertObjectToXML(jaxbContext, custResponse);

		return convertedToXML;
	}


	/**
	 * Builds a response holding exactly one entry, with ID -1 and no customer, regardless of any
	 * input.
	 */
	public static String convertNULLToXML() throws JAXBException, 
	FileNotFoundException, IOException{

		//JAXB package name
		String jaxbContext = CustomerResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();

		obvatia.webservice.generated.xmlbindings.customerresponse.CustomerResponse 
		custResponse = objFactory.createCustomerResponse();

		obvatia.webservice.generated.xmlbindings.customerresponse.CustomerIDType custIDType =
			objFactory.createCustomerIDType();

		custIDType.setCustomerID(-1l);
		custResponse.getCustomerID().add(custIDType);	

		String convertedToXML = convertObjectToXML(jaxbContext, custResponse);

		return convertedToXML;
	}

	/**
	 * Returns true for any string other than null or the empty string, so a string of spaces
	 * counts as a value.
	 */
	private boolean isNotNullField(String obj){
		return (obj != null && !obj.equals(""));
	}



	/**
	 * Turns a request DateTimeStamp into a java.sql.Date through ABSUtil.getTimestamp, and returns
	 * null for a null stamp. Year, month and day must be present, since intValue is called on them
	 * directly. Missing time parts are first written back into the passed stamp as 0, so the
	 * caller's object is changed.
	 */
	private Date fromDateTimeStampRequestToSQLDate
	(obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp date){

		if (date == null){
			return null;
		}

		if (date.getMilliseconds() == null)	
			date.setMilliseconds(new BigInteger("0"));
		if (date.getSeconds() == null)	
			date.setSeconds(new BigInteger("0"));
		if (date.getMinutes() == null)	
			date.setMinutes(new BigInteger("0"));
		if (date.getHours() == null)	
			date.setHours(new BigInteger("0"));

		Timestamp tsDA = ABSUtil.getTimestamp(
				date.getYear().intValue(),
				date.getMonth().intValue(),
				date.getDay().intValue(), 
				date.getHours()==null?0:date.getHours().intValue(), 
				date.getMinutes()==null?0:date.getMinutes().intValue(), 
				date.getSeconds()==null?0:date.getSeconds().intValue(), 
				date.getMilliseconds()==null?0:date.getMilliseconds().intValue());

		// The Date is built from the timestamp's full millisecond value, so the time of day given
		// in the stamp is carried along.
		return new Date(tsDA.getTime());
	}


	/**
	 * Builds a response DateTimeStamp from a date, with hours, minutes, seconds and milliseconds
	 * fixed at zero and day, month and year taken from the ABSUtil helpers. A null input gives
	 * null. Any exception during the build is logged and also gives null, so callers receive null
	 * instead of a thrown error.
	 */
	private static DateTimeStamp fromSQLDateToDateTimeStampResponse(Date date){

		try {

			if (date == null){
				return null;
			}

			// A fresh generic-types factory is created on every call.
			obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes = 
				new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();

			DateTimeStamp dateTime = 
				objFactoryTypes.createDateTimeStamp();

			dateTime.setMilliseconds(new BigInteger("0"));
			dateTime.setMinutes(new BigInteger("0"));
			dateTime.setSeconds(new BigInteger("0"));
			dateTime.setHours(new BigInteger("0"));

			dateTime.setDay(new BigInteger(String.valueOf(ABSUtil.getDayOfMonth(date))));
			dateTime.setMonth(new BigInteger(String.valueOf(ABSUtil.getMonthNumber(date))));
			dateTime.setYear(new BigInteger(String.valueOf(ABSUtil.getYearNumber(date))));

			return dateTime;

		} catch (Exception ex) {
			// The exception is logged without being rethrown, so a date that fails here is sent as
			// an absent value.
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		} 
	}


	/**
	 * Copies city, county, state and both street lines as given. Only the zip code is normalised,
	 * from null to an empty string. A null address gives null.
	 */
	private Address fromWsAddressToCustomerAddress
	(obvatia.webservice.generated.xmlbindings.abswebgenerictypes.AddressType wsAddress){

		if (wsAddress == null){
			return null;
		}

		Address address = new Address();
		address.setCity(wsAddress.getCity());
		address.setCounty(wsAddress.getCounty());
		address.setState(wsAddress.getState());
		address.setStreet(wsAddress.getStreet());
		address.setStreet2(wsAddress.getStreet2());
		address.setZipCode(wsAddress.getZipcode()!=null?wsAddress.getZipcode():"");

		return address;
	}

	/**
	 * Mirrors the inbound address copy with the same zip rule, so a null zip becomes an empty one
	 * when an address goes in and back out.
	 */
	private static AddressType fromCustomerAddressToWsAddress(Address address){
		if (address == null){
			return null;
		}

		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactory = 
			new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();

		AddressType wsAddress = objFactory.createAddressType();

		wsAddress.setCity(address.getCity());
		wsAddress.setCounty(address.getCounty());
		wsAddress.setState(address.getState());
		wsAddress.setStreet(address.getStreet());
		wsAddress.setStreet2(address.getStreet2());
		wsAddress.setZipcode(address.getZipCode()!=null?address.getZipCode():"");

		return wsAddress;
	}


	/**
	 * Builds a DeliveryDay for the entry's day number. It takes the first character of the
	 * delivery type when one is given, and flags the day 'X' when deliveryOn is false. Example:
	 * day 3, type "D" and deliveryOn false give a day-3 DeliveryDay with type 'D' and flag 'X'.
	 * Returns null when the entry has no day.
	 */
	private DeliveryDay convertWSDeliveryDayToPersistentObject(obvatia.webservice.generated.xmlbindings.customerrequest.CustomerType.CustomerDelivery customerDeliveryType){
		if (customerDeliveryType.getDeliveryDay() ==null)
			return null;
		Day day = new Day(customerDeliveryType.getDeliveryDay().longValue());
		DeliveryDay deliveryDay = new DeliveryDay(day);

		// isNotNullField is checked first, so charAt(0) is never called on an empty type.
		if (isNotNullField(customerDeliveryType.getDeliveryType()))
			deliveryDay.setDeliveryType(customerDeliveryType.getDeliveryType().charAt(0));
		// Only a false deliveryOn changes the flag; a true one leaves it as the new DeliveryDay
		// holds it.
		if (!customerDeliveryType.isDeliveryOn())
			deliveryDay.setDbFlag('X');
		return deliveryDay;
	}

	/**
	 * Builds a scheme holding the entry's scheme code and a Day for its day number. The day must
	 * be present, because longValue is called on it without a check.
	 */
	private CustomerDeliveryScheme convertWSDeliverySchemeToPersistentObject(obvatia.webservice.generated.xmlbindings.customerrequest.CustomerType.CustomerDelivery customerDeliveryType){
		Day day = new Day(customerDeliveryType.getDeliveryDay().longValue());
		CustomerDeliveryScheme customerDeliveryScheme = new CustomerDeliveryScheme();
		customerDeliveryScheme.setCode(customerDeliveryType.getDeliverySchemeCode());
		customerDeliveryScheme.setDay(day);
		return customerDeliveryScheme;
	}


}
