package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the invoice line types plants use.
 */
public interface IPDPlantInvoiceLineType {

    /** The invoice line types of the plant the criteria select (by <code>plant</code>). */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;
}
