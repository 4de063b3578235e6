/*
 * Holds one line of a customer's product list as a persistent record: the product with its size
 * and finishing, the dates it is active, the customer's own code and text, soil counting and
 * replacement settings, sales staff, delivery, budget and emblem settings, and packing quantities.
 * Almost every member is a plain field with a getter and setter that stores what it is given. The
 * logic lies in three places: getCustomerID and setCustomerID reach the customer through its ID
 * alone, and copyPLPC clones the line and marks the clone as new so it can be stored again for
 * another customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.FinishingCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A product (in a size and finishing) on the product list of a customer from date to date, with the customer's own code and description of it.
 */
public class ProductListPerCustomer extends PersistentObject implements Cloneable {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * Both dates are kept as the Date references passed in; the class does not check that one
     * comes before the other.
     */
    private Date dateActive;
    private Date dateInactive;
    private String customCode;
    private String customDescription;
    /**
     * Soil weight, minimum frequency and the soil count method are stored as given; no setter
     * checks sign or range.
     */
    private double soilWeight;
    private int minFrequency;
    private int soilCountMethod;
    /**
     * Like every boolean here, false on a new line until set.
     */
    private boolean straightEvenExchange;
    /**
     * The method and the three percentages below it are separate values; nothing here checks that
     * they add up or that only the one the method uses is filled.
     */
    private int srcMethod;
    private double srcPercentageSoilCount;
    private double srcPercentageInventory;
    private double srcPercentageBilledQty;
    private boolean rentPriceFrequency;

    public ProductListPerCustomer() {
    }

    public ProductListPerCustomer(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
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

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getCustomDescription() {
        return customDescription;
    }

    public void setCustomDescription(String customDescription) {
        this.customDescription = customDescription;
    }

    public double getSoilWeight() {
        return soilWeight;
    }

    public void setSoilWeight(double soilWeight) {
        this.soilWeight = soilWeight;
    }

    public int getMinFrequency() {
        return minFrequency;
    }

    public void setMinFrequency(int minFrequency) {
        this.minFrequency = minFrequency;
    }

    public int getSoilCountMethod() {
        return soilCountMethod;
    }

    public void setSoilCountMethod(int soilCountMethod) {
        this.soilCountMethod = soilCountMethod;
    }

    public boolean isStraightEvenExchange() {
        return straightEvenExchange;
    }

    public void setStraightEvenExchange(boolean straightEvenExchange) {
        this.straightEvenExchange = straightEvenExchange;
    }

    public int getSrcMethod() {
        return srcMethod;
    }

    public void setSrcMethod(int srcMethod) {
        this.srcMethod = srcMethod;
    }

    public double getSrcPercentageSoilCount() {
        return srcPercentageSoilCount;
    }

    public void setSrcPercentageSoilCount(double srcPercentageSoilCount) {
        this.srcPercentageSoilCount = srcPercentageSoilCount;
    }

    public double getSrcPercentageInventory() {
        return srcPercentageInventory;
    }

    public void setSrcPercentageInventory(double srcPercentageInventory) {
        this.srcPercentageInventory = srcPercentageInventory;
    }

    public double getSrcPercentageBilledQty() {
        return srcPercentageBilledQty;
    }

    public void setSrcPercentageBilledQty(double srcPercentageBilledQty) {
        this.srcPercentageBilledQty = srcPercentageBilledQty;
    }

    public boolean isRentPriceFrequency() {
        return rentPriceFrequency;
    }

    public void setRentPriceFrequency(boolean rentPriceFrequency) {
        this.rentPriceFrequency = rentPriceFrequency;
    }

    /**
     * Declared after the first accessors, these are still ordinary instance fields; their place in
     * the class changes nothing.
     */
    private boolean codeUniquely;
    private FinishingCode finishingCode;
    /**
     * The two sales employees and the sales person are held independently; nothing here keeps them
     * distinct or requires any of them.
     */
    private Employee salesEmployee1;
    private Employee salesEmployee2;
    private boolean customerRelated;
    private boolean automaticSales;
    private int chargeWashesOnlyForCOG;
    private Employee salesPerson;
    private DeliveryScheme deeDeliveryScheme;
    private int budgetUsage;
    /**
     * A boxed Long, so unlike the primitive fields it can be null, and it is null on a new object.
     */
    private Long customerBudegetDef;
    private EmblemTemplate emblemTemplate;
    /** The quantities packed for the customer at least and at most. */
    private int minQtyToDeliver;
    /**
     * Both are plain ints with no check here that the minimum is at most the maximum.
     */
    private int maxQtyToDeliver;

    /** Whether each garment of the line gets its own code. */
    public boolean isCodeUniquely() {
        return codeUniquely;
    }

    public void setCodeUniquely(boolean codeUniquely) {
        this.codeUniquely = codeUniquely;
    }

    public FinishingCode getFinishingCode() {
        return finishingCode;
    }

    public void setFinishingCode(FinishingCode finishingCode) {
        this.finishingCode = finishingCode;
    }

    public Employee getSalesEmployee1() {
        return salesEmployee1;
    }

    public void setSalesEmployee1(Employee salesEmployee1) {
        this.salesEmployee1 = salesEmployee1;
    }

    public Employee getSalesEmployee2() {
        return salesEmployee2;
    }

    public void setSalesEmployee2(Employee salesEmployee2) {
        this.salesEmployee2 = salesEmployee2;
    }

    /** Whether the product may be issued to the customer itself. */
    public boolean isCustomerRelated() {
        return customerRelated;
    }

    public void setCustomerRelated(boolean customerRelated) {
        this.customerRelated = customerRelated;
    }

    /** Whether the product is sold automatically. */
    public boolean isAutomaticSales() {
        return automaticSales;
    }

    public void setAutomaticSales(boolean automaticSales) {
        this.automaticSales = automaticSales;
    }

    /** How the washes are charged (4: a sales charge method). */
    public int getChargeWashesOnlyForCOG() {
        return chargeWashesOnlyForCOG;
    }

    public void setChargeWashesOnlyForCOG(int chargeWashesOnlyForCOG) {
        this.chargeWashesOnlyForCOG = chargeWashesOnlyForCOG;
    }

    public Employee getSalesPerson() {
        return salesPerson;
    }

    public void setSalesPerson(Employee salesPerson) {
        this.salesPerson = salesPerson;
    }

    /** The delivery scheme of the product's deliveries. */
    public DeliveryScheme getDeeDeliveryScheme() {
        return deeDeliveryScheme;
    }

    public void setDeeDeliveryScheme(DeliveryScheme deeDeliveryScheme) {
        this.deeDeliveryScheme = deeDeliveryScheme;
    }

    public int getBudgetUsage() {
        return budgetUsage;
    }

    public void setBudgetUsage(int budgetUsage) {
        this.budgetUsage = budgetUsage;
    }

    /** The customer's budget definition the line counts against, by its ID. */
    public Long getCustomerBudegetDef() {
        return customerBudegetDef;
    }

    public void setCustomerBudegetDef(Long customerBudegetDef) {
        this.customerBudegetDef = customerBudegetDef;
    }

    public EmblemTemplate getEmblemTemplate() {
        return emblemTemplate;
    }

    public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
        this.emblemTemplate = emblemTemplate;
    }

