package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * The persistence of the surveys held with customers.
 */
public interface IPDCustomerSurveyType {

    /**
     * Whether a survey is held with the customer on the date, of a type exported to the route assistant when asked.
     */
    boolean hasCustSurveyTypeforCustomer(long customerID, Date date, boolean forRouteAssistant) throws ServerArchipelException;
}
