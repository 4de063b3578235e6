package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPrint;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantprintrequest.PackingAssistantPrintRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantprintresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantprintresponse.PackingAssistantPrintResponse;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantPrint extends WebServiceProcess
{

    private InterfaceBOSPackingAssistantPrint interfaceBOSPackingAssistantPrint;

    /**
     * Get the Print request for a given packingnote id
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
        PackingAssistantPrintRequest request;
        ABSServiceHeader msgHeader;
        interfaceBOSPackingAssistantPrint = Main.getBean( InterfaceBOSPackingAssistantPrint.class );
        // convert request string to java object
        String jaxbContext = PackingAssistantPrintRequest.class.getPackage().getName();
        request = (PackingAssistantPrintRequest) convertXMLToObject( jaxbContext, (String) webServiceRequest.getWebServiceRequest() );
        // convert service header string to java object
        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        msgHeader = (ABSServiceHeader) convertXMLToObject( jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest() );
        // call the bl xml ( service ) , we have to pass the request java object and the
        // service header java object
        webServiceRequest.setFunction( msgHeader.getFunction() );
        webServiceResponse.setWebServiceResponse( interfaceBOSPackingAssistantPrint.processPackingAssistantPackingNote( session, request, msgHeader ) );
        // convert service response persistent object to xml string
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        webServiceResponse.setWebServiceHeaderResponse( convertObjectToXML( jaxbContext, interfaceBOSPackingAssistantPrint.getABSServerResponse() ) );
        return webServiceResponse;
    }

    /**
     * The method produces the xml string for the given packing note id
     * 
     * @param packingNoteID - The ID of the packingnote
     * @return xml string 
     */
    public static String convertToXML( long packingNoteID ) throws JAXBException, FileNotFoundException, IOException, Exception
    {
        PackingAssistantPrintResponse packingnoteResponseType;
        String jaxbContext = PackingAssistantPrintResponse.class.getPackage().getName();
        ObjectFactory objFactory = new ObjectFactory();
        packingnoteResponseType = convertPersistenObjectToToXML( objFactory, packingNoteID );
        String convertedToXML = convertObjectToXML( jaxbContext, packingnoteResponseType );
        return convertedToXML;
    }

    /**
     * This method simply converts the send packing note id into the xml response
     * 
     * @param objFactoryResp - object factory instance 
     * @param packingNoteID - The ID of the packingnote
     * @return PackingAssistantPrintResponse 
     * @throws JAXBException
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static PackingAssistantPrintResponse convertPersistenObjectToToXML( ObjectFactory objFactoryResp, long packingNoteID ) throws JAXBException, FileNotFoundException, IOException
    {
        PackingAssistantPrintResponse packingAssistantPrintResponse = objFactoryResp.createPackingAssistantPrintResponse();
        packingAssistantPrintResponse.setPNID( packingNoteID );
        return packingAssistantPrintResponse;
    }
}
