package obvatia.bl.customer;


/**
 * The price of a customer's labels of a type (code or name label) from its start date.
 */
public class CustomerLabelLayoutPrice extends CustomerPrice {

    private static final long serialVersionUID = 1L;

    private int labelType;

    public CustomerLabelLayoutPrice() {
    }

    public CustomerLabelLayoutPrice(long id) {
        super(id);
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }
}
