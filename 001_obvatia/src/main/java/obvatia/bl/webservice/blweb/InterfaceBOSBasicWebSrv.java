package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.PersistentObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * What the web-service beans (<code>InterfaceBOS…</code>) share: the answer's header (<code>ABSServiceResponse</code>),
 * the transaction type of the request and the dates of the XML. With <code>WEBSERVICELOG=YES</code> in the server's
 * settings file every answer is written to the server's log.
 */
public abstract class InterfaceBOSBasicWebSrv {

	public static final String RETRIEVE = "RETRIEVE";
	public static final String ADD = "ADD";
	public static final String MODIFY = "MODIFY";
	public static final String DELETE = "DELETE";

	protected ABSServiceResponse msgResponse;

	protected boolean createWebServiceLog = ServerMgr.getPropertiesFile() != null
			&& "YES".equalsIgnoreCase(ServerMgr.getPropertiesFile().getProperty("WEBSERVICELOG", "NO"));

	public ABSServiceResponse getABSServerResponse() {
		if (msgResponse == null)
			msgResponse = new ObjectFactory().createABSServiceResponse();
		return msgResponse;
	}

	/**
	 * Whether the request only reads: its transaction type is RETRIEVE, or it has none and names no object
	 * (<code>id</code> -1).
	 */
	protected boolean isRetrieveMode(ABSServiceHeader header, long id) {
		String type = header.getTransactionType();
		return RETRIEVE.equalsIgnoreCase(type) || ((type == null || type.trim().isEmpty()) && id == -1);
	}

	/** The header of the answer, which the log gets with the answer. */
	protected void setWebServiceLogAndMessageResponse(ABSServiceHeader header, String errorCode, String errorMessageDetailed,
			String returnCode, String response) {
		ABSServiceResponse msg = getABSServerResponse();
		msg.setMessageID(header.getMessageID());
		msg.setResponseCode(returnCode);
		msg.setCode(errorCode);
		msg.setMessage(errorMessageDetailed);
		if (createWebServiceLog)
			ExceptionHandlerServer.addToLog("Web service " + header.getFunction() + " " + header.getMessageID() + ": " + returnCode
					+ (errorCode != null ? " " + errorCode + " " + errorMessageDetailed : "") + "\r\n" + response);
	}

	/** The header of the answer to a request that failed on the code. */
	protected void setErrorResponse(ABSServiceHeader header, ABSWebServiceException e) {
		setWebServiceLogAndMessageResponse(header, e.getMessage(), e.getAditionalErrorMessage(), "ERROR", "");
	}

	/** The work of a request: the function's response XML. */
	protected interface Work {
		String run() throws Exception;
	}

	/**
	 * Does the work of the request in the bean's transaction and sets the answer's header: OK, else the error of the
	 * failed work (whose changes are rolled back).
	 */
	protected String answer(ABSServiceHeader header, Work work) throws ServerArchipelException {
		String response = "";
		try {
			response = work.run();
			setWebServiceLogAndMessageResponse(header, null, null, "OK", response);
		} catch (ABSWebServiceException e) {
			Transaction.rollback();
			setErrorResponse(header, e);
		} catch (Exception e) {
			Transaction.rollback();
			ExceptionHandlerServer.handleWithLogOnly(e, "Error! " + e.getMessage());
			setWebServiceLogAndMessageResponse(header, "Error", "Error in processing: " + e.getMessage(), "ERROR", response);
		}
		return response;
	}

	/**
	 * The object the request names.
	 *
	 * @throws ABSWebServiceException ABS005 when there is none
	 */
	protected static <T> T found(T object, String what) throws ABSWebServiceException {
		if (object == null)
			throw new ABSWebServiceException("ABS005", null, " " + what);
		return object;
	}

	/**
	 * The value the request must have.
	 *
	 * @throws ABSWebServiceException ABS007 when it has none
	 */
	protected static <T> T mandatory(T value, String what) throws ABSWebServiceException {
		if (value == null)
			throw new ABSWebServiceException("ABS007", null, " " + what);
		return value;
	}

	/** The first of the objects, <code>null</code> for none. */
	protected static <T> T first(List<T> objects) {
		return objects.isEmpty() ? null : objects.get(0);
	}

	/** Loads the own records of the objects there are. */
	protected static void load(PersistentObject... objects) throws ServerArchipelException {
		for (PersistentObject object : objects)
			if (object != null)
				PersistenceDelegate.getDelegate(object.getClass()).loadInfo(object);
	}

	/**
	 * The ID of the record the request names.
	 *
	 * @throws ABSWebServiceException ABS005 when there is none (-1)
	 */
	protected static long foundID(long id, String what) throws ABSWebServiceException {
		if (id == -1)
			throw new ABSWebServiceException("ABS005", null, " " + what);
		return id;
	}

	/** The header of the request with the message ID, function, application, customer and web user. */
	protected static ABSServiceHeader header(String messageID, String function, String application, String customer, String webuser) {
		ABSServiceHeader header = new obvatia.webservice.generated.xmlbindings.absserviceheader.ObjectFactory().createABSServiceHeader();
		header.setMessageID(messageID);
		header.setFunction(function);
		header.setApplication(application);
		header.setCustomer(customer);
		header.setWebuser(webuser);
		return header;
	}

	/** The XML of the answer, an object of the generated classes. */
	protected static String toXML(Object answer) throws Exception {
		return WebServiceProcess.convertObjectToXML(answer.getClass().getPackage().getName(), answer);
	}

