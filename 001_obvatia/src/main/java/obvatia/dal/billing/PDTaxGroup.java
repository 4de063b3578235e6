package obvatia.dal.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Country;
import obvatia.dal.DbUtils;
import obvatia.dal.TablePersistenceDelegate;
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
public final class PDTaxGroup extends TablePersistenceDelegate<TaxGroup> implements IPDTaxGroup {

    public PDTaxGroup() {
        super("TAXGROUP",
                "CODE", "code",
                "DESCRIPTION", "description",
                "TAXRATE", "taxRate",
                "COUNTRY_ID", "country");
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

    @Override
    public String getSuppressStateTaxForInvoiceLineTaxGroup(long countryID, String taxGroupCode, long statesID) throws ServerArchipelException {
        return queryRows("select 1 from STATESSUPPRESSEDTAXGROUP S, TAXGROUP T where S.TAXGROUP_ID = T.TAXGROUP_ID and T.CODE = ? and T.COUNTRY_ID = ?"
                + " and S.STATES_ID = ?", taxGroupCode, countryID, statesID).isEmpty() ? "N" : "Y";
    }

    @Override
    public TaxGroup getTaxGroupForCode(String code, long countryID) throws ServerArchipelException {
        ArrayList<TaxGroup> groups = loadWhere("CODE = ? and COUNTRY_ID = ?", code, countryID);
        return groups.isEmpty() ? null : groups.get(0);
    }
}
