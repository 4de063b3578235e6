/*
 * Reads and writes stockroom locations and the stock held at each location per stock reservation
 * per grade, kept in table STOCKROOMLOCATIONSTOCK. Stock enters through addStock, which raises the
 * quantity of the existing row or inserts a new row. An inventory count walks a location's lines
 * with getCountLine and stores each counted quantity with recordCount, which stamps the location's
 * last check date once every line is counted. setStockQuantity replaces a quantity and clears its
 * count, so the location is again not fully counted.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.garment.DTOCountLine;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StockRoomLocation</code> persistent object class.
 */
@Repository
public final class PDStockRoomLocation extends TablePersistenceDelegate<StockRoomLocation> implements IPDStockRoomLocation {

    /**
     * Maps table STOCKROOMLOCATION through pairs of a column name and the property it fills.
     */
    public PDStockRoomLocation() {
        super("STOCKROOMLOCATION",
                "UNIQUEID", "uniqueID",
                "AREACODE", "areaCode",
                "ROWCODE", "rowCode",
                "LOCATIONCODE", "locationCode",
                "PICKINGSEQUENCE", "pickingSequence",
                "DATELASTINVCHECK", "dateLastInvCheck");
    }

    @Override
    public StockRoomLocation getStockRoomLocationByUniqueID(String uniqueID) throws ServerArchipelException {
        // When several rows share the unique ID, the first one loaded is returned; when none
        // match, the result is null.
        ArrayList<StockRoomLocation> locations = loadWhere("UNIQUEID = ?", uniqueID);
        return locations.isEmpty() ? null : locations.get(0);
    }

    /**
     * The columns of the product, size (descriptions in the language of the first two placeholders), grade and
     * customer (<code>C</code>) of the stock per grade <code>S</code>, which {@link #PRODUCT_JOINS} joins.
     */
    public static final String PRODUCT_COLUMNS = " P.CODE PRODUCTCODE, (select D.DESCRIPTION from PRODUCT_DESC D where D.PRODUCT_ID = P.PRODUCT_ID "
            + " and D.LANGUAGE_ID = ?) PRODUCTDESCRIPTION, SD.CODE SIZECODE, (select D.DESCRIPTION from SIZEDEFINITION_DESC D "
            + " where D.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID and D.LANGUAGE_ID = ?) SIZEDESCRIPTION, G.CODE GRADECODE, "
            + " G.DESCRIPTION GRADEDESCRIPTION, C.CUSTOMERNUMBER CUSTOMERNUMBER, C.NAME CUSTOMERNAME ";

    /** Joins the stock per grade <code>S</code> of the row <code>X</code>, its product size, product, size and grade. */
    public static final String PRODUCT_JOINS = " join STOCKRESERVATIONPERGRADE S on S.STOCKRESERVATIONPERGRADE_ID = X.STOCKRESERVATIONPERGRADE_ID "
            + " join PRODUCTSIZE PS on PS.PRODUCTSIZE_ID = S.PRODUCTSIZE_ID join PRODUCT P on P.PRODUCT_ID = PS.PRODUCT_ID "
            + " join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PS.SIZEDEFINITION_ID join QUALITYGRADE G on G.QUALITYGRADE_ID = S.QUALITYGRADE_ID ";

    /** The unique items of the product size and grade of row <code>X</code> that are stocked at its location. */
    private static final String UNIQUE_ITEMS = " (select count(*) from UNIQUEITEM U join UNIQUEITEMFIXEDINFO F on F.UNIQUEITEMFIXEDINFO_ID = U.UNIQUEITEM_ID "
            + " where F.STOCKROOMLOCATION_ID = X.STOCKROOMLOCATION_ID and U.PRODUCT_ID = PS.PRODUCT_ID and U.SIZEDEFINITION_ID = PS.SIZEDEFINITION_ID "
            + " and F.QUALITYGRADE_ID = S.QUALITYGRADE_ID ";

