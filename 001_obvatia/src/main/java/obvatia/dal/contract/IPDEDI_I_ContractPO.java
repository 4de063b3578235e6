package obvatia.dal.contract;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.dto.contract.DTOEDI_I_ContractPOHeader;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the contract purchase orders received by EDI.
 */
public interface IPDEDI_I_ContractPO {

    /**
     * Imports the new contract purchase orders as purchase orders of their customers, for the system user.
     *
     * @return the number of orders that failed
     */
    int callImportContractPOProcedure(PlantProcess plantProcess, long sysUserID) throws ServerArchipelException;

    /**
     * Imports the orders of the rows (again, when they failed before), for the system user.
     *
     * @return the number of orders that failed
     */
    int callImportContractPOForSelectedRows(ArrayList<DTOEDI_I_ContractPOHeader> selectedRows, long plantProcessID, long sysUserID)
            throws ServerArchipelException;
}
