package obvatia.dal.customer;

import obvatia.bl.customer.SurveyTypeQuestion;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the questions of survey types.
 */
public interface IPDSurveyTypeQuestion {

    /**
     * The question with the number in the category of the survey type with the code, with its category and survey
     * type; <code>null</code> when there is none.
     */
    SurveyTypeQuestion getSurveyTypeQuestion(String surveyTypeCode, long categoryID, int questionNumber) throws ServerArchipelException;

    /** The questions of the survey type with the code, by category and number, each with its category. */
    ArrayList<SurveyTypeQuestion> getSurveyTypeQuestions(String surveyTypeCode) throws ServerArchipelException;
}