	/** Sets an object from the request. */
	protected interface Setter<T> {
		void set(T object) throws Exception;
	}

	/**
	 * Maintains the object the request names as the header's transaction type says: ADD creates the new one (ABS006
	 * when the object is there already), MODIFY sets and stores the one there is, DELETE removes it, any other type
	 * only reads it (ABS005 when it is not there for these). The object.
	 */
	protected static <T extends PersistentObject> T maintain(ABSServiceHeader header, T existing, T created, String what, Setter<T> setter)
			throws Exception {
		String type = header.getTransactionType();
		PersistenceDelegate<T> pd = PersistenceDelegate.getDelegate(created.getClass());
		if (ADD.equalsIgnoreCase(type)) {
			if (existing != null)
				throw new ABSWebServiceException("ABS006", null, " " + what + " exists");
			setter.set(created);
			pd.create(created);
			return created;
		}
		found(existing, what);
		if (MODIFY.equalsIgnoreCase(type)) {
			setter.set(existing);
			pd.store(existing);
		} else if (DELETE.equalsIgnoreCase(type))
			pd.remove(existing);
		return existing;
	}

	/** The ID of the record of the table with the code (ABS005 when there is none); -1 for no code. */
	protected static long idOf(String table, String codeColumn, Object code) throws ServerArchipelException, ABSWebServiceException {
		if (code == null)
			return -1;
		long id = HelperService.findIDByCode(table, codeColumn, table + "_ID", code.toString());
		if (id == -1)
			throw new ABSWebServiceException("ABS005", null, " " + table + " " + code);
		return id;
	}

	/**
	 * The object of the business class (whose table is named as the class) with the code (ABS005 when there is
	 * none); <code>null</code> for no code.
	 */
	protected static <T extends PersistentObject> T byCode(Class<T> businessClass, String code) throws Exception {
		return code == null ? null : businessClass.getConstructor(long.class).newInstance(idOf(businessClass.getSimpleName().toUpperCase(), "CODE", code));
	}

	/**
	 * Whether the request adds (ADD) rather than reads (RETRIEVE or no transaction type).
	 *
	 * @throws ABSWebServiceException ABS006 for any other transaction type
	 */
	protected static boolean adding(ABSServiceHeader header) throws ABSWebServiceException {
		String type = header.getTransactionType();
		if (ADD.equalsIgnoreCase(type))
			return true;
		if (type == null || type.trim().isEmpty() || RETRIEVE.equalsIgnoreCase(type))
			return false;
		throw new ABSWebServiceException("ABS006", null, " " + type);
	}

	/**
	 * The value the request must have.
	 *
	 * @throws ABSWebServiceException ABS007 when it has none
	 */
	protected static <T> T required(T value, String what) throws ABSWebServiceException {
		if (value == null)
			throw new ABSWebServiceException("ABS007", null, " " + what);
		return value;
	}

	/** The day of the XML's date; <code>null</code> for none. */
	protected static Date dayOf(DateTimeStamp dts) throws ABSWebServiceException {
		return dts == null ? null : getDateFromDateTimeStamp(dts);
	}

	/** The day as the XML has it, without its time of day; <code>null</code> for none. */
	protected static DateTimeStamp dayOf(java.util.Date date) {
		return convertFromDateToDateTimaStamp(new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory(), date, false);
	}

	/** The date, with its time of day, as the XML has it. */
	public static DateTimeStamp convertFromDateToDateTimaStamp(obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactory,
			java.util.Date date) {
		return convertFromDateToDateTimaStamp(objFactory, date, true);
	}

	/** The date as the XML has it, with its time of day or without it. */
	public static DateTimeStamp convertFromDateToDateTimaStamp(obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactory,
			java.util.Date date, boolean withTime) {
		if (date == null)
			return null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		DateTimeStamp dts = objFactory.createDateTimeStamp();
		dts.setYear(BigInteger.valueOf(cal.get(Calendar.YEAR)));
		dts.setMonth(BigInteger.valueOf(cal.get(Calendar.MONTH) + 1));
		dts.setDay(BigInteger.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		if (withTime) {
			dts.setHours(BigInteger.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
			dts.setMinutes(BigInteger.valueOf(cal.get(Calendar.MINUTE)));
			dts.setSeconds(BigInteger.valueOf(cal.get(Calendar.SECOND)));
			dts.setMilliseconds(BigInteger.valueOf(cal.get(Calendar.MILLISECOND)));
		}
		return dts;
	}

	public static DateTimeStamp convertFromSQLTimestampToDateTimeStampType(
			obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactory, Timestamp timestamp) {
		return convertFromDateToDateTimaStamp(objFactory, timestamp, true);
	}

	/**
	 * The day of the XML's date.
	 *
	 * @throws ABSWebServiceException ABS008 when there is no such day
	 */
	public static Date getDateFromDateTimeStamp(DateTimeStamp dts) throws ABSWebServiceException {
		if (dts == null || dts.getYear() == null || dts.getMonth() == null || dts.getDay() == null)
			throw new ABSWebServiceException("ABS008");
		Calendar cal = Calendar.getInstance();
		cal.setLenient(false);
		cal.clear();
		cal.set(dts.getYear().intValue(), dts.getMonth().intValue() - 1, dts.getDay().intValue());
		try {
			return new Date(cal.getTimeInMillis());
		} catch (IllegalArgumentException e) {
			throw new ABSWebServiceException("ABS008", null, " " + dts.getYear() + "-" + dts.getMonth() + "-" + dts.getDay());
		}
	}
}
