package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ProductListPerCustomer</code> persistent object class.
 */
@Repository
public final class PDProductListPerCustomer extends PersistenceDelegate<ProductListPerCustomer> implements IPDProductListPerCustomer {

    public PDProductListPerCustomer() {
        TABLENAME = "PRODUCTLISTPERCUSTOMER";
        CREATE = " insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CUSTOMCODE, CUSTOMDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(11) + " )";
        STORE = " update PRODUCTLISTPERCUSTOMER set CUSTOMER_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, DATEACTIVE = ?, DATEINACTIVE = ?, CUSTOMCODE = ?, CUSTOMDESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERCUSTOMER_ID = ? ";
        REMOVE = " delete from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = ? ";
        LOAD = " select PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CUSTOMCODE, CUSTOMDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, ProductListPerCustomer po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        if (po.getCustomer() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getCustomer().getID());
        if (po.getProduct() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getProduct().getID());
        if (po.getSizeDefinition() == null)
            stmt.setNull(4, Types.NUMERIC);
        else
            stmt.setLong(4, po.getSizeDefinition().getID());
        if (po.getFinishingMethod() == null)
            stmt.setNull(5, Types.NUMERIC);
        else
            stmt.setLong(5, po.getFinishingMethod().getID());
        stmt.setDate(6, po.getDateActive());
        stmt.setDate(7, po.getDateInactive());
        stmt.setString(8, po.getCustomCode());
        stmt.setString(9, po.getCustomDescription());
        stmt.setLong(10, sysUserID);
        stmt.setTimestamp(11, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, ProductListPerCustomer po, long sysUserID) throws Exception {
        if (po.getCustomer() == null)
            stmt.setNull(1, Types.NUMERIC);
        else
            stmt.setLong(1, po.getCustomer().getID());
        if (po.getProduct() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getProduct().getID());
        if (po.getSizeDefinition() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getSizeDefinition().getID());
        if (po.getFinishingMethod() == null)
            stmt.setNull(4, Types.NUMERIC);
        else
            stmt.setLong(4, po.getFinishingMethod().getID());
        stmt.setDate(5, po.getDateActive());
        stmt.setDate(6, po.getDateInactive());
        stmt.setString(7, po.getCustomCode());
        stmt.setString(8, po.getCustomDescription());
        stmt.setLong(9, sysUserID);
        stmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(11, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ProductListPerCustomer po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long customerID = rs.getLong(2);
            po.setCustomer(rs.wasNull() ? null : new Customer(customerID));
            long productID = rs.getLong(3);
            po.setProduct(rs.wasNull() ? null : new Product(productID));
            long sizeDefinitionID = rs.getLong(4);
            po.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(sizeDefinitionID));
            long finishingMethodID = rs.getLong(5);
            po.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(finishingMethodID));
            po.setDateActive(rs.getDate(6));
            po.setDateInactive(rs.getDate(7));
            po.setCustomCode(rs.getString(8));
            po.setCustomDescription(rs.getString(9));
            po.setSystemUserID(rs.getLong(10));
            po.setTimestamp(rs.getTimestamp(11));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID,
            long finishingMethodID, long excludeID, boolean forUpdate) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(" select PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER "
                    + " where CUSTOMER_ID = ? and PRODUCT_ID = ? and DATEACTIVE <= ? and DATEINACTIVE >= ? "
                    + (sizeDefinitionID > 0 ? " and SIZEDEFINITION_ID = " + sizeDefinitionID : "")
                    + (finishingMethodID > 0 ? " and FINISHINGMETHOD_ID = " + finishingMethodID : "")
                    + (excludeID > 0 ? " and PRODUCTLISTPERCUSTOMER_ID <> " + excludeID : "")
                    + " order by DATEACTIVE desc " + (forUpdate ? " for update " : ""));
            stmt.setLong(1, customerID);
            stmt.setLong(2, productID);
            stmt.setDate(3, date);
            stmt.setDate(4, date);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
            loadInfo(plpc);
            return plpc;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return null;
    }
}
