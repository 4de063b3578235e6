/*
 * Maintains the general price list named by the request's code, as the header's transaction type
 * directs, and answers with that list's code and description. The existing list is the first one
 * loadBy finds with that code. maintain gets the existing list, a fresh one, a label and a
 * callback that sets the code and, only when the request carries it, the description.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.PDGeneralPriceList;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.generalpricelistrequest.GeneralPriceListRequest;
import obvatia.webservice.generated.xmlbindings.generalpricelistrequest.GeneralPriceListType;
import obvatia.webservice.generated.xmlbindings.generalpricelistresponse.GeneralPriceListResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * GENERALPRICELIST: the general price list of the code, maintained as the header's transaction type says.
 */
@Service
@Scope("prototype")
public class InterfaceBOSGeneralPriceList extends InterfaceBOSBasicWebSrv {

	private PDGeneralPriceList pdGeneralPriceList;

	@AbsTransactional(doCommit = true)
	public String processGeneralPriceList(Session session, GeneralPriceListRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			GeneralPriceListType type = request.getGeneralPriceList();
			// When several lists share the code, only the first one loadBy returns is maintained.
			GeneralPriceList list = maintain(header, first(pdGeneralPriceList.loadBy("CODE", type.getCode())), new GeneralPriceList(),
					"general price list " + type.getCode(), l -> {
						l.setCode(type.getCode());
						if (type.isSetDescription())
							l.setDescription(type.getDescription());
					});
			// The answer is built from the list maintain returns, so it shows the state after the
			// change rather than echoing the request.
			GeneralPriceListType answer = new GeneralPriceListType();
			answer.setCode(list.getCode());
			answer.setDescription(list.getDescription());
			GeneralPriceListResponse response = new GeneralPriceListResponse();
			response.getGeneralPriceList().add(answer);
			return toXML(response);
		});
	}
}
