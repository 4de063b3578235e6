/*
 * Starts the fed-strip and contract purchase-order import procedures through two EDI data-access
 * objects and reports failures back on the plant process. The two per-process calls share one
 * pattern: run the procedure for a system ID and set the process status to 6 when it returns a
 * positive error count. The selected-rows call takes its user from the current session and does
 * not touch any process status.
 */
package obvatia.bl.contract;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.session.AppServer;
import obvatia.dal.contract.IPDEDI_I_ContractPO;
import obvatia.dal.contract.IPDEDI_I_FedStrip;
import obvatia.dto.contract.DTOEDI_I_ContractPOHeader;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ProcessUSPSImportExport implements MethodObject {

	IPDEDI_I_FedStrip pdEDI_I_FedStrip;
	IPDEDI_I_ContractPO pdEDI_I_ContractPO;
	

	public void callImportFedStripPOProcedure(
			PlantProcess plantprocess, long sysID)
			throws ServerArchipelException {
		// A count of zero or less leaves the status as it was, so the caller sees a failure only
		// through the status change; nothing is thrown for procedure errors here.
		int errorNumber = pdEDI_I_FedStrip.callImportFedStripPOProcedure(plantprocess, sysID);
		if (errorNumber > 0){
			plantprocess.setStatus(6);
		}
		
	}
	public void callImportContractPOProcedure(
			PlantProcess plantprocess, long sysID)
			throws ServerArchipelException {
		int errorNumber = pdEDI_I_ContractPO.callImportContractPOProcedure(plantprocess, sysID);
		if (errorNumber > 0){
			plantprocess.setStatus(6);
		}
		
	}
	
	public void callImportContractPOForSelectedRows(
			ArrayList<DTOEDI_I_ContractPOHeader> selectedRows)
			throws ServerArchipelException {
		// Passes -1L and the current session's user profile ID along with the rows; with no plant
		// process involved, any procedure errors are left to the data-access layer.
		pdEDI_I_ContractPO.callImportContractPOForSelectedRows(selectedRows, -1L, AppServer.getCurrentSession().getSysUserProfile().getID());
		
	}

}