    @Override
    public DTOCountLine getCountLine(String locationUniqueID, long stockReservationPerGradeID, boolean next, long languageID) throws ServerArchipelException {
        // The bind values follow the placeholders in text order: the language twice for the two
        // descriptions in PRODUCT_COLUMNS, then the location's unique ID, then the stock
        // reservation per grade ID. UNIQUE_ITEMS leaves its parenthesis open, so each use closes
        // it; the second use first adds a condition that counts only items with a wearer.
        DTOCountLine line = DTOQuery.first(DTOCountLine.class, " select X.STOCKRESERVATIONPERGRADE_ID STOCKRESERVATIONPERGRADEID, "
                + " L.UNIQUEID STOCKROOMLOCATIONUNIQUEID, L.AREACODE, L.ROWCODE, L.LOCATIONCODE, " + PRODUCT_COLUMNS + ", " + UNIQUE_ITEMS + ") QTYUNIQUE, "
                + UNIQUE_ITEMS + " and U.WEARER_ID is not null) QTYUNIQUEMONIF, X.QUANTITY QTYNONUNIQUE, X.QTYCOUNTED "
                + " from STOCKROOMLOCATIONSTOCK X join STOCKROOMLOCATION L on L.STOCKROOMLOCATION_ID = X.STOCKROOMLOCATION_ID " + PRODUCT_JOINS
                + " left join CUSTOMER C on C.CUSTOMER_ID = X.CUSTOMER_ID where L.UNIQUEID = ? and X.STOCKRESERVATIONPERGRADE_ID " + (next ? ">" : "=")
                + " ? order by X.STOCKRESERVATIONPERGRADE_ID ", languageID, languageID, locationUniqueID, stockReservationPerGradeID);
        // The expected quantity is the non-unique quantity plus all unique items, not only those
        // with a wearer; for example, QUANTITY 5 and 3 unique items give 8.
        if (line != null)
            line.setQtyExpected(line.getQtyNonUnique() + line.getQtyUnique());
        return line;
    }

    @Override
    public int getStockQuantity(long stockRoomLocationID, long stockReservationPerGradeID) throws ServerArchipelException {
        // Reads the one quantity of this location and stock reservation per grade and narrows it
        // to int.
        return (int) DTOQuery.number(" select QUANTITY from STOCKROOMLOCATIONSTOCK where STOCKROOMLOCATION_ID = ? and STOCKRESERVATIONPERGRADE_ID = ? ",
                0, stockRoomLocationID, stockReservationPerGradeID);
    }

    @Override
    public void addStock(long stockRoomLocationID, long stockReservationPerGradeID, int quantity) throws ServerArchipelException {
        // The existing row is raised first, and a row is inserted with the quantity as its
        // starting value only when the update changes no row. So a first addition of 4 creates a
        // row with 4, and a second addition of 4 raises it to 8. Both statements stamp the current
        // user and the time.
        if (execute(" update STOCKROOMLOCATIONSTOCK set QUANTITY = QUANTITY + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKROOMLOCATION_ID = ? "
                + " and STOCKRESERVATIONPERGRADE_ID = ? ", quantity, AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()),
                stockRoomLocationID, stockReservationPerGradeID) == 0)
            execute(" insert into STOCKROOMLOCATIONSTOCK (STOCKROOMLOCATIONSTOCK_ID, STOCKROOMLOCATION_ID, STOCKRESERVATIONPERGRADE_ID, QUANTITY, "
                    + " SYSTEMUSER_ID, TIMESTAMP) values (STOCKROOMLOCATIONSTOCK_SEQ.nextval, ?, ?, ?, ?, ?) ", stockRoomLocationID,
                    stockReservationPerGradeID, quantity, AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void recordCount(long stockRoomLocationID, long stockReservationPerGradeID, int qtyCounted) throws ServerArchipelException {
        execute(" update STOCKROOMLOCATIONSTOCK set QTYCOUNTED = ? where STOCKROOMLOCATION_ID = ? and STOCKRESERVATIONPERGRADE_ID = ? ",
                qtyCounted, stockRoomLocationID, stockReservationPerGradeID);
        // The location's check date is set only when no stock row of the location still has a null
        // counted quantity; with three rows, the first two counts leave the date unchanged and the
        // third sets it. The counted quantity must be stored first, so that its own row passes
        // this check.
        execute(" update STOCKROOMLOCATION set DATELASTINVCHECK = current_date where STOCKROOMLOCATION_ID = ? and not exists (select 1 "
                + " from STOCKROOMLOCATIONSTOCK where STOCKROOMLOCATION_ID = ? and QTYCOUNTED is null) ", stockRoomLocationID, stockRoomLocationID);
    }

    @Override
    public void setStockQuantity(long stockRoomLocationID, long stockReservationPerGradeID, int quantity) throws ServerArchipelException {
        // Clearing QTYCOUNTED marks the row as not counted, so recordCount will not stamp the
        // location again until this row is counted anew.
        execute(" update STOCKROOMLOCATIONSTOCK set QUANTITY = ?, QTYCOUNTED = null where STOCKROOMLOCATION_ID = ? and STOCKRESERVATIONPERGRADE_ID = ? ",
                quantity, stockRoomLocationID, stockReservationPerGradeID);
    }
}
