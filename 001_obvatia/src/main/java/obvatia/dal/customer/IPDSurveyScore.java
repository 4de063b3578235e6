package obvatia.dal.customer;

import obvatia.bl.customer.SurveyScore;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the scores of surveys.
 */
public interface IPDSurveyScore {

    long create(SurveyScore po) throws ServerArchipelException;
}
