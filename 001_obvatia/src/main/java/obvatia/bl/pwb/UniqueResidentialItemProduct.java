/*
 * Records the product, size, finishing method, colour and washing process assigned to a client's
 * item, and turns that assignment into a scan. makeScan copies the product, size, finishing method
 * and business unit into a new ResidentialItemScan. It links the scan to the item through this
 * object's id, stamps it with the current time and takes the station code from the session.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.Session;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * The product a client's item is assigned to, with its size, finishing method and the colour and washing process of the item itself; its ID is the item's.
 */
public class UniqueResidentialItemProduct extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private String specificColor;
    private WashingProcess specificWashingProcess;
    private Date assignDate;
    private BusinessUnit businessunit;
    private Client client;

    public UniqueResidentialItemProduct() {
    }

    /**
     * The id given here is also the item's id, which makeScan relies on.
     */
    public UniqueResidentialItemProduct(long id) {
        super(id);
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public String getSpecificColor() {
        return specificColor;
    }

    public void setSpecificColor(String specificColor) {
        this.specificColor = specificColor;
    }

    public WashingProcess getSpecificWashingProcess() {
        return specificWashingProcess;
    }

    public void setSpecificWashingProcess(WashingProcess specificWashingProcess) {
        this.specificWashingProcess = specificWashingProcess;
    }

    public Date getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(Date assignDate) {
        this.assignDate = assignDate;
    }

    public BusinessUnit getBusinessunit() {
        return businessunit;
    }

    public void setBusinessunit(BusinessUnit businessunit) {
        this.businessunit = businessunit;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * A scan of the item, now, of the transaction at the session's workstation, with the item's product, size,
     * finishing method and business unit and its client's customer.
     */
    public ResidentialItemScan makeScan(Session session, TransactionType transactionType) {
        ResidentialItemScan scan = new ResidentialItemScan();
        // Reuses this object's id as the item's id, so the scan refers to the item without loading
        // it; the new item carries nothing but that id.
        scan.setUniqueResidentialItem(new UniqueResidentialItem(getID()));
        scan.setTransactionType(transactionType);
        // Stamped with the clock time of the call, in milliseconds, not with a time taken from the
        // session or the transaction.
        scan.setScanTimestamp(new Timestamp(System.currentTimeMillis()));
        scan.setBusinessUnit(businessunit);
        // A null client gives a scan with no customer instead of a NullPointerException; the other
        // fields are copied as they are, nulls included.
        scan.setCustomer(client == null ? null : client.getCustomer());
        scan.setProduct(product);
        scan.setSizeDefinition(sizeDefinition);
        scan.setFinishingMethod(finishingMethod);
        // The session must not be null, since its workstation code is read here. specificColor,
        // specificWashingProcess and assignDate are not copied to the scan.
        scan.setScanStation(session.getWorkstationCode());
        return scan;
    }
}
