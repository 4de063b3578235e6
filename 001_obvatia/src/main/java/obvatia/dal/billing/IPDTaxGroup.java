package obvatia.dal.billing;

import obvatia.bl.billing.TaxGroup;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of tax groups, and of the tax groups other objects have by country.
 */
public interface IPDTaxGroup {

    /** The tax groups the query (of the parent's ID) selects for a parent, a country each. */
    ArrayList<TaxGroup> loadRelatedTaxGroups(String query, long parentID) throws ServerArchipelException;

    /** Adds the parent's tax groups with the insert; countries without one too, unless <code>skipEmpty</code>. */
    void updateRelatedTaxGroups(String insert, long parentID, List<TaxGroup> taxGroups, boolean skipEmpty) throws ServerArchipelException;

    /** Sets the parent's tax groups with the update, adding with the insert those the parent has none for yet. */
    void updateORCreateRelatedTaxGroups(String update, String insert, long parentID, List<TaxGroup> taxGroups) throws ServerArchipelException;

    /** Y when the state levies no tax on the tax group of the code in the country, else N. */
    String getSuppressStateTaxForInvoiceLineTaxGroup(long countryID, String taxGroupCode, long statesID) throws ServerArchipelException;

    /** The tax group of the code in the country; <code>null</code> when none. */
    TaxGroup getTaxGroupForCode(String code, long countryID) throws ServerArchipelException;
}
