package obvatia.bl.webservice.process;

import obvatia.bl.webservice.blweb.InterfaceBOSTransferSoil;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.transfersoilrequest.TransferSoilRequest;

/**
 * TRANSFERSOIL: the open soil count of the batch goes to the distribution point.
 */
public class ProcessTransferSoil extends GarmentFunctionProcess<InterfaceBOSTransferSoil, TransferSoilRequest> {

	public ProcessTransferSoil() {
		super(InterfaceBOSTransferSoil.class, TransferSoilRequest.class);
	}

	@Override
	protected String process(InterfaceBOSTransferSoil bean, TransferSoilRequest request, ABSServiceHeader msgHeader) throws Exception {
		return bean.transferSoil(request, msgHeader);
	}
}
