/*
 * Maps the fixed information of a unique item to table UNIQUEITEMFIXEDINFO. Its ID is the item's
 * UNIQUEITEM_ID, which PDUniqueItem relies on when it builds a UniqueItemFixedInfo from an item's
 * ID.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UniqueItemFixedInfo</code> persistent object class.
 */
@Repository
public final class PDUniqueItemFixedInfo extends TablePersistenceDelegate<UniqueItemFixedInfo> implements IPDUniqueItemFixedInfo {

    public PDUniqueItemFixedInfo() {
        // RAGINVOICEHEADER_ID fills ragInvoiceHeaderID, whose name marks a plain ID, while the
        // other _ID columns fill properties named without the ID suffix. A set RAGDATE keeps an
        // item out of PDUniqueItem's list for a lost customer.
        super("UNIQUEITEMFIXEDINFO",
                "FIRSTISSUEDATE", "firstIssueDate",
                "LASTISSUEDATE", "lastIssueDate",
                "DAYSINCIRCPREVISSUE", "daysInCircPrevIssue",
                "ENDDATEFULLRENT", "endDateFullRent",
                "REASONCODE_ID", "reasonCode",
                "QUALITYGRADE_ID", "qualityGrade",
                "RAGREASON_ID", "ragReason",
                "RAGDATE", "ragDate",
                "RESIDUALVALUEPERC", "residualValuePercentage",
                "CHARGEDRESIDUALVALUEPERC", "chargedResidualValuePercentage",
                "TOTALLIFETIME", "totalLifeTime",
                "RAGINVOICEHEADER_ID", "ragInvoiceHeaderID",
                "RAGWRONGCODE", "ragWrongCode",
                "RAGCITY_ID", "ragCity",
                "STOCKROOMLOCATION_ID", "stockRoomLocation");
    }
}
