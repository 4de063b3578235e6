/*
 * Answers with the route controls of one plant department and delivery date, plus two warning
 * thresholds, as a mutable bean with no checks.
 */
package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

import java.sql.Date;
import java.util.List;

/**
 * The route controls a plant department packs for on a delivery date, with the minutes before a deadline the
 * packing assistant warns (amber, red).
 */
public class PARouteControlListDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private long plantDepartmentID;
    /**
     * java.sql.Date, so only the day is kept.
     */
    private Date deliveryDate;
    /**
     * The getter returns the stored list itself, so changes made to it show here.
     */
    private List<PARouteControlDTO> routeControlList;
    /**
     * The amber and red thresholds are set apart from each other. This bean checks neither their
     * order nor their sign, and both read 0 until set.
     */
    private int paAmberWarningDeadlineSS;
    private int paRedWarningDeadlineSS;

    public long getPlantDepartmentID() {
        return plantDepartmentID;
    }

    public void setPlantDepartmentID(long plantDepartmentID) {
        this.plantDepartmentID = plantDepartmentID;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public List<PARouteControlDTO> getRouteControlList() {
        return routeControlList;
    }

    public void setRouteControlList(List<PARouteControlDTO> routeControlList) {
        this.routeControlList = routeControlList;
    }

    public int getPaAmberWarningDeadlineSS() {
        return paAmberWarningDeadlineSS;
    }

    public void setPaAmberWarningDeadlineSS(int paAmberWarningDeadlineSS) {
        this.paAmberWarningDeadlineSS = paAmberWarningDeadlineSS;
    }

    public int getPaRedWarningDeadlineSS() {
        return paRedWarningDeadlineSS;
    }

    public void setPaRedWarningDeadlineSS(int paRedWarningDeadlineSS) {
        this.paRedWarningDeadlineSS = paRedWarningDeadlineSS;
    }
}
