/*
 * Stores the survey scores sent in one request and answers with them. For each entry, the question
 * is found by survey type code, category ID and number, and the customer by number. The contact is
 * either a stored contact person of that customer or a random contact. Each built SurveyScore is
 * created through the score DAO and collected, and the collection is converted to XML by
 * ProcessSurveyScore.
 */
package obvatia.bl.webservice.blweb.survey;

import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.SurveyScore;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.survey.ProcessSurveyScore;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDSurveyScore;
import obvatia.dal.customer.IPDSurveyTypeQuestion;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.surveyscorerequest.SurveyScoreRequest;
import obvatia.webservice.generated.xmlbindings.surveyscoreresponse.SurveyQuestionType;
import obvatia.webservice.generated.xmlbindings.surveyscoreresponse.SurveyScoreType;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * SURVEYSCORE: stores the scores a customer's contact person (or someone asked at random) gave to the questions of a
 * survey type; answers the scores stored.
 */
@Service
@Scope("prototype")
public class InterfaceBOSSurveyScore extends InterfaceBOSBasicWebSrv {

	private IPDSurveyTypeQuestion pdSurveyTypeQuestion;

	private IPDSurveyScore pdSurveyScore;

	private IPDCustomer pdCustomer;

	private IPDContactPerson pdContactPerson;

	@AbsTransactional(doCommit = true)
	public String processSurveyScore(Session session, SurveyScoreRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// Holds each created score in request order; an empty request gives an empty list to
			// convert.
			ArrayList<SurveyScore> scores = new ArrayList<>();
			for (SurveyScoreType type : request.getSurveyScore()) {
				SurveyQuestionType question = type.getSurveyTypeQuestion();
				SurveyScore score = new SurveyScore();
				score.setSurveyTypeQuestion(found(pdSurveyTypeQuestion.getSurveyTypeQuestion(question.getSurveyTypeCode(),
						question.getSurveyTypeQuestionCategoryID(), question.getQuestionNumber()), "question " + question.getSurveyTypeCode() + " "
						+ question.getSurveyTypeQuestionCategoryID() + " " + question.getQuestionNumber()));
				// The customer is checked here directly rather than through found, so a missing
				// one raises ABS003 with a space and the number appended.
				Customer customer = pdCustomer.getCustomerByNumber(type.getCustomerNumber());
				if (customer == null)
					throw new ABSWebServiceException("ABS003", null, " " + type.getCustomerNumber());
				score.setCustomer(customer);
				// A contact person number, when set, wins over the random contact field. The
				// person is searched only within this customer.
				if (type.getContact().isSetContactPersonNumber()) {
					ArrayList<ContactPerson> persons = pdContactPerson.getInfoCollection(customer.getID(), type.getContact().getContactPersonNumber());
					// The lookup gives a list. Its first entry is used, and an empty list is
					// passed to found as null.
					score.setContactPerson(found(persons.isEmpty() ? null : persons.get(0), "contact person " + type.getContact().getContactPersonNumber()));
				} else
					score.setRandomSurveyContactPerson(type.getContact().getRandomSurveyContactPerson());
				// The XML date is turned into a java.sql.Date through its epoch milliseconds.
				score.setSurveyDate(new Date(type.getSurveyDate().toGregorianCalendar().getTimeInMillis()));
				score.setScore(type.getScore());
				score.setRemark(type.getRemark());
				pdSurveyScore.create(score);
				scores.add(score);
			}
			return ProcessSurveyScore.convertToXML(scores);
		});
	}
}
