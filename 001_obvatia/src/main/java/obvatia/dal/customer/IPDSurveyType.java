package obvatia.dal.customer;

import obvatia.bl.customer.SurveyType;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of survey types.
 */
public interface IPDSurveyType {

    /** All survey types by their code; only the active ones when <code>activeOnly</code>. */
    ArrayList<SurveyType> getAllSurveyTypes(boolean activeOnly) throws ServerArchipelException;
}
