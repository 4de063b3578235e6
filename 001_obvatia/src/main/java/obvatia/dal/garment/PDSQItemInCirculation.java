/*
 * Maps items in circulation per customer and product to table SQITEMINCIRCULATION and lists the
 * ones a customer has active on a given date.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.SQItemInCirculation;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>SQItemInCirculation</code> persistent object class.
 */
@Repository
public final class PDSQItemInCirculation extends TablePersistenceDelegate<SQItemInCirculation> implements IPDSQItemInCirculation {

    public PDSQItemInCirculation() {
        super("SQITEMINCIRCULATION",
                "CUSTOMER_ID", "customer",
                "PRODUCT_ID", "product",
                "QTYRENTEDPERPIECE", "qtyRentedPerPiece",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive");
    }

    @Override
    public ArrayList getLinesToRecordLostCustomer(long customerID, Date date) throws ServerArchipelException {
        // Both date bounds are inclusive, so an item starting or ending on the date matches; a
        // null DATEINACTIVE fails the comparison and is left out. Rows sort by product code, and
        // each product is then loaded.
        ArrayList<SQItemInCirculation> items = loadWhere("CUSTOMER_ID = ? and DATEACTIVE <= ? and DATEINACTIVE >= ? "
                + "order by (select CODE from PRODUCT P where P.PRODUCT_ID = SQITEMINCIRCULATION.PRODUCT_ID)", customerID, date, date);
        for (SQItemInCirculation item : items)
            loadReferences(false, item.getProduct());
        return items;
    }
}
