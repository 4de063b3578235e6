/*
 * Serves handheld route devices from a plant server: it checks that a plant and device exist,
 * loads that plant's system settings and module flags into fields, and turns uploaded XML strings
 * into lists of holder objects for the import steps. The call order matters. initPD must run
 * first, because it sets the resource bundle, the number formats and the beans. isValidRequest or
 * checkPlant_Device then sets plant, creates the shared log and calls fillSystemSettings.
 * setVersionPDA sets intVersionPDA, which picks the text format through isUsedZip and the
 * attribute layout in the garment and inventory imports. The pd* data-access fields are read here
 * and must be assigned before any method that uses them runs.
 */
package obvatia.bl.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.StraightEvenReturnProcessing;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDContact;
import obvatia.dal.applicationaccess.IPDContactCategory;
import obvatia.dal.applicationaccess.IPDContactWav;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDCityCounty;
import obvatia.dal.billing.IPDCustomerSpecialCharge;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineAdjust;
import obvatia.dal.billing.IPDRouteAssistantTransaction;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.billing.IPDRouteTransactionType;
import obvatia.dal.billing.IPDSafetyCheckHistory;
import obvatia.dal.billing.IPDSafetyCheckPerTruck;
import obvatia.dal.billing.IPDSoilTicket;
import obvatia.dal.billing.IPDSoilTicketLine;
import obvatia.dal.billing.IPDStates;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerRouteInfo;
import obvatia.dal.customer.IPDCustomerSurveyType;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDPredefinedContactNotes;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDStraightEvenReturn;
import obvatia.dal.delivery.IPDTruck;
import obvatia.dal.garment.IPDEmblemTemplate;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.garment.IPDLocker;
import obvatia.dal.garment.IPDMobileDevice;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProvisionGroup;
import obvatia.dal.scan.IPDProofOfVisitHistory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.XMLHelper;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances carry per-request state in fields: plant, log, mobileDevice, routeControlList,
 * intVersionPDA and all settings. Each value read by a getter reflects the last request that ran
 * the validation and settings methods on this instance.
 */
public abstract class RouteAssistantBasicWebServices implements IRouteAssistantBasicWebServices, MethodObject {
	/**
	 * The session is captured when the object is built. initPD uses its current language for the
	 * bundle locale, and getCharsetName uses its business unit plant.
	 */
	protected Session session = AppServer.getCurrentSession();
	protected BillingService billingService; 
	/**
	 * The data-access objects below load and store the business objects. pdPlant, pdMobileDevice,
	 * pdEmployee, pdRouteControl and pdStop are used by the shown methods.
	 */
	protected IPDPlant pdPlant;
	protected IPDMobileDevice pdMobileDevice;
	protected IPDEmployee pdEmployee;
	protected IPDRouteControl pdRouteControl;
	protected IPDUniqueIdConfiguration pdUniqueIdConfiguration;
	protected IPDProvisionGroup pdProvisionGroup;
	protected IPDContactCategory pdContactCategory; 
	protected IPDStop pdStop;
	protected IPDRouteStop pdRouteStop;
	protected IPDPackingNote pdPackingNote;
	protected IPDContactPerson pdContactPerson;
	protected IPDContact pdContact;
	protected IPDStraightEvenReturn pdStraightEvenReturn;
	protected IPDPackingNoteLine pdPackingNoteLine;
	protected IPDContactWav pdContactWav;
	protected IPDProofOfVisitHistory pdProofOfVisitHistory;
	protected IPDDistributionPoint pdDistributionPoint;
	protected IPDBusinessUnit pdBusinessUnit;
	protected IPDSoilTicketLine pdSoilTicketLine;
	protected IPDDepartment pdDepartment;
	protected IPDWearerFunction pdWearerFunction;
	protected IPDEmblemTemplate pdEmblemTemplate;
	protected IPDFlag pdFlag;
	protected IPDFinishingMethod pdFinishingMethod;
	protected IPDInvoiceHeader pdInvoiceHeader;
	protected IPDCustomerSurveyType pdCustomerSurveyType;
	protected IPDARTransaction pdARTransaction;
	protected IPDSafetyCheckPerTruck pdSafetyCheckPerTruck;
	protected IPDLocker pdLocker;
	protected IPDWearer pdWearer;
	protected IPDProduct pdProduct;
	protected IPDCustomerRouteInfo pdCustomerRouteInfo;
	protected IPDInvoiceLine pdInvoiceLine;
	protected IPDReasonCode pdReasoncode1;
	protected IPDCustomer pdCustomer;
	protected IPDCurrency pdCurrency;
	protected IPDCustomerSpecialCharge pdCustomerSpecialCharge;
	protected IPDProductListPerCustomer pdProductListPerCustomer;
	protected IPDDeliveryScheme pdDeliveryScheme;
	protected IPDRoute pdRoute;
	protected IPDInvoiceLineAdjust pdInvoiceLineAdjust;
	protected IPDSafetyCheckHistory pdSafetyCheckHistory;
	protected IPDPredefinedContactNotes pdPredefinedContactNotes;
	protected IPDRouteAssistantTransaction pdRouteAssistantTransaction;
	protected IPDTruck pdTruck;
	protected IPDWearerInventory pdWearerInventory;
	protected IPDSoilTicket pdSoilTicket;
	protected InvoiceManualMaintenance invoiceManualMaintenance;
	protected IPDStates pdStates;
	protected IPDCityCounty pdCityCounty;
	protected IPDRouteTransaction pdRouteTransaction;
	protected IPDRouteTransactionType pdRouteTransactionType;
	protected IPDTaxGroup pdTaxGroup;
	protected IPDSysUserProfile pdSysUserProfile;
	
	/**
	 * Stays null until isValidRequest reaches its download branch, which fills it from
	 * pdRouteControl.getRouteControlforPDA.
	 */
	protected ArrayList/*<RouteControl>*/ routeControlList;
	/**
	 * Null until initPD builds it with a dot decimal separator and HALF_UP rounding.
	 */
	public DecimalFormat floatFormat;
	/**
	 * Has no grouping and no decimals, so 1234.6 formats as "1235" under the default rounding.
	 */
	public DecimalFormat integerFormat = new DecimalFormat("###0");
	/**
	 * Set by fillSystemSettings from PDASYNCINTERVAL, and 0 when that setting can't be read.
	 */
	protected int syncTimer = 0;
	protected int defaultWearerNr = 0;
	/**
	 * Holds the STOPORDERCHANGE value after fillSystemSettings maps 2 to 1 when STOPNRIMPORTANT is
	 * on.
	 */
	protected int stopOrderChange = 0;
	protected boolean autoSyncStop, autoSyncRoute, garmentOrdering, voiceRecord, editDelQty, reliefDriver;
	protected String laundryCode;
	/**
	 * These package-private flags are filled by fillSystemSettings. Some of them are not reset
	 * before their lookup, so a failed lookup keeps the earlier value.
	 */
	boolean settlementAdjDelQty;
	boolean settlementActive;
	boolean wearerinvprice;
	boolean bAllowInvoiceAdjust;
	boolean bVoiceRecording;
	boolean bPDADeliverPickUp;
	boolean quitContract;
	boolean tempStop;
	protected boolean soilCountLoss;
	/**
	 * Read from SOILDEVIATIONPERCENTAGE. It stays 0.0, or keeps an earlier value, when the float
	 * lookup fails.
	 */
	protected float soilDeviationPercentage;
	protected boolean noSignatureButton;

	/**
	 * Set from DEBUG_LEVEL through getDebugLevel during plant validation.
	 */
	protected int debugLevel = 0;
	/**
	 * Parses upload dates of eight digits in year, month, day order, used by getDateValueNode.
	 */
	protected SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Parses hour:minute strings such as "07:30" in getTimeValueNode.
	 */
	protected SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
	/**
	 * Parses fourteen-digit date and time stamps in getTimestampValueNode.
	 */
	protected SimpleDateFormat sdft = new SimpleDateFormat("yyyyMMddHHmmss");
	protected SimpleDateFormat sdftLog = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	protected SimpleDateFormat sdftLogUS = new SimpleDateFormat("dd-MM-yyyy");
	
	/**
	 * Null until initPD runs. fillSystemSettings and getDebugLevel call res.getString in their
	 * error paths, so initPD must come first.
	 */
	protected ABSResourceBundle res;
	protected ArrayList callsXML = new ArrayList();
	protected ArrayList bussHrsList = new ArrayList();
	
	/**
	 * Shared log for the request. createLogFile builds it only once, and the writeInLog overloads
	 * that take no log use this field.
	 */
	protected RALogFile log = null;
	
	protected DeliverySchemeProcedures deliverySchemesProcedures;
	protected StraightEvenReturnProcessing straightEvenReturnProcessing;
	
