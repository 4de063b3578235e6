package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.webservice.process.ProcessCreditCardPortal;
import obvatia.bl.webservice.process.ProcessFullPaymentOnDelivery;
import obvatia.dal.TestWork;
import obvatia.ws.usaepay.web.domain.PDPaymentDto;
import obvatia.ws.usaepay.web.domain.PaymentDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The card payment functions with the EFSNet stand-in on the classpath: its charges are declined. */
class CardPaymentFunctionsTest {

	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";
	private static final String CARD = "<CreditCard><Number>4111111111111111</Number><ExpirationYear>2030</ExpirationYear><ExpirationMonth>12</ExpirationMonth>"
			+ "<VerificationValue>123</VerificationValue><Name>J SMITH</Name></CreditCard>";

	@BeforeAll
	static void start() throws Exception {
		TestServer.startInMemory("cardpayments");
		WebServiceCall.addUser();
		Main.getBean(TestWork.class).sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (1, 100, 'Hotel')",
				"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER) values (1, 9001)",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER) values (1, 5001)",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, NAME, SETTINGVALUE) values (901, 'EFSNETURL', 'https://efsnet.invalid/'), "
						+ "(902, 'EFSNETSTOREID', 'S1'), (903, 'EFSNETSTOREKEY', 'K1')");
	}

	@AfterAll
	static void stop() {
		Main.stop();
	}

	@Test
	void declinedChargesAreRecordedAsUnpaidPayments() throws Exception {
		WebServiceCall answer = WebServiceCall.run(new ProcessCreditCardPortal(), "CREDITCARDPORTAL", null, null, "<CreditCardPortalRequest xmlns=\"" + NS
				+ "CreditCardPortalRequest\"><InvoiceNumber>9001</InvoiceNumber><Amount>25.5</Amount>" + CARD + "</CreditCardPortalRequest>");
		assertTrue(answer.header.contains("<ResponseCode>OK</ResponseCode>"), answer.header);
		assertTrue(answer.response.contains("<Paid>false</Paid><Message>Charge of 25.5 to the card ending 1111 declined</Message>"), answer.response);
		long id = Long.parseLong(answer.response.replaceAll(".*<PaymentID>(\\d+)<.*", "$1"));
		PaymentDto payment = Main.getBean(TestWork.class).run(() -> Main.getBean(PDPaymentDto.class).loadByID(id));
		assertEquals("9001 1111 CREDITCARDPORTAL 0.0 9001", payment.getRefNum() + " " + payment.getLast4() + " " + payment.getPaymentMethod() + " "
				+ payment.getPaidAmount() + " " + payment.getInvoiceNumber());

		answer = WebServiceCall.run(new ProcessFullPaymentOnDelivery(), "FULLPAYMENTONDELIVERY", null, null, "<FullPaymentOnDeliveryRequest xmlns=\"" + NS
				+ "FullPaymentOnDeliveryRequest\"><CustomerNumber>100</CustomerNumber><PackingNoteNumber>5001</PackingNoteNumber><Amount>40</Amount>"
				+ CARD.replace("<", "<c:").replace("<c:/", "</c:").replace("<c:CreditCard>", "<CreditCard xmlns:c=\"" + NS + "CreditCardPortalRequest\">")
						.replace("</c:CreditCard>", "</CreditCard>")
				+ "</FullPaymentOnDeliveryRequest>");
		assertTrue(answer.response.contains("<Paid>false</Paid>"), answer.header + answer.response);
		assertEquals("[5001 FULLPAYMENTONDELIVERY 0.0]", Main.getBean(TestWork.class).rows("select REFNUM || ' ' || PAYMENTMETHOD || ' ' || PAIDAMOUNT "
				+ "from PAYMENTDTO where PAYMENTMETHOD = 'FULLPAYMENTONDELIVERY'").toString());
	}
}
