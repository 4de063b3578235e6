/*
 * Answers a survey-score web-service call and converts a list of SurveyScore objects into a
 * SurveyScoreResponse. doExecute unmarshals the request body and the ABSServiceHeader, records the
 * header's function on the request, and lets the business bean process them with the session. It
 * then marshals that bean's ABSServiceResponse as the reply header. convertToXML marshals the
 * response built by convertPersistenObjectToXML, which appends one score entry per list element,
 * in list order.
 */
package obvatia.bl.webservice.process.survey;

import obvatia.bl.Main;
import obvatia.bl.customer.SurveyScore;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.survey.InterfaceBOSSurveyScore;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.surveyscorerequest.SurveyScoreRequest;
import obvatia.webservice.generated.xmlbindings.surveyscoreresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.surveyscoreresponse.SurveyScoreResponse;
import obvatia.webservice.generated.xmlbindings.surveyscoreresponse.SurveyScoreType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * Process handles communication for Surveys.
 * 
 */
public class ProcessSurveyScore extends WebServiceProcess
{
	/**
	 * Fetched from Main again and overwritten on every doExecute call.
	 */
	private InterfaceBOSSurveyScore interfaceBOSSurveyScore;
	
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws JAXBException, Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		
		interfaceBOSSurveyScore = Main.getBean(InterfaceBOSSurveyScore.class);
		
		String jaxbContext = SurveyScoreRequest.class.getPackage().getName();
		SurveyScoreRequest request = (SurveyScoreRequest) convertXMLToObject(jaxbContext, webServiceRequest.getWebServiceRequest());
		
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		
		// The reply body is the string the bean's processSurveyScore returns.
		webServiceResponse.setWebServiceResponse(interfaceBOSSurveyScore.processSurveyScore(session, request, msgHeader));
		
		jaxbContext = ABSServiceResponse.class.getPackage().getName();		
		// Read after processSurveyScore, so the header reply reflects the bean's response state
		// after processing.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSSurveyScore.getABSServerResponse()));
		
		return webServiceResponse;
	}
	
	
	/**
	 * A null or empty list still yields XML, holding an empty response.
	 */
	public static String convertToXML(ArrayList<SurveyScore> surveyScores) throws JAXBException, FileNotFoundException, IOException
	{
		String jaxbContext = SurveyScoreResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		
		SurveyScoreResponse surveyScoreResponse = convertPersistenObjectToXML(objFactory, surveyScores);
		
		String convertedToXML = convertObjectToXML(jaxbContext, surveyScoreResponse);
		return convertedToXML;
	}
	
	
	/**
	 * Each score needs its question, the question's category and survey type, and its customer,
	 * because these are dereferenced without checks; a null element in the list fails the same
	 * way.
	 */
	public static SurveyScoreResponse convertPersistenObjectToXML(ObjectFactory objFactoryResp, ArrayList<SurveyScore> surveyScores) throws JAXBException, FileNotFoundException, IOException
	{		
		SurveyScoreResponse surveyScoreResponse = objFactoryResp.createSurveyScoreResponse();
		
		if ((surveyScores == null) || (surveyScores.size() == 0)) // no surveys found, just return empty SurveyScoreResponse
		{
			return surveyScoreResponse;
		}
		
		for (SurveyScore ss : surveyScores)
		{
			// Each element gets its own SurveyScoreType, added to the live list returned by
			// getSurveyScoreList at the end of the loop body.
			SurveyScoreType surveyScoreType = objFactoryResp.createSurveyScoreType();
			
			// create questionLine
			surveyScoreType.setSurveyTypeQuestion(objFactoryResp.createSurveyQuestionType());
			// The survey type code is reached through question, then category, then survey type.
			surveyScoreType.getSurveyTypeQuestion().setSurveyTypeCode(ss.getSurveyTypeQuestion().getSurveyTypeQuestionCategory().getSurveyType().getCode());
			surveyScoreType.getSurveyTypeQuestion().setSurveyTypeQuestionCategoryID(ss.getSurveyTypeQuestion().getSurveyTypeQuestionCategory().getID());
			// This cast to short, like the one on the score, keeps only the low 16 bits, so for
			// example 40000 would become -25536.
			surveyScoreType.getSurveyTypeQuestion().setQuestionNumber((short)ss.getSurveyTypeQuestion().getQuestionNumber());
			
			// create contact
			surveyScoreType.setContact(objFactoryResp.createContactType());
			// Only one contact form is filled: the contact person's number when a person is
			// linked, otherwise the random survey contact person.
			if (ss.getContactPerson() != null)
			{
				surveyScoreType.getContact().setContactPersonNumber((long)ss.getContactPerson().getContactPersonNumber());
			} 
			else
 			{
				surveyScoreType.getContact().setRandomSurveyContactPerson(ss.getRandomSurveyContactPerson());
			}
			
			surveyScoreType.setCustomerNumber(ss.getCustomer().getNumber());
			// The date goes through ABSUtil.fromDateToXMLGregorianCalendar to fit the schema's
			// calendar type.
			surveyScoreType.setSurveyDate(ABSUtil.fromDateToXMLGregorianCalendar(ss.getSurveyDate()));
			surveyScoreType.setScore((short)ss.getScore());
			surveyScoreType.setRemark(ss.getRemark());
				
			surveyScoreResponse.getSurveyScoreList().add(surveyScoreType);
		}
		
		return surveyScoreResponse;
	}
}
