/*
 * Records one driver action from a device: the route control, stop, invoice header or line it
 * concerns, its transaction type and reason code, who created it and when, and its approval state.
 * It also carries a set of general-purpose number, amount, date and text slots. The class only
 * holds values: approval is not worked out from the transaction type here, and setting one
 * approval field leaves the others as they were.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.ReasonCode;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A transaction a driver made on the device for a stop, an invoice or an invoice line, with its approval.
 */
public class RouteTransaction extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private RouteControl routeControl;
    private Stop stop;
    /**
     * Stop, invoice header and invoice line are independent references; nothing checks that the
     * line belongs to the header or that the stop belongs to the route control, and any of them
     * may stay null.
     */
    private InvoiceHeader invoiceHeader;
    private InvoiceLine invoiceLine;
    private RouteTransactionType routeTransactionType;
    private ReasonCode reasonCode;
    private MobileDevice mobileDevice;
    private ProductListPerCustomer plpc;
    /**
     * Users are kept as plain long IDs rather than objects; each defaults to 0 when not set, and
     * nothing checks that the ID exists.
     */
    private long creationSystemUserID;
    /**
     * These are two separate times, device creation and import; neither is filled in
     * automatically.
     */
    private Timestamp pdaCreationTimestamp;
    private Timestamp importedTimestamp;
    /**
     * Approval status, time and approver are set by separate setters with no link between them. A
     * caller approving a transaction must set all three, or the status and the stamp can disagree.
     */
    private int approvalStatus;
    private Timestamp approvalTimestamp;
    private long approvedBySystemUserID;
    /**
     * This class gives the value slots no fixed meaning. The first two number slots are int and
     * top out at 2,147,483,647, while the next three are long. A value above that limit fits only
     * in slots 3 to 5; casting it into slot 1 or 2 would wrap it.
     */
    private int numberValue1;
    private int numberValue2;
    private long numberValue3;
    private long numberValue4;
    private long numberValue5;
    /**
     * The two double slots round like any double: 0.1 plus 0.2 is stored as 0.30000000000000004.
     */
    private double doubleValue1;
    private double doubleValue2;
    /**
     * Dates and timestamps are mutable and kept by reference, so a caller that changes an object
     * after setting it also changes this transaction.
     */
    private Date dateValue1;
    private Date dateValue2;
    private String stringValue1;

    public RouteTransaction() {
    }

    /**
     * The id goes to PersistentObject; the no-argument constructor leaves it at that class's
     * default.
     */
    public RouteTransaction(long id) {
        super(id);
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public InvoiceLine getInvoiceLine() {
        return invoiceLine;
    }

    public void setInvoiceLine(InvoiceLine invoiceLine) {
        this.invoiceLine = invoiceLine;
    }

    public RouteTransactionType getRouteTransactionType() {
        return routeTransactionType;
    }

    public void setRouteTransactionType(RouteTransactionType routeTransactionType) {
        this.routeTransactionType = routeTransactionType;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public MobileDevice getMobileDevice() {
        return mobileDevice;
    }

    public void setMobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    public ProductListPerCustomer getPlpc() {
        return plpc;
    }

    public void setPlpc(ProductListPerCustomer plpc) {
        this.plpc = plpc;
    }

    public long getCreationSystemUserID() {
        return creationSystemUserID;
    }

    public void setCreationSystemUserID(long creationSystemUserID) {
        this.creationSystemUserID = creationSystemUserID;
    }

    public Timestamp getPdaCreationTimestamp() {
        return pdaCreationTimestamp;
    }

    public void setPdaCreationTimestamp(Timestamp pdaCreationTimestamp) {
        this.pdaCreationTimestamp = pdaCreationTimestamp;
    }

    public Timestamp getImportedTimestamp() {
        return importedTimestamp;
    }

    public void setImportedTimestamp(Timestamp importedTimestamp) {
        this.importedTimestamp = importedTimestamp;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public Timestamp getApprovalTimestamp() {
        return approvalTimestamp;
    }

    public void setApprovalTimestamp(Timestamp approvalTimestamp) {
        this.approvalTimestamp = approvalTimestamp;
    }

    public long getApprovedBySystemUserID() {
        return approvedBySystemUserID;
    }

    public void setApprovedBySystemUserID(long approvedBySystemUserID) {
        this.approvedBySystemUserID = approvedBySystemUserID;
    }

    public int getNumberValue1() {
        return numberValue1;
    }

    public void setNumberValue1(int numberValue1) {
        this.numberValue1 = numberValue1;
    }

    public int getNumberValue2() {
        return numberValue2;
    }

    public void setNumberValue2(int numberValue2) {
        this.numberValue2 = numberValue2;
    }

    public long getNumberValue3() {
        return numberValue3;
    }

    public void setNumberValue3(long numberValue3) {
        this.numberValue3 = numberValue3;
    }

    public long getNumberValue4() {
        return numberValue4;
    }

    public void setNumberValue4(long numberValue4) {
        this.numberValue4 = numberValue4;
    }

    public long getNumberValue5() {
        return numberValue5;
    }

    public void setNumberValue5(long numberValue5) {
        this.numberValue5 = numberValue5;
    }

    public double getDoubleValue1() {
        return doubleValue1;
    }

    public void setDoubleValue1(double doubleValue1) {
        this.doubleValue1 = doubleValue1;
    }

    public double getDoubleValue2() {
        return doubleValue2;
    }

    public void setDoubleValue2(double doubleValue2) {
        this.doubleValue2 = doubleValue2;
    }

    public Date getDateValue1() {
        return dateValue1;
    }

    public void setDateValue1(Date dateValue1) {
        this.dateValue1 = dateValue1;
    }

    public Date getDateValue2() {
        return dateValue2;
    }

    public void setDateValue2(Date dateValue2) {
        this.dateValue2 = dateValue2;
    }

    public String getStringValue1() {
        return stringValue1;
    }

    public void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }
}
