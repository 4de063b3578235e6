/*
 * Pairs a plant department ID with a list of delivery days in one response bean. The getter hands
 * back the stored list itself, so changes made through it show in this object.
 */
package obvatia.dto.pa;

import obvatia.dto.MobileResponseDTO;

import java.util.List;

/**
 * The days a plant department has packing notes to pack for.
 */
public class PADeliveryDaysDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private long plantDepartmentID;
    private List<PADeliveryDayDTO> deliveryDayList;

    public long getPlantDepartmentID() {
        return plantDepartmentID;
    }

    public void setPlantDepartmentID(long plantDepartmentID) {
        this.plantDepartmentID = plantDepartmentID;
    }

    public List<PADeliveryDayDTO> getDeliveryDayList() {
        return deliveryDayList;
    }

    public void setDeliveryDayList(List<PADeliveryDayDTO> deliveryDayList) {
        this.deliveryDayList = deliveryDayList;
    }
}
