package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.pa.PAPrinterDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Workstation</code> persistent object class: its
 * code and, for a CGP station, its table, the weights its scale shows in green, its district (team), how often its
 * RFID reader's tags are validated and the serial port of its bar code reader; the plant department it is in.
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
                "BARCODECOMPORT", "barcodeComport",
                "PLANTDEPARTMENT_ID", "plantDepartment");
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

    @Override
    public boolean isWorkstationCodeValid(String code) throws ServerArchipelException {
        return getWorkstationByCode(code) != null;
    }

    @Override
    public boolean isContainerTracking(String code) throws ServerArchipelException {
        return DTOQuery.number(" select count(*) from WORKSTATION where CODE = ? and CONTAINERTRACKING = 'Y' ", 0, code) > 0;
    }

    @Override
    public PAPrinterDTO getPrintingAndProcessingInfo(String workstationCode, String applicationName, String reportName) throws ServerArchipelException {
        return DTOQuery.first(PAPrinterDTO.class, " select W.CODE workstationCode, P.PRINTERNAME printerName, "
                + " P.DELNOTEPRINTANDPROCESS delNotePrintAndProcess, P.LOCALPRINTSERVER_ID localPrintServerID from WORKSTATION W, "
                + " WORKSTATIONREPORTPRINTER P where P.WORKSTATION_ID = W.WORKSTATION_ID and W.CODE = ? and P.APPLICATIONNAME = ? "
                + " and P.REPORTNAME = ? ", workstationCode, applicationName, reportName);
    }
}
