package obvatia.dto.garment;

import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.garment.WorkOrderLineModification;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A line of a pick list to pick: the work order line's product size and grade, the quantity to pick at the stockroom location, the customer it is for, the modifications and emblems the garments get, and the status code of the answer (10 a line to pick).
 */
public class DTOPickList implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ID;
    private long pickListID;
    private long workOrderLineID;
    private long pickListPickingSequenceID;
    private long stockroomLocationID;
    private long stockReservationPerGradeID;
    private String stockroomLocationUniqueID;
    private String productCode;
    private String productDescription;
    private String sizeCode;
    private String sizeDescription;
    private String gradeCode;
    private String gradeDescription;
    private long customerNumber;
    private String customerName;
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

    public long getStockReservationPerGradeID() {
        return stockReservationPerGradeID;
    }

    public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
        this.stockReservationPerGradeID = stockReservationPerGradeID;
    }

    public String getStockroomLocationUniqueID() {
        return stockroomLocationUniqueID;
    }

    public void setStockroomLocationUniqueID(String stockroomLocationUniqueID) {
        this.stockroomLocationUniqueID = stockroomLocationUniqueID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getSizeDescription() {
        return sizeDescription;
    }

    public void setSizeDescription(String sizeDescription) {
        this.sizeDescription = sizeDescription;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeDescription() {
        return gradeDescription;
    }

    public void setGradeDescription(String gradeDescription) {
        this.gradeDescription = gradeDescription;
    }

    /** The customer the stock is kept for (0 for none). */
    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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
