package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A product (an article the laundry rents, sells or processes), known by its code.
 */
public class Product extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    private String code;
    private ProductGroup productGroup;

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

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(ProductGroup productGroup) {
        this.productGroup = productGroup;
    }
}
