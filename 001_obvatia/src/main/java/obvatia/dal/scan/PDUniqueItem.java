package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The common information of unique items, table UNIQUEITEM; what a wearer's item has more is its
 * <code>PDUniqueItemNonPool</code>'s.
 */
@Repository
public final class PDUniqueItem extends TablePersistenceDelegate<UniqueItemNonPool> implements IPDUniqueItem {

    private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

    public PDUniqueItem() {
        super("UNIQUEITEM",
                "IDCODE", "primaryID",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "WASHESTOTAL", "washesTotal",
                "WEAREREMPLOYMENT_ID", "wearerEmployment");
    }

    @Override
    public ArrayList getItemsForRecordLostCustomer(long customerID) throws ServerArchipelException {
        ArrayList<UniqueItemNonPool> items = loadWhere("RELATEDCUSTOMER_ID = ? and UNIQUEITEM_ID not in (select UNIQUEITEMFIXEDINFO_ID from "
                + "UNIQUEITEMFIXEDINFO where RAGDATE is not null) order by IDCODE", customerID);
        for (UniqueItemNonPool item : items) {
            item.setUniqueItemFixedInfo(new UniqueItemFixedInfo(item.getID()));
            pdUniqueItemFixedInfo.load(item.getUniqueItemFixedInfo());
            loadReferences(false, item.getProduct(), item.getSizeDefinition());
        }
        return items;
    }
}
