/*
 * Maps survey types to table SURVEYTYPE and lists them by code, either all of them or only the
 * active ones.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.SurveyType;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SurveyType</code> persistent object class.
 */
@Repository
public final class PDSurveyType extends TablePersistenceDelegate<SurveyType> implements IPDSurveyType {

    public PDSurveyType() {
        super("SURVEYTYPE",
                "CODE", "code",
                "DESCRIPTION", "description",
                "ACTIVE", "active",
                "FREQUENCY", "frequency",
                "AUTOADDNEWCUSTOMER", "autoAddNewCustomer",
                "ENTRYVIAWEB", "entryViaWEB",
                "EXPORTTOROUTEASSISTANT", "exportToRouteAssistant");
    }

    public ArrayList<SurveyType> getAllSurveyTypes(boolean activeOnly) throws ServerArchipelException {
        // Active means ACTIVE = 'Y'. The condition "1 = 1" matches every row, so the same
        // loadWhere call can still carry the order by clause. Both lists are sorted by CODE, and
        // an empty table gives an empty list.
        return activeOnly ? loadWhere("ACTIVE = 'Y' order by CODE") : loadWhere("1 = 1 order by CODE");
    }
}
