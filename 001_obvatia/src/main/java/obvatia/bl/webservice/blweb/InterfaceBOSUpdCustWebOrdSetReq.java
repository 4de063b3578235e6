/*
 * Updates a customer's internet-ordering flag and its internet options, then answers with all of
 * them. The customer is found by number, and the existing options row is loaded if there is one.
 * The flag is written as Y or N straight into the CUSTOMER column. Each option the request sets is
 * laid over the loaded values before the options are saved. The response echoes the resulting
 * values.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.PDCustomerInternetOptions;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.updatecustomerwebordersettingsrequest.UpdateCustomerWebOrderSettingsRequest;
import obvatia.webservice.generated.xmlbindings.updatecustomerwebordersettingsresponse.UpdateCustomerWebOrderSettingsResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * UPDATECUSTOMERWEBORDERSETTINGSREQUEST: sets whether the customer orders through the internet and what it may order
 * there (the settings the request leaves out are kept), then answers with its settings.
 */
@Service
@Scope("prototype")
public class InterfaceBOSUpdCustWebOrdSetReq extends InterfaceBOSBasicWebSrv {

	private IPDCustomer pdCustomer;
	private PDCustomerInternetOptions pdCustomerInternetOptions;

	@AbsTransactional(doCommit = true)
	public String processUpdCustWebOrdSetReq(Session session, UpdateCustomerWebOrderSettingsRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			// The options start as a new object for the customer's ID, and loadInfo runs only when
			// HelperService finds a row (it returns -1 for none); without a row, the options not
			// in the request keep the new object's values.
			CustomerInternetOptions options = new CustomerInternetOptions(customer.getID());
			if (HelperService.findIDByCode("CUSTOMERINTERNETOPTIONS", "CUSTOMERINTERNETOPTIONS_ID", "CUSTOMERINTERNETOPTIONS_ID", customer.getID()) != -1)
				pdCustomerInternetOptions.loadInfo(options);
			// A null value means the request leaves the flag out, so the current value is kept;
			// for example, a null request with a customer already ordering online writes "Y"
			// again.
			boolean internetOrdering = request.isInternetOrdering() != null ? request.isInternetOrdering() : customer.isInternetOrdering();
			// The column is updated directly, and the customer object is not changed, which is why
			// the response uses the local value.
			pdCustomer.updateColumn("CUSTOMER", "INTERNETORDERING", customer.getID(), internetOrdering ? "Y" : "N");
			// Every option follows the same rule: null leaves the loaded value, and any other
			// value replaces it.
			if (request.isOrderSalesItems() != null)
				options.setOrderSalesItems(request.isOrderSalesItems());
			if (request.isOrderGarments() != null)
				options.setOrderGarments(request.isOrderGarments());
			if (request.isGarmentsUseFunctions() != null)
				options.setGarmentsUseFunctions(request.isGarmentsUseFunctions());
			if (request.isOrderLinen() != null)
				options.setOrderLinen(request.isOrderLinen());
			if (request.isMaintainStockLevels() != null)
				options.setMaintainStockLevels(request.isMaintainStockLevels());
			if (request.isMaintainStdDelLevels() != null)
				options.setMaintainStdDeliv(request.isMaintainStdDelLevels());
			pdCustomerInternetOptions.save(options);
			UpdateCustomerWebOrderSettingsResponse response = new UpdateCustomerWebOrderSettingsResponse();
			response.setCustomerNumber(customer.getNumber());
			// The local value is used here, since customer still holds the flag read before the
			// update.
			response.setInternetOrdering(internetOrdering);
			response.setOrderSalesItems(options.isOrderSalesItems());
			response.setOrderGarments(options.isOrderGarments());
			response.setGarmentsUseFunctions(options.isGarmentsUseFunctions());
			response.setOrderLinen(options.isOrderLinen());
			response.setMaintainStockLevels(options.isMaintainStockLevels());
			response.setMaintainStdDelLevels(options.isMaintainStdDeliv());
			return toXML(response);
		});
	}
}
