/*
 * Answers with the questions of one survey type. The type code from the request goes to the
 * question DAO, and the result is turned into XML by ProcessSurveyTypeQuestionList.
 */
package obvatia.bl.webservice.blweb.survey;

import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.survey.ProcessSurveyTypeQuestionList;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDSurveyTypeQuestion;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.surveytypequestionlistrequest.SurveyTypeQuestionListRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * SURVEYTYPEQUESTIONLIST: the questions of a survey type, by category and number.
 */
@Service
@Scope("prototype")
public class InterfaceBOSSurveyTypeQuestionList extends InterfaceBOSBasicWebSrv {

	/**
	 * Question DAO; the score service uses the same DAO type to look up single questions by type,
	 * category and number.
	 */
	private IPDSurveyTypeQuestion pdSurveyTypeQuestion;

	@AbsTransactional(doCommit = true)
	public String processSurveyTypeQuestionList(Session session, SurveyTypeQuestionListRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> ProcessSurveyTypeQuestionList.convertToXML(pdSurveyTypeQuestion.getSurveyTypeQuestions(request.getSurveyTypeCode())));
	}
}
