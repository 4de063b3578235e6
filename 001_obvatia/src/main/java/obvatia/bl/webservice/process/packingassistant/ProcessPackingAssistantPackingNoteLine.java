/*
 * Handles the packing-assistant web service call for packing note lines, and builds the XML reply
 * body for a list of such lines. doExecute unmarshals the request body and the service header from
 * the strings held in the WebServiceRequest. It copies the header's function onto the request,
 * passes both objects to a business bean fetched from Main, and marshals the bean's server
 * response as the reply header. The static convertToXML maps each PackingNoteLine to one PNLT
 * element through convertPersistenObjectToToXML and marshals the result. The bean's server
 * response is read only after its process call, so those two calls must stay in that order.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPackingNoteLine;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelinerequest.PackingAssistantPackingnoteLineRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse.PackingAssistantPackingNoteLineResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse.PackingAssistantPackingNoteLineType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantPackingNoteLine extends WebServiceProcess
{
    /**
     * Set from Main.getBean at the start of every doExecute. It holds the bean between the process
     * call and the later read of its server response.
     */
    private InterfaceBOSPackingAssistantPackingNoteLine interfaceBOSPackingAssistantPackingNoteLine;

    @Override
    public WebServiceResponse doExecute( Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest ) throws JAXBException, Exception
    {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        PackingAssistantPackingnoteLineRequest request;
        ABSServiceHeader msgHeader;
        // The bean is looked up again on each call rather than once per instance.
        interfaceBOSPackingAssistantPackingNoteLine = Main.getBean( InterfaceBOSPackingAssistantPackingNoteLine.class );
        // convert request string to java object
        String jaxbContext = PackingAssistantPackingnoteLineRequest.class.getPackage().getName();
        // The JAXB context path is the package name of the generated request bindings. The cast
        // assumes the body unmarshals to that root type; any other root fails with a
        // ClassCastException.
        request = (PackingAssistantPackingnoteLineRequest) convertXMLToObject( jaxbContext, (String) webServiceRequest.getWebServiceRequest() );
        // convert service header string to java object
        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        msgHeader = (ABSServiceHeader) convertXMLToObject( jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest() );
        // Copies the function named in the header onto the request object before the bean runs.
        webServiceRequest.setFunction( msgHeader.getFunction() );
        // call the bl xml ( service ) , we have to pass the request java object and the
        // service header java object
        webServiceResponse.setWebServiceResponse( interfaceBOSPackingAssistantPackingNoteLine.processPackingAssistantPackingNote( session, request, msgHeader ) );
        // convert service response persistent object to xml string
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        // Reads the server response only after processPackingAssistantPackingNote has returned. It
        // marshals that response with the ABSServiceResponse bindings package as the context.
        webServiceResponse.setWebServiceHeaderResponse( convertObjectToXML( jaxbContext, interfaceBOSPackingAssistantPackingNoteLine.getABSServerResponse() ) );
        return webServiceResponse;
    }

    /**
     * The method produces the xml string for the given packing note lines
     * 
     * @param pnlList packing note lines
     * @param packingNoteID
     * @param statusCode
     * @param language
     * @return xml string 
     */
    public static String convertToXML( ArrayList<PackingNoteLine> pnlList, long packingNoteID, String statusCode, Language language ) throws JAXBException, FileNotFoundException,
            IOException, Exception
    {
        // Creates a new ObjectFactory on each call and passes every argument through unchanged. A
        // null pnlList still yields XML carrying the status code, the packing note ID and an empty
        // line container.
        PackingAssistantPackingNoteLineResponse packingnoteResponseType;
        String jaxbContext = PackingAssistantPackingNoteLineResponse.class.getPackage().getName();
        ObjectFactory objFactory = new ObjectFactory();
        packingnoteResponseType = convertPersistenObjectToToXML( objFactory, pnlList, packingNoteID, statusCode, language );
        String convertedToXML = convertObjectToXML( jaxbContext, packingnoteResponseType );
        return convertedToXML;
    }

    /**
     * The method converts the persistent objects (PackingNoteLine) to the PackingAssistantPackingNoteLineResponse
     * 
     * @param objFactoryResp - object factory instance 
     * @param pnlList
     * @return PackingAssistantPackingNoteLineResponse 
     * @throws JAXBException
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static PackingAssistantPackingNoteLineResponse convertPersistenObjectToToXML( ObjectFactory objFactoryResp, ArrayList pnlList, long packingNoteID, String statusCode,
            Language language ) throws JAXBException, FileNotFoundException, IOException
    {
        PackingAssistantPackingNoteLineResponse packingAssistantPackingNoteLineResponse;
        packingAssistantPackingNoteLineResponse = objFactoryResp.createPackingAssistantPackingNoteLineResponse();
        PackingAssistantPackingNoteLineType packingAssistantPackingNoteLineType;
        packingAssistantPackingNoteLineType = objFactoryResp.createPackingAssistantPackingNoteLineType();

        PackingAssistantPackingNoteLineType.PNLT pnltType;
        // A null list adds no PNLT elements. The empty container is still attached below, so the
        // reply always holds a packingnoteline element.
        if( pnlList != null )
        {
            // Unchecked cast of the raw list. An element that is not a PackingNoteLine throws a
            // ClassCastException here, part way through the loop.
            for( PackingNoteLine pnl : (ArrayList<PackingNoteLine>) pnlList )
            {
                pnltType = objFactoryResp.createPackingAssistantPackingNoteLineTypePNLT();
                pnltType.setPNLID( pnl.getID() );
                // The int sequence goes through its decimal string into the BigInteger the field
                // takes. For example, 3 becomes "3" and then BigInteger 3.
                pnltType.setPS( DatatypeConverter.parseInteger( String.valueOf( pnl.getPackingSequence() ) ) );
                // The product must be non-null. Its code is escaped with formatXMLString before it
                // is stored.
                pnltType.setPC( ABSUtil.formatXMLString( pnl.getProduct().getCode() ) );
                // Looks up the product description for the given language, up to three times. A
                // missing description object or a null text both give "", and otherwise the text
                // is escaped. For example, a product with no entry in that language gets PD "".
                pnltType.setPD( pnl.getProduct().getDescription( language ) == null ? "" : ( pnl.getProduct().getDescription( language ).getDescription() == null ? ""
                        : ABSUtil.formatXMLString( pnl.getProduct().getDescription( language ).getDescription() ) ) );
                // Uses the same null-to-empty rule as the product description, applied to the size
                // definition.
                pnltType.setSD( pnl.getSizeDefinition().getDescription( language ) == null ? "" : ( pnl.getSizeDefinition().getDescription( language ).getDescription() == null ? ""
                        : ABSUtil.formatXMLString( pnl.getSizeDefinition().getDescription( language ).getDescription() ) ) );
                // Uses the same null-to-empty rule again, applied to the finishing method.
                pnltType.setFMD( pnl.getFinishingMethod().getDescription( language ) == null ? "" : ( pnl.getFinishingMethod().getDescription( language ).getDescription() == null ? ""
                        : ABSUtil.formatXMLString( pnl.getFinishingMethod().getDescription( language ).getDescription() ) ) );
                // The ordered and delivered amounts each go through their decimal string into the
                // long value the unsignedInt fields take.
                pnltType.setQO( DatatypeConverter.parseUnsignedInt( String.valueOf( pnl.getToBeDeliveredAmount() ) ) );
                pnltType.setQD( DatatypeConverter.parseUnsignedInt( String.valueOf( pnl.getDeliveredAmount() ) ) );
                // The minimum and maximum come from the product list per customer. Without one,
                // both fields get "0", which parses to 0.
                pnltType.setMINQ( DatatypeConverter.parseUnsignedInt( pnl.getProductListPerCustomer() != null ? String.valueOf( pnl.getProductListPerCustomer().getMinQtyToDeliver() ) : "0" ) );
                pnltType.setMAXQ(DatatypeConverter.parseUnsignedInt( pnl.getProductListPerCustomer() != null ? String.valueOf( pnl.getProductListPerCustomer().getMaxQtyToDeliver() ) : "0" )); 
                packingAssistantPackingNoteLineType.getPNLT().add( pnltType );
            }
        }
        packingAssistantPackingNoteLineResponse.setPackingnoteline( packingAssistantPackingNoteLineType );
        // The status code is escaped, while the packing note ID is copied as given.
        packingAssistantPackingNoteLineResponse.setStatusCode( ABSUtil.formatXMLString(statusCode) );
        packingAssistantPackingNoteLineResponse.setPackingNoteID( packingNoteID );
        return packingAssistantPackingNoteLineResponse;
    }
}
