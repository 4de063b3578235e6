package obvatia.bl.webservices.id;

import obvatia.bl.scan.ScanProceduresHelper;
import obvatia.bl.webservices.WebUserMobileWS;
import obvatia.dto.id.ItemDispenseSyncronizeRequestDTO;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The calls of the item dispenser, the machine that hands the customers' items to their wearers.
 */
@Service
@Scope("prototype")
public class ItemDispenseMobileWS extends WebUserMobileWS {

	/**
	 * Logs the dispenser's web user in, records the items it dispensed (scans of the dispense transaction at its
	 * workstation) and answers with what it needs until it synchronizes again: the web user, his customers, their
	 * locations, items and item categories, and the time it synchronized at.
	 */
	public ItemDispenseWebUserDTO synchronizeData(ItemDispenseSyncronizeRequestDTO request) throws ServerArchipelException {
		ItemDispenseWebUserDTO response = login(new ItemDispenseWebUserDTO(), request.webUserLoginName(), request.webUserPassword());
		if (!OK.equals(response.getErrorCode()))
			return response;
		ScanProceduresHelper helper = getScanHelper(response, request.workstationCode());
		if (helper == null)
			return response;
		Timestamp now = new Timestamp(System.currentTimeMillis());
		int processed = 0;
		for (String idCode : request.dispensedIdCodes())
			if (helper.processScan(idCode, request.transactionTypeID(), now))
				processed++;
		response.setProcessed(processed);
		response.setDepartments(pdMobileAppData.getDepartments(0, response.getWebUserID()));
		response.setItems(pdMobileAppData.getItems(response.getWebUserID()));
		response.setCustomerProducts(pdMobileAppData.getCustomerProducts(0, response.getWebUserID()));
		response.setDatabaseTimestamp(now);
		return response;
	}
}
