/*
 * Answers a packing-assistant packing-note web service call and builds the XML for a packing note.
 * doExecute turns the request body and the service header from XML strings into JAXB objects and
 * copies the header's function onto the request. It then passes both to a bean fetched from Main
 * and turns that bean's server response into the response header. The two static helpers map a
 * PackingNote, a map of compressed user instructions keyed by customer ID, and a language ID onto
 * the generated response types and produce the XML.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPackingNote;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoterequest.PackingAssistantPackingnoteRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantContainerType;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantPackingNoteDetailType;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantPackingNoteResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantPackingNoteType;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantRouteChangeType;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse.PackingAssistantUserInstructionsType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.DataFormatException;

import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantPackingNote extends WebServiceProcess
{
	/**
	 * Reassigned on every doExecute call, so the processing call and the later
	 * getABSServerResponse call go to the same bean instance.
	 */
	private InterfaceBOSPackingAssistantPackingNote interfaceBOSPackingAssistantPackingNote;

	public ProcessPackingAssistantPackingNote()
	{
	}

	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL,
			WebServiceRequest webServiceRequest) throws JAXBException, Exception
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPackingAssistantPackingNote = Main.getBean(InterfaceBOSPackingAssistantPackingNote.class);

		// The JAXB context path is the package name of a generated binding class; the same
		// variable is reused below for the header and response-header packages.
		String jaxbContext = PackingAssistantPackingnoteRequest.class.getPackage().getName();
		PackingAssistantPackingnoteRequest request = (PackingAssistantPackingnoteRequest) convertXMLToObject(
				jaxbContext, (String) webServiceRequest.getWebServiceRequest());

		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext, (String) webServiceRequest
				.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		// The body is built before the header response is read, because the header comes from the
		// same bean's getABSServerResponse after processing.
		webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantPackingNote
				.processPackingAssistantPackingNote(session, request, msgHeader));

		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,
				interfaceBOSPackingAssistantPackingNote.getABSServerResponse()));

		return webServiceResponse;
	}

	/**
	 * Marshals the response built by convertPersistenObjectToToXML; with a null packing note the
	 * XML holds an empty response element.
	 */
	public static String convertToXML(PackingNote packingnote, HashMap hm, long languageID) throws JAXBException,
			FileNotFoundException, IOException, Exception
	{
		String jaxbContext = PackingAssistantPackingNoteResponse.class.getPackage().getName();

		ObjectFactory objFactory = new ObjectFactory();

		PackingAssistantPackingNoteResponse packingnoteResponse = convertPersistenObjectToToXML(objFactory,
				packingnote, hm, languageID);

		String convertedToXML = convertObjectToXML(jaxbContext, packingnoteResponse);

		return convertedToXML;

	}

	/**
	 * Returns an empty response for a null note; otherwise the distribution point, department,
	 * status and transport article are dereferenced without null checks and must be present.
	 */
	public static PackingAssistantPackingNoteResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp,
			PackingNote packingnote, HashMap hm, long languageID) throws JAXBException, FileNotFoundException,
			IOException
	{
		PackingAssistantPackingNoteResponse packingnoteResponse = objFactoryResp
				.createPackingAssistantPackingNoteResponse();

		if (packingnote != null)
		{
			PackingAssistantPackingNoteType packingnoteType = objFactoryResp.createPackingAssistantPackingNoteType();
			PackingAssistantPackingNoteDetailType packingnoteDetailType = objFactoryResp
					.createPackingAssistantPackingNoteDetailType();

			// The customer may be null, in which case CN is null and SP is false.
			Customer cust = packingnote.getDistributionPoint().getDepartment().getCustomer();
			packingnoteType.setCN(cust != null ? ABSUtil.formatXMLString(cust.getName()) : null);
			packingnoteType.setNNR(packingnote.getNoteNumber());
			packingnoteType.setPNID(packingnote.getID());
			packingnoteType.setSP(cust != null ? cust.isSuppressPrintDelNote() : false);
			packingnoteType.setSC(packingnote.getStatus().getCode());

			packingnoteDetailType.setSN(packingnote.getStopNumber());
			packingnoteDetailType.setDN(packingnote.getDistributionPoint().getDepartment().getNumber());
			packingnoteDetailType.setDD(ABSUtil.formatXMLString(packingnote.getDistributionPoint().getDepartment()
					.getDescription()));
			packingnoteDetailType.setCPN(packingnote.getDistributionPoint().getDistributionPointNumber());
			packingnoteDetailType.setCPD(ABSUtil.formatXMLString(packingnote.getDistributionPoint().getDescription()));
			// The transport article description is looked up for the given language; when none
			// exists TA is null.
			DescriptionObject desc = packingnote.getTransportArticle().getDescription(new Language(languageID)); 
			packingnoteDetailType.setTA(desc != null ? ABSUtil.formatXMLString(desc.getDescription()) : null);
			packingnoteDetailType.setR(ABSUtil.formatXMLString(packingnote.getRemark()));
			
			// A single container element collects the primary IDs of every PackingNoteContainer
			// that has a container; entries without one are skipped, so C is always set but may
			// hold no PACT entries.
			PackingAssistantContainerType containerType = objFactoryResp.createPackingAssistantContainerType();
			Iterator it = packingnote.getAllPNContainers().iterator();
			while (it.hasNext())
			{
				PackingNoteContainer pnc = (PackingNoteContainer) it.next();
				if (pnc.getContainer() != null)
				{
					PackingAssistantContainerType.PACT pactType = objFactoryResp
							.createPackingAssistantContainerTypePACT();
					pactType.setCPID(ABSUtil.formatXMLString(String.valueOf(pnc.getContainer().getPrimaryID())));
					containerType.getPACT().add(pactType);
				}
			}
			packingnoteDetailType.setC(containerType);

			PackingAssistantUserInstructionsType instructionType = objFactoryResp
					.createPackingAssistantUserInstructionsType();
			try
			{
				// UI is attached only when the map has a non-null list for this customer's ID;
				// otherwise the detail carries no instructions.
				if (hm != null && !hm.isEmpty() && cust != null && hm.get(cust.getID()) != null)
				{
					Iterator crtIter = ((ArrayList) hm.get(cust.getID())).iterator();
					while (crtIter.hasNext())
					{
						PackingAssistantUserInstructionsType.PAUIT pauitType = objFactoryResp
								.createPackingAssistantUserInstructionsTypePAUIT();
						// Each list entry must be a compressed byte array; after unzipping, the
						// first character is dropped, so for example an unzipped "xAB" becomes
						// "AB". An entry that unzips to an empty string makes substring throw,
						// which is not caught here.
						byte[] compressedString = (byte[]) crtIter.next();
						String crtInstruction = ABSUtil.unzipString(compressedString);
						crtInstruction = crtInstruction.substring(1);
						pauitType.setUI(ABSUtil.formatXMLString(crtInstruction));
						instructionType.getPAUIT().add(pauitType);
					}
					packingnoteDetailType.setUI(instructionType);
				}
			}
			catch (UnsupportedEncodingException uee)
			{
				// A failing entry is only logged, but it ends the loop before setUI, so none of
				// this customer's instructions reach the response.
				ExceptionHandlerServer.handleWithLogOnly(uee, "");
			}
			catch (DataFormatException dfe)
			{
				ExceptionHandlerServer.handleWithLogOnly(dfe, "");
			}


			// The route change is built only when both a route and a route control exist.
			PackingAssistantRouteChangeType routeChangeType=null;
			if (packingnote.getRoute()!=null && packingnote.getRouteControl() != null)
			{
				routeChangeType = objFactoryResp
						.createPackingAssistantRouteChangeType();
				
				desc = packingnote.getRoute().getDrivingDay().getDescription(new Language(languageID));
				// FD holds the driving day's description in the requested language, or null when
				// none exists.
				routeChangeType.setFD(desc != null ? desc.getDescription() : null);
				
				routeChangeType.setRCID(packingnote.getRouteControl().getID());						
				routeChangeType.setRNR(packingnote.getRoute().getRouteNumber());
				routeChangeType.setD(ABSUtil.formatXMLString(packingnote.getRoute().getDescription()));
				// The route control quantities are wrapped as BigInteger through valueOf, which
				// takes a long.
				routeChangeType.setQN(BigInteger.valueOf(packingnote.getRouteControl().getQtyNew()));
				routeChangeType.setQP(BigInteger.valueOf(packingnote.getRouteControl().getQtyInProgress()));
				routeChangeType.setQC(BigInteger.valueOf(packingnote.getRouteControl().getQtyCompleted()));
			}
			
			packingnoteResponse.setPackingNote(packingnoteType);
			packingnoteResponse.setPackingNoteDetails(packingnoteDetailType);
			// With a route but no route control, RouteChange is set to null; without a route it is
			// not set at all.
			if (packingnote.getRoute() != null)
				packingnoteResponse.setRouteChange(routeChangeType);
		}

		return packingnoteResponse;
	}
}
