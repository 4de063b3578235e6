package obvatia.dto.garment;

import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.garment.WorkOrderLineModification;

import java.util.ArrayList;

/**
 * A line of a pick list to pick: the work order line's product size and grade, the quantity to pick at the stockroom location, the customer it is for, the modifications and emblems the garments get, and the status code of the answer (10 a line to pick).
 */
public class DTOPickList extends DTOStockLine {

    private static final long serialVersionUID = 1L;

    private long ID;
    private long pickListID;
    private long workOrderLineID;
    private long pickListPickingSequenceID;
    private long stockroomLocationID;
    private int qtyToPick;
    private String instructions;
    private int forcedStock;
    private ArrayList<WorkOrderLineModification> workOrderLineModifList;
    private ArrayList<WorkOrderLineEmblem> workOrderLineEmblemList;
    private int statusCode;

    /** The ID of the pick list line. */
    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getPickListID() {
        return pickListID;
    }

    public void setPickListID(long pickListID) {
        this.pickListID = pickListID;
    }

    /** -1 when the line is for no work order line. */
    public long getWorkOrderLineID() {
        return workOrderLineID;
    }

    public void setWorkOrderLineID(long workOrderLineID) {
        this.workOrderLineID = workOrderLineID;
    }

    /** The line's place in the picking order. */
    public long getPickListPickingSequenceID() {
        return pickListPickingSequenceID;
    }

    public void setPickListPickingSequenceID(long pickListPickingSequenceID) {
        this.pickListPickingSequenceID = pickListPickingSequenceID;
    }

    public long getStockroomLocationID() {
        return stockroomLocationID;
    }

    public void setStockroomLocationID(long stockroomLocationID) {
        this.stockroomLocationID = stockroomLocationID;
    }

    public int getQtyToPick() {
        return qtyToPick;
    }

    public void setQtyToPick(int qtyToPick) {
        this.qtyToPick = qtyToPick;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /** 1 when the line is picked even where the location's stock does not have it. */
    public int getForcedStock() {
        return forcedStock;
    }

    public void setForcedStock(int forcedStock) {
        this.forcedStock = forcedStock;
    }

    public ArrayList<WorkOrderLineModification> getWorkOrderLineModifList() {
        return workOrderLineModifList;
    }

    public void setWorkOrderLineModifList(ArrayList<WorkOrderLineModification> workOrderLineModifList) {
        this.workOrderLineModifList = workOrderLineModifList;
    }

    public ArrayList<WorkOrderLineEmblem> getWorkOrderLineEmblemList() {
        return workOrderLineEmblemList;
    }

    public void setWorkOrderLineEmblemList(ArrayList<WorkOrderLineEmblem> workOrderLineEmblemList) {
        this.workOrderLineEmblemList = workOrderLineEmblemList;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
