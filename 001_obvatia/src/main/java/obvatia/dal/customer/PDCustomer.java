package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Customer</code> persistent object class.
 */
@Repository
public final class PDCustomer extends PersistenceDelegate<Customer> implements IPDCustomer {

    public PDCustomer() {
        TABLENAME = "CUSTOMER";
        CREATE = " insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, LANGUAGE_ID, IMPORTOCCUPANCYHHT, ALLOWNEGATIVESTOCKCOUNT, ALLOCATIONMETHOD, SUPPRESSPRINTDELNOTE, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(10) + " )";
        STORE = " update CUSTOMER set CUSTOMERNUMBER = ?, NAME = ?, LANGUAGE_ID = ?, IMPORTOCCUPANCYHHT = ?, ALLOWNEGATIVESTOCKCOUNT = ?, ALLOCATIONMETHOD = ?, SUPPRESSPRINTDELNOTE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? ";
        REMOVE = " delete from CUSTOMER where CUSTOMER_ID = ? ";
        LOAD = " select CUSTOMER_ID, CUSTOMERNUMBER, NAME, LANGUAGE_ID, IMPORTOCCUPANCYHHT, ALLOWNEGATIVESTOCKCOUNT, ALLOCATIONMETHOD, SUPPRESSPRINTDELNOTE, SYSTEMUSER_ID, TIMESTAMP from CUSTOMER where CUSTOMER_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, Customer po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setLong(2, po.getNumber());
        stmt.setString(3, po.getName());
        if (po.getLanguage() == null)
            stmt.setNull(4, Types.NUMERIC);
        else
            stmt.setLong(4, po.getLanguage().getID());
        stmt.setString(5, po.isImportOccupancyHHT() ? "Y" : "N");
        stmt.setString(6, po.isAllowNegativeStockCount() ? "Y" : "N");
        stmt.setInt(7, po.getAllocationMethod());
        stmt.setString(8, po.isSuppressPrintDelNoteBatch() ? "Y" : "N");
        stmt.setLong(9, sysUserID);
        stmt.setTimestamp(10, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, Customer po, long sysUserID) throws Exception {
        stmt.setLong(1, po.getNumber());
        stmt.setString(2, po.getName());
        if (po.getLanguage() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getLanguage().getID());
        stmt.setString(4, po.isImportOccupancyHHT() ? "Y" : "N");
        stmt.setString(5, po.isAllowNegativeStockCount() ? "Y" : "N");
        stmt.setInt(6, po.getAllocationMethod());
        stmt.setString(7, po.isSuppressPrintDelNoteBatch() ? "Y" : "N");
        stmt.setLong(8, sysUserID);
        stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(10, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Customer po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setNumber(rs.getLong(2));
            po.setName(rs.getString(3));
            long languageID = rs.getLong(4);
            po.setLanguage(rs.wasNull() ? null : new Language(languageID));
            po.setImportOccupancyHHT("Y".equals(rs.getString(5)));
            po.setAllowNegativeStockCount("Y".equals(rs.getString(6)));
            po.setAllocationMethod(rs.getInt(7));
            po.setSuppressPrintDelNoteBatch("Y".equals(rs.getString(8)));
            po.setSystemUserID(rs.getLong(9));
            po.setTimestamp(rs.getTimestamp(10));
        } finally {
            DbUtils.close(rs);
        }
    }
}
