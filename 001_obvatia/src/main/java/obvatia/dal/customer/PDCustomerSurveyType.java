/*
 * Maps table CUSTOMERSURVEYTYPE to CustomerSurveyType, a customer's survey type with an active
 * period and a route assistant export flag. It can tell whether a customer has one in force on a
 * date.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerSurveyType;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CustomerSurveyType</code> persistent object class.
 */
@Repository
public final class PDCustomerSurveyType extends TablePersistenceDelegate<CustomerSurveyType> implements IPDCustomerSurveyType {

    public PDCustomerSurveyType() {
        super("CUSTOMERSURVEYTYPE",
                "CUSTOMER_ID", "customer",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive",
                "EXPORTTOROUTEASSISTANT", "exportToRouteAssistant");
    }

    @Override
    public boolean hasCustSurveyTypeforCustomer(long customerID, Date date, boolean forRouteAssistant) throws ServerArchipelException {
        // Both bounds are inclusive, and a null DATEINACTIVE means the period is open-ended. For
        // example, a type active from day 10 and inactive from day 20 counts on days 10 and 20.
        // The date is bound twice, once for each bound.
        return !loadWhere("CUSTOMER_ID = ? and DATEACTIVE <= ? and (DATEINACTIVE is null or DATEINACTIVE >= ?)"
                + (forRouteAssistant ? " and EXPORTTOROUTEASSISTANT = 'Y'" : ""), customerID, date, date).isEmpty();
    }
}
