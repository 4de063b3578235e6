/*
 * Binds the wearer inventory end date function to BeanProcess with the WearerInventoryRequest
 * type. process forwards request and header to changeWearerInventoryEndDate.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.garment.InterfaceBOSWebSrvWearer;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.wearerinventoryrequest.WearerInventoryRequest;

/**
 * WEARERINVENTORYENDDATECHANGE: the wearer's inventory line gets the end date.
 */
public class ProcessWearerInventoryEndDateChange extends BeanProcess<WearerInventoryRequest, InterfaceBOSWebSrvWearer> {

	public ProcessWearerInventoryEndDateChange() {
		super(WearerInventoryRequest.class, InterfaceBOSWebSrvWearer.class);
	}

	@Override
	protected String process(InterfaceBOSWebSrvWearer bean, Session session, WearerInventoryRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The session is not passed to the bean, only request and header.
		return bean.changeWearerInventoryEndDate(request, msgHeader);
	}
}
