/*
 * Serves the picking-assistant call that returns one pick line with its quantity, and builds that
 * answer as XML. doExecute follows the same unmarshal, process and marshal path as the other
 * picking-assistant processes, with the business bean producing the body and its server response
 * becoming the header. convertToXML wraps convertPersistentObjectToXML, which maps a DTOPickList
 * onto the generated PickLine type, adds work-order-line modifications and emblems as nested
 * lists, and sets a status code. When no DTO is given, the response still carries the requested
 * pick list ID and status code "30".
 */
package obvatia.bl.webservice.process.pickingassistant;

import obvatia.bl.Main;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.garment.WorkOrderLineModification;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.pickingassistant.InterfaceBOSPickingAssistantPickLineAndQuantity;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dto.garment.DTOPickList;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityrequest.PickingAssistantPickLineAndQuantityRequest;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityresponse.PickingAssistantPickLineAndQuantityResponse;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityresponse.PicklistEmblemType;
import obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityresponse.PicklistModificationsType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBException;

public class ProcessPickingAssistantPickLineAndQuantity extends WebServiceProcess
{
	/**
	 * Fetched again on each doExecute; the same instance answers the process call and then
	 * supplies the server response for the header.
	 */
	private InterfaceBOSPickingAssistantPickLineAndQuantity interfaceBOSPickingAssistantPickLineAndQuantity;
	
