/*
 * Looks up the products for a soil count through the InterfaceBOSProductsSoilCount bean. A static
 * helper turns a list of products into SoilCountResponse XML that holds only their codes.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.product.Product;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSProductsSoilCount;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.soilcountrequest.SoilCountRequest;
import obvatia.webservice.generated.xmlbindings.soilcountresponse.SoilCountResponse;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * PRODUCTSSOILCOUNT: the products a customer's soiled linen is counted in.
 */
public class ProcessProductsSoilCount extends BeanProcess<SoilCountRequest, InterfaceBOSProductsSoilCount> {

	public ProcessProductsSoilCount() {
		// SoilCountRequest and InterfaceBOSProductsSoilCount are passed to the superclass,
		// matching the generic parameters.
		super(SoilCountRequest.class, InterfaceBOSProductsSoilCount.class);
	}

	@Override
	protected String process(InterfaceBOSProductsSoilCount bean, Session session, SoilCountRequest request, ABSServiceHeader msgHeader) throws Exception {
		// The session is forwarded with the request and header, and the bean's String result is
		// returned as is.
		return bean.processProductsSoilCount(session, request, msgHeader);
	}

	/** The codes of the products as the answer's XML. */
	public static String convertToXML(ArrayList<Product> products) throws JAXBException {
		SoilCountResponse response = new SoilCountResponse();
		// Codes are added in list order and duplicates are kept; an empty list yields a response
		// with no product entries. Every element must be non-null, since its code is read.
		for (Product product : products)
			response.getProduct().add(product.getCode());
		// convertObjectToXML receives the response class's package name and the filled response.
		return convertObjectToXML(SoilCountResponse.class.getPackage().getName(), response);
	}
}
