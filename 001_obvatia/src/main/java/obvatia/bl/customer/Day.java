package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A day of the week, by its number (1 is Monday), with its description in each language.
 */
public class Day extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private byte dayNumber;

    public Day() {
    }

    public Day(long id) {
        super(id);
    }

    public byte getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(byte dayNumber) {
        this.dayNumber = dayNumber;
    }
}
