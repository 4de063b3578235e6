/*
 * Finds a customer's price lists that are active on a date, and from them the price of a product
 * line. getAllActivePriceLists returns PriceListPerCustomer objects in the order findPrice tries
 * them. findPrice walks that list and returns from the first list that has a matching price, so
 * the list order decides which price wins.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.DTOQuery;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The prices of the general price lists, table GENERALPRICELISTPRICE: a price of a product in a size, from date to
 * date.
 */
@Repository
public class PricesPDHelper implements IPricesPDHelper {

    @Override
    public ArrayList getAllActivePriceLists(Customer customer, int priceType, Date date, boolean byPriority) throws ServerArchipelException {
        ArrayList<PriceListPerCustomer> lists = new ArrayList<PriceListPerCustomer>();
        // With byPriority, PRIORITY becomes the first sort key; otherwise lists are sorted by ID
        // only. A list is active when DATEACTIVE <= date and its end is null or >= date. Each list
        // is then loaded by ID through its delegate, one query per list.
        for (Object[] row : DTOQuery.rows("select PRICELISTPERCUSTOMER_ID from PRICELISTPERCUSTOMER where CUSTOMER_ID = ? and PRICETYPE = ? "
                + "and DATEACTIVE <= ? and nvl(DATEINACTIVE, ?) >= ? order by " + (byPriority ? "PRIORITY, " : "") + "PRICELISTPERCUSTOMER_ID",
                customer.getID(), priceType, date, date, date))
            lists.add(PersistenceDelegate.<PriceListPerCustomer>getDelegate(PriceListPerCustomer.class).loadByID(((Number) row[0]).longValue()));
        return lists;
    }

    @Override
    public GenericPrice findPrice(int priceType, ArrayList priceLists, ProductListPerCustomer plpc, Date date) throws ServerArchipelException {
        for (Object list : priceLists) {
            PriceListPerCustomer priceList = (PriceListPerCustomer) list;
            // Lists of another price type are skipped, so a list of mixed types can be passed in.
            if (priceList.getPriceType() != priceType)
                continue;
            // A price row matches when it is for the line's own size definition or for the size
            // with code '*', which matches whatever size the line has. The case sorts exact sizes
            // before '*' rows, and within each group the latest start comes first. Example: an
            // exact-size price from 1 January and a '*' price from 1 February, both active, give
            // the exact one. A line without a size definition passes -1, so only '*' rows can
            // match.
            ArrayList<Object[]> rows = DTOQuery.rows("select P.PRICE from GENERALPRICELISTPRICE P join SIZEDEFINITION S on S.SIZEDEFINITION_ID = "
                    + "P.SIZEDEFINITION_ID where P.GENERALPRICELIST_ID = ? and P.PRODUCT_ID = ? and (P.SIZEDEFINITION_ID = ? or S.CODE = '*') "
                    + "and P.DATEACTIVE <= ? and nvl(P.DATEINACTIVE, ?) >= ? order by case when S.CODE = '*' then 1 else 0 end, P.DATEACTIVE desc",
                    priceList.getGeneralPriceList().getID(), plpc.getProduct().getID(), plpc.getSizeDefinition() == null ? -1 : plpc.getSizeDefinition().getID(),
                    date, date, date);
            if (!rows.isEmpty()) {
                GenericPrice price = new GenericPrice();
                price.setGeneralPriceList(priceList.getGeneralPriceList());
                // Only the top row's price is used, taken through Number as a double.
                price.setPrice(((Number) rows.get(0)[0]).doubleValue());
                return price;
            }
        }
        // null means none of the lists of this price type had an active price for the product.
        return null;
    }
}
