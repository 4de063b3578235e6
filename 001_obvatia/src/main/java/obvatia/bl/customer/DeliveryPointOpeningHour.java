/*
 * Records one opening window of a delivery point: the point, a Day, and a start and end time of
 * day. The fields are plain, with getters and setters, and the back reference to the point is set
 * apart from the point's own list.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Time;

/**
 * The hours a delivery point is open on a day of the week.
 */
public class DeliveryPointOpeningHour extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private DeliveryPoint deliveryPoint;
    private Day day;
    /**
     * Start and end are set independently; nothing here checks that the start comes before the end
     * or that either is set.
     */
    private Time startTime;
    private Time endTime;

    public DeliveryPointOpeningHour() {
    }

    public DeliveryPointOpeningHour(long id) {
        super(id);
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }
}
