/*
 * Reads and writes flags (table FLAG) and their links to unique items (table UNIQUEITEMFLAG, keyed
 * by unique item and flag). Flag lists are sorted by code. The one-ID add inserts a link only when
 * the pair is missing. The UniqueItemFlag overload builds on it before writing the link's own
 * columns.
 */
package obvatia.dal.garment;

import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.garment.Flag;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.session.AppServer;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Flag</code> persistent object class and of the
 * flags of unique items (table <code>UNIQUEITEMFLAG</code>).
 */
@Repository
public final class PDFlag extends TablePersistenceDelegate<Flag> implements IPDFlag {

    public PDFlag() {
        super("FLAG",
                "CODE", "code",
                "DESCRIPTION", "description",
                "FLAGTYPE", "flagType",
                "AUTOMATIC", "automatic");
    }

    @Override
    public ArrayList<Flag> getAllFlagsNoAutomatic(short flagType, boolean activeOnly) throws ServerArchipelException {
        // activeOnly adds the ACTIVE test, so false returns active and inactive flags alike;
        // descriptions are loaded per flag after the query.
        ArrayList<Flag> flags = loadWhere("FLAGTYPE = ? and AUTOMATIC = 'N'" + (activeOnly ? " and ACTIVE = 'Y'" : "") + " order by CODE", flagType);
        for (Flag flag : flags)
            loadDescriptions(flag);
        return flags;
    }

    public ArrayList<Flag> getSelectableFlagsForDialog(short flagType, String dialog, boolean onlyActive, boolean automatic) throws ServerArchipelException {
        // With onlyActive false the third placeholder binds 'N', so ('N' = 'N') holds and every
        // row passes; with true it binds 'Y' and only ACTIVE = 'Y' rows pass.
        return loadWhere("FLAGTYPE = ? and DIALOG = ? and (ACTIVE = 'Y' or ? = 'N') and AUTOMATIC = ? order by CODE", flagType, dialog,
                onlyActive ? "Y" : "N", automatic ? "Y" : "N");
    }

    public ArrayList<Flag> getFlagsOfUniqueItem(long uniqueItemID) throws ServerArchipelException {
        return loadWhere("FLAG_ID in (select FLAG_ID from UNIQUEITEMFLAG where UNIQUEITEM_ID = ?) order by CODE", uniqueItemID);
    }

    public void addFlagToUniqueItem(long uniqueItemID, long flagID) throws ServerArchipelException {
        // The existence check keeps this method from inserting a pair twice; a new link records
        // the current system user and the current time.
        if (queryRows(" select 1 from UNIQUEITEMFLAG where UNIQUEITEM_ID = ? and FLAG_ID = ? ", uniqueItemID, flagID).isEmpty())
            execute(" insert into UNIQUEITEMFLAG (UNIQUEITEM_ID, FLAG_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(4) + " )", uniqueItemID,
                    flagID, AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()));
    }

    public void removeFlagsFromUniqueItem(long uniqueItemID, List<Flag> flags) throws ServerArchipelException {
        // One delete per flag: an empty list changes nothing, and a flag not linked to the item
        // deletes no row.
        for (Flag flag : flags)
            execute(" delete from UNIQUEITEMFLAG where UNIQUEITEM_ID = ? and FLAG_ID = ? ", uniqueItemID, flag.getID());
    }

    @Override
    public ArrayList<UniqueItemFlag> getUniqueItemFlags(long uniqueItemID) throws ServerArchipelException {
        ArrayList<UniqueItemFlag> flags = new ArrayList<>();
        // Joins each link to its flag so the link's free text comes with the flag's code,
        // priority, colour and transfer; numbers go through Number to accept whatever numeric type
        // the driver returns.
        for (Object[] row : queryRows("select F.FLAG_ID, F.CODE, U.FREETEXT, F.PRIORITY, F.COLOR, F.TRANSFER from UNIQUEITEMFLAG U, FLAG F"
                + " where U.UNIQUEITEM_ID = ? and F.FLAG_ID = U.FLAG_ID order by F.CODE", uniqueItemID)) {
            UniqueItemFlag flag = new UniqueItemFlag(((Number) row[0]).longValue());
            flag.setCode((String) row[1]);
            flag.setFreeText((String) row[2]);
            flag.setPriority(((Number) row[3]).intValue());
            flag.setColor((String) row[4]);
            flag.setTransfer(((Number) row[5]).intValue());
            loadDescriptions(flag);
            flags.add(flag);
        }
        return flags;
    }

    @Override
    public Flag getFlagByCode(String code) throws ServerArchipelException {
        ArrayList<Flag> flags = loadWhere("CODE = ?", code);
        return flags.isEmpty() ? null : flags.get(0);
    }

    @Override
    public void addFlagToUniqueItem(long uniqueItemID, UniqueItemFlag flag) throws ServerArchipelException {
        // Inserting first, when missing, ensures the update below finds a row; a link that already
        // existed gets its start date, free text and action overwritten.
        addFlagToUniqueItem(uniqueItemID, flag.getID());
        execute(" update UNIQUEITEMFLAG set STARTDATE = ?, FREETEXT = ?, ACTION = ? where UNIQUEITEM_ID = ? and FLAG_ID = ? ", flag.getStartDate(),
                flag.getFreeText(), flag.getAction(), uniqueItemID, flag.getID());
    }
}
