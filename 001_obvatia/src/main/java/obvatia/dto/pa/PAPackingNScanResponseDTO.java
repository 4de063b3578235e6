/*
 * Returns the result of a scan as a flat, mutable bean, with each field set on its own and no
 * check that they agree. The packingNote flag and dnContainerScan are stored beside noteNumber,
 * and nothing here derives them from it, so the caller sets all three.
 */
package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

import java.sql.Timestamp;

/**
 * The packing note a scan found (itself or through the container on it): its number, status code, plant
 * department, when its delivery note was made and who packs it.
 */
public class PAPackingNScanResponseDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset note number reads as 0, while status and employeeName read as
     * null until set.
     */
    private long noteNumber;
    private String status;
    private long plantDepartmentID;
    /**
     * A java.sql.Timestamp, so it keeps both date and clock time, down to nanoseconds.
     */
    private Timestamp dnTimestamp;
    private String employeeName;
    private boolean packingNote;
    private int dnContainerScan;

    public long getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(long noteNumber) {
        this.noteNumber = noteNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getPlantDepartmentID() {
        return plantDepartmentID;
    }

    public void setPlantDepartmentID(long plantDepartmentID) {
        this.plantDepartmentID = plantDepartmentID;
    }

    public Timestamp getDnTimestamp() {
        return dnTimestamp;
    }

    public void setDnTimestamp(Timestamp dnTimestamp) {
        this.dnTimestamp = dnTimestamp;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public boolean isPackingNote() {
        return packingNote;
    }

    public void setPackingNote(boolean packingNote) {
        this.packingNote = packingNote;
    }

    public int getDnContainerScan() {
        return dnContainerScan;
    }

    public void setDnContainerScan(int dnContainerScan) {
        this.dnContainerScan = dnContainerScan;
    }
}
