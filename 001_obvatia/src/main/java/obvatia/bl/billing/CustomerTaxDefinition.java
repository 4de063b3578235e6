package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * The tax group and turnover group that a customer is invoiced with for one item, in place of the item's own: a
 * product, a weighing category, a special charge or an invoice line type (the definition's type), by the item's ID.
 */
public class CustomerTaxDefinition extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private int definitionType;
    private long itemID;
    private TaxGroup taxGroup;
    private TurnoverGroup turnoverGroup;

    public CustomerTaxDefinition() {
    }

    public CustomerTaxDefinition(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getDefinitionType() {
        return definitionType;
    }

    public void setDefinitionType(int definitionType) {
        this.definitionType = definitionType;
    }

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public TaxGroup getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(TaxGroup taxGroup) {
        this.taxGroup = taxGroup;
    }

    public TurnoverGroup getTurnoverGroup() {
        return turnoverGroup;
    }

    public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
        this.turnoverGroup = turnoverGroup;
    }

    /** Definition types: the item is a product, a weighing category, a special charge, an invoice line type. */
    public static final int PRODUCT = 1;
    public static final int WEIGHING_CATEGORY = 2;
    public static final int SPECIAL_CHARGE = 3;
    public static final int INVOICE_LINE_TYPE = 4;
}
