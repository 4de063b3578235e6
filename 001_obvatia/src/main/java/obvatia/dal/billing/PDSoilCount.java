package obvatia.dal.billing;

import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SoilCount</code> persistent object class and its
 * lines (table <code>SOILCOUNTLINE</code>).
 */
@Repository
public final class PDSoilCount extends TablePersistenceDelegate<SoilCount> implements IPDSoilCount {

    public PDSoilCount() {
        super("SOILCOUNT",
                "CUSTOMER_ID", "customer",
                "DISTRIBUTIONPOINT_ID", "distributionPoint",
                "COUNTDATE", "countDate",
                "BATCHNUMBER", "batchNumber",
                "STATUS", "status");
    }

    /** Saves the lines of the new count. */
    @Override
    protected void actionsAfterCreatePO(SoilCount po) throws ServerArchipelException {
        if (po.getLines() == null)
            return;
        try {
            for (SoilCountLine line : po.getLines()) {
                line.setID(getTableNextID(Transaction.getConnection(), "SOILCOUNTLINE"));
                execute(" insert into SOILCOUNTLINE (SOILCOUNTLINE_ID, SOILCOUNT_ID, PRODUCT_ID, QUANTITY, SYSTEMUSER_ID, TIMESTAMP) values ( "
                        + getParams(6) + " )", line.getID(), po.getID(), line.getProduct().getID(), line.getQuantity(),
                        AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()));
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        }
    }

    public ArrayList<Product> getProductsToCount(long customerID) throws ServerArchipelException {
        ArrayList<Product> products = new ArrayList<>();
        for (Object[] row : queryRows(" select distinct P.PRODUCT_ID, P.CODE from PRODUCTLISTPERCUSTOMER L join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID "
                + " where L.CUSTOMER_ID = ? and (L.DATEINACTIVE is null or L.DATEINACTIVE > CURRENT_DATE) order by P.CODE ", customerID)) {
            Product product = new Product(((Number) row[0]).longValue());
            product.setCode((String) row[1]);
            products.add(product);
        }
        return products;
    }
}