	@Override
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws JAXBException, Exception 
	{
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		interfaceBOSPickingAssistantPickLineAndQuantity = Main.getBean(InterfaceBOSPickingAssistantPickLineAndQuantity.class);
		String jaxbContext;
		jaxbContext = PickingAssistantPickLineAndQuantityRequest.class.getPackage().getName();
		PickingAssistantPickLineAndQuantityRequest request = (PickingAssistantPickLineAndQuantityRequest)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceRequest());
		jaxbContext = ABSServiceHeader.class.getPackage().getName();
		ABSServiceHeader msgHeader = (ABSServiceHeader)convertXMLToObject(jaxbContext, (String)webServiceRequest.getWebServiceHeaderRequest());
		webServiceRequest.setFunction(msgHeader.getFunction());
		webServiceResponse.setWebServiceResponse(interfaceBOSPickingAssistantPickLineAndQuantity.processPickingAssistantPickLineAndQuantity(session, request, msgHeader));
		jaxbContext = ABSServiceResponse.class.getPackage().getName();
		// Must stay after the process call above, because it marshals whatever server response
		// that same bean holds at this point.
		webServiceResponse.setWebServiceHeaderResponse(this.convertObjectToXML(jaxbContext, interfaceBOSPickingAssistantPickLineAndQuantity.getABSServerResponse()));
		return webServiceResponse;
	}//end method doExecute.....
	
	/**
	 * pickListID is only used when dtoPickList is null, to fill the response's pick list ID;
	 * languageID is passed on to convertPersistentObjectToXML.
	 */
	public static String convertToXML(DTOPickList dtoPickList, long pickListID, long languageID) throws JAXBException, FileNotFoundException, IOException
	{
		String jaxbContext = PickingAssistantPickLineAndQuantityResponse.class.getPackage().getName();
		ObjectFactory objFactory = new ObjectFactory();
		PickingAssistantPickLineAndQuantityResponse pickLineAndQuantityResponse = convertPersistentObjectToXML(objFactory, dtoPickList, pickListID, languageID);
		String convertedToXML = WebServiceProcess.convertObjectToXML(jaxbContext, pickLineAndQuantityResponse);
		return convertedToXML;
	}//end method convertToXML.....
	
	public static PickingAssistantPickLineAndQuantityResponse convertPersistentObjectToXML(ObjectFactory objFactoryResp, DTOPickList dtoPickListLine, long pickListID, long languageID) throws JAXBException, FileNotFoundException, IOException
	{
		// The modification and emblem containers are created up front but attached to the pick
		// line only if their source lists are non-empty.
		PickingAssistantPickLineAndQuantityResponse pickLineAndQuantityResponse = objFactoryResp.createPickingAssistantPickLineAndQuantityResponse(); 
		PickingAssistantPickLineAndQuantityResponse.PickLine plt = objFactoryResp.createPickingAssistantPickLineAndQuantityResponsePickLine();
		PicklistModificationsType modificationsType = objFactoryResp.createPicklistModificationsType();
		PicklistEmblemType emblemsType = objFactoryResp.createPicklistEmblemType();
		
		if(dtoPickListLine!=null)
		{
			// With a DTO present, the pick list ID comes from the DTO rather than from the
			// pickListID argument.
			pickLineAndQuantityResponse.setPickListID(dtoPickListLine.getPickListID());
			plt.setPLID(dtoPickListLine.getID());
			plt.setPS(dtoPickListLine.getPickListPickingSequenceID());
			plt.setSLID(dtoPickListLine.getStockroomLocationID());
			plt.setSLUI(ABSUtil.formatXMLString(dtoPickListLine.getStockroomLocationUniqueID()));
			plt.setPC(ABSUtil.formatXMLString(dtoPickListLine.getProductCode()));
			// The three descriptions map null to an empty string before formatting; codes,
			// customer name and instructions go to ABSUtil.formatXMLString as returned.
			plt.setPCD(dtoPickListLine.getProductDescription()!=null ? ABSUtil.formatXMLString(dtoPickListLine.getProductDescription()) : "");
			plt.setSC(ABSUtil.formatXMLString(dtoPickListLine.getSizeCode()));
			plt.setSCD(dtoPickListLine.getSizeDescription()!=null ? ABSUtil.formatXMLString(dtoPickListLine.getSizeDescription()) : "");
			plt.setGC(ABSUtil.formatXMLString(dtoPickListLine.getGradeCode()));
			plt.setGD(dtoPickListLine.getGradeDescription()!=null ? ABSUtil.formatXMLString(dtoPickListLine.getGradeDescription()) : "");
			plt.setCNO(dtoPickListLine.getCustomerNumber());
			plt.setCAN(ABSUtil.formatXMLString(dtoPickListLine.getCustomerName()));
			// Quantity to pick and forced stock become BigInteger for the XML integer fields; a
			// forced stock of 5 becomes BigInteger 5.
			plt.setQTP(BigInteger.valueOf(dtoPickListLine.getQtyToPick()));
			plt.setINS(ABSUtil.formatXMLString(dtoPickListLine.getInstructions()));
			plt.setFSC(BigInteger.valueOf(dtoPickListLine.getForcedStock()));
			////////////////////// Modificaton - Emblem
			if(dtoPickListLine.getWorkOrderLineModifList()!=null && dtoPickListLine.getWorkOrderLineModifList().size()>0)
			{
				// Items are added to the list returned by the generated getter, which is the live
				// list inside modificationsType rather than a copy.
				List<PicklistModificationsType.Modification> wolmModificationsList = modificationsType.getModification();
				for (WorkOrderLineModification modification : dtoPickListLine.getWorkOrderLineModifList())
				{
					PicklistModificationsType.Modification mdfType = objFactoryResp.createPicklistModificationsTypeModification();
					// A modification with no work order line gets WOLID -1 instead of failing on
					// the null.
					mdfType.setWOLID(modification.getWorkOrderLine()!=null ? modification.getWorkOrderLine().getID() : -1);					
					mdfType.setMS(BigInteger.valueOf(modification.getSequenceNumber()));
					mdfType.setMC(ABSUtil.formatXMLString(modification.getCode()));
					mdfType.setMD(ABSUtil.formatXMLString(modification.getLegacyModificationCode()));
					wolmModificationsList.add(mdfType);				
				}//end for.....
				plt.setPLM(modificationsType);
			}//end if.....
			if(dtoPickListLine.getWorkOrderLineEmblemList()!=null && dtoPickListLine.getWorkOrderLineEmblemList().size()>0)
			{
				List<PicklistEmblemType.Emblem> wolmEmblemList = emblemsType.getEmblem();
				for (WorkOrderLineEmblem emblem : dtoPickListLine.getWorkOrderLineEmblemList())
				{
					PicklistEmblemType.Emblem embType = objFactoryResp.createPicklistEmblemTypeEmblem();
					// An emblem whose work order line or emblem template is null is still added,
					// only without WOLID, code or description set, so the emblem list keeps one
					// entry per source emblem.
					if(emblem.getWorkOrderLine()!=null && emblem.getWorkOrderLine().getEmblemTemplate()!=null)
					{
						embType.setWOLID(emblem.getWorkOrderLine().getID());
						embType.setEC(ABSUtil.formatXMLString(emblem.getWorkOrderLine().getEmblemTemplate().getCode()));
						embType.setED(ABSUtil.formatXMLString(emblem.getWorkOrderLine().getEmblemTemplate().getDescription()));
					}//end if.....
					wolmEmblemList.add(embType);
				}//end for.....
				plt.setPLE(emblemsType);
			}//end if.....
			////////////////////// End Modificaton - Emblem
			pickLineAndQuantityResponse.setStatusCode(String.valueOf(dtoPickListLine.getStatusCode()));
			// The status code just above is the string form of the DTO's status code; the pick
			// line is attached last, after its nested lists are in place.
			pickLineAndQuantityResponse.setPickLine(plt);
		}
		else
		{
			// No DTO: the response echoes the requested pick list ID, carries no pick line and
			// reports status 30, marked in the code as no record found.
			pickLineAndQuantityResponse.setPickListID(pickListID);
			pickLineAndQuantityResponse.setPickLine(null);
			pickLineAndQuantityResponse.setStatusCode("30"); // No record found.
		}//end if.....
		return pickLineAndQuantityResponse;
	}//end method convertPersistentObjectToXML.....

}//end class.....
