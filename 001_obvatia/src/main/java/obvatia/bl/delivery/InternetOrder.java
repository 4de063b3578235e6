/*
 * Holds an internet order as plain state: the distribution point and date it is for and its lines,
 * each field read and set as it is, with no checks.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;

import java.sql.Date;
import java.util.ArrayList;

/**
 * An order a customer placed on the internet for a distribution point, for a date, with its lines.
 */
public class InternetOrder extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private DistributionPoint distributionPoint;
    private Date date;
    /**
     * Null until set. The getter hands out this same list, so adding lines to it changes the
     * order.
     */
    private ArrayList<InternetOrderLine> internetOrderLines;

    public InternetOrder() {
    }

    public InternetOrder(long id) {
        super(id);
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ArrayList<InternetOrderLine> getInternetOrderLines() {
        return internetOrderLines;
    }

    public void setInternetOrderLines(ArrayList<InternetOrderLine> internetOrderLines) {
        this.internetOrderLines = internetOrderLines;
    }
}
