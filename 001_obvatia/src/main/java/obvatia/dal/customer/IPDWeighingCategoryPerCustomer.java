package obvatia.dal.customer;

import obvatia.bl.product.WeighingCategory;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the weighing categories of customers.
 */
public interface IPDWeighingCategoryPerCustomer {

    /** The active weighing categories of the customer, by code, with their descriptions. */
    ArrayList<WeighingCategory> getAllWeighingCategoriesForASCIIOrderForm(long customerID, long languageID) throws ServerArchipelException;
}
