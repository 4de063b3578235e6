/*
 * Finds the customer by number and, when the transaction type allows ADD, creates a contract link
 * for each contract of the request. It then reads back all of the customer's links to build the
 * answer, so the answer lists earlier contracts as well as new ones. Contract codes are resolved
 * one at a time, and an unknown code stops the request at that contract.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.contract.PDContractsPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ContractType;
import obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ContractsPerCustomerRequest;
import obvatia.webservice.generated.xmlbindings.contractspercustomerresponse.ContractsPerCustomerResponse;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CONTRACTSPERCUSTOMER: gives the customer the contracts of the request (ADD), active from their dates (today when
 * left out), then answers with the customer's contracts.
 */
@Service
@Scope("prototype")
public class InterfaceBOSContractsPerCustomer extends InterfaceBOSBasicWebSrv {

	private PDContractsPerCustomer pdContractsPerCustomer;

	@AbsTransactional(doCommit = true)
	public String processContractsPerCustomer(Session session, ContractsPerCustomerRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			String change = change(header, ADD);
			// When change gives null, the loop runs over an empty list, so nothing is created and
			// the call only reads the customer's contracts.
			for (ContractType item : change == null ? new ArrayList<ContractType>() : request.getContract()) {
				ContractsPerCustomer contract = new ContractsPerCustomer();
				contract.setCustomer(customer);
				// findIDByCode looks the code up in the CODE column of CONTRACT; an unknown code
				// fails with ABS005 naming the contract.
				contract.setContract(new Contract(foundID(HelperService.findIDByCode("CONTRACT", "CODE", "CONTRACT_ID", item.getContractCode()),
						"contract " + item.getContractCode())));
				// A contract sent without DateActive becomes active from today, truncated to the
				// day.
				contract.setDateActive(item.getDateActive() != null ? getDateFromDateTimeStamp(item.getDateActive()) : ABSUtil.getTruncSysdate());
				pdContractsPerCustomer.create(contract);
			}
			ContractsPerCustomerResponse response = new ContractsPerCustomerResponse();
			// The answer is built from the stored links rather than from the request, so it also
			// shows contracts added earlier.
			for (ContractsPerCustomer contract : pdContractsPerCustomer.getContractsPerCustomer(customer.getID())) {
				// The response schema has its own ContractType class, hence the full name beside
				// the imported request type.
				obvatia.webservice.generated.xmlbindings.contractspercustomerresponse.ContractType item = new obvatia.webservice.generated.xmlbindings.contractspercustomerresponse.ContractType();
				item.setContractCode(contract.getContract().getCode());
				item.setDescription(contract.getContract().getDescription());
				item.setDateActive(convertFromDateToDateTimaStamp(new ObjectFactory(), contract.getDateActive(), false));
				response.getContract().add(item);
			}
			return toXML(response);
		});
	}
}
