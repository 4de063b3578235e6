/*
 * Turns a function identifier string into a newly built WebServiceProcess handler for that
 * request. Callers get the one shared factory through getInstance and then call createProcess with
 * the identifier. The factory keeps no state besides its own reference, so the result depends only
 * on the argument. createProcess is a flat chain of exact, case-sensitive String.equals tests. The
 * first test that matches returns a new handler, and an identifier that matches nothing yields
 * null. Handler classes without an import resolve to this same package; imported ones come from
 * the contact, laundryorder, packingassistant, pickingassistant and survey subpackages, or, for
 * one class, the parent webservice package.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.webservice.ProcessProductGroupPerCustomer;
import obvatia.bl.webservice.process.contact.ProcessContact;
import obvatia.bl.webservice.process.contact.ProcessContactCategoryList;
import obvatia.bl.webservice.process.contact.ProcessContactPerson;
import obvatia.bl.webservice.process.contact.ProcessContactPersonFunctionList;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPCustDate;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPDepartment;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPLogin;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPLogout;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPOrder;
import obvatia.bl.webservice.process.laundryorder.ProcessAppCPProduct;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantContainerScan;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantCount;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantDeliveredQuantity;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantEmployee;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNote;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteContainer;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteLine;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPackingNoteList;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPoolScan;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantPrint;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantProcess;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantRoute;
import obvatia.bl.webservice.process.packingassistant.ProcessPackingAssistantSettings;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantCountLine;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantMoveStock;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantPickLineAndQuantity;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantPickList;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantSettings;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockCorrection;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockCount;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockedItems;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantStockroomLocation;
import obvatia.bl.webservice.process.pickingassistant.ProcessPickingAssistantUniqueStockItem;
import obvatia.bl.webservice.process.survey.ProcessSurveyScore;
import obvatia.bl.webservice.process.survey.ProcessSurveyTypeList;
import obvatia.bl.webservice.process.survey.ProcessSurveyTypeQuestionList;

/**
 * Its only field is the static singleton reference, and the constructor is private, so outside
 * code reaches the factory only through getInstance and can never hold more than the one object.
 */
public class ProcessFactory {

	/**
	 * Stays null until the first getInstance call; it is assigned only there, so every later call
	 * returns that same object.
	 */
	private static ProcessFactory instance = null;

	/**
	 * Constructor
	 */
	private ProcessFactory() {
		super();
	}

	/**
	 *  Singleton method for the factory
	 *
	 * @return ProcessFactory instance of the factory
	 */
	public static ProcessFactory getInstance() {

		// Lazy creation: the object is built on the first call only, and later calls skip this
		// block and reuse the stored reference.
		if (instance == null) {

			instance = new ProcessFactory();
		}
		return instance;
	}

