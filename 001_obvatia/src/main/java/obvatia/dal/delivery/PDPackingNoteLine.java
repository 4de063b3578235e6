package obvatia.dal.delivery;

import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.pa.PAPackingNoteLineDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PackingNoteLine</code> persistent object class.
 */
@Repository
public final class PDPackingNoteLine extends TablePersistenceDelegate<PackingNoteLine> implements IPDPackingNoteLine {

    public PDPackingNoteLine() {
        super("PACKINGNOTELINE",
                "PACKINGNOTE_ID", "packingNote",
                "PRODUCT_ID", "product",
                "SIZEDEFINITION_ID", "sizeDefinition",
                "FINISHINGMETHOD_ID", "finishingMethod",
                "DELIVEREDAMOUNT", "deliveredAmount",
                "SCANNEDAMOUNT", "scannedAmount");
    }

    @Override
    public ArrayList<PackingNoteLine> getPackingNoteLines(long packingNoteID) throws ServerArchipelException {
        ArrayList<PackingNoteLine> lines = loadWhere("PACKINGNOTE_ID = ? order by PACKINGNOTELINE_ID", packingNoteID);
        for (PackingNoteLine line : lines) {
            loadReferences(true, line.getProduct());
            loadReferences(false, line.getSizeDefinition(), line.getFinishingMethod());
        }
        return lines;
    }

    @Override
    public boolean isPNLForCog(long packingNoteLineID) throws ServerArchipelException {
        return DTOQuery.number(" select count(*) from PACKINGNOTELINE where PACKINGNOTELINE_ID = ? and CUSTOMEROWNED = 'Y' ", 0, packingNoteLineID) > 0;
    }

    @Override
    public void updateDeliveredQty(boolean calculateAmount, int deliveredQty, long packingNoteLineID, boolean scanned) throws ServerArchipelException {
        List<Object> values = new ArrayList<>(List.of(deliveredQty));
        if (scanned)
            values.add(deliveredQty);
        if (calculateAmount)
            values.add(deliveredQty);
        values.addAll(List.of(AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), packingNoteLineID));
        DTOQuery.update(" update PACKINGNOTELINE set DELIVEREDAMOUNT = ? " + (scanned ? ", SCANNEDAMOUNT = ? " : "")
                + (calculateAmount ? ", AMOUNT = ? * PRICE " : "") + ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where PACKINGNOTELINE_ID = ? ", values.toArray());
    }

    @Override
    public boolean isPackingNoteEmpty(long packingNoteID) throws ServerArchipelException {
        return DTOQuery.number(" select count(*) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and DELIVEREDAMOUNT > 0 ", 0, packingNoteID) == 0;
    }

    @Override
    public List<PAPackingNoteLineDTO> getPackingNoteLinesForPA(long packingNoteID) throws ServerArchipelException {
        return DTOQuery.list(PAPackingNoteLineDTO.class, " select L.PACKINGNOTELINE_ID, L.PRODUCT_ID, P.CODE, L.DELIVEREDAMOUNT, L.CUSTOMEROWNED "
                + " from PACKINGNOTELINE L left join PRODUCT P on P.PRODUCT_ID = L.PRODUCT_ID where L.PACKINGNOTE_ID = ? order by P.CODE ", packingNoteID);
    }

    @Override
    public int addDeliveredQty(long packingNoteID, long productID, int quantity) throws ServerArchipelException {
        return DTOQuery.update(" update PACKINGNOTELINE set DELIVEREDAMOUNT = DELIVEREDAMOUNT + ?, SCANNEDAMOUNT = SCANNEDAMOUNT + ?, "
                + " AMOUNT = case when CUSTOMEROWNED = 'Y' then AMOUNT else (DELIVEREDAMOUNT + ?) * PRICE end, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where PACKINGNOTELINE_ID = (select min(PACKINGNOTELINE_ID) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and PRODUCT_ID = ?) ",
                quantity, quantity, quantity, AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis()), packingNoteID, productID);
    }
}
