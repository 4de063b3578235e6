package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Workstation</code> persistent object class: its
 * code and, for a CGP station, its table, the weights its scale shows in green, its district (team), how often its
 * RFID reader's tags are validated and the serial port of its bar code reader.
 */
@Repository
public final class PDWorkstation extends TablePersistenceDelegate<Workstation> implements IPDWorkstation {

    public PDWorkstation() {
        super("WORKSTATION",
                "CODE", "code",
                "CGPTABLENUMBER", "cgpTableNumber",
                "CGPWEIGHTLEVELMIN", "cgpWeightLevelMin",
                "CGPWEIGHTLEVELMAX", "cgpWeightLevelMax",
                "CGPDISTRICT_ID", "cgpDistrict",
                "TAGVALIDATIONINTERVAL", "tagValidationInterval",
                "BARCODECOMPORT", "barcodeComport");
    }

    @Override
    public void loadDetails(Workstation po) throws ServerArchipelException {
        if (po.getCgpDistrict() != null)
            genericLoadInfo(po.getCgpDistrict());
    }

    public Workstation getWorkstationByCode(String code) throws ServerArchipelException {
        ArrayList<Workstation> workstations = loadWhere("CODE = ?", code);
        if (workstations.isEmpty())
            return null;
        loadDetails(workstations.get(0));
        return workstations.get(0);
    }
}
