package obvatia.dal.garment;

import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>WearerInventory</code> persistent object class.
 */
@Repository
public final class PDWearerInventory extends PersistenceDelegate<WearerInventory> implements IPDWearerInventory {

    public PDWearerInventory() {
        TABLENAME = "WEARERINVENTORY";
        CREATE = " insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITY, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(7) + " )";
        STORE = " update WEARERINVENTORY set WEAREREMPLOYMENT_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, QUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ? ";
        REMOVE = " delete from WEARERINVENTORY where WEARERINVENTORY_ID = ? ";
        LOAD = " select WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITY, SYSTEMUSER_ID, TIMESTAMP from WEARERINVENTORY where WEARERINVENTORY_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, WearerInventory po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        if (po.getWearerEmployment() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getWearerEmployment().getID());
        if (po.getProduct() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getProduct().getID());
        if (po.getSizeDefinition() == null)
            stmt.setNull(4, Types.NUMERIC);
        else
            stmt.setLong(4, po.getSizeDefinition().getID());
        stmt.setInt(5, po.getQuantity());
        stmt.setLong(6, sysUserID);
        stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, WearerInventory po, long sysUserID) throws Exception {
        if (po.getWearerEmployment() == null)
            stmt.setNull(1, Types.NUMERIC);
        else
            stmt.setLong(1, po.getWearerEmployment().getID());
        if (po.getProduct() == null)
            stmt.setNull(2, Types.NUMERIC);
        else
            stmt.setLong(2, po.getProduct().getID());
        if (po.getSizeDefinition() == null)
            stmt.setNull(3, Types.NUMERIC);
        else
            stmt.setLong(3, po.getSizeDefinition().getID());
        stmt.setInt(4, po.getQuantity());
        stmt.setLong(5, sysUserID);
        stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(7, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, WearerInventory po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            long wearerEmploymentID = rs.getLong(2);
            po.setWearerEmployment(rs.wasNull() ? null : new WearerEmployment(wearerEmploymentID));
            long productID = rs.getLong(3);
            po.setProduct(rs.wasNull() ? null : new Product(productID));
            long sizeDefinitionID = rs.getLong(4);
            po.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(sizeDefinitionID));
            po.setQuantity(rs.getInt(5));
            po.setSystemUserID(rs.getLong(6));
            po.setTimestamp(rs.getTimestamp(7));
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public ArrayList<WearerInventory> getInfoWearerInventory(long wearerEmploymentID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<WearerInventory> inventories = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(" select WEARERINVENTORY_ID from WEARERINVENTORY where WEAREREMPLOYMENT_ID = ? order by WEARERINVENTORY_ID ");
            stmt.setLong(1, wearerEmploymentID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                WearerInventory inventory = new WearerInventory(rs.getLong(1));
                loadInfo(inventory);
                inventories.add(inventory);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return inventories;
    }
}
