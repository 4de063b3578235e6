/*
 * Carries a packing note as one mutable bean: header fields, flags and the printer are set one by
 * one, and the lines travel as a list of PAPackingNoteLineDTO. The getters return the stored
 * printer and list themselves, so changes made through them change this object. Nothing here
 * checks the fields against each other, so the code that fills the bean decides how they fit
 * together.
 */
package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

import java.sql.Date;
import java.util.List;

/**
 * A packing note as the packing assistant packs it: its lines, who parked it, the printer of its park sheet, and
 * the settings of the packing.
 */
public class PAPackingNoteDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    /**
     * id and noteNumber are two separate longs. Neither is derived from the other, and both read 0
     * until set.
     */
    private long id;
    private long noteNumber;
    /**
     * java.sql.Date keeps the day only, with no time of day.
     */
    private Date deliveryDate;
    private String statusCode;
    private String customerName;
    private long routeControlID;
    private int stopNumber;
    /**
     * A primitive long, so an unset value reads as 0 and can never be null.
     */
    private long parkedByEmployeeId;
    private boolean printParkSheet;
    private boolean calledSecondTime;
    /**
     * Stays null when no printer is set, so any code that reads it must allow for that.
     */
    private PAPrinterDTO paPrinterDTO;
    private boolean ssAllowParkedPackNote;
    /**
     * An int code kept as it is. This class gives its values no meaning and does not check their
     * range.
     */
    private int ssEnterShortCountType;
    /**
     * Holds null until setLines is called, not an empty list.
     */
    private List<PAPackingNoteLineDTO> lines;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(long noteNumber) {
        this.noteNumber = noteNumber;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getRouteControlID() {
        return routeControlID;
    }

    public void setRouteControlID(long routeControlID) {
        this.routeControlID = routeControlID;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    public long getParkedByEmployeeId() {
        return parkedByEmployeeId;
    }

    public void setParkedByEmployeeId(long parkedByEmployeeId) {
        this.parkedByEmployeeId = parkedByEmployeeId;
    }

    public boolean isPrintParkSheet() {
        return printParkSheet;
    }

    public void setPrintParkSheet(boolean printParkSheet) {
        this.printParkSheet = printParkSheet;
    }

    public boolean isCalledSecondTime() {
        return calledSecondTime;
    }

    public void setCalledSecondTime(boolean calledSecondTime) {
        this.calledSecondTime = calledSecondTime;
    }

    public PAPrinterDTO getPaPrinterDTO() {
        return paPrinterDTO;
    }

    public void setPaPrinterDTO(PAPrinterDTO paPrinterDTO) {
        this.paPrinterDTO = paPrinterDTO;
    }

    public boolean isSsAllowParkedPackNote() {
        return ssAllowParkedPackNote;
    }

    public void setSsAllowParkedPackNote(boolean ssAllowParkedPackNote) {
        this.ssAllowParkedPackNote = ssAllowParkedPackNote;
    }

    public int getSsEnterShortCountType() {
        return ssEnterShortCountType;
    }

    public void setSsEnterShortCountType(int ssEnterShortCountType) {
        this.ssEnterShortCountType = ssEnterShortCountType;
    }

    public List<PAPackingNoteLineDTO> getLines() {
        return lines;
    }

    public void setLines(List<PAPackingNoteLineDTO> lines) {
        this.lines = lines;
    }
}
