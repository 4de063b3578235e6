package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;
import obvatia.bl.plant.Depot;
import obvatia.bl.plant.Employee;

import java.sql.Time;

/**
 * A delivery route, known by its number.
 */
public class Route extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private int routeNumber;
    private String description;
    private Employee driver;

    public Route() {
    }

    public Route(long id) {
        super(id);
    }

    public int getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(int routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Employee getDriver() {
        return driver;
    }

    public void setDriver(Employee driver) {
        this.driver = driver;
    }

    private Day drivingDay;
    private Depot depot;
    private int printOrderForm;
    private Day packingDay;
    private Time packingDeadLine;

    /** The day of the week the route drives. */
    public Day getDrivingDay() {
        return drivingDay;
    }

    public void setDrivingDay(Day drivingDay) {
        this.drivingDay = drivingDay;
    }

    public Depot getDepot() {
        return depot;
    }

    public void setDepot(Depot depot) {
        this.depot = depot;
    }

    /** Whether an order form is printed for each stop of the route: 1 yes, 0 not. */
    public int getPrintOrderForm() {
        return printOrderForm;
    }

    public void setPrintOrderForm(int printOrderForm) {
        this.printOrderForm = printOrderForm;
    }

    public Day getPackingDay() {
        return packingDay;
    }

    public void setPackingDay(Day packingDay) {
        this.packingDay = packingDay;
    }

    /** The time by which the linen of the route is packed. */
    public Time getPackingDeadLine() {
        return packingDeadLine;
    }

    public void setPackingDeadLine(Time packingDeadLine) {
        this.packingDeadLine = packingDeadLine;
    }
}
