package obvatia.dal.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Country;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>TaxGroup</code> persistent object class.
 */
@Repository
public final class PDTaxGroup extends PersistenceDelegate<TaxGroup> implements IPDTaxGroup {

    public PDTaxGroup() {
        TABLENAME = "TAXGROUP";
        CREATE = " insert into TAXGROUP (TAXGROUP_ID, CODE, DESCRIPTION, TAXRATE, COUNTRY_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(7) + " )";
        STORE = " update TAXGROUP set CODE = ?, DESCRIPTION = ?, TAXRATE = ?, COUNTRY_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where TAXGROUP_ID = ? ";
        REMOVE = " delete from TAXGROUP where TAXGROUP_ID = ? ";
        LOAD = " select TAXGROUP_ID, CODE, DESCRIPTION, TAXRATE, COUNTRY_ID, SYSTEMUSER_ID, TIMESTAMP from TAXGROUP where TAXGROUP_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, TaxGroup po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setString(2, po.getCode());
        stmt.setString(3, po.getDescription());
        stmt.setDouble(4, po.getTaxRate());
        if (po.getCountry() == null)
            stmt.setNull(5, Types.NUMERIC);
        else
            stmt.setLong(5, po.getCountry().getID());
        stmt.setLong(6, sysUserID);
        stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, TaxGroup po, long sysUserID) throws Exception {
        stmt.setString(1, po.getCode());
        stmt.setString(2, po.getDescription());
        stmt.setDouble(3, po.getTaxRate());
        if (po.getCountry() == null)
            stmt.setNull(4, Types.NUMERIC);
        else
            stmt.setLong(4, po.getCountry().getID());
        stmt.setLong(5, sysUserID);
        stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(7, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, TaxGroup po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setCode(rs.getString(2));
            po.setDescription(rs.getString(3));
            po.setTaxRate(rs.getDouble(4));
            long countryID = rs.getLong(5);
            po.setCountry(rs.wasNull() ? null : new Country(countryID));
            po.setSystemUserID(rs.getLong(6));
            po.setTimestamp(rs.getTimestamp(7));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * The tax groups of a parent, a country each, that the query selects for the parent's ID; its columns: the
     * parent, the country's ID and code, the tax group's ID (none when no tax group is set), code and description,
     * whether the country defines taxes.
     */
    @Override
    public ArrayList<TaxGroup> loadRelatedTaxGroups(String query, long parentID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<TaxGroup> taxGroups = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(query);
            stmt.setLong(1, parentID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                TaxGroup taxGroup = new TaxGroup(rs.getLong(4));
                taxGroup.setCode(rs.getString(5));
                taxGroup.setDescription(rs.getString(6));
                taxGroup.setCountry(new Country(rs.getLong(2)));
                taxGroup.getCountry().setCode(rs.getString(3));
                taxGroup.getCountry().setDefineTax("Y".equals(rs.getString(7)));
                taxGroups.add(taxGroup);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return taxGroups;
    }

    /**
     * Adds the parent's tax groups with the insert (parent, country, tax group, system user, time); a country
     * without a tax group is added with none, unless <code>skipEmpty</code>.
     */
    @Override
    public void updateRelatedTaxGroups(String insert, long parentID, List<TaxGroup> taxGroups, boolean skipEmpty) throws ServerArchipelException {
        if (taxGroups == null)
            return;
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(insert);
            for (TaxGroup taxGroup : taxGroups)
                if (!skipEmpty || taxGroup.getID() > 0)
                    bindRelated(stmt, 1, parentID, taxGroup, true).executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Sets the parent's tax group of each country with the update (tax group, system user, time, parent, country);
     * a country the parent has none for yet is added with the insert.
     */
    @Override
    public void updateORCreateRelatedTaxGroups(String update, String insert, long parentID, List<TaxGroup> taxGroups) throws ServerArchipelException {
        if (taxGroups == null)
            return;
        PreparedStatement stmtUpdate = null;
        PreparedStatement stmtInsert = null;
        try {
            stmtUpdate = Transaction.getConnection().prepareStatement(update);
            stmtInsert = Transaction.getConnection().prepareStatement(insert);
            for (TaxGroup taxGroup : taxGroups)
                if (bindRelated(stmtUpdate, 1, parentID, taxGroup, false).executeUpdate() == 0)
                    bindRelated(stmtInsert, 1, parentID, taxGroup, true).executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmtUpdate, stmtInsert);
        }
    }

    private PreparedStatement bindRelated(PreparedStatement stmt, int i, long parentID, TaxGroup taxGroup, boolean insert) throws SQLException {
        if (insert) {
            stmt.setLong(i++, parentID);
            stmt.setLong(i++, taxGroup.getCountry().getID());
        }
        if (taxGroup.getID() > 0)
            stmt.setLong(i++, taxGroup.getID());
        else
            stmt.setNull(i++, Types.NUMERIC);
        stmt.setLong(i++, getSysUserID());
        stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
        if (!insert) {
            stmt.setLong(i++, parentID);
            stmt.setLong(i, taxGroup.getCountry().getID());
        }
        return stmt;
    }
}
