package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.bl.product.FinishingMethod;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.customer.Language;
import obvatia.util.SelectionCriteria;

/**
 * The persistence of finishing methods.
 */
public interface IPDFinishingMethod {

    void loadInfo(FinishingMethod po) throws ServerArchipelException;

    /** The finishing methods the criteria select (on their properties or columns), each with its descriptions. */
    ArrayList<FinishingMethod> getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** The active finishing methods as the device reads them: <code>Fin I="id" C="code" D="description"/</code> each. */
    String getPDACollection(Language language) throws ServerArchipelException;
}
