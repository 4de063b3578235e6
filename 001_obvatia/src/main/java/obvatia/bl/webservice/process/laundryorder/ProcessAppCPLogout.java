/*
 * Serves a web-service call whose request and reply are the packing assistant count messages for a
 * packing note. doExecute parses the request body and the service header from XML and copies the
 * header's function onto the request. It then passes both, with the session, to the packing
 * assistant bean, and returns the bean's result as the body and the bean's server response,
 * marshalled, as the header. convertToXML and convertPersistenObjectToToXML turn a list of packing
 * note lines, a note ID, a status code and a language into a PackingAssistantCountResponse and
 * marshal it to a string.
 */
package obvatia.bl.webservice.process.laundryorder;

import obvatia.bl.Main;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantCount;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantcountrequest.PackingAssistantCountRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantcountresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantcountresponse.PackingAssistantCountResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantcountresponse.PackingAssistantPackingNoteLineType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBException;

public class ProcessAppCPLogout extends WebServiceProcess{

	private InterfaceBOSPackingAssistantCount interfaceBOSPackingAssistantCount;

	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,WebServiceRequest webServiceRequest) 
	throws 	JAXBException, Exception {
		
		// Create web service response object
		WebServiceResponse webServiceResponse=new WebServiceResponse();
		
		// The bean is fetched on each call and kept in the field, so processing and the header
		// read below use the same bean.
		interfaceBOSPackingAssistantCount = (InterfaceBOSPackingAssistantCount) Main.getBean(InterfaceBOSPackingAssistantCount.class);
		
		// Get details from passed messages
		String jaxbContext;
		jaxbContext = PackingAssistantCountRequest.class.getPackage().getName();
		// The request package name is the JAXB context path for the body.
		PackingAssistantCountRequest request = (PackingAssistantCountRequest) convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceRequest());
		
		jaxbContext=ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader =(ABSServiceHeader)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceHeaderRequest());
		// The header's function is copied onto the request before processing, so later users of
		// webServiceRequest see it.
		webServiceRequest.setFunction(msgHeader.getFunction());
		
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantCount.processPackingAssistantPackingNote(session, request,msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// The server response is read from the bean only after processPackingAssistantPackingNote
		// has returned, then marshalled as the header part.
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext, interfaceBOSPackingAssistantCount.getABSServerResponse()));

		return webServiceResponse;
	}

	
	/**
	 * The language decides which descriptions are written; an exception from building or
	 * marshalling reaches the caller.
	 */
	public static String convertToXML (ArrayList<PackingNoteLine> pnlList, long packingNoteID,String statusCode, Language language) throws JAXBException, FileNotFoundException, IOException, Exception{
		String convertedToXML;
		String jaxbContext;
		jaxbContext = PackingAssistantCountResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PackingAssistantCountResponse packingnoteResponseType = convertPersistenObjectToToXML(objFactory, pnlList,packingNoteID, statusCode,language);
		convertedToXML = convertObjectToXML (jaxbContext, packingnoteResponseType);
		return convertedToXML;
	}
	
	
	public static PackingAssistantCountResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, ArrayList pnlList, long packingNoteID,String statusCode, Language language) throws JAXBException, FileNotFoundException, IOException
	{ 
		PackingAssistantCountResponse packingAssistantCountResponse = objFactoryResp.createPackingAssistantCountResponse();
			// One container holds every line. It is attached to the response only when pnlList is
			// non-null, so a null list leaves CountProduct unset, while an empty list yields an
			// empty container.
			PackingAssistantPackingNoteLineType packingNoteLineType = objFactoryResp.createPackingAssistantPackingNoteLineType();
			packingAssistantCountResponse.setPackingNoteID(packingNoteID);
			packingAssistantCountResponse.setStatusCode(ABSUtil.formatXMLString(statusCode));
			if(pnlList != null)
			{
				// The raw list is cast, so elements must be PackingNoteLine. Each line needs a
				// non-null product, size definition and finishing method, because their
				// descriptions are read without a check.
				for(PackingNoteLine pnl : (ArrayList<PackingNoteLine>) pnlList)
				{
					// A new PNL entry is made for each line, so every list element is its own
					// object.
					PackingAssistantPackingNoteLineType.PNL pnlType = objFactoryResp.createPackingAssistantPackingNoteLineTypePNL();
					pnlType.setPNLID(pnl.getID());
					// The packing sequence becomes a BigInteger through its decimal string, e.g. 3
					// becomes "3" and then BigInteger 3.
					pnlType.setPS( DatatypeConverter.parseInteger(String.valueOf(pnl.getPackingSequence())));
					pnlType.setPC(ABSUtil.formatXMLString(pnl.getProduct().getCode()));
					// The description in the given language, or an empty string when that language
					// has no description object or its text is null; the same lookup runs up to
					// three times.
					pnlType.setPD(pnl.getProduct().getDescription(language) != null && pnl.getProduct().getDescription(language).getDescription()!=null?ABSUtil.formatXMLString(pnl.getProduct().getDescription(language).getDescription()):"");
					pnlType.setSD(pnl.getSizeDefinition().getDescription(language) != null && pnl.getSizeDefinition().getDescription(language).getDescription() != null ?ABSUtil.formatXMLString(pnl.getSizeDefinition().getDescription(language).getDescription()):"");
					pnlType.setFMD(pnl.getFinishingMethod().getDescription(language) != null && pnl.getFinishingMethod().getDescription(language).getDescription() != null?ABSUtil.formatXMLString(pnl.getFinishingMethod().getDescription(language).getDescription()):"");
					// Amounts pass through their decimal string into parseUnsignedInt, which
					// yields a long, e.g. 12 becomes "12" and then 12L.
					pnlType.setQO(DatatypeConverter.parseUnsignedInt(String.valueOf(pnl.getToBeDeliveredAmount())));
					pnlType.setQD(DatatypeConverter.parseUnsignedInt(String.valueOf(pnl.getDeliveredAmount())));
					// Without per-customer product list data, both the minimum and the maximum
					// quantity are sent as 0.
					pnlType.setMINQD(DatatypeConverter.parseUnsignedInt( pnl.getProductListPerCustomer() !=null ? String.valueOf(pnl.getProductListPerCustomer().getMinQtyToDeliver()):"0"));
					pnlType.setMAXQD(DatatypeConverter.parseUnsignedInt( pnl.getProductListPerCustomer() !=null ? String.valueOf(pnl.getProductListPerCustomer().getMaxQtyToDeliver()):"0"));
					
					packingNoteLineType.getPNL().add(pnlType);		
				}
				packingAssistantCountResponse.setCountProduct(packingNoteLineType);
			}
				
			return packingAssistantCountResponse;
		}
}
