/*
 * Answers the survey-type question list call through its bean. convertToXML builds the response
 * XML from survey type questions, with one question element per entry, in list order.
 */
package obvatia.bl.webservice.process.survey;

import obvatia.bl.customer.SurveyTypeQuestion;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.survey.InterfaceBOSSurveyTypeQuestionList;
import obvatia.bl.webservice.process.BeanProcess;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.surveytypequestionlistrequest.SurveyTypeQuestionListRequest;
import obvatia.webservice.generated.xmlbindings.surveytypequestionlistresponse.SurveyTypeQuestionListResponse;
import obvatia.webservice.generated.xmlbindings.surveytypequestionlistresponse.SurveyTypeQuestionType;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * SURVEYTYPEQUESTIONLIST: the questions of a survey type.
 */
public class ProcessSurveyTypeQuestionList extends BeanProcess<SurveyTypeQuestionListRequest, InterfaceBOSSurveyTypeQuestionList> {

	/**
	 * Hands the request binding class and the bean interface to the superclass.
	 */
	public ProcessSurveyTypeQuestionList() {
		super(SurveyTypeQuestionListRequest.class, InterfaceBOSSurveyTypeQuestionList.class);
	}

	/**
	 * Delegates straight to the bean and returns its string.
	 */
	@Override
	protected String process(InterfaceBOSSurveyTypeQuestionList bean, Session session, SurveyTypeQuestionListRequest request, ABSServiceHeader msgHeader)
			throws Exception {
		return bean.processSurveyTypeQuestionList(session, request, msgHeader);
	}

	/** The questions' XML: each its category, number and text. */
	public static String convertToXML(ArrayList<SurveyTypeQuestion> questions) throws JAXBException {
		SurveyTypeQuestionListResponse response = new SurveyTypeQuestionListResponse();
		// An empty list gives a response with no question elements.
		for (SurveyTypeQuestion question : questions) {
			SurveyTypeQuestionType type = new SurveyTypeQuestionType();
			// Every question must have a category, or this line throws a NullPointerException.
			type.setSurveyTypeQuestionCategoryID(question.getSurveyTypeQuestionCategory().getID());
			type.setCategoryDescription(question.getSurveyTypeQuestionCategory().getDescription());
			// The cast to short keeps only the low 16 bits, so a number above 32767 wraps; for
			// example, 32768 becomes -32768.
			type.setQuestionNumber((short) question.getQuestionNumber());
			type.setQuestion(question.getQuestion());
			response.getQuestion().add(type);
		}
		return convertObjectToXML(SurveyTypeQuestionListResponse.class.getPackage().getName(), response);
	}
}
