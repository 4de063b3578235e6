/*
 * Groups survey questions under a description and ties them to one survey type, so it is the
 * middle link between SurveyTypeQuestion and SurveyType. Both fields are plain getter and setter
 * pairs.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A category of the questions of a survey type.
 */
public class SurveyTypeQuestionCategory extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private SurveyType surveyType;
    private String description;

    public SurveyTypeQuestionCategory() {
    }

    public SurveyTypeQuestionCategory(long id) {
        super(id);
    }

    public SurveyType getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(SurveyType surveyType) {
        this.surveyType = surveyType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
