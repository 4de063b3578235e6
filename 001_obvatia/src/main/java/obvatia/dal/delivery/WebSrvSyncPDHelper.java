package obvatia.dal.delivery;

import obvatia.dal.DTOQuery;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The transactions waiting for a web application (table WEBSRVSYNCTRANSACTION) until it has them removed.
 */
@Repository
public class WebSrvSyncPDHelper {

    /**
     * Removes the transactions up to the date of the application, customer, web user and transaction type given
     * (each only when given); those of type DELETE only when asked. The number removed.
     */
    public int removeTransactions(String application, String customer, String webuser, String transactionType, Timestamp transactionDate,
            boolean includeDelete) throws ServerArchipelException {
        ArrayList<Object> values = new ArrayList<>();
        values.add(transactionDate);
        StringBuilder sql = new StringBuilder("delete from WEBSRVSYNCTRANSACTION where TRANSACTIONDATE <= ?");
        String[][] conditions = {{"APPLICATION", application}, {"CUSTOMERNUMBER", customer}, {"WEBUSER", webuser}, {"TRANSACTIONTYPE", transactionType}};
        for (String[] condition : conditions)
            if (condition[1] != null && !condition[1].isEmpty()) {
                sql.append(" and ").append(condition[0]).append(" = ?");
                values.add(condition[1]);
            }
        if (!includeDelete)
            sql.append(" and TRANSACTIONTYPE <> 'DELETE'");
        return DTOQuery.update(sql.toString(), values.toArray());
    }
}
