package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Route;

/**
 * A box of a CGP clean-sort station that unique items are sorted into: a box (numbered from 1 at the workstation) a
 * customer of a batch, with the stop of the customer on the route and the volume of the items in it.
 */
public class CGPSortBox extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Workstation workstation;
    private CGPBatch cgpBatch;
    private int boxNumber;
    private CustomerLink customerLink;
    private Route route;
    private int stopNumber;
    private double volumeUnits;

    public CGPSortBox() {
    }

    public CGPSortBox(long id) {
        super(id);
    }

    public Workstation getWorkstation() {
        return workstation;
    }

    public void setWorkstation(Workstation workstation) {
        this.workstation = workstation;
    }

    public CGPBatch getCgpBatch() {
        return cgpBatch;
    }

    public void setCgpBatch(CGPBatch cgpBatch) {
        this.cgpBatch = cgpBatch;
    }

    public int getBoxNumber() {
        return boxNumber;
    }

    public void setBoxNumber(int boxNumber) {
        this.boxNumber = boxNumber;
    }

    public CustomerLink getCustomerLink() {
        return customerLink;
    }

    public void setCustomerLink(CustomerLink customerLink) {
        this.customerLink = customerLink;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    public double getVolumeUnits() {
        return volumeUnits;
    }

    public void setVolumeUnits(double volumeUnits) {
        this.volumeUnits = volumeUnits;
    }

}