	/**
	 * Empty until fillSystemSettings or writeFiles resolves it from EXPORTCHARSET. It is placed
	 * into headerXML.
	 */
	protected String charsetName = "";
	//settings
	protected boolean isSOILCOUNTINSTREVENEXCH;
	protected SettlementAndSoilCountProcessing settlementAndSoilCountProcessing;
	/**
	 * Built by fillSystemSettings with backslash-escaped quotes around the version and the charset
	 * name.
	 */
	protected String headerXML = "";
	protected Plant plant;
	/**
	 * Created lazily by getABSServerResponse and reused for the rest of the instance's life.
	 */
	protected ABSServiceResponse msgResponse;
	/*
	 * The code of a call to the web services
	 */
	public static final String CODE_OK = "OK";
	public static final String CODE_WARNING = "WARNING";
	public static final String CODE_ERROR = "ERROR";
	
	/*
	 * The name of the job used during a call 
	 */	
	public static final String JOBNAME_UPLOAD = "Upload from PDA";
	/**
	 * The upload and download names and their EU variants carry identical text.
	 */
	public static final String JOBNAME_DOWNLOAD = "Download to PDA";
	public static final String JOBNAME_UPLOADEU = "Upload from PDA";
	public static final String JOBNAME_DOWNLOADEU = "Download to PDA";
	public static final String JOBNAME_SOILSCAN = "On Site Soil Scan";
	public static final String dialogName = "RouteAssistant";
	
	/*
	 * the information to be returned 
	 */
	protected HashMap xmlReturned = new HashMap();
	protected boolean BKLModuleActive = false;
	/**
	 * Products already sent to the device. checkProductIsExported searches it by ID.
	 */
	protected ArrayList/*<Product>*/ exportedProducts = new ArrayList();
	protected ArrayList exportedCusts = new ArrayList();
	/**
	 * Stays 1000 unless MAXWEARERSPDA is read successfully in fillSystemSettings.
	 */
	protected int maxwearerspda = 1000;
	protected boolean countMaxWearers = false;
	
	protected String versionPDA;
	/**
	 * It is 0.0 until setVersionPDA runs, and -1 after a null, empty or unparseable version.
	 * isUsedZip and the version-20 branches in the imports compare against it.
	 */
	protected double intVersionPDA;
	protected int productSelect = 0;
	protected int lockerNumberNumeric = 0;
	protected ArrayList xmlFileReturned = new ArrayList();
	protected MobileDevice mobileDevice;
	// Module settings
	protected boolean hasModuleContract;
	protected boolean hasModuleContact;
	protected boolean hasWISBasisModule;
	protected boolean hasRASModule;
	protected boolean hasNavigationModule;
	protected boolean hasSoilCountLoss;
	protected boolean hasKNT;
	protected boolean useRouteCheckInScreen;
	
	/**
	 * Four flags in the order BILL1FLATRATEDRENT, BILL2RENTBASEDONMIN, BILL3CIRCULATINGINV,
	 * BILL4PIECERENTONLY. Each is true only when the ROUTEASSISTANTCONTRACT module is present and
	 * its setting is on.
	 */
	protected boolean[] billingMethod;
	
	public int SIZEBUFF = 4096; 
	
	/**
	 * Database code of the application server, set in initPD.
	 */
	public String databasecode;
	protected boolean pdaSelectDrivingDate;
	
	protected boolean useLegalNameBillTo;
	protected boolean useLegalNameDelTo;
	
	/**
	 * Builds the resource bundle locale from the session language code in lower case plus the JVM
	 * default country. That lookup sits outside the try, so its failure reaches the caller. The
	 * number formats and beans are set up inside the try, and any error there goes to the
	 * exception handler.
	 */
	public void initPD() throws ServerArchipelException{
		res = ABSResourceBundle.getBundle("RouteAssistantWebServices_Res", 
				new Locale(session.getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));

		try {
			// Fixing the separators makes floatFormat output independent of the server locale: 3
			// gives "3.00" and 1.23456 gives "1.235" under HALF_UP.
			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
			otherSymbols.setDecimalSeparator('.');
			otherSymbols.setGroupingSeparator(',');
			floatFormat = new DecimalFormat("###0.00#",otherSymbols);
			floatFormat.setRoundingMode( RoundingMode.HALF_UP );
			deliverySchemesProcedures = Main.getBean(DeliverySchemeProcedures.class);
			straightEvenReturnProcessing = Main.getBean(StraightEvenReturnProcessing.class);
			settlementAndSoilCountProcessing = Main.getBean(SettlementAndSoilCountProcessing.class);
			databasecode = AppServer.getInstance().getDatabaseCode(); 
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Reads every plant setting that drives device behaviour. Each lookup has its own try so that
	 * one missing or bad setting only logs at priority 3 and falls back, and the remaining
	 * settings still load. The hasModule calls for ROUTEASSISTANTCONTRACT, CONTACTMANAGER,
	 * WISBASIS, KNT, RAS, ROUTEASSISTANTNAVIGATION and SOILCOUNTLOSS sit outside any try, so their
	 * exceptions reach the caller. plant must be non-null.
	 */
	public void fillSystemSettings(Plant plant)
		throws ServerArchipelException {
		syncTimer = 0;
		try {
			syncTimer = AppServer.getInstance().getIntSettingValue(plant, "PDASYNCINTERVAL");
		}
		catch (Exception ex) {
			// Messages logged here go to the shared log only if one already exists. In
			// isValidRequest this method runs before createLogFile, so on a first request those
			// messages are dropped.
			writeInLog(res.getString("Error_setting") + " " + "PDASYNCINTERVAL", 3);
			syncTimer = 0;
		}

		autoSyncStop = false;
		try {
			autoSyncStop = AppServer.getInstance().getBooleanSettingValue(plant, "PDAAUTOSYNCSTOP");
		}
		catch (Exception ex) {
			writeInLog(	res.getString("Error_setting") + " " + "PDAAUTOSYNCSTOP", 3);
			autoSyncStop = false;
		}

		autoSyncRoute = false;
		try {
			autoSyncRoute = AppServer.getInstance().getBooleanSettingValue(plant, "PDAAUTOSYNCROUTE");
		}
		catch (Exception ex) {
			writeInLog(res.getString("Error_setting") + " " + "PDAAUTOSYNCROUTE", 3);
			autoSyncRoute = false;
		}
		
		// Comes from a module rather than a setting. A failure leaves it false without any log
		// entry.
		reliefDriver = false;
		try {
			reliefDriver = AppServer.getInstance().hasModule(plant.getCode(), "RELIEFDRIVER");
		}
		catch (Exception ex) {
			reliefDriver = false;
		}
		
		pdaSelectDrivingDate = false;
		try {
			pdaSelectDrivingDate = AppServer.getInstance().getBooleanSettingValue(plant, "PDASELECTDRIVINGDATE");
		}
		catch (Exception ex) {
			writeInLog(res.getString("Error_setting") + " " + "PDASELECTDRIVINGDATE", 3);
			pdaSelectDrivingDate = false;
		}

		
		garmentOrdering=false;
		try {
			garmentOrdering = AppServer.getInstance().getBooleanSettingValue(plant, "PDAGARMENTORDER");
		}
		catch (Exception ex) {
			writeInLog(res.getString("Error_setting") + " " + "PDAGARMENTORDER", 3);
			garmentOrdering = false;
		}

		voiceRecord=false;
		try {
			voiceRecord = AppServer.getInstance().getBooleanSettingValue(plant, "PDAVOICERECORDING");
		}
		catch (Exception ex) {
			writeInLog(res.getString("Error_setting") + " " + "PDAVOICERECORDING", 3);
			voiceRecord = false;
		}

		// No default is assigned first, so a failed read keeps the value from the previous call,
		// or 0 initially.
		try {
			defaultWearerNr = AppServer.getInstance().getIntSettingValue(plant, "DEFAULTWEARERNR");
		}
		catch (Exception ex) {
			writeInLog(res.getString("Error_setting") + " " + "DEFAULTWEARERNR", 3);
		}
		
		// If the plain key fails, the failure goes to the handler log and the lookup is retried
		// with the same key followed by one space. The flag stays false only when both lookups
		// fail.
		editDelQty = false;
		try {
			editDelQty = AppServer.getInstance().getBooleanSettingValue(plant, "PDAEDITDELIVERQTY");
		}
		catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_setting") + " " + "PDAEDITDELIVERQTY");
			editDelQty = false;
			try {
				editDelQty = AppServer.getInstance().getBooleanSettingValue(plant, "PDAEDITDELIVERQTY ");
			}
			catch (Exception ex1) {
				writeInLog(res.getString("Error_setting") + " " + "PDAEDITDELIVERQTY", 3);
				editDelQty = false;
			}
		}
		//LaundryCode
		try {
			laundryCode = AppServer.getInstance().getDatabaseCode();
		}
		catch (Exception e) {
			writeInLog("Laundry code " + laundryCode, 3);
		}
		
		//SoilCountInStrEvenExch
		try {
			isSOILCOUNTINSTREVENEXCH = AppServer.getInstance().getBooleanSettingValue(plant, "SOILCOUNTINSTREVENEXCH");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + "SOILCOUNTINSTREVENEXCH", 3);
			isSOILCOUNTINSTREVENEXCH = false;
		}		

		//EXPORTCHARSET
		int chset = 0;
		try {
			chset = AppServer.getInstance().getIntSettingValue(plant, "EXPORTCHARSET");
		}
		catch (Exception ex) {
			writeInLog(res.getString("Error_setting") + " " + "EXPORTCHARSET", 3);
			chset = 0;
		}
		// A failure of the module check counts as an inactive module.
		try {
			BKLModuleActive = AppServer.getInstance().hasModule(plant.getCode(), "BKLBASIS");
		}
		catch (Exception ex) {
			BKLModuleActive = false;
		}
		
		charsetName = ABSUtil.getCharsetForSystemSetting(chset);
		
		try {
			maxwearerspda = AppServer.getInstance().getIntSettingValue(plant, "MAXWEARERSPDA");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "MAXWEARERSPDA", 3);
		}
		
