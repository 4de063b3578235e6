package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

/**
 * A product (an article the laundry rents, sells or processes), known by its code.
 */
public class Product extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private String shortDescription;
    private int typeOfMerchandise;
    private ArrayList<ProductSize> allProductSizes;
    private String strDescription;

    public Product() {
    }

    public Product(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public int getTypeOfMerchandise() {
        return typeOfMerchandise;
    }

    public void setTypeOfMerchandise(int typeOfMerchandise) {
        this.typeOfMerchandise = typeOfMerchandise;
    }

    public ArrayList<ProductSize> getAllProductSizes() {
        return allProductSizes;
    }

    public void setAllProductSizes(ArrayList<ProductSize> allProductSizes) {
        this.allProductSizes = allProductSizes;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }
}
