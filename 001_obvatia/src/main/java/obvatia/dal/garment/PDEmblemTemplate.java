/*
 * Maps emblem templates to their table and serves them by selection criteria. It also writes a
 * customer's templates as one text block of Emb elements for the PDA, with ID, description and
 * active flag. The one-argument getPDACollection passes activeOnly false, so it includes inactive
 * templates.
 */
package obvatia.dal.garment;

import obvatia.bl.billing.IRouteAssistantBasicWebServices;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>EmblemTemplate</code> persistent object class.
 */
@Repository
public final class PDEmblemTemplate extends TablePersistenceDelegate<EmblemTemplate> implements IPDEmblemTemplate {

    public PDEmblemTemplate() {
        super("EMBLEMTEMPLATE",
                "CUSTOMER_ID", "customer",
                "DESCRIPTION", "description",
                "ACTIVE", "active",
                "CODE", "code");
    }

    @Override
    public ArrayList getInfoCollection(SelectionCriteria sc) throws ServerArchipelException {
        return getCollection(sc);
    }

    @Override
    public StringBuffer getPDACollection(long customerID) throws ServerArchipelException {
        return getPDACollection(customerID, false);
    }

    @Override
    public StringBuffer getPDACollection(long customerID, boolean activeOnly) throws ServerArchipelException {
        StringBuffer line = new StringBuffer();
        // ACTIVE is compared to 'Y' only when activeOnly is set, and ordering by ID keeps the
        // output order stable. A null description is written as empty after XML formatting, and
        // each element is wrapped in the ST and ED markers.
        for (EmblemTemplate template : loadWhere("CUSTOMER_ID = ?" + (activeOnly ? " and ACTIVE = 'Y'" : "") + " order by EMBLEMTEMPLATE_ID", customerID))
            line.append(IRouteAssistantBasicWebServices.ST + "Emb I=\"" + template.getID() + "\" D=\"" + ABSUtil.formatXMLString(
                    template.getDescription() == null ? "" : template.getDescription()) + "\" A=\"" + (template.isActive() ? "Y" : "N") + "\"/"
                    + IRouteAssistantBasicWebServices.ED);
        // A customer with no matching templates gets an empty buffer.
        return line;
    }
}