		// The result contains backslash-quote pairs, the same attribute style getNameValue
		// produces. processXML strips every backslash, which would turn such text back into plain
		// quotes.
		headerXML = "<?xml version=\\\"1.0\\\" encoding=\\\"" + charsetName + "\\\" ?>";
		
		// Sits outside any try, so a failing module check ends fillSystemSettings here and leaves
		// the settings below at their earlier values.
		hasModuleContract = AppServer.getInstance().hasModule(plant.getCode(), "ROUTEASSISTANTCONTRACT");
		
		// A fresh array starts all false. When the contract module is present, each index is set
		// only by its own setting, so one failed lookup doesn't affect the others.
		billingMethod = new boolean[4];
		if (hasModuleContract) {
			//billing method
			billingMethod[0] = false;
			try {
				billingMethod[0] = AppServer.getInstance().getBooleanSettingValue(plant, "BILL1FLATRATEDRENT");
			}
			catch (Exception e) {
				writeInLog(res.getString("Error_setting") + " " + "BILL1FLATRATEDRENT" + " for plant" + " " + plant.getCode(), 3);
			}
			
			billingMethod[1] = false;
			try {
				billingMethod[1] = AppServer.getInstance().getBooleanSettingValue(plant, "BILL2RENTBASEDONMIN");
			}
			catch (Exception e) {
				writeInLog(res.getString("Error_setting") + " " + "BILL2RENTBASEDONMIN" + " for plant" + " " + plant.getCode(), 3);
			}
			
			billingMethod[2] = false;
			try {
				billingMethod[2] = AppServer.getInstance().getBooleanSettingValue(plant, "BILL3CIRCULATINGINV");
			}
			catch (Exception e) {
				writeInLog(res.getString("Error_setting") + " " + "BILL3CIRCULATINGINV" + " for plant" + " " + plant.getCode(), 3);
			}
			
			billingMethod[3] = false;
			try {
				billingMethod[3] = AppServer.getInstance().getBooleanSettingValue(plant, "BILL4PIECERENTONLY");
			}
			catch (Exception e) {
				writeInLog(res.getString("Error_setting") + " " + "BILL4PIECERENTONLY" + " for plant" + " " + plant.getCode(), 3);
			}
		}
		else {
			for (int i = 0; i < 4; i++) {
				billingMethod[i] = false;
			}
		}
		
