package obvatia.dto.billing;

import obvatia.bl.PersistentObject;

/**
 * A stop of a route that a CGP batch delivers to, as the packing list shows it: how many items of the customer
 * are still missing, whether items of it are packed separately (manco) and how far its packing is (1 from storage,
 * 2 seal, 3 container, 4 not seen, 5 not packed, 6 packed).
 */
public class DTOStopDetailsCGP extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private int routeNumber;
    private int stopNumber;
    private int customerNumber;
    private String customerName;
    private int count;
    private Boolean manco;
    private int cgpStatus;

    public DTOStopDetailsCGP() {
    }

    public DTOStopDetailsCGP(long id) {
        super(id);
    }

    public int getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(int routeNumber) {
        this.routeNumber = routeNumber;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    public int getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(int customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Boolean getManco() {
        return manco;
    }

    public void setManco(Boolean manco) {
        this.manco = manco;
    }

    public int getCgpStatus() {
        return cgpStatus;
    }

    public void setCgpStatus(int cgpStatus) {
        this.cgpStatus = cgpStatus;
    }

}
