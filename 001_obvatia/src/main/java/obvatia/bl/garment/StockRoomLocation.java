package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A location of a stockroom (area, row, location), known by the unique ID on its label, with its place in the
 * picking order and the day its stock was last checked.
 */
public class StockRoomLocation extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String uniqueID;

    private String areaCode;

    private String rowCode;

    private String locationCode;

    private int pickingSequence;

    private Date dateLastInvCheck;

    public StockRoomLocation() {
    }

    public StockRoomLocation(long id) {
        super(id);
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getRowCode() {
        return rowCode;
    }

    public void setRowCode(String rowCode) {
        this.rowCode = rowCode;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public int getPickingSequence() {
        return pickingSequence;
    }

    public void setPickingSequence(int pickingSequence) {
        this.pickingSequence = pickingSequence;
    }

    public Date getDateLastInvCheck() {
        return dateLastInvCheck;
    }

    public void setDateLastInvCheck(Date dateLastInvCheck) {
        this.dateLastInvCheck = dateLastInvCheck;
    }
}
