/*
 * Adds to GarmentChargeHistory the product, the dates the garment went into and out of
 * circulation, the reason, and the residual value together with the percentage of it to be
 * charged, all as copied values.
 */
package obvatia.bl.scan;

import java.sql.Date;

/**
 * A wearer's garment taken out of circulation, its residual value (or restocking fee) charged on an invoice.
 */
public class VOutOfCirculationHistory extends GarmentChargeHistory {

    private static final long serialVersionUID = 1L;

    /**
     * These fields have all-lowercase names, so their getters and setters do too, such as
     * getProductcode; any code that finds them by name must match that spelling.
     */
    private String productcode;
    private String productdesc;
    /**
     * Both dates are java.sql.Date and null until set, and nothing here checks that incircdate
     * comes before outofcircdate.
     */
    private Date incircdate;
    private Date outofcircdate;
    private String reasoncode;
    private String reasondesc;
    /**
     * The residual value and the percentage to be charged are stored side by side; nothing here
     * multiplies one by the other to give a charged amount.
     */
    private double residualvalue;
    private double tobechargedpercentage;

    public VOutOfCirculationHistory() {
    }

    public VOutOfCirculationHistory(long id) {
        super(id);
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public Date getIncircdate() {
        return incircdate;
    }

    public void setIncircdate(Date incircdate) {
        this.incircdate = incircdate;
    }

    public Date getOutofcircdate() {
        return outofcircdate;
    }

    public void setOutofcircdate(Date outofcircdate) {
        this.outofcircdate = outofcircdate;
    }

    public String getReasoncode() {
        return reasoncode;
    }

    public void setReasoncode(String reasoncode) {
        this.reasoncode = reasoncode;
    }

    public String getReasondesc() {
        return reasondesc;
    }

    public void setReasondesc(String reasondesc) {
        this.reasondesc = reasondesc;
    }

    public double getResidualvalue() {
        return residualvalue;
    }

    public void setResidualvalue(double residualvalue) {
        this.residualvalue = residualvalue;
    }

    public double getTobechargedpercentage() {
        return tobechargedpercentage;
    }

    public void setTobechargedpercentage(double tobechargedpercentage) {
        this.tobechargedpercentage = tobechargedpercentage;
    }
}
