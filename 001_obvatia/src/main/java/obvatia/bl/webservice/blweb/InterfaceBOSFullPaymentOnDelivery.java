package obvatia.bl.webservice.blweb;

import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.fullpaymentondeliveryrequest.FullPaymentOnDeliveryRequest;
import obvatia.ws.usaepay.web.domain.PDPaymentDto;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * FULLPAYMENTONDELIVERY: a customer pays the whole of a delivery (its packing note) by card. The card is charged
 * through EFSNet and the payment recorded under the packing note's number, unpaid when the charge is declined.
 */
@Service
@Scope("prototype")
public class InterfaceBOSFullPaymentOnDelivery extends InterfaceBOSBasicWebSrv {

	private PDPaymentDto pdPaymentDto;

	@AbsTransactional(doCommit = true)
	public String processFullPaymentOnDelivery(Session session, FullPaymentOnDeliveryRequest request, ABSServiceHeader header)
			throws ServerArchipelException {
		return answer(header, () -> {
			idOf("CUSTOMER", "CUSTOMERNUMBER", request.getCustomerNumber());
			idOf("PACKINGNOTE", "NOTENUMBER", request.getPackingNoteNumber());
			return InterfaceBOSCreditCardPortal.charge(session, pdPaymentDto, request.getCreditCard(), request.getAmount(),
					String.valueOf(request.getPackingNoteNumber()), header.getFunction(), 0);
		});
	}
}
