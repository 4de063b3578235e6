package obvatia.bl.scan;

import obvatia.bl.garment.Flag;

/**
 * A flag a unique item has, with the flag's priority, colour and transfer as the packer sees them and the free text
 * the item's flag has.
 */
public class UniqueItemFlag extends Flag {

    private static final long serialVersionUID = 1L;

    private String freeText;
    private int priority;
    private String color;
    private int transfer;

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
}
