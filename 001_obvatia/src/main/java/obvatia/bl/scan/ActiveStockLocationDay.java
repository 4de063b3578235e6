/*
 * Links one Day to an ActiveStockLocation and is the element type of that location's list of days.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;

/**
 * A day an active stock location is kept for.
 */
public class ActiveStockLocationDay extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Back reference to the owning location; setting it does not add this object to that
     * location's allDays list.
     */
    private ActiveStockLocation activeStockLocation;
    private Day day;

    public ActiveStockLocationDay() {
    }

    public ActiveStockLocationDay(long id) {
        super(id);
    }

    public ActiveStockLocation getActiveStockLocation() {
        return activeStockLocation;
    }

    public void setActiveStockLocation(ActiveStockLocation activeStockLocation) {
        this.activeStockLocation = activeStockLocation;
    }

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }
}
