package obvatia.bl.billing;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A route control as a device sends it back after the route was driven: the remarks and voucher amount of the
 * route, its stops as visited, the invoices settled, the calls made and the signatures given.
 */
public class RouteControlXML implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String safetyRemarks;
    private double voucherAmount;
    private ArrayList<Stop> stops = new ArrayList<>();
    private ArrayList<InvoiceHeaderXML> invoices = new ArrayList<>();
    private ArrayList<CallXML> calls = new ArrayList<>();
    private ArrayList<SignXML> signatures = new ArrayList<>();

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getSafetyRemarks() {
        return safetyRemarks;
    }

    public void setSafetyRemarks(String safetyRemarks) {
        this.safetyRemarks = safetyRemarks;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    /** The stops as visited: arrival and departure time and the reason a stop was not served. */
    public ArrayList<Stop> getStops() {
        return stops;
    }

    public ArrayList<InvoiceHeaderXML> getInvoices() {
        return invoices;
    }

    public ArrayList<CallXML> getCalls() {
        return calls;
    }

    public ArrayList<SignXML> getSignatures() {
        return signatures;
    }
}
