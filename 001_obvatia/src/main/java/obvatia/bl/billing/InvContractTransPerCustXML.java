package obvatia.bl.billing;

import java.sql.Date;

/**
 * A transaction of a customer's contract inventory a device made: the quantity of a product (size, finishing
 * method) added (positive) or taken (negative) on a date.
 */
public class InvContractTransPerCustXML extends PerCustRouteXML {

    private static final long serialVersionUID = 1L;

    private String productCode;
    private String sizeCode;
    private String finCode;
    private double quantity;
    private Date transactionDate;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getFinCode() {
        return finCode;
    }

    public void setFinCode(String finCode) {
        this.finCode = finCode;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }
}
