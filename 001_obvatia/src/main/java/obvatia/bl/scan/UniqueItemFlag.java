package obvatia.bl.scan;

import obvatia.bl.garment.Flag;

import java.sql.Date;

/**
 * A flag a unique item has, with the flag's priority, colour and transfer as the packer sees them and the free text
 * the item's flag has, since its start date, with the action asked for it.
 */
public class UniqueItemFlag extends Flag {

    private static final long serialVersionUID = 1L;

    private String freeText;
    private int priority;
    private String color;
    private int transfer;
    private Date startDate;
    private String action;

    public UniqueItemFlag() {
    }

    public UniqueItemFlag(long id) {
        super(id);
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getTransfer() {
        return transfer;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
