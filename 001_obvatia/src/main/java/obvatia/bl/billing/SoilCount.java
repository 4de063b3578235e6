/*
 * Holds one soil count's header (customer, distribution and delivery points, count date, batch
 * number, status, processing business unit and a maximum weight) together with its list of counted
 * lines. Values are only stored and returned. The status is not advanced here, and the lines are
 * not checked against the header.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A count of the soiled linen a customer (distribution point) sent, a line a product, with the CGP batch it was
 * washed in; complete (status 2) once it is processed.
 */
public class SoilCount extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private DistributionPoint distributionPoint;
    private Date countDate;
    private String batchNumber;
    /**
     * Status is a bare int that defaults to 0; setting it to 2 changes nothing else, so the lines
     * and the batch number can still be changed afterwards.
     */
    private int status;
    /**
     * The list is null, not empty, until setLines is called, so callers must check for null before
     * iterating. getLines returns the stored list itself, so adding to it changes this count.
     */
    private ArrayList<SoilCountLine> lines;
    private DeliveryPoint deliveryPoint;
    private BusinessUnit processBusinessUnit;
    private double maxWeight;

    public SoilCount() {
    }

    public SoilCount(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<SoilCountLine> getLines() {
        return lines;
    }

    /**
     * Setting the lines does not point each line's soilCount back at this count; callers must set
     * both sides, as storeSoilTicket does for soil ticket lines.
     */
    public void setLines(ArrayList<SoilCountLine> lines) {
        this.lines = lines;
    }


    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public BusinessUnit getProcessBusinessUnit() {
        return processBusinessUnit;
    }

    public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
        this.processBusinessUnit = processBusinessUnit;
    }

    public double getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(double maxWeight) {
        this.maxWeight = maxWeight;
    }
}
