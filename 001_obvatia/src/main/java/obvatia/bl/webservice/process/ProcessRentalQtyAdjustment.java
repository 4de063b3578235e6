/*
 * Handles a "rental quantity adjustment" web-service call. It unmarshals the request and header,
 * and passes both to the adjustment bean. The bean's result becomes the response body. The header
 * response is read from that bean after processing. The static convertToXML builds the response
 * XML from a list of domain adjustments, either with full details or with IDs only.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.blweb.InterfaceBOSRentalQtyAdjustment;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;
import obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest.RentalQtyAdjustmentRequest;
import obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest.RentalQtyAdjustmentType;
import obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentresponse.RentalQtyAdjustmentIDType;
import obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentresponse.RentalQtyAdjustmentResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.JAXBException;

public class ProcessRentalQtyAdjustment extends WebServiceProcess {
	
	/**
	 * Assigned at the start of each doExecute call, before processing and before the
	 * header-response step, which both read it.
	 */
	InterfaceBOSRentalQtyAdjustment interfaceBOSRentalQtyAdjustment;

	@Override
	public WebServiceResponse doExecute(Session session,
			ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest)
			throws ServerArchipelException, Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        interfaceBOSRentalQtyAdjustment = (InterfaceBOSRentalQtyAdjustment) Main.getBean(InterfaceBOSRentalQtyAdjustment.class);
        
       	String jaxbContext =  RentalQtyAdjustmentRequest.class.getPackage().getName();
       	RentalQtyAdjustmentRequest rqaRequest = (RentalQtyAdjustmentRequest)convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceRequest());
       	jaxbContext = ABSServiceHeader.class.getPackage().getName();
       	ABSServiceHeader msgHeader = (ABSServiceHeader)convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceHeaderRequest());
       	webServiceRequest.setFunction(msgHeader.getFunction());
        // The header response below is built only after this call has returned.
        webServiceResponse.setWebServiceResponse(interfaceBOSRentalQtyAdjustment.processRentalQtyAdjustment(rqaRequest,msgHeader));
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,interfaceBOSRentalQtyAdjustment.getABSServerResponse()));        
		return webServiceResponse;
	}
	
	/**
	 * Each element of responseArray is cast to RentalQuantityAdjustment. isRetrieve chooses
	 * between a full description of each adjustment and an entry that holds only its ID.
	 */
	public static String convertToXML(ArrayList responseArray, boolean isRetrieve)throws JAXBException, FileNotFoundException, IOException {
		String jaxbContext = RentalQtyAdjustmentResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		// Anonymous subclass whose createUniquePLPDPType returns a plain new UniquePLPDPType. It
		// supplies the product-list key that is nested in each retrieved adjustment.
		obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.ObjectFactory plpdpObjFactory = new obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.ObjectFactory() {
			
			@Override
			public UniquePLPDPType createUniquePLPDPType() {				
				return new UniquePLPDPType();
				}
		};
		obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest.ObjectFactory rqaObjFactory = new obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest.ObjectFactory();
		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes = new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
		RentalQtyAdjustmentResponse rqaResponse = objFactory.createRentalQtyAdjustmentResponse();
		if (responseArray != null && responseArray.size() > 0) {
			Iterator itList = responseArray.iterator();
			while (itList.hasNext()) {
				RentalQtyAdjustmentIDType rqaIDType = objFactory.createRentalQtyAdjustmentIDType();
				RentalQuantityAdjustment rqa = (RentalQuantityAdjustment) itList.next();
				// Copies reason, date, remark and quantity, then the distribution point key. The
				// key is read through the chain distribution point, department, customer, product,
				// size definition and finishing method, so a null at any link throws
				// NullPointerException.
				if (isRetrieve){
					RentalQtyAdjustmentType rqaType = rqaObjFactory.createRentalQtyAdjustmentType();
					UniquePLPDPType uniqPldpType = plpdpObjFactory.createUniquePLPDPType();
					rqaType.setProductListPerDistributionPoint(uniqPldpType);
					rqaType.setReasonCode(rqa.getReasonCode().getCode());
					// The adjustment date is converted to the generic timestamp binding with the
					// shared generic-types factory.
					rqaType.setAdjustmentDate(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, rqa.getAdjustmentDate()));
					rqaType.setRemark(rqa.getRemark());
					rqaType.setQuantity(BigInteger.valueOf(rqa.getQuantity()));
					uniqPldpType.setCustomerNumber(rqa.getProductListPerDistributionPoint().getDistributionPoint().getDepartment().getCustomer().getNumber());
					uniqPldpType.setDepartmentNumber(BigInteger.valueOf(rqa.getProductListPerDistributionPoint().getDistributionPoint().getDepartment().getNumber()));
					uniqPldpType.setDistributionPointNumber(rqa.getProductListPerDistributionPoint().getDistributionPoint().getDistributionPointNumber());
					uniqPldpType.setProductCode(rqa.getProductListPerDistributionPoint().getProduct().getCode());
					uniqPldpType.setSizeDefinitionCode(rqa.getProductListPerDistributionPoint().getSizeDefinition().getCode());
					uniqPldpType.setFinishingMethodCode(rqa.getProductListPerDistributionPoint().getFinishingMethod().getCode());
					rqaIDType.setRentalQtyAdjustment(rqaType);
					// The adjustment's system user ID is written into the response's circInventory
					// field.
					rqaIDType.setCircInventory(rqa.getSystemUserID());
				} else {
					rqaIDType.setRentalQtyAdjustmentID(-1L);
					rqaIDType.setRentalQtyAdjustment(null);
				}
				// Each entry ends up carrying the adjustment's own ID, whichever branch was taken.
				rqaIDType.setRentalQtyAdjustmentID(rqa.getID());
				rqaResponse.getRentalQtyAdjustmentID().add(rqaIDType);
			}
		} else {
			// For a null or empty list, the response still holds exactly one entry, with ID -1 and
			// no adjustment details.
			RentalQtyAdjustmentIDType rqaIDType = objFactory.createRentalQtyAdjustmentIDType();
			rqaIDType.setRentalQtyAdjustmentID(-1L);
			rqaIDType.setRentalQtyAdjustment(null);
			rqaResponse.getRentalQtyAdjustmentID().add(rqaIDType);
		}
		String convertedToXML = convertObjectToXML(jaxbContext,rqaResponse);		
		return convertedToXML;
	}

}
