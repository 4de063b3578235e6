package obvatia.dal.contract;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.dto.contract.DTOEDI_I_ContractPOHeader;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The contract purchase orders received by EDI, table EDI_I_CONTRACTPO.
 */
@Repository
public class PDEDI_I_ContractPO extends EDIPurchaseOrderImport implements IPDEDI_I_ContractPO {

    public PDEDI_I_ContractPO() {
        super("EDI_I_CONTRACTPO", "C");
    }

    @Override
    public int callImportContractPOProcedure(PlantProcess plantProcess, long sysUserID) throws ServerArchipelException {
        return importRows("R.STATUS = 0", sysUserID);
    }

    /** The rows are imported unless they were imported already; the plant process (-1: none) is not used. */
    @Override
    public int callImportContractPOForSelectedRows(ArrayList<DTOEDI_I_ContractPOHeader> selectedRows, long plantProcessID, long sysUserID)
            throws ServerArchipelException {
        int errors = 0;
        for (DTOEDI_I_ContractPOHeader row : selectedRows)
            errors += importRows("R.STATUS <> 1 and R.EDI_I_CONTRACTPO_ID = ?", sysUserID, row.getID());
        return errors;
    }
}
