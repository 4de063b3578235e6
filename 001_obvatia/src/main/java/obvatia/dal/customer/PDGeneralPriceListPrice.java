/*
 * Gives the GENERALPRICELISTPRICE table its columns for general price list prices. The constructor
 * passes the base class the table name and then pairs of column and property names. Each row ties
 * a general price list, a product and a size to a price that holds between an active date and an
 * inactive date.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.GeneralPriceListPrice;
import obvatia.dal.TablePersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>GeneralPriceListPrice</code> persistent object class.
 */
@Repository
public final class PDGeneralPriceListPrice extends TablePersistenceDelegate<GeneralPriceListPrice> {

    public PDGeneralPriceListPrice() {
        super("GENERALPRICELISTPRICE",
                "GENERALPRICELIST_ID", "generalPriceList",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "PRICE", "price",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive");
    }
}
