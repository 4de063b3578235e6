/*
 * Answers the app's product request through the shared execute flow, with processAppCPProduct
 * building the body. The static convertToXML turns web order lines into P elements, with
 * descriptions in the language it is given.
 */
package obvatia.bl.webservice.process.laundryorder;

import obvatia.bl.Main;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.WebOrderLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.laundryorder.InterfaceBOSAppCPProduct;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.appcpproductrequest.AppCPProductRequest;
import obvatia.webservice.generated.xmlbindings.appcpproductresponse.AppCPProductResponse;
import obvatia.webservice.generated.xmlbindings.appcpproductresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.appcpproductresponse.ProductType;

import java.util.ArrayList;

import javax.xml.bind.JAXBException;

/**
 * APPCPPRODUCT: the products a web user of the laundry-order app can order for a department on a delivery date.
 */
public class ProcessAppCPProduct extends WebServiceProcess {

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		InterfaceBOSAppCPProduct bean = Main.getBean(InterfaceBOSAppCPProduct.class);
		// Session, request and header all go to the bean.
		return execute(webServiceRequest, AppCPProductRequest.class, bean, (request, header) -> bean.processAppCPProduct(session, request, header));
	}

	/**
	 * @param pldpList the products of the distribution points as web order lines with their ordered quantity
	 * @param languageID the language of the descriptions
	 */
	public static String convertToXML(ArrayList pldpList, long languageID) throws JAXBException {
		// One factory builds the response and every product element.
		ObjectFactory objFactory = new ObjectFactory();
		AppCPProductResponse response = objFactory.createAppCPProductResponse();
		// The raw list is cast to web order lines, so any other element type fails with a
		// ClassCastException here.
		for (WebOrderLine line : (ArrayList<WebOrderLine>) pldpList) {
			ProductListPerDistributionPoint pldp = line.getProductListPerDistributionPoint();
			ProductType productType = objFactory.createProductType();
			productType.setID(pldp.getID());
			productType.setDP(pldp.getDistributionPoint().getDistributionPointNumber());
			productType.setPC(pldp.getProduct().getCode());
			// Product and size descriptions go through description, so a missing size definition
			// gives a null SD and not a failure.
			productType.setPD(description(pldp.getProduct(), languageID));
			productType.setSD(description(pldp.getSizeDefinition(), languageID));
			// O is the quantity on the web order line, that is, the amount already ordered.
			productType.setO(line.getQuantity());
			response.getP().add(productType);
		}
		return convertObjectToXML(AppCPProductResponse.class.getPackage().getName(), response);
	}

	/**
	 * Null gives null; otherwise the description is in the requested language.
	 */
	private static String description(PersistentObjectDesc object, long languageID) {
		return object != null ? object.getDescription(languageID) : null;
	}
}
