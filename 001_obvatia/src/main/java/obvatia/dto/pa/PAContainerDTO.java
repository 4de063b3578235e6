/*
 * Holds a container's data together with figures from its last note, as one flat, mutable bean
 * filled field by field through setters with no checks. The fields pnPlantDepartmentID,
 * dnTimestamp, pnStatus and employeeName are independent of lastNoteNumber here, so a caller
 * setting the number to 0 must clear them itself.
 */
package obvatia.dto.pa;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A container with the packing note it was last packed on (note number 0 when none): the note's plant department,
 * status code, delivery note time and packer.
 */
public class PAContainerDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The numeric key of the container. primaryID is a separate string and is not derived from it.
     */
    private long containerID;
    private String primaryID;
    private long pnPlantDepartmentID;
    private Timestamp dnTimestamp;
    private long lastNoteNumber;
    private String pnStatus;
    private String employeeName;
    /**
     * java.sql.Date holds a day only, unlike dnTimestamp, which keeps time down to nanoseconds.
     * Both dates stay null until set.
     */
    private Date dateActive;
    private Date dateInactive;

    public long getContainerID() {
        return containerID;
    }

    public void setContainerID(long containerID) {
        this.containerID = containerID;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    /**
     * Bean introspection names this property PNPlantDepartmentID, not after the field, because the
     * accessor name starts with two capitals.
     */
    public long getPNPlantDepartmentID() {
        return pnPlantDepartmentID;
    }

    public void setPNPlantDepartmentID(long pnPlantDepartmentID) {
        this.pnPlantDepartmentID = pnPlantDepartmentID;
    }

    public Timestamp getDnTimestamp() {
        return dnTimestamp;
    }

    public void setDnTimestamp(Timestamp dnTimestamp) {
        this.dnTimestamp = dnTimestamp;
    }

    public long getLastNoteNumber() {
        return lastNoteNumber;
    }

    public void setLastNoteNumber(long lastNoteNumber) {
        this.lastNoteNumber = lastNoteNumber;
    }

    public String getPnStatus() {
        return pnStatus;
    }

    public void setPnStatus(String pnStatus) {
        this.pnStatus = pnStatus;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }
}