		settlementAdjDelQty = false;
		try {
			settlementAdjDelQty = AppServer.getInstance().getBooleanSettingValue(plant, "SETTLEMENTADJDELIVERQTY");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "SETTLEMENTADJDELIVERQTY", 3);
		}
		
		settlementActive = false;
		try {
			settlementActive = AppServer.getInstance().getBooleanSettingValue(plant, "SETTLEMENTACTIVE");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "SETTLEMENTACTIVE", 3);
		}

		try {
			wearerinvprice = AppServer.getInstance().getBooleanSettingValue(plant, "WEARERINVENTPRICE");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "WEARERINVENTPRICE", 3);
		}
		try {
			bAllowInvoiceAdjust = AppServer.getInstance().getBooleanSettingValue(plant, "PDAINVOICEADJUST");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "PDAINVOICEADJUST", 3);
		}
		try {
			bVoiceRecording = AppServer.getInstance().getBooleanSettingValue(plant, "PDAVOICERECORDING");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "PDAVOICERECORDING", 3);
		}
		//setting is an integer instead of a boolean
		stopOrderChange = 0;
		try {
			stopOrderChange = AppServer.getInstance().getIntSettingValue(plant, "STOPORDERCHANGE");
			// with STOPNRIMPORTANT set, value 2 is treated as 1
			if (stopOrderChange == 2 && AppServer.getInstance().getBooleanSettingValue(plant, "STOPNRIMPORTANT")) {
				stopOrderChange = 1;
			}
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "STOPORDERCHANGE", 3);
		}
		
		// These module checks have no try, so their exceptions propagate to the validation
		// methods.
		hasModuleContact = AppServer.getInstance().hasModule(plant.getCode(), "CONTACTMANAGER"); 
		hasWISBasisModule = AppServer.getInstance().hasModule(plant.getCode(), "WISBASIS");
		hasKNT = AppServer.getInstance().hasModule(plant.getCode(), "KNT");
		hasRASModule = AppServer.getInstance().hasModule(plant.getCode(), "RAS");
		hasNavigationModule = AppServer.getInstance().hasModule(plant.getCode(), "ROUTEASSISTANTNAVIGATION");
		
		try {
			bPDADeliverPickUp = AppServer.getInstance().getBooleanSettingValue(plant, "PDADELIVERPICKUP");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "PDADELIVERPICKUP", 3);
		}
		
		try {
			quitContract = AppServer.getInstance().getBooleanSettingValue(plant, "PDAALLOWQUITCONTRACT");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "PDAALLOWQUITCONTRACT", 3);
		}
		
		try {
			tempStop = AppServer.getInstance().getBooleanSettingValue(plant, "PDAALLOWTEMPSTOP");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "PDAALLOWTEMPSTOP", 3);
		}

		try {
			productSelect = AppServer.getInstance().getIntSettingValue(plant, "PDAPRODUCTSELECT");
		}
		catch (Exception ex) {
			writeInLog(res.getString("Error_setting") + " " + "PDAPRODUCTSELECT", 3);
		}
		
		// The SOILCOUNTLOSS setting is read only when the module of the same name is present. A
		// failed read keeps soilCountLoss's earlier value.
		hasSoilCountLoss = AppServer.getInstance().hasModule(plant.getCode(), "SOILCOUNTLOSS");
		try {
			if (hasSoilCountLoss) {
				soilCountLoss = AppServer.getInstance().getBooleanSettingValue(plant, "SOILCOUNTLOSS");
			}	
			else {
				soilCountLoss = false;
			}
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "SOILCOUNTLOSS", 3);
		}
		
		try {
			soilDeviationPercentage = AppServer.getInstance().getFloatSettingValue(plant, "SOILDEVIATIONPERCENTAGE");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "SOILDEVIATIONPERCENTAGE", 3);
		}

		noSignatureButton = false;
		try {
			noSignatureButton = AppServer.getInstance().getBooleanSettingValue(plant, "PDANOSIGNATUREBUTTON");
		}
		catch (Exception e) {
			noSignatureButton = false;
			writeInLog(res.getString("Error_setting") + " " + "PDANOSIGNATUREBUTTON", 3);
		}
		
		try {
			lockerNumberNumeric = AppServer.getInstance().getIntSettingValue(plant, "LOCKERNUMBERNUMERIC");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "LOCKERNUMBERNUMERIC", 3);
		}
		
		useRouteCheckInScreen = false;
		try {
			useRouteCheckInScreen = AppServer.getInstance().getBooleanSettingValue(plant, "USEROUTECHECKINSCREEN");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "USEROUTECHECKINSCREEN", 3);
		}

		useLegalNameBillTo = false;
		try {
			useLegalNameBillTo = AppServer.getInstance().getBooleanSettingValue(plant, "USELEGALNAMEBILLTO");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "USELEGALNAMEBILLTO", 3);
		}

		useLegalNameDelTo = false;
		try {
			useLegalNameDelTo = AppServer.getInstance().getBooleanSettingValue(plant, "USELEGALNAMEDELTO");
		}
		catch (Exception e) {
			writeInLog(res.getString("Error_setting") + " " + "USELEGALNAMEDELTO", 3);
		}

	}

	/**
	 * The getters below return the values cached by fillSystemSettings, or the field defaults if
	 * it hasn't run.
	 */
	public boolean getModuleNav(){
		return hasNavigationModule;
	}

	public boolean getPDADelPickUp() {
		return bPDADeliverPickUp;
	}

	public int getStopOrderChange() {
		return stopOrderChange;
	}

	public String getLaundryCode(){
		return laundryCode;
	}

	public boolean getGarmentOrdering(){
		return this.garmentOrdering;
	}

	public boolean getSettlementAdjDelQty(){
		return this.settlementAdjDelQty;
	}

	public boolean getSettlementActive() {
		return settlementActive;
	}

	public boolean getWearerinvprice() {
		return wearerinvprice;
	}

	public boolean getAllowInvoiceAdjust() {
		return bAllowInvoiceAdjust;
	}

	public int getDefaultWearerNr() {
		return defaultWearerNr;
	}

	public boolean getVoiceRecording() {
		return bVoiceRecording;
	}

	public int getSyncTimer() {
		return syncTimer;
	}

	public boolean getAutoSyncStop() {
		return autoSyncStop;
	}

	public boolean getAutoSyncRoute() {
		return autoSyncRoute;
	}

	/**
	 * Overrides the RELIEFDRIVER module result until fillSystemSettings runs again.
	 */
	public void setReliefDriver(boolean reliefDriver) {
		this.reliefDriver = reliefDriver;
	}
	
	public boolean isReliefDriver() {
		return reliefDriver;
	}

	public boolean getEditDelQty() {
		return editDelQty;
	}

	public boolean getContactManager() {
		return hasModuleContact;
	}

	public boolean getRASModule() {
		return hasRASModule;
	}

	public boolean getWISBasisModule() {
		return hasWISBasisModule;
	}
	
	public boolean getQuitContract() {
		return quitContract;
	}

	public boolean getTempStop() {
		return tempStop;
	}
	
	public boolean getPDASelectDrivingDate() {
		return pdaSelectDrivingDate;
	}

	public boolean getSoilCountLoss() {
		return soilCountLoss;
	}

	public float getSoilDeviationPercentage() {
		return soilDeviationPercentage;
	}

	public boolean getNoSignatureButton() {
		return noSignatureButton;
	}
	
	public int getProductSelect() {
		return productSelect;
	}
	
	public int getLockerNumberNumeric() {
		return lockerNumberNumeric;
	}
	
	/**
	 * Creates the response object on the first call only. If creation fails, it logs, returns
	 * null, and a later call tries again.
	 */
	public ABSServiceResponse getABSServerResponse() throws ServerArchipelException{
		if ( msgResponse == null ){
			try {
				ObjectFactory of = new ObjectFactory();
				msgResponse = of.createABSServiceResponse();
			}
			catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, "Error creating ABSServiceResponse " + " - XML" + "\r\n exception msg : " + e.getMessage());
			}
		}
		return msgResponse;
	}
	/**
	 * Null unless isValidRequest reached its download branch.
	 */
	protected ArrayList/*<RouteControl>*/ getRouteControlList() {
		return routeControlList;
	}
	/**
	 * Falls back to 0 when DEBUG_LEVEL can't be read. It needs res, so initPD must have run.
	 */
	protected int getDebugLevel(Plant plant) {
		int debug_level = 0;
    	try {
    		debug_level = AppServer.getInstance().getIntSettingValue(plant, "DEBUG_LEVEL");
    	}
    	catch (Exception ex) {
    		ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Error_setting") + " " + "DEBUG_LEVEL");
    		debug_level = 0;
    	}
    	return debug_level;
	}

	/**
	 * Returns "N" when the plant code can't be resolved or the plant can't be loaded, and "Y"
	 * otherwise. Unlike isValidRequest, it creates the log before fillSystemSettings, so setting
	 * errors are logged. Exceptions from fillSystemSettings' unguarded module checks propagate to
	 * the caller.
	 */
	protected String checkPlant_Device(String plantCode, String mobileCode, String dialogCalledName, String processName) throws Exception {
    	long plantID = -1;
    	String msgError = "";
    	try {
    		plantID = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);
    	}
    	catch (Exception ex) {
    		ExceptionHandlerServer.handleWithLogOnly(ex, "Fail to find plant code " + plantCode + "\r\n exception msg : " + ex.getMessage());    		
    		return "N";
    	}
		// The plant field is replaced before loading, so after a load failure it still holds the
		// plant with only its ID set.
		plant = new Plant(plantID);
		try {
			pdPlant.loadInfo(plant);
		}
		catch (Exception ex) {
    		msgError = "load plant code =" + plantCode; 
    		ExceptionHandlerServer.handleWithLogOnly(ex,  msgError + "\n exception msg : " + ex.getMessage());
			return "N";
    	}
		// The debug level is read after the plant has loaded, because the setting lookup needs the
		// loaded plant.
		debugLevel = getDebugLevel(plant);
		// If a log already exists, it is returned unchanged, even for a different device code.
		createLogFile(plant, mobileCode, "Error when create Log when check Plant/ Device", session, dialogCalledName, processName);

    	fillSystemSettings(plant);

    	return "Y";
	}

	/**
	 * Records a device's start of load. The version is rewritten only when it differs, null counts
	 * as empty, and the initial-load flag is cleared and the start time stamped on every call.
	 * Without a loaded mobileDevice, nothing happens.
	 */
	protected void updateMobileDevice(String versionPDA) throws ServerArchipelException {
    	if (versionPDA == null) {
    		versionPDA = "";
    	}		
    	if (mobileDevice == null) {
    		return;
    	}
    	if (mobileDevice.getRouteAssistantVersion() == null || !mobileDevice.getRouteAssistantVersion().equals(versionPDA)) {
    		mobileDevice.setRouteAssistantVersion(versionPDA);
		}
		mobileDevice.setInitialLoadRequired(false);
    	mobileDevice.setLastLoadStartTimestamp(new Timestamp(System.currentTimeMillis()));
		pdMobileDevice.storeInfo(mobileDevice);
	}
	
	/**
	 * Parses the version string as a decimal number. "12.5" gives 12.5, while null, "" or "abc"
	 * leave -1, and the parse failure is logged.
	 */
	public void setVersionPDA(String version) {
		this.versionPDA = version;	
		intVersionPDA = -1;
		try {
			if (versionPDA != null && !versionPDA.equals("")) {
				intVersionPDA = Double.valueOf(versionPDA).doubleValue();
			}
		}
		catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "version number exception " + versionPDA);
		}		
	}
	
	public String getVersionPDA() {
		return versionPDA;
	}
	
	/**
	 * True only when the parsed version is 12.0 or higher: 12.0 gives true and 11.99 gives false.
	 * Before setVersionPDA runs the value is 0.0, and after a bad version it is -1, so both give
	 * false.
	 */
	public boolean isUsedZip() {
		int res = Double.compare(intVersionPDA, 12.00);
		
		return (res >= 0);
	}
	
	/**
	 * Result codes: 0 valid, 1 plant code unknown, 2 device code unknown, 3 no employee for the
	 * device, 4 no route controls to download, -1 any other error. Uploads (download false) stop
	 * after the device loads. Downloads also load the employee tied to the device and that
	 * employee's route controls for this plant.
	 */
	public int isValidRequest(String plantCode, String pdaCode, boolean download, String nameProcess) throws ServerArchipelException {
		try {
			long plantID = -1;
			long mobileDeviceID = -1;
			long employeeID = -1;
			boolean plantLoaded = false;
			boolean deviceLoaded = false;
			try {
				// Each ID stays -1 until its lookup succeeds, and each loaded flag is set only
				// after its load steps. The catch block uses exactly this to tell which step
				// failed.
				plantID = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);
				plant = new Plant(plantID);
				pdPlant.load(plant);				
				// An exception from fillSystemSettings here leaves plantLoaded false, so it is
				// reported as a plant load error with -1.
				fillSystemSettings(plant);
				debugLevel = getDebugLevel(plant);
				plantLoaded = true;
				
				mobileDeviceID = HelperService.getIDByCode("MOBILEDEVICE", "MOBILEDEVICE_ID", "PLANT_ID", plant.getID(), "CODE", pdaCode);
				mobileDevice = new MobileDevice(mobileDeviceID);
				pdMobileDevice.loadInfo(mobileDevice);
				createLogFile(plant, pdaCode, "Create log file", session, dialogName, nameProcess);
				deviceLoaded = true;
				
				// The upload path needs no employee or route controls.
				if (!download) {
					return 0;
				}
				
				employeeID = HelperService.getIDByCode("EMPLOYEE", "EMPLOYEE_ID", "PLANT_ID", plant.getID(), "MOBILEDEVICE_ID", mobileDeviceID);
				Employee emp = new Employee(employeeID);
				pdEmployee.loadInfo(emp);
	    		routeControlList = pdRouteControl.getRouteControlforPDA(emp.getEmployeeNumber(),plant.getID());
	   	
	    		// A null or empty list both mean there is nothing new for this employee.
	    		if( routeControlList == null || routeControlList.size() == 0 ) {
	    			writeInLog( "No new information to download to PDA with code " + (mobileDevice!=null?mobileDevice.getCode():-1) + " for employee number " + emp.getEmployeeNumber() );
	    			return 4;
	    		}				
				return 0;
			}
			catch (Exception ex) {
				// The checks follow the order of the steps above. For example, a failure in
				// getRouteControlforPDA after the employee ID is found falls through all branches
				// to the generic -1.
				if (plantID == -1) {
					ExceptionHandlerServer.addToLogOnly("no plants found for plant code = " + plantCode);
					return 1;
				}
				else if (!plantLoaded) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "Error loading plant code = " + plantCode + " " + ex.getMessage());
					return -1;
				}
				else if (mobileDeviceID == -1) {
					ExceptionHandlerServer.addToLogOnly("No mobile device found for mobile device code = " + pdaCode);
					return 2;
				}
				else if (!deviceLoaded) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "Error loading mobile device code = " + pdaCode + " " + ex.getMessage());
					return -1;
				}
				else if (employeeID == -1) {
					writeInLog("No employee defined for mobile device code = " + pdaCode);
					return 3;
				}	
				writeInLog("Error dowloading data from ABSSolute ! " + ex.getMessage(), 3);
				return -1;
			}
		}
		catch (Exception ex) {
	        writeInLog("Error dowloading data from ABSSolute ! " + ex.getMessage(), 3);
	        return -1;
		}
	}
	   
	public HashMap downloadRouteDataUS(String plantCode, String pdaCode, String versionPDA) throws ServerArchipelException {
		return null;
	}

	/**
	 * @param a_output        : the string that must be written in the file
	 * @param a_fileName      : the name of the file that must be created
	 */
	private void writeFiles(String a_output, String a_fileName, Plant plant1) throws ServerArchipelException {
		FileOutputStream fos;
		OutputStreamWriter osw;
		String exportDirName = null;
		try {
			exportDirName = AppServer.getInstance().getStringSettingValue(plant1, "EXPDIRAXAPTA");
			fos = null;
			osw = null;
		}
		catch (Exception ex) {
			return;
		}
		try {
			int chset = 0;
			try {
				chset = AppServer.getInstance().getIntSettingValue(plant1, "EXPORTCHARSET");
			}
			catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET");
				chset = 0;
			}
			charsetName = ABSUtil.getCharsetForSystemSetting(chset);
			File file = new File(exportDirName, a_fileName);
			fos = new FileOutputStream(file.getAbsolutePath(), false);
			osw = new OutputStreamWriter(fos, charsetName);
			osw.write(a_output);
		}
		catch (IOException ex) {
			ExceptionHandlerServer.handle(ex, " ");
		}
		catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, " ");
		}
		finally {
			try {
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
			catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, " ");
			}
		}
	}

	/**
	 * Returns "" when the object has no description in the given language, and the escaped
	 * description otherwise.
	 */
	protected String getDescriptionToExport(PersistentObjectDesc poDesc, Language plantLanguage ){
		DescriptionObject dObj= poDesc.getDescription(plantLanguage);
		if (dObj == null) return "";
		return getTextToExport( dObj.getDescription() );
	}

	/**
	 * Escapes the five XML special characters for export. & must be replaced first, or the & added
	 * by &lt; would be escaped again. For example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 * Null or empty input gives "".
	 */
	public String getTextToExport(String originalText) {
		if (originalText == null || originalText.equals("")) return "";
		originalText = originalText.replaceAll("&", "&amp;");
		originalText = originalText.replaceAll("<", "&lt;");
		originalText = originalText.replaceAll(">", "&gt;");		
		originalText = originalText.replaceAll("\"", "&quot;");
		originalText = originalText.replaceAll("'", "&apos;");

		return originalText;
	}
	
	/**
	 * Drops every backslash and keeps all other characters in order, so name=\"5\" becomes
	 * name="5". xml must be non-null. getImportText checks this before calling.
	 */
	protected String processXML(String xml) {
		StringBuilder result = new StringBuilder("");
		for (int i = 0; i < xml.length(); i++) {
			if (xml.charAt(i) != '\\') {
				// we can not simply do union of the result with single characters but instead
				// need to convert characters to Strings to avoid unintended summation of integers
				ABSUtil.concatenateStringsToStringBuilder( result, "" + xml.charAt(i) );
			}
		}
		return result.toString();
	}
	
	/**
	 * Builds the shared log only when none exists. If construction fails, msg goes to the server
	 * log, the field stays null, and later writeInLog calls without a log argument are lost.
	 */
	public RALogFile createLogFile(Plant plant, String pdaCode, String msg, Session session, String calledFromDialog, String processName) {
		if (log == null) {
			try {
				log = new RALogFile(plant, pdaCode, session, calledFromDialog, processName);
			}
			catch (Exception ex) {
				ExceptionHandlerServer.addToLogOnly(msg);
			}
		}
		return log;
	}

	/**
	 * Writes at priority 1 and ignores the message when log is null.
	 */
	protected void writeInLog(RALogFile log, String msg) {
		if (log != null) {
			log.write(msg, 1);
		}
	}
	
	/**
	 * Unlike the other overloads, this falls back to the server log when no log file exists.
	 */
	protected void writeInLog(RALogFile log, String msg, int priority) {
		if (log != null) {
			log.write(msg, priority);
		}
		else {
			ExceptionHandlerServer.addToLog(msg);
		}
	}
	
	/**
	 * Uses the shared log at priority 1, and drops the message when no log exists.
	 */
	protected void writeInLog(String msg) {
		if (log != null) {
			log.write(msg, 1);
		}
	}

	/**
	 * Passes no exception, so only the message is written. It is dropped when the shared log is
	 * null.
	 */
	protected void writeInLog(String msg, int priority) {
		writeInLog(msg, priority, null);
	}

	/**
	 * Writes the message and then, if an exception is given, its full stack trace as a second
	 * entry at the same priority. The trace is printed into a buffer with an initial capacity of 1
	 * MiB, using UTF-8 both to print and to decode. Nothing is written when log is null.
	 */
	protected void writeInLog(RALogFile log, String msg, int priority, Exception ex) {
		if (log == null) {
			return;
		}
		else {
			// Log the original message
			log.write(msg, priority);
	
			// Write more info to the log if available
			if (null != ex) {
				// Print the exception stack trace to a byte array
				int BUFFER_SIZE = 1048576; 
				ByteArrayOutputStream os = new ByteArrayOutputStream(BUFFER_SIZE);
				try {
					PrintStream ps = new PrintStream(os, true, "UTF-8");
					ex.printStackTrace(ps);

					// Log the stack trace as a Java string
					log.write(os.toString("UTF-8"), priority);
				}
				catch (UnsupportedEncodingException e) {
					// This is not supposed to happen.
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}
			}
		}
	}

	protected void writeInLog(String msg, int priority, Exception ex) {
		writeInLog(log, msg, priority, ex);
	}

	/**
	 * Checks for fileName inside a "Before Departure" subfolder of directory. For example,
	 * directory d and file a.xml test d/Before Departure/a.xml.
	 */
	public boolean isFileCreated(String fileName, String directory) {
		File dir = new File(directory + File.separator + "Before Departure", fileName);
		
		if (!dir.exists()) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Null or empty counts as 0. Any other non-numeric text, including text with spaces around it,
	 * throws NumberFormatException to the caller.
	 */
	protected int getIntValueNode(String value) {
		if (value == null || value.equals("")) {
			value = "0";
		}
		return Integer.parseInt(value);
	}
	
	protected long getLongValueNode(String value) {
		if (value == null || value.equals("")) {
			value = "0";
		}
		return Long.parseLong(value);
	}

	protected double getDoubleValueNode(String value){
		if (value == null || value.equals("")) {
			value = "0";
		}
		return Double.parseDouble(value);
	}

	/**
	 * Returns null for empty input and for text that doesn't parse as hour:minute, and logs the
	 * parse error. The parser is lenient by default, so "25:10" rolls over to 01:10 instead of
	 * failing.
	 */
	protected Time getTimeValueNode(String timeStr) {
		Time timeNode = null;
		try {
			if (timeStr != null && !timeStr.equals("")) {
				Date dateNode = tf.parse(timeStr);
				timeNode = new Time(dateNode.getTime());
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.addToLogOnly(e.getMessage());
		}
		return timeNode;
	}
	
	/**
	 * Same contract as getTimeValueNode, but for the eight-digit date format. It returns null on
	 * empty input or a parse failure.
	 */
	protected java.sql.Date getDateValueNode(String dateStr) {
		java.sql.Date dateNode = null;
		try {
			if (dateStr != null && !dateStr.equals("")) {
				dateNode = new java.sql.Date(sdf.parse(dateStr).getTime());
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.addToLogOnly(e.getMessage());
		}
		return dateNode;
	}

	/**
	 * Same contract as getDateValueNode, but for the fourteen-digit date and time format.
	 */
	protected Timestamp getTimestampValueNode(String dateStr) {
		Timestamp timestampNode = null;
		try {
			if (dateStr != null && !dateStr.equals("")) {
				timestampNode = new Timestamp(sdft.parse(dateStr).getTime());
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.addToLogOnly(e.getMessage());
		}
		return timestampNode;
	}
	
	/**
	 * Logs one line for each upload section that arrived empty. Exceptions are swallowed, so
	 * logging can't break the upload.
	 */
	protected void sendEmptyStrInLogs(boolean routeYN, boolean stopYN, boolean deliveryYN) {
		try {
			if (routeYN) {
				writeInLog("no route xml transaction received for uploadData method");
			}
			if (stopYN) {
				writeInLog("no stop xml transaction received for uploadData method");
			}
			if (deliveryYN) {
				writeInLog("no delivery xml transaction received for uploadData method");
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * The double and long forms go through the String overload, so their text is passed through
	 * ABSUtil.formatXMLString. The int form skips that formatting.
	 */
	public static String getNameValue(String name, double value) {
		return getNameValue(name, ABSUtil.getDouble(value, '.', 1));
	}
	
	public static String getNameValue(String name, long value) {
		return getNameValue(name, String.valueOf(value));
	}
	
	public static String getNameValue(String name, int value) {
		return getNameValue(name, String.valueOf(value), false);
	}
	
	public static String getNameValue(String name, String value){
		return getNameValue(name,value,true );
	}
	
	/**
	 * Produces a leading space, the name, and the value wrapped in backslash-quote pairs.
	 * getNameValue("Qty", 5) gives  Qty=\"5\". A null value becomes empty, and a non-empty value
	 * is passed through ABSUtil.formatXMLString only when the third argument is true.
	 */
	public static String getNameValue(String name, String value, boolean noConv){
		if (value == null) {
			value = "";
		}
		if (noConv && !value.equals("")) {
			value = ABSUtil.formatXMLString( value );
		}
		return " " +name + "=\\\"" + value + "\\\"";
	}
	
	/**
	 * Null gives "". Otherwise backslashes are removed through processXML. If that throws, the
	 * error and stack trace are logged and the text is returned unchanged.
	 */
	protected String getImportText(String originalText, Plant plant, String mobileCode) throws Exception{
		if (originalText == null) return "";
		try {
			originalText = processXML(originalText);
		} catch (Exception ex) {
			writeInLog("Error when process intput string ! " + ex.getMessage(), 3, ex);
		}
		return originalText;
	}

	/**
	 * Linear scan by product ID. Returns false when the list is null or empty.
	 */
	protected boolean checkProductIsExported(long prodID){
		if ( exportedProducts != null ) {
			Iterator it = exportedProducts.iterator();
			while ( it.hasNext() ){
				Product p = (Product)it.next();
				if ( prodID == p.getID() ) return true;
			}
		}
		return false;
	}

	/**
	 * Resolves the charset from the plant of the session's current business unit, not from the
	 * plant field, so it can differ from charsetName. Every import method below parses with this
	 * charset.
	 */
	public String getCharsetName(){
		int chset = 0;
		try {
			chset = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPORTCHARSET");
		}
		catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET");
			chset = 0;
		}
		return ABSUtil.getCharsetForSystemSetting(chset);
	}
	
	protected String getXMLFromWS(String xml) {
		return getXMLFromWS(xml, false, false, false);
	}
	
	protected String getXMLFromWS(String xml, boolean replaceStr) {
		return getXMLFromWS(xml, replaceStr, false, false);
	}

	/**
	 * Renames the five standard entities from & to # form, so "a &amp; b" becomes "a #amp; b". The
	 * replacement is literal, not a regular expression. Null or empty input gives "".
	 */
	public String setXML20WS(String requestStr) {
		if (requestStr != null && !requestStr.equals("")) {
			requestStr = requestStr.replace("&lt;", "#lt;");
			requestStr = requestStr.replace("&gt;", "#gt;");
			requestStr = requestStr.replace("&amp;", "#amp;");
			requestStr = requestStr.replace("&quot;", "#quot;");
			requestStr = requestStr.replace("&apos;", "#apos;");
			return requestStr;
		}
		return "";
	}
	
	/**
	 * Restores only the "!lt;" marker to "<", and leaves every other marker as it is.
	 */
	public String getXML20WS(String xml) {
		if (xml == null) {
			return "";
		}
		xml = xml.replaceAll("!lt;", "<");

		return xml;
	}
	
	/**
	 * For devices at version 12 or above, the text is kept as XML. With replaceStr, &, " and ' are
	 * escaped first, and with lt_gt the "!lt;" and "!gt;" markers then become &lt; and &gt;.
	 * Because & is escaped earlier, those new entities aren't escaped again. changeCust turns
	 * "!quot;" into a raw quote. For older devices every ! marker is decoded and the result
	 * trimmed, so "  !lt;R!gt; " becomes "<R>".
	 */
	protected String getXMLFromWS(String xml, boolean replaceStr, boolean changeCust, boolean lt_gt) {
		if (xml == null) {
			return "";
		}
		if (isUsedZip()) {
			if (replaceStr) {
				xml = xml.replaceAll("&", "&amp;");
				xml = xml.replaceAll("\"", "&quot;");
				xml = xml.replaceAll("'", "&apos;");
				
				if (lt_gt) {
					xml = xml.replaceAll("!lt;", "&lt;");
					xml = xml.replaceAll("!gt;", "&gt;");
				}
			}
			if (changeCust) {
				xml = xml.replaceAll("!quot;", "\"");
			}
			
			return xml;
		}
		xml = xml.replaceAll("!amp;", "&amp;");
		xml = xml.replaceAll("!lt;", "<");
		xml = xml.replaceAll("!gt;", ">");
		xml = xml.replaceAll("!quot;", "\"");
		xml = xml.replaceAll("!apos;", "&apos;");

		return xml.trim();
	}

	/**
	 * Null or empty input returns null. Otherwise each SafetyChecks entry named SafCk (version 12
	 * or above) or SafetyCheck (older) is parsed, and other nodes are skipped. The return inside
	 * finally stops any exception from propagating, so the caller gets the entries parsed before a
	 * failure.
	 */
	public ArrayList importSafety(String safetyString) throws Exception{
		ArrayList allsafety = new ArrayList();
		if (safetyString != null && !"".equals(safetyString)) {
			try {
				NodeList nodeList;
				nodeList = XMLHelper.parseArgs(safetyString, "SafetyChecks", getCharsetName());
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node2 = nodeList.item(i);
					if (isUsedZip() && node2.getNodeName().equals("SafCk")) {
						allsafety.add(XMLHelper.getSafetyZipXML(node2));
					}
					else if (!isUsedZip() && node2.getNodeName().equals("SafetyCheck")) {
						allsafety.add(XMLHelper.getSafetyXML(node2));
					}
				}
			}
			catch (Exception e) {
				writeInLog("Error when parse safetyString xml args \n  :  " + safetyString, 3);
			}
			finally {
				return allsafety;
			}
		}
		return null;
	}
	
	/**
	 * Groups safety checks by route. A route is kept when its RouteID is not positive or when
	 * isRouteControlNotImportedFromPocketPC is true for it, and only its SafCk children are
	 * parsed. As in importSafety, the return in finally hands back the routes gathered before any
	 * failure.
	 */
	public ArrayList import20Safety(String safetyString) throws Exception {
		ArrayList/*<SafetyRouteXML>*/ safetyPerRoute = new ArrayList();
		if (safetyString != null && !"".equals(safetyString)) {
			try {
				NodeList nodeHList = XMLHelper.parseArgs(safetyString, "AllSafety", getCharsetName());
				for (int k = 0; k < nodeHList.getLength(); k++) {
					Node nodeH = nodeHList.item(k);
					
					long routeID = XMLHelper.getLongValueNode(nodeH, "RouteID");
					if (routeID <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(routeID)) {
						NodeList nodeList = nodeH.getChildNodes();
						SafetyRouteXML safetyRouteXML = new SafetyRouteXML();
						safetyRouteXML.setRouteID(routeID);
						for (int i = 0; i < nodeList.getLength(); i++) {
							Node node2 = nodeList.item(i);
							if (node2.getNodeName().equals("SafCk")) {
								safetyRouteXML.addSafety(XMLHelper.getSafetyZip20XML(node2));
							}
						}
						safetyPerRoute.add(safetyRouteXML);
					}
				}
			}
			catch (Exception e) {
				writeInLog("Error when parse safetyString xml args \n  :  " + safetyString, 3);
			}
			finally {
				return safetyPerRoute;
			}
		}
		return null;
	}
	
	/**
	 * Each AllFlagData element must have its garments under its first child, and the key in its
	 * first attribute. A record is kept when its route passes the route check and, in addition,
	 * its stop is -1, its route is 0 or -1, or isStopVisited is false. For example, route 0 with
	 * stop 7 is kept without any database call. Any exception discards the whole result and
	 * returns null.
	 */
	public ArrayList importGarmentFlags(String flagString) throws Exception{
		if (flagString != null && !"".equals(flagString)) {
			try {
				ArrayList/*<GarmFlagsPerCustXML>*/ result = new ArrayList();
				Node nodeHeader;
				
				// Get the flag data for all customers/routes. Loop over the customers/routes
				NodeList flagdatas = XMLHelper.parseArgs(flagString, "AllFlagData", getCharsetName());
				for(int j=0; j<flagdatas.getLength(); j++ ) {
					ArrayList all = new ArrayList();
					GarmFlagsPerCustXML garmFlagsPerCust = new GarmFlagsPerCustXML();
					
					Node flagdata = flagdatas.item(j);
					nodeHeader = flagdata.getChildNodes().item(0);
									
					NodeList nodeList = nodeHeader.getChildNodes();
					for (int i = 0; i < nodeList.getLength(); i++) {
						Node node2 = nodeList.item(i);
						if (node2.getNodeName().equals("Garment")) {
							all.add(XMLHelper.getGarmentFlagsXML(node2));
						}
					}
					garmFlagsPerCust.setGarmFlags(all);
					if (intVersionPDA >= 20.0) {
						// version 20 and above: the attribute holds the customer and route key
						garmFlagsPerCust.setCust_RouteID(flagdata.getAttributes().item(0).getNodeValue());
					}
					else {
						// older versions: the attribute holds the customer ID
						garmFlagsPerCust.setCustID(Long.parseLong(flagdata.getAttributes().item(0).getNodeValue()));
					}
					if ( (garmFlagsPerCust.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(garmFlagsPerCust.getRouteID())) && 
							(garmFlagsPerCust.getStopID() == -1 || garmFlagsPerCust.getRouteID() == 0 || garmFlagsPerCust.getRouteID() == -1 || !pdStop.isStopVisited(garmFlagsPerCust.getRouteID(), garmFlagsPerCust.getStopID()))) {
						result.add(garmFlagsPerCust);
					}
				}
				return result;
			}
			catch (Exception e) {
				writeInLog("Error when parse flagString xml args \n  :  " + flagString, 3);
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns the text of the node's first child when its "name" attribute equals nameNode, and ""
	 * otherwise.
	 */
	private String getValueNode(Node nodeArt, String nameNode) {
		String atrNodeStr = "";
		if (nodeArt.getAttributes() != null && nodeArt.getAttributes().getNamedItem("name")!=null) {
			atrNodeStr = nodeArt.getAttributes().getNamedItem("name").getNodeValue();
		}
		if (atrNodeStr.equals(nameNode)) {
			return nodeArt.getChildNodes().item(0).getNodeValue(); 
		}
		return "";
	}

	/**
	 * Same structure and filter as importGarmentFlags, applied to AllFlagReplData elements and
	 * their Garment children. A parse failure returns null for the whole list.
	 */
	public ArrayList importGarmentToReplace(String garmentToReplaceString) throws Exception{
		if (garmentToReplaceString != null && !"".equals(garmentToReplaceString)) {
			try {
				ArrayList/*<GarmToReplacePerCustXML>*/ result = new ArrayList();
				Node nodeHeader;
				
				NodeList flagdatas = XMLHelper.parseArgs(garmentToReplaceString, "AllFlagReplData", getCharsetName());
				for(int j=0; j<flagdatas.getLength(); j++ ) {
					GarmToReplacePerCustXML garmToReplacePerCust = new GarmToReplacePerCustXML();
					ArrayList all = new ArrayList();
					
					Node flagdata = flagdatas.item(j);
					nodeHeader = flagdata.getChildNodes().item(0);
					
					NodeList nodeList = nodeHeader.getChildNodes();
					for (int i = 0; i < nodeList.getLength(); i++) {
						Node node2 = nodeList.item(i);
						if (node2.getNodeName().equals("Garment")) {
							all.add(XMLHelper.getGarmentToReplaceXML(node2));
						}
					}
					garmToReplacePerCust.setGarmToReplaces(all);
					if (intVersionPDA >= 20.0) {
						// version 20 and above: the attribute holds the customer and route key
						garmToReplacePerCust.setCust_RouteID(flagdata.getAttributes().item(0).getNodeValue());
					}
					else {
						// older versions: the attribute holds the customer ID
						garmToReplacePerCust.setCustID(Long.parseLong(flagdata.getAttributes().item(0).getNodeValue()));
					}
					if ((garmToReplacePerCust.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(garmToReplacePerCust.getRouteID())) && (garmToReplacePerCust.getStopID() == -1 || garmToReplacePerCust.getRouteID() == 0 || garmToReplacePerCust.getRouteID() == -1 || !pdStop.isStopVisited(garmToReplacePerCust.getRouteID(), garmToReplacePerCust.getStopID()))) {
						result.add(garmToReplacePerCust);
			        }					
				}				
				return result;
			}
			catch (Exception e) {
				writeInLog("Error when parse garmentToReplaceString xml args \n  :  " + garmentToReplaceString, 3);
				return null;
			}
		}
		return null;
	}

	/**
	 * The parse call sits outside the try, so malformed input throws to the caller. Runtime
	 * exceptions inside the loop are rethrown as well. Only checked exceptions from the loop are
	 * logged and give null. The filter and the version-dependent key are the same as in
	 * importGarmentFlags.
	 */
	public ArrayList importInvTrans(String invTransString) throws Exception {
		if (invTransString != null && !"".equals(invTransString)) {
			ArrayList/*<InvTransPerCustXML>*/ result = new ArrayList();
			Node nodeHeader;
			// Get the inventory data for all customers/routes. Loop over the customers/routes
			NodeList flagdatas = XMLHelper.parseArgs(invTransString, "AllInventoryData", getCharsetName());
			try {
				for (int j = 0; j < flagdatas.getLength(); j++) {
					InvTransPerCustXML invTransPerCust = new InvTransPerCustXML();
					ArrayList all = new ArrayList();

					Node flagdata = flagdatas.item(j);
					nodeHeader = flagdata.getChildNodes().item(0);

					NodeList nodeList = nodeHeader.getChildNodes();
					for (int i = 0; i < nodeList.getLength(); i++) {
						Node node2 = nodeList.item(i);
						if (node2.getNodeName().equals("Transaction")) {
							all.add(XMLHelper.getInvTransXML(node2));
						}
					}
					invTransPerCust.setInvTrans(all);
					if (intVersionPDA >= 20.0) {
						// version 20 and above: the attribute holds the customer and route key
						invTransPerCust.setCust_RouteID(flagdata.getAttributes().item(0).getNodeValue());
					} else {
						// older versions: the attribute holds the customer ID
						invTransPerCust.setCustID(Long.parseLong(flagdata.getAttributes().item(0).getNodeValue()));
					}
					if ((invTransPerCust.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(invTransPerCust.getRouteID())) && (invTransPerCust.getStopID() == -1 || invTransPerCust.getRouteID() == 0 || invTransPerCust.getRouteID() == -1 || !pdStop.isStopVisited(invTransPerCust.getRouteID(), invTransPerCust.getStopID()))) {
						result.add(invTransPerCust);
			        }
				}
				return result;
			}
			catch (RuntimeException re) {
				throw re;
			}
			catch (Exception e) {
				writeInLog("Error when parse invTransString xml args \n  :  " + invTransString, 3);
				return null;
			}
		}
		return null;
	}

	/**
	 * Each T element inside AllTransactionContractData holds TR rows, and each row becomes its own
	 * record. The usual route and stop filter is applied per row. Parse errors propagate, and loop
	 * errors are logged with the input and return null.
	 */
	public ArrayList importInvContractTrans(String invTransContractString) throws Exception {
		if (invTransContractString != null && !"".equals(invTransContractString)) {
			ArrayList/*<InvContractTransPerCustXML>*/ result = new ArrayList();
			NodeList nodeListHeader;
			Node node;
			// Get the contract trans data for all customers/routes. Loop over the customers/routes
			NodeList invContractdata = XMLHelper.parseArgs(invTransContractString, "AllTransactionContractData", getCharsetName());
			try {
				for (int j = 0; j < invContractdata.getLength(); j++) {
					nodeListHeader = invContractdata.item(j).getChildNodes();
					for (int k = 0; k < nodeListHeader.getLength(); k++) {
						node = nodeListHeader.item(k);
						if (node.getNodeName().equals("T")) {
							NodeList nodeList = node.getChildNodes();
							for (int i = 0; i < nodeList.getLength(); i++) {
								Node node2 = nodeList.item(i);
								if (node2.getNodeName().equals("TR")) {
									InvContractTransPerCustXML invTransContractPerCust = XMLHelper.getInvContractTransXML(node2);
									if ((invTransContractPerCust.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(invTransContractPerCust.getRouteID())) && (invTransContractPerCust.getStopID() == -1 || invTransContractPerCust.getRouteID() == 0 || invTransContractPerCust.getRouteID() == -1 || !pdStop.isStopVisited(invTransContractPerCust.getRouteID(), invTransContractPerCust.getStopID()))) {
										result.add(invTransContractPerCust);
									}
								}
							}
						}
					}
				}
				return result;
			}
			catch (Exception e) {
				writeInLog(e.getMessage() + invTransContractString, 3);
				return null;
			}
		}
		return null;
	}

    /**
     * Each AllInvData element gives one invoice header, built from its first child, with the key
     * taken from its first attribute. Only the route check applies here, not the stop check. Any
     * failure returns null instead of a partial list.
     */
    protected ArrayList importInvoiceXML(String invoiceString) {
    	if(invoiceString!=null && !"".equals(invoiceString)){
    	    ArrayList/*<InvoiceHeaderXML>*/ invXml = new ArrayList();
    	    try {
    	    	NodeList nodeList = XMLHelper.parseArgs(invoiceString,"AllInvData", getCharsetName());
    	    	for (int i=0; i <nodeList.getLength();i++) {
    	    		Node invData = nodeList.item(i);
    	    		InvoiceHeaderXML invoiceXML = XMLHelper.getInvoiceHeader20XML(invData.getChildNodes().item(0));
    	    		invoiceXML.setInv_RouteID(invData.getAttributes().item(0).getNodeValue());
    	    		
			        if (invoiceXML.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(invoiceXML.getRouteID())) {
			        	invXml.add(invoiceXML);
			        }
    	    	}
    	    }
    	    catch (Exception e) {
    	    	invXml = null;
    	    	writeInLog("Error when parse xml args \n  :  " + invoiceString, 3);
    	    }
    	    return invXml;
    	}
    	return null;
    }
    
	/**
	 * Needs a non-empty invList and returns null otherwise. Signatures for routes that pass the
	 * route check are merged into invList through XMLHelper.setInvSignInList. After a failure, the
	 * list is returned with the merges done so far, and the error is logged with its stack trace.
	 */
	protected ArrayList importSign20XML(String invSignString, ArrayList invList) throws Exception {
		if (invSignString != null && !"".equals(invSignString) && invList != null && invList.size() >= 1) {
			try {
				NodeList nodeList = XMLHelper.parseArgs(invSignString, "AllSignData", getCharsetName());
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					InvoiceHeaderXML invoiceSignXML = new InvoiceHeaderXML();
					invoiceSignXML.setInv_RouteID(node.getAttributes().item(0).getNodeValue());
					if (invoiceSignXML.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(invoiceSignXML.getRouteID())) {
						String signFile = XMLHelper.getSignXML(node.getChildNodes().item(0));
						invoiceSignXML.setSignatureStr(signFile);
						invList = XMLHelper.setInvSignInList(invList, invoiceSignXML);
					}
				}
			}
			catch (Exception e) {
				writeInLog("Error when parse invSignString xml args \n  :  " + invSignString, 3, e);
			}			
			return invList;
    	}
    	return null;
    }
	
	/**
	 * Each AllCallData element gives a route and call number from its first attribute, plus the
	 * voice data from its first child. A failure returns null.
	 */
	protected ArrayList importCall20XML(String callWavString)  {
		if(callWavString!=null && !"".equals(callWavString)){
		    ArrayList/*<CallXML>*/ callsWav = new ArrayList();
		    try {
		    	NodeList nodeList = XMLHelper.parseArgs(callWavString,"AllCallData", getCharsetName());
		    	for (int i=0; i <nodeList.getLength();i++) {
		    		Node node = nodeList.item(i);
		    		CallXML callXML = new CallXML();
		    		callXML.setRoute_CallNumber(node.getAttributes().item(0).getNodeValue());
		    		if (callXML.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(callXML.getRouteID())) {
		    			String wavFile = XMLHelper.getCallWavXML(node.getChildNodes().item(0));
		    			callXML.setVoiceMessageStr(wavFile);
			        	callsWav.add(callXML);
			        }
		    	}
		    }
	    	catch (Exception e) {
	    		callsWav = null;
	    		writeInLog("Error when parse invSignString xml args \n  :  " + callWavString, 3);
	    	}	    	
	        return callsWav;
		}
		return null;
	}
    
    /**
     * When the first attribute has no value, the stop-and-route key isn't set and the record keeps
     * its default route for the filter. A failure returns null.
     */
    protected ArrayList importDelSign20XML(String signString) {
    	if(signString!=null && !"".equals(signString)){
    	    ArrayList/*<SignXML>*/ signDelArray = new ArrayList();
    	    try {
    	    	NodeList nodeList = XMLHelper.parseArgs(signString, "AllSignData", getCharsetName());
    	    	for (int i=0; i <nodeList.getLength();i++) {
    	    		Node node = nodeList.item(i);
    	    		SignXML signXML = new SignXML();
    	    		if (node.getAttributes().item(0).getNodeValue() != null) {
    	    			signXML.setStop_Route(node.getAttributes().item(0).getNodeValue());
    	    		}
    	    		if (signXML.getRouteID() <= 0 || pdRouteControl.isRouteControlNotImportedFromPocketPC(signXML.getRouteID())) {
    	    			signXML.setSignBmpStr(XMLHelper.getSignXML(node.getChildNodes().item(0)));
    	    			signDelArray.add(signXML);
    	    		}
    	    	}
    	    }
    	    catch (Exception e) {
    	    	signDelArray = null;
    	    	writeInLog("Error when parse invSignString xml args \n  :  " + signString, 3);
    	    }
    	    return signDelArray;
    	}
    	return null;
    }
	
	/**
	 * Null or blank input gives null. The lookup uses the code untrimmed. The result carries only
	 * the ID and the code, not a loaded record. An unknown code is logged at priority 3 and gives
	 * null.
	 */
	public ReasonCode getAdjustmentReason(String reasonCode) throws Exception {
		ReasonCode reason;
		if (reasonCode == null || reasonCode.trim().equals("")) {
			return null;
		}
		try {	
			long idReasonCode = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID", reasonCode);
			reason = new ReasonCode(idReasonCode);
			reason.setCode(reasonCode);
			return reason;
		}
		catch (Exception ex) {
			writeInLog("Reason code " + reasonCode + " " + "not found !", 3);
			return null;
		}	
	}
	
	/**
	 * While a log is set here, createLogFile keeps returning it instead of building a new one.
	 */
	public void setLogFile(RALogFile log) {
		this.log = log;
	}
	
	/**
	 * Closes the given log but doesn't clear the shared field, so writeInLog calls without a log
	 * argument can still reach the closed log.
	 */
	public void closeLogFile(RALogFile log) {
		try {
			if (log != null) {
				log.close();
			}
		}
		catch(Exception ex) {
			ExceptionHandlerServer.addToLogOnly("error when close log file " + log.fileName + " error ex " + ex.getMessage());
		}
	}

	/**
	 * Rejects a route whose settlement status is above 1, with one message for status 2 and
	 * another for higher values, and also rejects a route whose pocket PC status is 2. For
	 * example, settlement 1 with pocket status 1 gives true, settlement 2 gives false, and
	 * settlement 1 with pocket status 2 gives false.
	 */
	protected boolean canBeRouteImported(RouteControl routeControl){
    	if (routeControl.getSettlementstatus() > 1) {
    		if (routeControl.getSettlementstatus() == 2) {
    			writeInLog(log, "Route " + routeControl.getRoute().getRouteNumber() + " not imported. Settlement is in progress!", 1);
    		}
    		else { // settlement complete
    			writeInLog(log, "Route " + routeControl.getRoute().getRouteNumber() + " not imported.Settlement in complete!", 1);    			
    		}
    		return false;
    }
    	if (routeControl.getSettlementstatus() == 3) {
    		writeInLog(log, "Route " + routeControl.getRoute().getRouteNumber() + " it is already completed!", 1);
    		return false;
    	}
    	if (routeControl.getPocketPCStatus() == 2) {
    		writeInLog(log, "Route " + routeControl.getRoute().getRouteNumber() + " it is already imported!", 1);
    		return false;
    	}
    	return true;
    }
}
