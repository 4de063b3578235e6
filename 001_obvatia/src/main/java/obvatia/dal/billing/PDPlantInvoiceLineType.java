/*
 * Lists the invoice line types assigned to one plant, reading the link table directly through
 * DTOQuery instead of a column mapping.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.PlantInvoiceLineType;
import obvatia.bl.plant.Plant;
import obvatia.dal.DTOQuery;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The invoice line types plants use, table PLANTINVOICELINETYPE (keyed by plant and invoice line type).
 */
@Repository
public class PDPlantInvoiceLineType implements IPDPlantInvoiceLineType {

    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Only the value of the "plant" condition is read; any other condition in the criteria has
        // no effect.
        long plantID = ((Number) sc.getConditionForField("plant").value).longValue();
        ArrayList<PlantInvoiceLineType> types = new ArrayList<PlantInvoiceLineType>();
        for (Object[] row : DTOQuery.rows("select INVOICELINETYPE_ID from PLANTINVOICELINETYPE where PLANT_ID = ? order by 1", plantID)) {
            // Each type carries just its ID and its plant, sorted by ID; nothing else about the
            // type is loaded.
            PlantInvoiceLineType type = new PlantInvoiceLineType(((Number) row[0]).longValue());
            type.setPlant(new Plant(plantID));
            types.add(type);
        }
        return types;
    }
}
