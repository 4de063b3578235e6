/*
 * Maps survey questions to table SURVEYTYPEQUESTION and finds them through the code of their
 * survey type. A question belongs to a category and a category to a survey type, so both lookups
 * start from OF_TYPE, which keeps the categories of the type with the given code. After loading,
 * each result's category is filled in, and for a single question its survey type as well.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.SurveyTypeQuestion;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SurveyTypeQuestion</code> persistent object class.
 */
@Repository
public final class PDSurveyTypeQuestion extends TablePersistenceDelegate<SurveyTypeQuestion> implements IPDSurveyTypeQuestion {

    /**
     * Conditions are appended after this text, so its single placeholder, the survey type code, is
     * always the first value bound.
     */
    private static final String OF_TYPE = "SURVEYTYPEQUESTIONCATEGORY_ID in (select C.SURVEYTYPEQUESTIONCATEGORY_ID from SURVEYTYPEQUESTIONCATEGORY C "
            + "join SURVEYTYPE T on T.SURVEYTYPE_ID = C.SURVEYTYPE_ID where T.CODE = ?)";

    public PDSurveyTypeQuestion() {
        super("SURVEYTYPEQUESTION",
                "SURVEYTYPEQUESTIONCATEGORY_ID", "surveyTypeQuestionCategory",
                "QUESTIONNUMBER", "questionNumber",
                "QUESTION", "question");
    }

    @Override
    public SurveyTypeQuestion getSurveyTypeQuestion(String surveyTypeCode, long categoryID, int questionNumber) throws ServerArchipelException {
        // The category ID narrows the match within the type. A category that belongs to another
        // type finds no row.
        ArrayList<SurveyTypeQuestion> questions = loadWhere(OF_TYPE + " and SURVEYTYPEQUESTIONCATEGORY_ID = ? and QUESTIONNUMBER = ?",
                surveyTypeCode, categoryID, questionNumber);
        // When no question matches, the result is null rather than an exception.
        if (questions.isEmpty())
            return null;
        SurveyTypeQuestion question = questions.get(0);
        loadReferences(false, question.getSurveyTypeQuestionCategory());
        // The category is loaded before its survey type because the survey type reference comes
        // from the category's record.
        loadReferences(false, question.getSurveyTypeQuestionCategory().getSurveyType());
        return question;
    }

    @Override
    public ArrayList<SurveyTypeQuestion> getSurveyTypeQuestions(String surveyTypeCode) throws ServerArchipelException {
        // Questions come sorted by category ID and then by question number within each category.
        ArrayList<SurveyTypeQuestion> questions = loadWhere(OF_TYPE + " order by SURVEYTYPEQUESTIONCATEGORY_ID, QUESTIONNUMBER", surveyTypeCode);
        for (SurveyTypeQuestion question : questions)
            loadReferences(false, question.getSurveyTypeQuestionCategory());
        return questions;
    }
}
