/*
 * Maps the SAFETYCHECKHISTORY table to SafetyCheckHistory objects: the constructor hands the base
 * delegate the table name followed by column and property name pairs, and every read and write is
 * inherited from that base.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SafetyCheckHistory;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SafetyCheckHistory</code> persistent object class.
 */
@Repository
public final class PDSafetyCheckHistory extends TablePersistenceDelegate<SafetyCheckHistory> implements IPDSafetyCheckHistory {

    public PDSafetyCheckHistory() {
        super("SAFETYCHECKHISTORY",
                "TRUCK_ID", "truck",
                "SAFETYCHECK_ID", "safetyCheck",
                "CHECKDATE", "checkDate",
                "NEEDSMAINTENANCE", "needsMaintenance");
    }
}
