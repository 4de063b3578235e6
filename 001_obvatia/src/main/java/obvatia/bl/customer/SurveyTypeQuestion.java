/*
 * Holds one survey question as a persistent record: its text, its number and the category it is
 * filed under, which in turn links to the survey type.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A question of a survey type, numbered within its category.
 */
public class SurveyTypeQuestion extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The survey type is reached through this category's getSurveyType().
     */
    private SurveyTypeQuestionCategory surveyTypeQuestionCategory;
    /**
     * A plain int with no range or uniqueness check here, and zero until set.
     */
    private int questionNumber;
    private String question;

    public SurveyTypeQuestion() {
    }

    public SurveyTypeQuestion(long id) {
        super(id);
    }

    public SurveyTypeQuestionCategory getSurveyTypeQuestionCategory() {
        return surveyTypeQuestionCategory;
    }

    public void setSurveyTypeQuestionCategory(SurveyTypeQuestionCategory surveyTypeQuestionCategory) {
        this.surveyTypeQuestionCategory = surveyTypeQuestionCategory;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
