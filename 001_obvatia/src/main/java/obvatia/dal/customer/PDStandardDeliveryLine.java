package obvatia.dal.customer;

import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.dal.AmountPerDayPDHelper;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StandardDeliveryLine</code> persistent object
 * class: a line's amounts per day are the records of table <code>STANDARDDELIVERYAMOUNT</code>.
 */
@Repository
public final class PDStandardDeliveryLine extends TablePersistenceDelegate<StandardDeliveryLine> implements IPDStandardDeliveryLine {

    public PDStandardDeliveryLine() {
        super("STANDARDDELIVERYLINE",
                "PRODUCTLISTPERDISTRIBPOINT_ID", "productListPerDistributionPoint",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive",
                "DELIVERYSCHEME_ID", "deliveryScheme");
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<StandardDeliveryLine> getStandardDeliveryLineForPLPD(long productListPerDistributionPointID, Date date, boolean withAmounts)
            throws ServerArchipelException {
        List<StandardDeliveryLine> lines = loadWhere("PRODUCTLISTPERDISTRIBPOINT_ID = ? and ? between DATEACTIVE and DATEINACTIVE "
                + "order by STANDARDDELIVERYLINE_ID", productListPerDistributionPointID, date);
        AmountPerDayPDHelper amounts = new AmountPerDayPDHelper(
                "insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT, PREVIOUSAMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?)",
                "delete from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ?",
                "select A.DAY_ID, D.DAYNUMBER, A.AMOUNT, A.PREVIOUSAMOUNT from STANDARDDELIVERYAMOUNT A join DAY D on D.DAY_ID = A.DAY_ID "
                        + "where A.STANDARDDELIVERYLINE_ID = ? order by D.DAYNUMBER", getSession());
        try {
            for (StandardDeliveryLine line : lines) {
                loadReferences(false, line.getDeliveryScheme());
                if (withAmounts)
                    line.setAllAmounts(amounts.loadAll(Transaction.getConnection(), line.getID()));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        return lines;
    }
}
