package obvatia.dal.customer;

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

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Country</code> persistent object class.
 */
@Repository
public final class PDCountry extends PersistenceDelegate<Country> implements IPDCountry {

    public PDCountry() {
        TABLENAME = "COUNTRY";
        CREATE = " insert into COUNTRY (COUNTRY_ID, CODE, DEFINETAX, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
        STORE = " update COUNTRY set CODE = ?, DEFINETAX = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where COUNTRY_ID = ? ";
        REMOVE = " delete from COUNTRY where COUNTRY_ID = ? ";
        LOAD = " select COUNTRY_ID, CODE, DEFINETAX, SYSTEMUSER_ID, TIMESTAMP from COUNTRY where COUNTRY_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, Country po, long sysUserID) throws Exception {
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        stmt.setLong(1, po.getID());
        stmt.setString(2, po.getCode());
        stmt.setString(3, po.isDefineTax() ? "Y" : "N");
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, Country po, long sysUserID) throws Exception {
        stmt.setString(1, po.getCode());
        stmt.setString(2, po.isDefineTax() ? "Y" : "N");
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(5, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Country po) throws Exception {
        ResultSet rs = null;
        try {
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            po.setCode(rs.getString(2));
            po.setDefineTax("Y".equals(rs.getString(3)));
            po.setSystemUserID(rs.getLong(4));
            po.setTimestamp(rs.getTimestamp(5));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * The country that defines the taxes, or <code>null</code> when none does.
     */
    @Override
    public Country getTaxableCountry() throws ServerArchipelException {
        return findCountry(" select COUNTRY_ID from COUNTRY where DEFINETAX = 'Y' order by COUNTRY_ID ", -1);
    }

    /**
     * The country when it defines its taxes; else the country that defines the taxes when <code>orTaxable</code>,
     * or <code>null</code>.
     */
    @Override
    public Country getTaxableCountry(long countryID, boolean orTaxable) throws ServerArchipelException {
        Country country = findCountry(" select COUNTRY_ID from COUNTRY where DEFINETAX = 'Y' and COUNTRY_ID = ? ", countryID);
        return country == null && orTaxable ? getTaxableCountry() : country;
    }

    private Country findCountry(String sql, long countryID) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            if (countryID >= 0)
                stmt.setLong(1, countryID);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            Country country = new Country(rs.getLong(1));
            loadInfo(country);
            return country;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return null;
    }
}
