/*
 * Binds the soil transfer function to BeanProcess with its request type and bean interface.
 * process forwards to transferSoil and returns its string.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.webservice.blweb.InterfaceBOSTransferSoil;
import obvatia.bl.session.Session;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.transfersoilrequest.TransferSoilRequest;

/**
 * TRANSFERSOIL: the open soil count of the batch goes to the distribution point.
 */
public class ProcessTransferSoil extends BeanProcess<TransferSoilRequest, InterfaceBOSTransferSoil> {

	public ProcessTransferSoil() {
		super(TransferSoilRequest.class, InterfaceBOSTransferSoil.class);
	}

	@Override
	protected String process(InterfaceBOSTransferSoil bean, Session session, TransferSoilRequest request, ABSServiceHeader msgHeader) throws Exception {
		// Unlike most functions here, the session is not passed on: only request and header reach
		// the bean.
		return bean.transferSoil(request, msgHeader);
	}
}