    /** The ID of the customer whose list it is. */
    public long getCustomerID() {
        // A line with no customer yields -1 rather than throwing; with a customer of ID 42 it
        // yields 42, so callers treat -1 as no customer.
        return customer == null ? -1 : customer.getID();
    }

    public void setCustomerID(long customerID) {
        // Replaces whatever customer was held with a new Customer made from the ID alone, so the
        // old reference and its data are no longer reachable from this line; getCustomerID then
        // returns this ID.
        customer = new Customer(customerID);
    }

    /** A copy of the line as a new line (no ID yet) of the same list, to be given to another customer. */
    public Object copyPLPC() {
        try {
            // The clone call succeeds because the class implements Cloneable; the catch only wraps
            // the checked CloneNotSupportedException in an unchecked one so callers need not
            // declare it.
            ProductListPerCustomer copy = (ProductListPerCustomer) clone();
            // The clone carries the original's ID and flag, so both are reset here; without that
            // the copy would stand for the same stored line as the original. The customer stays
            // the original's, so the caller sets the other customer after copying.
            copy.setID(0);
            copy.setDbFlag('I');
            // Returned as Object, so callers cast it back to ProductListPerCustomer.
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getMinQtyToDeliver() {
        return minQtyToDeliver;
    }

    public void setMinQtyToDeliver(int minQtyToDeliver) {
        this.minQtyToDeliver = minQtyToDeliver;
    }

    public int getMaxQtyToDeliver() {
        return maxQtyToDeliver;
    }

    public void setMaxQtyToDeliver(int maxQtyToDeliver) {
        this.maxQtyToDeliver = maxQtyToDeliver;
    }
}
