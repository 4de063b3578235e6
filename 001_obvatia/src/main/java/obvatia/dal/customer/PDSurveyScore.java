/*
 * Maps survey scores to table SURVEYSCORE. A score ties a survey question, a customer and a
 * contact person to a survey date, a score and a remark, and it is read and written only through
 * the inherited table handling.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.SurveyScore;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SurveyScore</code> persistent object class.
 */
@Repository
public final class PDSurveyScore extends TablePersistenceDelegate<SurveyScore> implements IPDSurveyScore {

    public PDSurveyScore() {
        super("SURVEYSCORE",
                "SURVEYTYPEQUESTION_ID", "surveyTypeQuestion",
                "CUSTOMER_ID", "customer",
                "CONTACTPERSON_ID", "contactPerson",
                "RANDOMSURVEYCONTACTPERSON", "randomSurveyContactPerson",
                "SURVEYDATE", "surveyDate",
                "SCORE", "score",
                "REMARK", "remark");
    }
}
