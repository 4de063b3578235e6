package obvatia.bl;

import obvatia.bl.customer.Day;

/**
 * An amount on one day of the week (a standard delivery or a norm stock); its ID is the day's.
 */
public class AmountPerDay extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Day day;
    private byte dayNumber;
    private int amount;
    private int previousAmount;

    public AmountPerDay(Day day, int amount) {
        super(day.getID());
        this.day = day;
        this.amount = amount;
    }

    public Day getDay() {
        return day;
    }

    public byte getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(byte dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** The amount before the last change. */
    public int getPreviousAmount() {
        return previousAmount;
    }

    public void setPreviousAmount(int previousAmount) {
        this.previousAmount = previousAmount;
    }
}
