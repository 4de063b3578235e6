/*
 * Handles the packing-assistant web service call that lists packing notes, and builds the XML
 * reply body for a list of them. doExecute unmarshals the request body and the service header, and
 * sets the header's function on the request. It then passes both to a business bean from Main and
 * marshals that bean's server response as the reply header. The static convertToXML marshals what
 * convertPersistenObjectToToXML builds, which is one PNT element per PackingNote holding the
 * customer name, note number, ID, suppress-print flag and container count.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPackingNoteList;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistrequest.PackingAssistantPackingNoteListRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse.PackingAssistantPackingNoteListResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse.PackingAssistantPackingNoteType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantPackingNoteList extends WebServiceProcess
{

    /**
     * Reassigned at the start of every doExecute. It is used for both the process call and the
     * later server-response read.
     */
    private InterfaceBOSPackingAssistantPackingNoteList interfaceBOSPackingAssistantPackingNoteList;

    /**
     * Process the packing Assistant Request
     * @param session
     * @param proxyPL
     * @param webServiceRequest
     * @throws JAXBException
     * @throws Exception
     * @return webServiceResponse
     */
    @Override
    public WebServiceResponse doExecute( Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest ) throws JAXBException, Exception
    {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        PackingAssistantPackingNoteListRequest request;
        ABSServiceHeader msgHeader;
        // Fetched from Main on each call, not cached across calls.
        interfaceBOSPackingAssistantPackingNoteList = Main.getBean( InterfaceBOSPackingAssistantPackingNoteList.class );
        // convert request string to java object
        String jaxbContext = PackingAssistantPackingNoteListRequest.class.getPackage().getName();
        // The body must unmarshal to a PackingAssistantPackingNoteListRequest root, or the cast
        // throws.
        request = (PackingAssistantPackingNoteListRequest) convertXMLToObject( jaxbContext, (String) webServiceRequest.getWebServiceRequest() );
        // convert service header string to java object
        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        msgHeader = (ABSServiceHeader) convertXMLToObject( jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest() );
        // call the bl xml ( service ) , we have to pass the request java object and the
        // service header java object
        webServiceRequest.setFunction( msgHeader.getFunction() );
        // The function is copied onto the request object before the bean is called.
        webServiceResponse.setWebServiceResponse( interfaceBOSPackingAssistantPackingNoteList.processPackingAssistantPackingNote( session, request, msgHeader ) );
        // convert service response persistent object to xml string
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        // The bean's server response is read after the process call and marshalled with the
        // ABSServiceResponse bindings package as the context.
        webServiceResponse.setWebServiceHeaderResponse( convertObjectToXML( jaxbContext, interfaceBOSPackingAssistantPackingNoteList.getABSServerResponse() ) );
        return webServiceResponse;
    }

    /**
     * The method converts the persistent objects (PackingNote) to the PackingAssistantPackingNoteListResponse
     * @param objFactoryResp - object factory instance 
     * @param pnList
     * @return PackingAssistantPackingNoteListResponse 
     * @throws JAXBException
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static PackingAssistantPackingNoteListResponse convertPersistenObjectToToXML( ObjectFactory objFactoryResp, ArrayList pnList ) throws JAXBException, FileNotFoundException,
            IOException
    {

        // The response and its note container both come from the caller's factory. The container
        // is attached only in the non-null branch below.
        PackingAssistantPackingNoteListResponse packingNoteListResponse = objFactoryResp.createPackingAssistantPackingNoteListResponse();
        PackingAssistantPackingNoteType packingNoteType = objFactoryResp.createPackingAssistantPackingNoteType();

        PackingAssistantPackingNoteType.PNT pntType;
        // Unlike the line-list converter, a null list leaves packingNote unset on the response. An
        // empty, non-null list still sets an empty container.
        if( pnList != null )
        {
            // Unchecked cast of the raw list. A non-PackingNote element throws a
            // ClassCastException during iteration.
            for( PackingNote pn : (ArrayList<PackingNote>) pnList )
            {
                pntType = objFactoryResp.createPackingAssistantPackingNoteTypePNT();
                // Each note needs a non-null customer, whose name is escaped here and read again
                // for SP.
                pntType.setCN( ABSUtil.formatXMLString( pn.getCustomer().getName() ) );
                pntType.setNNR( pn.getNoteNumber() );
                pntType.setPNID( pn.getID() );
                // SP carries the customer's suppress-print-delivery-note setting as a boolean.
                pntType.setSP( pn.getCustomer().isSuppressPrintDelNote() );
                packingNoteType.getPNT().add( pntType );
                // The element is already in the list. Setting the container count afterwards still
                // reaches the output, because the list holds the same object.
                pntType.setPNCN( pn.getContainersNumber() );
            }
            packingNoteListResponse.setPackingNote( packingNoteType );
        }
        return packingNoteListResponse;
    }

    /**
     * The method produces the xml string for the given packing notes
     * @param pnList
     * @return xml string 
     */
    public static String convertToXML( ArrayList<PackingNote> pnList ) throws JAXBException, FileNotFoundException, IOException, Exception
    {
        PackingAssistantPackingNoteListResponse packingnoteResponse;
        String jaxbContext = PackingAssistantPackingNoteListResponse.class.getPackage().getName();
        ObjectFactory objFactory = new ObjectFactory();
        // A null list gives XML with no packingNote element, since the converter skips setting it.
        packingnoteResponse = convertPersistenObjectToToXML( objFactory, pnList );
        String convertedToXML = convertObjectToXML( jaxbContext, packingnoteResponse );
        return convertedToXML;

    }
}