	/**
	 * This method creates the process using the functionID received in the
	 * header of the request. When we have a new functionID (process) we have to
	 * add this concept in this factory, for example:
	 * if (functionID.equals("CONCEPT_OF_THE_PROCESS_RELATED_TO_THE_FUNCTIONID"))
	 * { return new ProcessClassUsedToProcessTheFunctionID(); }
	 *
	 * @param functionID
	 *            the functionID of the process to be created
	 * @return WebServiceProcess The process created, or null if the functionID is unknown
	 */
	public WebServiceProcess createProcess(String functionID) {
		
		// The identifier must be non-null, because equals is called on it and a null argument
		// throws NullPointerException here before any mapping happens. Matching is exact and
		// case-sensitive, so for example "addwearer", or "ADDWEARER" with a trailing space, falls
		// through every test and ends in null.
		if (functionID.equals("ADDWEARER")) {

			return new ProcessAddWearer();
		}

		if (functionID.equals("MODIFYWEARER")) {

			return new ProcessModifyWearer();
		}

		if (functionID.equals("QUITWEARER")) {

			return new ProcessQuitWearer();
		}

		// GETSTDDELIVERY and STANDARDDELIVERY are separate identifiers with separate handlers:
		// ProcessStandardDeliveries here, and ProcessStandardDelivery further down.
		if (functionID.equals("GETSTDDELIVERY")) {

			return new ProcessStandardDeliveries();
		}

		if (functionID.equals("DELIVERYVARIATION")) {

			return new ProcessDeliveryVariation();
		}

		if (functionID.equals("ADDWEARERINVENTORY")) {

			return new ProcessAddWearerInventory();
		}

		if (functionID.equals("INCREASEWEARERINVENTORY")) {

			return new ProcessIncreaseWearerInventory();
		}

		if (functionID.equals("DECREASEWEARERINVENTORY")) {

			return new ProcessDecreaseWearerInventory();
		}

		if (functionID.equals("PRODUCTSIZECHANGE")) {

			return new ProcessProducSizeChange();
		}

		if (functionID.equals("WEARERINVENTORYMODIFICATIONCHANGE")) {

			return new ProcessWearerInventoryModificationChange();
		}

		if (functionID.equals("FLAGGARMENTS")) {

			return new ProcessFlagGarments();
		}

		if (functionID.equals("UNFLAGGARMENTS")) {

			return new ProcessUnflagGarments();
		}

		if (functionID.equals("ADDLOCKER")) {

			return new ProcessAddLocker();
		}

		if (functionID.equals("INACTIVATELOCKER")) {

			return new ProcessInactivateLocker();
		}

		if (functionID.equals("REMOVETRANSACTIONREQUEST")) {

			return new ProcessRemoveTransReq();
		}

		if (functionID.equals("UPDATECUSTOMERWEBORDERSETTINGSREQUEST")) {

			return new ProcessUpdCustWebOrdSetReq();
		}

		if (functionID.equals("PDAROUTEDATAUSDOWNLOAD")) {
			return new ProcessPDARouteDataUSDownload();
		}

		if (functionID.equals("PDAROUTEDATAUSUPLOAD")) {
			return new ProcessPDARouteDataUSUpload();
		}
		if (functionID.equals("ADDPACKINGNOTE")) {

			return new ProcessAddPackingNote();
		}

		if (functionID.equals("ADDSALESNOTE")) {

			return new ProcessAddSalesNote();
		}
		if (functionID.equals("CANCELPACKINGNOTE")) {

			return new ProcessCancelPackingNote();
		}
		
		if (functionID.equals("TURNOVERGROUP")) {

			return new ProcessTurnoverGroup();
		}
		
		// Because equals compares whole strings, "PRODUCTGROUP" reaches only this branch and never
		// the "PRODUCT" test below, even though one is a prefix of the other. Test order therefore
		// does not decide which handler a distinct identifier gets.
		if (functionID.equals("PRODUCTGROUP")) {

			return new ProcessProductGroup();
		}
		
		if (functionID.equals("PRODUCT")) {

			return new ProcessProduct();
		}
		
		if (functionID.equals("PRODUCTLISTPERCUSTOMER")) {

			return new ProcessProductListPerCustomer();
		}
		
		if (functionID.equals("PURCHASEORDER")) {

			return new ProcessPurchaseOrder();
		}
		
		if (functionID.equals("PURCHASEORDERCONFIRMATION")) {

			return new ProcessPurchaseOrderConfirmation();
		}
		
		if (functionID.equals("PURCHASEORDERCONFIRMATION")) {

			return new ProcessPurchaseOrderConfirmation();
		}
		
		if (functionID.equals("INACTIVATECUSTOMER")) {

			return new ProcessInactivateCustomer();
		}
		

		if (functionID.equals("DEPARTMENT")) {

			return new ProcessDepartment();
		}
		
		if (functionID.equals("DISTRIBUTIONPOINT")) {

			return new ProcessDistributionPoint();
		}
		
		if (functionID.equals("DELIVERYPOINT")) {

			return new ProcessDeliveryPoint();
		}
		
		if (functionID.equals("CUSTOMER")) {

			return new ProcessCustomer();
		}
		
		if (functionID.equals("CUSTOMERACTIVITY")) {

			return new ProcessCustomerActivity();
		}
		
		if (functionID.equals("CUSTOMERSERVICEDAYS")) {

			return new ProcessCustomerServiceDays();
		}
		
		if (functionID.equals("GENERALPRICELIST")) {

			return new ProcessGeneralPriceList();
		}
		
		if (functionID.equals("GENERALPRICELISTLINE")) {

			return new ProcessGeneralPriceListLine();
		}
		
		if (functionID.equals("PRICELISTPERCUSTOMER")) {

			return new ProcessPriceListPerCustomer();
		}
		
		if (functionID.equals("NONBUSINESSDAY")) {

			return new ProcessNonBusinessDay();
		}
		
		// This is the one handler taken from the parent package obvatia.bl.webservice, through its
		// explicit import, rather than from this package or a process subpackage.
		if (functionID.equals("PRODUCTGROUPPERCUSTOMER")) {

			return new ProcessProductGroupPerCustomer();
		}
		
		if (functionID.equals("PRODUCTLISTPERDISTRIBPOINT")) {

			return new ProcessProductListPerDistribPoint();
		}
		
		if (functionID.equals("RENTALQTYADJUSTMENT")) {

			return new ProcessRentalQtyAdjustment();
		}
		
		if (functionID.equals("ONSITEINVENTORYADJUSTMENT")) {

			return new ProcessOnSiteInventoryAdjustment();
		}
		
		if (functionID.equals("STANDARDDELIVERY")) {

			return new ProcessStandardDelivery();
		}
		
		if (functionID.equals("STANDARDDELIVERYLINE")) {

			return new ProcessStandardDeliveryLine();
		}
		
		if (functionID.equals("STANDARDDELIVERYLINEINSTRUCTION")) {

			return new ProcessStandardDeliveryLineInstructions();
		}
		
		if (functionID.equals("CUSTOMERBILLINGCOMMENTS")) {

			return new ProcessCustomerBillingComments();
		}

		if (functionID.equals("CONTRACTSPERCUSTOMER")) {

			return new ProcessContractsPerCustomer();
		}
		
		if (functionID.equals("CHECKUSER")) {

			return new ProcessCheckUser();
		}
		
		if (functionID.equals("PRODUCTSSOILCOUNT")) {

			return new ProcessProductsSoilCount();
		}

		if (functionID.equals("TRANSFERSOIL")) {

			return new ProcessTransferSoil();
		}

		if (functionID.equals("PDATESTCONNECTION")) {

			return new ProcessPDATestConnection();
		}
		
		// Every identifier starting with PACKINGASSISTANT maps to a class imported from the
		// packingassistant subpackage. With whole-string matching, PACKINGASSISTANTPACKINGNOTE,
		// ...LINE, ...LIST and ...CONTAINER each reach only their own branch, whatever order these
		// tests are in.
		if (functionID.equals("PACKINGASSISTANTCONTAINERSCAN")) {

			return new ProcessPackingAssistantContainerScan();
		}

		if (functionID.equals("PACKINGASSISTANTCOUNT")) {

			return new ProcessPackingAssistantCount();
		}
		
		if (functionID.equals("PACKINGASSISTANTDELIVEREDQUANTITY")) {

			return new ProcessPackingAssistantDeliveredQuantity();
		}

		if (functionID.equals("PACKINGASSISTANTEMPLOYEE")) {

			return new ProcessPackingAssistantEmployee();
		}

		if (functionID.equals("PACKINGASSISTANTPACKINGNOTECONTAINER")) {

			return new ProcessPackingAssistantPackingNoteContainer();
		}

		if (functionID.equals("PACKINGASSISTANTPACKINGNOTELINE")) {

			return new ProcessPackingAssistantPackingNoteLine();
		}

		if (functionID.equals("PACKINGASSISTANTPACKINGNOTELIST")) {

			return new ProcessPackingAssistantPackingNoteList();
		}

		if (functionID.equals("PACKINGASSISTANTPACKINGNOTE")) {

			return new ProcessPackingAssistantPackingNote();
		}

		if (functionID.equals("PACKINGASSISTANTPOOLSCAN")) {

			return new ProcessPackingAssistantPoolScan();
		}

		if (functionID.equals("PACKINGASSISTANTPRINT")) {

			return new ProcessPackingAssistantPrint();
		}

		if (functionID.equals("PACKINGASSISTANTPROCESS")) {

			return new ProcessPackingAssistantProcess();
		}

		if (functionID.equals("PACKINGASSISTANTROUTE")) {

			return new ProcessPackingAssistantRoute();
		}

		if (functionID.equals("PACKINGASSISTANTSETTINGS")) {

			return new ProcessPackingAssistantSettings();
		}
		
		// The APPCP identifiers map to classes imported from the laundryorder subpackage, not from
		// a package named after the prefix.
		if (functionID.equals("APPCPLOGIN")) {

			return new ProcessAppCPLogin();
		}
		
		if (functionID.equals("APPCPCUSTDATE")) {

			return new ProcessAppCPCustDate();
		}
		
		if (functionID.equals("APPCPDEPARTMENT")) {

			return new ProcessAppCPDepartment();
		}
		
		if (functionID.equals("APPCPPRODUCT")) {

			return new ProcessAppCPProduct();
		}
		
		if (functionID.equals("APPCPORDER")) {

			return new ProcessAppCPOrder();
		}
		
		if (functionID.equals("APPCPLOGOUT")) {

			return new ProcessAppCPLogout();
		}
		
		// PRODUCTSSOILCOUNT, COMPLETESOILCOUNT and PROCESSSOILCOUNT are three distinct
		// identifiers. PROCESSSOILCOUNT maps to ProcessSoilCountProcessing, whose name is not
		// simply the identifier with a Process prefix.
		if (functionID.equals("COMPLETESOILCOUNT")) {

			return new ProcessCompleteSoilCount();
		}
		
		if (functionID.equals("PROCESSSOILCOUNT")) {

			return new ProcessSoilCountProcessing();
		}
		
		if (functionID.equals("PRINTCLIENTDELIVERYNOTE")) {

			return new ProcessPrintClientDeliveryNote();
		}
				
		if (functionID.equals("PRINTREPORT")) {

			return new ProcessPrintReport();
		}
		
		if (functionID.equals("SYSTEMUSER")) {

			return new ProcessSystemUser();
		}
		
		// CONTACT matches only the bare word, so CONTACTPERSON and the two list identifiers below
		// go to their own handlers from the contact subpackage.
		if (functionID.equals("CONTACT")) {

			return new ProcessContact();
		}
		
		if (functionID.equals("CONTACTCATEGORYLIST")) {

			return new ProcessContactCategoryList();
		}
		
		if (functionID.equals("CONTACTPERSONFUNCTIONLIST")) {

			return new ProcessContactPersonFunctionList();
		}
		
		if (functionID.equals("CONTACTPERSON")) {

			return new ProcessContactPerson();
		}
		
		if (functionID.equals("EXTSERVICEDAYS")) {

			return new ProcessExtServiceDays();
		}
		
		// The three survey identifiers map to classes imported from the survey subpackage.
		if (functionID.equals("SURVEYTYPELIST")) {

			return new ProcessSurveyTypeList();
		}
		
		if (functionID.equals("SURVEYTYPEQUESTIONLIST")) {

			return new ProcessSurveyTypeQuestionList();
		}
		
		if (functionID.equals("SURVEYSCORE")) {

			return new ProcessSurveyScore();
		}
		
		if (functionID.equals("EMPLOYEEFUNCTIONLIST")) {
			
			return new ProcessEmployeeFunctionList();
		}
		
		if (functionID.equals("DISTRICT")) {
			
			return new ProcessDistrict();
		}
		
		// Every identifier starting with PICKINGASSISTANT maps to a class imported from the
		// pickingassistant subpackage.
		if (functionID.equals("PICKINGASSISTANTSETTINGS")) {

			return new ProcessPickingAssistantSettings();
		}
		
		if (functionID.equals("PICKINGASSISTANTPICKLIST")) {

			return new ProcessPickingAssistantPickList();
		}
		
		if (functionID.equals("PICKINGASSISTANTPICKLINEANDQUANTITY")) {

			return new ProcessPickingAssistantPickLineAndQuantity();
		}

		if (functionID.equals("PICKINGASSISTANTSTOCKROOMLOCATION")) {

			return new ProcessPickingAssistantStockroomLocation();
		}

		if (functionID.equals("PICKINGASSISTANTCOUNTLINE")) {

			return new ProcessPickingAssistantCountLine();
		}

		if (functionID.equals("PICKINGASSISTANTSTOCKCOUNT")) {

			return new ProcessPickingAssistantStockCount();
		}

		if (functionID.equals("PICKINGASSISTANTUNIQUESTOCKITEM")) {

			return new ProcessPickingAssistantUniqueStockItem();
		}

		if (functionID.equals("PICKINGASSISTANTSTOCKCORRECTION")) {

			return new ProcessPickingAssistantStockCorrection();
		}

		if (functionID.equals("PICKINGASSISTANTSTOCKEDITEMS")) {

			return new ProcessPickingAssistantStockedItems();
		}

		if (functionID.equals("PICKINGASSISTANTMOVESTOCK")) {

			return new ProcessPickingAssistantMoveStock();
		}

		if (functionID.equals("SYSTEMUSERDETAIL")) {
			
			return new ProcessSystemUserDetail();
		}

		if (functionID.equals("WEARERINVENTORYENDDATECHANGE")) {
			
			return new ProcessWearerInventoryEndDateChange();
		}

		if (functionID.equals("STANDARDDELIVERYLINEDELIVERYSTOP")) {
			
			return new ProcessStandardDeliveryLineDeliveryStop();
		}
		
		if (functionID.equals("ROUTESTOPTIME")) {
			
			return new ProcessRouteStopTime();
		}

		if (functionID.equals("USERGROUP")) {
			
			return new ProcessUserGroup();
		}

		if (functionID.equals("EMPLOYEE")) {
			
			return new ProcessEmployee();
		}

		if (functionID.equals("CREDITCARDPORTAL")) {
			
			return new ProcessCreditCardPortal();
		}

		if (functionID.equals("CREATEORUPDATEFLEXFIELD")) {
			
			return new ProcessCreateOrUpdateFlexField();
		}

		if (functionID.equals("REMOVEFLEXFIELD")) {
			
			return new ProcessRemoveFlexField();
		}

		if (functionID.equals("FULLPAYMENTONDELIVERY")) {
			
			return new ProcessFullPaymentOnDelivery();
		}

		if (functionID.equals("CREATEORUPDATEFLEXFIELDDATA")) {
			
			return new ProcessCreateOrUpdateFlexFieldData();
		}
		
		// To support a new identifier, add another equals test that returns a new handler before
		// the final return null. Its position does not change the result as long as the new string
		// differs from every existing one.
		if (functionID.equals("CUSTOMERSPECIALCHARGE")) {
			
			return new ProcessCustomerSpecialCharge();
		}

		// Reached only when no test above matched: an unknown identifier gives null rather than an
		// exception, so any caller must check the result before using it.
		return null;

	}

}
