package obvatia.dal.customer;

import obvatia.bl.customer.SurveyTypeQuestionCategory;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SurveyTypeQuestionCategory</code> persistent object class.
 */
@Repository
public final class PDSurveyTypeQuestionCategory extends TablePersistenceDelegate<SurveyTypeQuestionCategory> {

    public PDSurveyTypeQuestionCategory() {
        super("SURVEYTYPEQUESTIONCATEGORY",
                "SURVEYTYPE_ID", "surveyType",
                "DESCRIPTION", "description");
    }
}
