/*
 * Removes synchronisation transactions inside the inherited answer. The header is built from the
 * message fields, and the helper removes the transactions for the given application, customer and
 * web user, with the transaction type, date and includeDelete passed on.
 */
package obvatia.bl.delivery;

import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.WebSrvSyncPDHelper;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The synchronisation of web applications: REMOVETRANSACTIONREQUEST removes the transactions that waited for the
 * application once it has them.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvSync extends InterfaceBOSBasicWebSrv {

	/**
	 * Does the removal; its arguments come in a different order from the method's own parameters.
	 */
	private WebSrvSyncPDHelper webSrvSyncPDHelper;

	@AbsTransactional(doCommit = true)
	public void processRemoveTransaction(boolean includeDelete, Timestamp transactionDate, String transactionType, String messageID, String function,
			String application, String customer, String webuser) throws ServerArchipelException {
		// The lambda returns an empty string, and processRemoveTransaction returns nothing of
		// answer's result.
		answer(header(messageID, function, application, customer, webuser), () -> {
			webSrvSyncPDHelper.removeTransactions(application, customer, webuser, transactionType, transactionDate, includeDelete);
			return "";
		});
	}
}
