package obvatia.bl.garment;

import obvatia.bl.plant.BusinessUnit;

/**
 * A stockroom that services a business unit, with its priority among the stockrooms of that business unit; its ID
 * is the stockroom's.
 */
public class StockRoomServicingBU extends StockRoom {

    private static final long serialVersionUID = 1L;

    private BusinessUnit businessUnit;
    private int priority;

    public StockRoomServicingBU(long id) {
        super(id);
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    /** The order the business unit's stockrooms are chosen in, the first lowest. */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
