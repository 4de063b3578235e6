/*
 * Holds a packing note as plain state: who and what it is for, its dates and numbers, its
 * invoicing totals and flags, and its containers and lines. Almost every member is a field with a
 * getter and setter and no checks, so a note can hold any combination of values. Three getters
 * derive values: the department and the customer through the distribution point, and the container
 * count from the container list. Lists and object references are null until set, and getters hand
 * out the held objects themselves, not copies.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A packing note: the linen packed for a distribution point of a customer, delivered on a date by a route, in containers, and invoiced from its lines.
 */
public class PackingNote extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as a bare int with no named values here; 0 until set.
     */
    private int invoiceStatus;
    private Employee employee;
    /**
     * The note's own number, kept apart from the record ID that PersistentObject holds.
     */
    private long noteNumber;
    private Date productionDate;
    private Date deliveryDate;
    private String remark;
    private Status status;
    /**
     * The only way to the department and the customer: getDepartment and getCustomer read through
     * it.
     */
    private DistributionPoint distributionPoint;
    private DeliveryPoint deliveryPoint;
    private PlantDepartment plantDepartment;
    private TransportArticle transportArticle;
    /**
     * The processing and invoicing business units are held separately; nothing here requires them
     * to match.
     */
    private BusinessUnit processBU;
    private BusinessUnit invoiceBU;
    private Route route;
    private boolean cleanReturn;
    /**
     * A time of day with no date part.
     */
    private Time deadline;
    /**
     * A byte, so only -128 to 127 can be stored.
     */
    private byte sequenceNumber;
    /**
     * A short, so only -32768 to 32767 can be stored.
     */
    private short occupancy;
    private RouteControl routeControl;
    private Date originalDate;
    /**
     * Stored as set, not computed from the lines' invoice headers.
     */
    private long maxInvoiceNumber;
    private Date endDateForUse;
    private int origin;
    private int stopNumber;
    private int dayNumber;
    private long correctedNoteNumber;
    /**
     * Keeps date and time, unlike the Date fields, which hold a day only.
     */
    private Timestamp creationTimestamp;
    private String referenceNumber;
    private Date returnDateLoan;
    private boolean straightEvenReturn;
    /**
     * A stored count; nothing here derives it from the lines' invoice headers.
     */
    private int noOfInvoiceHeaderIds;
    /**
     * The consignment note is held by its ID and number as plain longs, not as an object, so both
     * are 0 until set.
     */
    private long consignmentNoteID;
    private long consignmentNoteNr;
    private ReasonCode freeOfChargeReason;
    private WeighingTicket weighingTicket;
    /**
     * Both totals are stored as set and nothing here sums them from the lines. pricesCalculated is
     * a separate flag that these setters do not touch.
     */
    private double totalAmount;
    private double totalAmountExcludingVat;
    private boolean pricesCalculated;
    private boolean showOnInvoiceAppendix;
    private boolean hasLinesWithPutUp;
    /**
     * Null until set; getContainersNumber treats null as no containers.
     */
    private ArrayList<PackingNoteContainer> allPNContainers;
    private boolean deliveryRemark;
    /**
     * An int, not a boolean like the other flags here; 0 until set.
     */
    private int finishedPacking;

    public PackingNote() {
    }

    /**
     * Passes the ID to PersistentObject; every other field keeps its default of null, 0 or false.
     */
    public PackingNote(long id) {
        super(id);
    }

    public int getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(int invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public long getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(long noteNumber) {
        this.noteNumber = noteNumber;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public PlantDepartment getPlantDepartment() {
        return plantDepartment;
    }

    public void setPlantDepartment(PlantDepartment plantDepartment) {
        this.plantDepartment = plantDepartment;
    }

    public TransportArticle getTransportArticle() {
        return transportArticle;
    }

    public void setTransportArticle(TransportArticle transportArticle) {
        this.transportArticle = transportArticle;
    }

    public BusinessUnit getProcessBU() {
        return processBU;
    }

    public void setProcessBU(BusinessUnit processBU) {
        this.processBU = processBU;
    }

    public BusinessUnit getInvoiceBU() {
        return invoiceBU;
    }

    public void setInvoiceBU(BusinessUnit invoiceBU) {
        this.invoiceBU = invoiceBU;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public boolean isCleanReturn() {
        return cleanReturn;
    }

    public void setCleanReturn(boolean cleanReturn) {
        this.cleanReturn = cleanReturn;
    }

    public Time getDeadline() {
        return deadline;
    }

    public void setDeadline(Time deadline) {
        this.deadline = deadline;
    }

    public byte getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Takes a byte, so a caller holding an int must cast, and 200 would become -56.
     */
    public void setSequenceNumber(byte sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public short getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(short occupancy) {
        this.occupancy = occupancy;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public Date getOriginalDate() {
        return originalDate;
    }

    public void setOriginalDate(Date originalDate) {
        this.originalDate = originalDate;
    }

    public long getMaxInvoiceNumber() {
        return maxInvoiceNumber;
    }

    public void setMaxInvoiceNumber(long maxInvoiceNumber) {
        this.maxInvoiceNumber = maxInvoiceNumber;
    }

    public Date getEndDateForUse() {
        return endDateForUse;
    }

    public void setEndDateForUse(Date endDateForUse) {
        this.endDateForUse = endDateForUse;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public long getCorrectedNoteNumber() {
        return correctedNoteNumber;
    }

    public void setCorrectedNoteNumber(long correctedNoteNumber) {
        this.correctedNoteNumber = correctedNoteNumber;
    }

    public Timestamp getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(Timestamp creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public Date getReturnDateLoan() {
        return returnDateLoan;
    }

    public void setReturnDateLoan(Date returnDateLoan) {
        this.returnDateLoan = returnDateLoan;
    }

    public boolean isStraightEvenReturn() {
        return straightEvenReturn;
    }

    public void setStraightEvenReturn(boolean straightEvenReturn) {
        this.straightEvenReturn = straightEvenReturn;
    }

    public int getNoOfInvoiceHeaderIds() {
        return noOfInvoiceHeaderIds;
    }

    public void setNoOfInvoiceHeaderIds(int noOfInvoiceHeaderIds) {
        this.noOfInvoiceHeaderIds = noOfInvoiceHeaderIds;
    }

    public long getConsignmentNoteID() {
        return consignmentNoteID;
    }

    public void setConsignmentNoteID(long consignmentNoteID) {
        this.consignmentNoteID = consignmentNoteID;
    }

    public long getConsignmentNoteNr() {
        return consignmentNoteNr;
    }

    public void setConsignmentNoteNr(long consignmentNoteNr) {
        this.consignmentNoteNr = consignmentNoteNr;
    }

    public ReasonCode getFreeOfChargeReason() {
        return freeOfChargeReason;
    }

    public void setFreeOfChargeReason(ReasonCode freeOfChargeReason) {
        this.freeOfChargeReason = freeOfChargeReason;
    }

    public WeighingTicket getWeighingTicket() {
        return weighingTicket;
    }

    public void setWeighingTicket(WeighingTicket weighingTicket) {
        this.weighingTicket = weighingTicket;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTotalAmountExcludingVat() {
        return totalAmountExcludingVat;
    }

    public void setTotalAmountExcludingVat(double totalAmountExcludingVat) {
        this.totalAmountExcludingVat = totalAmountExcludingVat;
    }

    public boolean isPricesCalculated() {
        return pricesCalculated;
    }

    public void setPricesCalculated(boolean pricesCalculated) {
        this.pricesCalculated = pricesCalculated;
    }

    public boolean isShowOnInvoiceAppendix() {
        return showOnInvoiceAppendix;
    }

    public void setShowOnInvoiceAppendix(boolean showOnInvoiceAppendix) {
        this.showOnInvoiceAppendix = showOnInvoiceAppendix;
    }

    public boolean isHasLinesWithPutUp() {
        return hasLinesWithPutUp;
    }

    public void setHasLinesWithPutUp(boolean hasLinesWithPutUp) {
        this.hasLinesWithPutUp = hasLinesWithPutUp;
    }

    /**
     * Returns the held list or null; callers that only need the count can use getContainersNumber.
     */
    public ArrayList<PackingNoteContainer> getAllPNContainers() {
        return allPNContainers;
    }

    public void setAllPNContainers(ArrayList<PackingNoteContainer> allPNContainers) {
        this.allPNContainers = allPNContainers;
    }

    public boolean isDeliveryRemark() {
        return deliveryRemark;
    }

    public void setDeliveryRemark(boolean deliveryRemark) {
        this.deliveryRemark = deliveryRemark;
    }

    public int getFinishedPacking() {
        return finishedPacking;
    }

    public void setFinishedPacking(int finishedPacking) {
        this.finishedPacking = finishedPacking;
    }

    /** The department of the note's distribution point, when the note knows it. */
    public Department getDepartment() {
        // With no distribution point the result is null, and the point's own department may also
        // be null.
        return distributionPoint == null ? null : distributionPoint.getDepartment();
    }

    /** The customer of the note's distribution point, when the note knows it. */
    public Customer getCustomer() {
        // Both links are checked, so a note with a point but no department gives null instead of
        // failing; the department's customer can itself be null.
        if (distributionPoint == null || distributionPoint.getDepartment() == null)
            return null;
        return distributionPoint.getDepartment().getCustomer();
    }

    /** How many containers the packing note has. */
    public int getContainersNumber() {
        // Counts the list as it is held: null gives 0, an empty list gives 0, and a list of three
        // containers gives 3.
        return allPNContainers == null ? 0 : allPNContainers.size();
    }

    /**
     * Declared after the methods but an ordinary field, null until set.
     */
    private ArrayList<PackingNoteLine> allPackingNoteLines;

    /**
     * The same list the note holds, so lines added to it belong to the note.
     */
    public ArrayList<PackingNoteLine> getAllPackingNoteLines() {
        return allPackingNoteLines;
    }

    public void setAllPackingNoteLines(ArrayList<PackingNoteLine> allPackingNoteLines) {
        this.allPackingNoteLines = allPackingNoteLines;
    }
}
