/*
 * Maps table FINISHINGMETHOD and adds a method's descriptions when it is loaded in detail. It also
 * writes the active methods, ordered by code, as one string for the PDA collection, with one
 * element per method holding its ID, code and description in the requested language.
 */
package obvatia.dal.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.bl.billing.IRouteAssistantBasicWebServices;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>FinishingMethod</code> persistent object class.
 */
@Repository
public final class PDFinishingMethod extends TablePersistenceDelegate<FinishingMethod> implements IPDFinishingMethod {

    public PDFinishingMethod() {
        super("FINISHINGMETHOD",
                "CODE", "code",
                "SORTADDRESS", "sortAddress");
    }

    @Override
    public void loadDetails(FinishingMethod po) throws ServerArchipelException {
        loadDescriptions(po);
    }

    @Override
    public String getPDACollection(Language language) throws ServerArchipelException {
        StringBuilder line = new StringBuilder();
        for (FinishingMethod method : loadWhere("ACTIVE = 'Y' order by CODE")) {
            loadDescriptions(method);
            // Without a language, -1 is passed as the language ID; a method with no description
            // gets an empty D attribute rather than the text null.
            String description = method.getDescription(language == null ? -1 : language.getID());
            line.append(IRouteAssistantBasicWebServices.ST + "Fin I=\"" + method.getID() + "\" C=\"" + ABSUtil.formatXMLString(method.getCode())
                    + "\" D=\"" + (description == null ? "" : ABSUtil.formatXMLString(description)) + "\"/" + IRouteAssistantBasicWebServices.ED);
        }
        return line.toString();
    }
}
