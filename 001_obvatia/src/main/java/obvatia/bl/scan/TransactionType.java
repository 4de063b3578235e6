package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

/**
 * A type of scan transaction (such as an inscan of a container), with the plant's own description.
 */
public class TransactionType extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String factoryDescription;
    private int uhfMonitorSequence;

    public TransactionType() {
    }

    public TransactionType(long id) {
        super(id);
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public void setFactoryDescription(String factoryDescription) {
        this.factoryDescription = factoryDescription;
    }

    /** Where the UHF monitor shows the transaction in the production process: lower first. */
    public int getUhfMonitorSequence() {
        return uhfMonitorSequence;
    }

    public void setUhfMonitorSequence(int uhfMonitorSequence) {
        this.uhfMonitorSequence = uhfMonitorSequence;
    }
}
