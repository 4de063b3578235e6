package obvatia.bl.scan;

import obvatia.bl.garment.Flag;

import java.sql.Date;

/**
 * A flag a unique item has, since its start date, with a free text and the action asked for it.
 */
public class UniqueItemFlag extends Flag {

    private static final long serialVersionUID = 1L;

    private Date startDate;
    private String freeText;
    private String action;

    public UniqueItemFlag() {
    }

    public UniqueItemFlag(long id) {
        super(id);
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
