/*
 * Records one delivery or collection of a garment as a plain bean with the unique item, an int
 * transaction type and the date, each stored as given.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.UniqueItemNonPool;

import java.sql.Date;

/**
 * A transaction of a garment delivered to or collected from its wearer.
 */
public class GDTransaction extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The garment's unique item; null until set.
     */
    private UniqueItemNonPool uniqueItem;
    /**
     * An int code with no values defined here; a new transaction holds 0 until setTransactionType
     * is called.
     */
    private int transactionType;
    private Date transactionDate;

    public GDTransaction() {
    }

    public GDTransaction(long id) {
        super(id);
    }

    public UniqueItemNonPool getUniqueItem() {
        return uniqueItem;
    }

    public void setUniqueItem(UniqueItemNonPool uniqueItem) {
        this.uniqueItem = uniqueItem;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }
}
