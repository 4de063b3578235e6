package obvatia.dal;

import obvatia.bl.AmountPerDay;
import obvatia.bl.DescriptionObject;
import obvatia.bl.session.AppServer;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

import org.springframework.stereotype.Service;

/**
 * A transactional bean of the tests: it puts rows in with SQL and works through the persistence helpers.
 */
@Service
@AbsTransactional(doCommit = true)
public class HelpersWork {

    private DescriptionObjectPDHelper pdDescriptionObject;

    public void sql(String... statements) throws Exception {
        try (Statement stmt = Transaction.getConnection().createStatement()) {
            for (String sql : statements)
                stmt.execute(sql);
        }
    }

    /** Stores the positive amounts per day of a standard delivery line, then loads them back. */
    public ArrayList amountsPerDay(long lineID, ArrayList<AmountPerDay> amounts) throws Exception {
        AmountPerDayPDHelper helper = new AmountPerDayPDHelper(
                "insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT, PREVIOUSAMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?)",
                "delete from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ?",
                "select a.DAY_ID, d.DAYNUMBER, a.AMOUNT, a.PREVIOUSAMOUNT from STANDARDDELIVERYAMOUNT a, DAY d where a.DAY_ID = d.DAY_ID and a.STANDARDDELIVERYLINE_ID = ? order by d.DAYNUMBER",
                AppServer.getCurrentSession());
        helper.storeAll(Transaction.getConnection(), lineID, amounts, true);
        return helper.loadAll(Transaction.getConnection(), lineID);
    }

    /** Stores the codes and descriptions of a day, then loads them back. */
    public Collection dayCodesAndDescriptions(long dayID, Collection<DescriptionObject> codes, Collection<DescriptionObject> descriptions) throws Exception {
        pdDescriptionObject.initialize("DAY_DESC");
        pdDescriptionObject.storeDescriptions(dayID, AppServer.getCurrentSysUserID(), codes, descriptions);
        return pdDescriptionObject.loadCodesAndDescriptions(dayID);
    }

    public String description(String table, long id, long languageID) throws Exception {
        return DescriptionObjectPDHelper.getDescription(table, id, languageID, null);
    }
}
