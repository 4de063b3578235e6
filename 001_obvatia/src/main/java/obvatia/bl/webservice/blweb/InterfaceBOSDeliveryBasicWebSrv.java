package obvatia.bl.webservice.blweb;

import obvatia.bl.billing.RouteAssistantBasicWebServices;
import obvatia.bl.customer.Language;
import obvatia.bl.session.Session;
import obvatia.dal.DTOQuery;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.deliveryresponse.DeliveryResponse;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * What the beans of the delivery and device functions share: the customers, distribution points and products their
 * requests name by number or code, what the request's transaction type asks, and the answers of the route assistant.
 */
public abstract class InterfaceBOSDeliveryBasicWebSrv extends InterfaceBOSBasicWebSrv {

	/** The ID of the customer with the number; ABS005 when there is none. */
	protected static long customerID(long customerNumber) throws ServerArchipelException, ABSWebServiceException {
		return id("select CUSTOMER_ID from CUSTOMER where CUSTOMERNUMBER = ?", "customer " + customerNumber, customerNumber);
	}

	/** The ID of the distribution point with the number of the customer's departments; ABS005 when there is none. */
	protected static long distributionPointID(long customerNumber, long distributionPointNumber) throws ServerArchipelException, ABSWebServiceException {
		return id("select DP.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT DP join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
				+ "where D.CUSTOMER_ID = ? and DP.DISTRIBUTIONPOINTNUMBER = ?", "distribution point " + distributionPointNumber,
				customerID(customerNumber), distributionPointNumber);
	}

	/** The ID of the product with the code; ABS005 when there is none. */
	protected static long productID(String code) throws ServerArchipelException, ABSWebServiceException {
		return id("select PRODUCT_ID from PRODUCT where CODE = ?", "product " + code, code);
	}

	/** The ID of the size with the code, -1 for none (no code); ABS005 when there is no size with the code. */
	protected static long sizeID(String code) throws ServerArchipelException, ABSWebServiceException {
		return code == null ? -1 : id("select SIZEDEFINITION_ID from SIZEDEFINITION where CODE = ?", "size " + code, code);
	}

	/** The ID of the product (in the size) in the product list of the distribution point; ABS005 when it is not there. */
	protected static long productOfDistributionPointID(long distributionPointID, String productCode, String sizeCode)
			throws ServerArchipelException, ABSWebServiceException {
		return id("select PRODUCTLISTPERDISTRIBPOINT_ID from PRODUCTLISTPERDISTRIBPOINT where DISTRIBUTIONPOINT_ID = ? and PRODUCT_ID = ? "
				+ "and nvl(SIZEDEFINITION_ID, -1) = ?", "product " + productCode + " of the distribution point", distributionPointID,
				productID(productCode), sizeID(sizeCode));
	}

	/** The ID the query selects; ABS005 naming what when it selects none. */
	protected static long id(String sql, String what, Object... values) throws ServerArchipelException, ABSWebServiceException {
		return foundID(DTOQuery.number(sql, -1, values), what);
	}

	/** The day of the XML's date, the day given when there is none. */
	protected static Date date(DateTimeStamp dts, Date none) throws ABSWebServiceException {
		return dts == null ? none : getDateFromDateTimeStamp(dts);
	}

	/** Today's date. */
	protected static Date today() {
		return Date.valueOf(LocalDate.now());
	}

	/**
	 * The transaction type of the request, ADD when it has none; the ID it changes (MODIFY, DELETE) must be given.
	 *
	 * @throws ABSWebServiceException ABS006 for another type, ABS007 when the ID is missing
	 */
	protected String transactionType(ABSServiceHeader header, Long id, String... allowed) throws ABSWebServiceException {
		String type = header.getTransactionType() == null || header.getTransactionType().trim().isEmpty() ? ADD : header.getTransactionType().trim().toUpperCase();
		if (!Arrays.asList(allowed).contains(type))
			throw new ABSWebServiceException("ABS006", null, " " + type);
		if (!ADD.equals(type) && id == null)
			throw new ABSWebServiceException("ABS007", null, " ID");
		return type;
	}

	/** The answer of a function that changed data: the object's ID, its number, how many objects (each when known). */
	protected static String deliveryResponse(Long id, Long number, Integer count) throws Exception {
		DeliveryResponse response = new DeliveryResponse();
		response.setID(id);
		response.setNumber(number);
		response.setCount(count);
		return toXML(response);
	}

	/**
	 * Gives the session without a language (a web service's) the language of the plant with the code, that of the
	 * server's locale when the plant has none: the route assistant's services write in it.
	 */
	protected static void useLanguageOfPlant(Session session, String plantCode) throws ServerArchipelException {
		if (session.getCurrentLanguage() != null)
			return;
		ArrayList<Object[]> rows = DTOQuery.rows("select L.LANGUAGE_ID, L.CODE from PLANT P join LANGUAGE L on L.LANGUAGE_ID = P.LANGUAGE_ID where P.CODE = ?", plantCode);
		Language language = new Language(rows.isEmpty() ? -1 : ((Number) rows.get(0)[0]).longValue());
		language.setCode(rows.isEmpty() ? Locale.getDefault().getLanguage() : (String) rows.get(0)[1]);
		session.setCurrentLanguage(language);
	}

	/**
	 * Does the work with the route assistant's services; answers with the error its header has, when the work itself
	 * did not fail.
	 */
	protected String answer(ABSServiceHeader header, RouteAssistantBasicWebServices routeAssistant, Work work) throws ServerArchipelException {
		String response = answer(header, work);
		ABSServiceResponse routeAnswer = routeAssistant.getABSServerResponse();
		if ("OK".equals(getABSServerResponse().getResponseCode()) && !"OK".equals(routeAnswer.getResponseCode()))
			setWebServiceLogAndMessageResponse(header, routeAnswer.getCode(), routeAnswer.getMessage(), routeAnswer.getResponseCode(), response);
		return response;
	}
}
