package obvatia.dal.product;

import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Product</code> persistent object class.
 */
@Repository
public final class PDProduct extends TablePersistenceDelegate<Product> implements IPDProduct {

    private DescriptionObjectPDHelper pdDescriptionObject;

    private IPDProductSize pdProductSize;

    public PDProduct() {
        super("PRODUCT",
                "CODE", "code",
                "ACTIVE", "active",
                "RECORDPASSIVESTOCK", "recordPassiveStock",
                "VOLUMEUNITS", "volumeUnits",
                "LEGACYPRODUCTCODE", "legacyProductCode",
                "TYPEOFMERCHANDISE", "typeOfMerchandise",
                "DELIVERFROMONPICKLISTRSCMO", "deliverFromOnPickListRSCMO",
                "FINISHINGCODE_ID", "finishingCode");
    }

    @PostConstruct
    public void initialize() {
        pdDescriptionObject.initialize("PRODUCT_DESC");
    }

    /** Loads the product's descriptions, and its description in the session's language as its text. */
    @Override
    public void loadDetails(Product po) throws ServerArchipelException {
        try {
            po.setAllDescriptions(pdDescriptionObject.loadDescriptions(po.getID()));
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        if (getSession().getCurrentLanguage() != null)
            po.setStrDescription(po.getDescription(getSession().getCurrentLanguage().getID()));
    }

    /**
     * The sizes, with their products and descriptions, of the products the criteria select, by product code and
     * size.
     */
    @Override
    public ArrayList<ProductSize> getCollectionToExportForLeanLift(SelectionCriteria sc) throws ServerArchipelException {
        ArrayList<ProductSize> sizes = new ArrayList<>();
        String where = getSQLWhere(sc);
        Object[] values = sc.getConditions().stream().map(SelectionCriteria.Condition::getValue).toArray();
        for (Product product : loadWhere((where == null ? "1 = 1" : where) + " order by CODE", values)) {
            loadDetails(product);
            sizes.addAll(pdProductSize.loadAll(product));
        }
        return sizes;
    }
}
