package obvatia.bl.webservice.blweb;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyCreditCardServiceEfsNet;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.cardpaymentresponse.CardPaymentResponse;
import obvatia.webservice.generated.xmlbindings.creditcardportalrequest.CreditCardPortalRequest;
import obvatia.webservice.generated.xmlbindings.creditcardportalrequest.CreditCardType;
import obvatia.ws.usaepay.web.domain.PDPaymentDto;
import obvatia.ws.usaepay.web.domain.PaymentDto;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CREDITCARDPORTAL: a customer pays an invoice by card on the web portal. The card is charged through EFSNet and the
 * payment recorded, unpaid when the charge is declined.
 */
@Service
@Scope("prototype")
public class InterfaceBOSCreditCardPortal extends InterfaceBOSBasicWebSrv {

	private PDPaymentDto pdPaymentDto;

	@AbsTransactional(doCommit = true)
	public String processCreditCardPortal(Session session, CreditCardPortalRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			idOf("INVOICEHEADER", "INVOICENUMBER", request.getInvoiceNumber());
			return charge(session, pdPaymentDto, request.getCreditCard(), request.getAmount(), String.valueOf(request.getInvoiceNumber()),
					header.getFunction(), request.getInvoiceNumber());
		});
	}

	/**
	 * Charges the amount to the card through EFSNet (at the address, for the store and key, of the settings
	 * EFSNETURL, EFSNETSTOREID and EFSNETSTOREKEY of the session's plant) and records the payment: paid the amount
	 * when the charge is approved, nothing when it is declined. The XML of the payment.
	 */
	static String charge(Session session, PDPaymentDto pd, CreditCardType card, double amount, String reference, String paymentMethod,
			long invoiceNumber) throws Exception {
		Plant plant = session.getCurrentBusinessUnit().getPlant();
		AppServer server = AppServer.getInstance();
		ProxyCreditCardServiceEfsNet efsNet = new ProxyCreditCardServiceEfsNet(server.getStringSettingValue(plant, "EFSNETURL"),
				server.getStringSettingValue(plant, "EFSNETSTOREID"), server.getStringSettingValue(plant, "EFSNETSTOREKEY"));
		Object result = efsNet.chargeCreditCard(card.getNumber(), card.getExpirationYear(), card.getExpirationMonth(), amount, reference,
				card.getVerificationValue(), card.getName());
		boolean paid = Boolean.TRUE.equals(PropertyUtils.getProperty(result, "approved"));
		PaymentDto payment = new PaymentDto();
		payment.setRefNum(reference);
		payment.setLast4(card.getNumber().substring(Math.max(0, card.getNumber().length() - 4)));
		payment.setPaymentMethod(paymentMethod);
		payment.setPaidAmount(paid ? amount : 0);
		payment.setInvoiceNumber(invoiceNumber);
		pd.create(payment);
		CardPaymentResponse response = new CardPaymentResponse();
		response.setPaymentID(payment.getID());
		response.setPaid(paid);
		response.setMessage((String) PropertyUtils.getProperty(result, "message"));
		return toXML(response);
	}
}
