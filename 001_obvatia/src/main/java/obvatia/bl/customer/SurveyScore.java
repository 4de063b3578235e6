package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The score a customer's contact person (or someone asked at random, by name) gave to a question of a survey on a day, with a remark.
 */
public class SurveyScore extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private SurveyTypeQuestion surveyTypeQuestion;
    private Customer customer;
    private ContactPerson contactPerson;
    private String randomSurveyContactPerson;
    private Date surveyDate;
    private int score;
    private String remark;

    public SurveyScore() {
    }

    public SurveyScore(long id) {
        super(id);
    }

    public SurveyTypeQuestion getSurveyTypeQuestion() {
        return surveyTypeQuestion;
    }

    public void setSurveyTypeQuestion(SurveyTypeQuestion surveyTypeQuestion) {
        this.surveyTypeQuestion = surveyTypeQuestion;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    /** The name of the person asked when no contact person of the customer was. */
    public String getRandomSurveyContactPerson() {
        return randomSurveyContactPerson;
    }

    public void setRandomSurveyContactPerson(String randomSurveyContactPerson) {
        this.randomSurveyContactPerson = randomSurveyContactPerson;
    }

    public Date getSurveyDate() {
        return surveyDate;
    }

    public void setSurveyDate(Date surveyDate) {
        this.surveyDate = surveyDate;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
