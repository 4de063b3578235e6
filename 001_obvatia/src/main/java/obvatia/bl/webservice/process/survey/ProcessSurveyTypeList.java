/*
 * Answers a survey-type-list web-service call and converts a list of SurveyType objects into a
 * SurveyTypeListResponse. doExecute unmarshals the request body and the ABSServiceHeader, copies
 * the header's function onto the request, and hands both with the session to the business bean. It
 * then marshals that bean's ABSServiceResponse as the reply header. convertToXML marshals the
 * response built by convertPersistenObjectToXML, which copies each survey type into one list
 * entry.
 */
package obvatia.bl.webservice.process.survey;

import obvatia.bl.Main;
import obvatia.bl.customer.SurveyType;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.survey.InterfaceBOSSurveyTypeList;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.surveytypelistrequest.SurveyTypeListRequest;
import obvatia.webservice.generated.xmlbindings.surveytypelistresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.surveytypelistresponse.SurveyTypeListResponse;
import obvatia.webservice.generated.xmlbindings.surveytypelistresponse.SurveyTypeType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * Process handles communication for SurveyTypes.
 * 
 */
public class ProcessSurveyTypeList extends WebServiceProcess
{
	/**
	 * Fetched from Main again and overwritten on every doExecute call.
	 */
	private InterfaceBOSSurveyTypeList interfaceBOSSurveyTypeList;
	
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws JAXBException, Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		
		interfaceBOSSurveyTypeList = Main.getBean(InterfaceBOSSurveyTypeList.class);
		
		String jaxbContext = SurveyTypeListRequest.class.getPackage().getName();
		SurveyTypeListRequest request = (SurveyTypeListRequest) convertXMLToObject(jaxbContext, webServiceRequest.getWebServiceRequest());
		
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		
		// The reply body is the string returned by processSurveyTypeList, unchanged.
		webServiceResponse.setWebServiceResponse(interfaceBOSSurveyTypeList.processSurveyTypeList(session, request, msgHeader));
		
		jaxbContext = ABSServiceResponse.class.getPackage().getName();		
		// Read only after processSurveyTypeList, so the header reflects the bean's response state
		// after processing.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSSurveyTypeList.getABSServerResponse()));
		
		return webServiceResponse;
	}
	
	
	/**
	 * A null or empty list still marshals, giving an empty response.
	 */
	public static String convertToXML(ArrayList<SurveyType> surveyTypes) throws JAXBException, FileNotFoundException, IOException
	{
		String jaxbContext = SurveyTypeListResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		
		SurveyTypeListResponse surveyTypeListResponse = convertPersistenObjectToXML(objFactory, surveyTypes);
		
		String convertedToXML = convertObjectToXML(jaxbContext, surveyTypeListResponse);
		return convertedToXML;
	}
	
	
	/**
	 * Every element must be non-null. Each becomes a SurveyTypeType, appended in list order to the
	 * live list from getSurveyTypeList.
	 */
	public static SurveyTypeListResponse convertPersistenObjectToXML(ObjectFactory objFactoryResp, ArrayList<SurveyType> surveyTypes) throws JAXBException, FileNotFoundException, IOException
	{		
		SurveyTypeListResponse surveyTypeListResponse = objFactoryResp.createSurveyTypeListResponse();
		
		if ((surveyTypes == null) || (surveyTypes.size() == 0)) // no survey types found, just return empty SurveyTypeListResponse
		{
			return surveyTypeListResponse;
		}
		
		for (SurveyType surveyType : surveyTypes)
		{
			SurveyTypeType surveyTypeType = objFactoryResp.createSurveyTypeType();
			
			surveyTypeType.setCode(surveyType.getCode());
			surveyTypeType.setDescription(surveyType.getDescription());
			surveyTypeType.setActive(surveyType.isActive());
			// Frequency is narrowed to short, so values outside -32768 to 32767 wrap; 40000 would
			// become -25536.
			surveyTypeType.setFrequency((short)surveyType.getFrequency());
			surveyTypeType.setAutoAddNewCustomer(surveyType.isAutoAddNewCustomer());
			// The getter isEntryViaWEB feeds setEntryViaWeb; the two names differ only in letter
			// case.
			surveyTypeType.setEntryViaWeb(surveyType.isEntryViaWEB());
			surveyTypeType.setExportToRouteAssistant(surveyType.isExportToRouteAssistant());
			
			surveyTypeListResponse.getSurveyTypeList().add(surveyTypeType);
		}
		
		return surveyTypeListResponse;
	}
}
