package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The rate (percentage) of a tax type that a state or a city/county levies from a date on.
 */
public class TaxRate extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private int taxType;
    private Date startDate;
    private double rate;

    public TaxRate() {
    }

    public TaxRate(long id) {
        super(id);
    }

    public int getTaxType() {
        return taxType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * The rate of the tax type that the rates give on the date: that of the rate with the latest start date on or
     * before it; 0 when there is none.
     */
    public static double getActiveValue(Iterable<TaxRate> rates, int taxType, Date date) {
        TaxRate active = null;
        if (rates != null)
            for (TaxRate r : rates)
                if (r.taxType == taxType && !r.startDate.after(date) && (active == null || r.startDate.after(active.startDate)))
                    active = r;
        return active == null ? 0 : active.rate;
    }
}
