/*
 * Handles a packing assistant process web-service call: doExecute unmarshals the request body and
 * header XML strings, copies the header's function onto the request, hands both with the session
 * to the business bean fetched from Main, and marshals that bean's header response back to XML.
 * The static convertToXML path builds the body reply from a packing note ID and a status code and
 * marshals it into a string. Each JAXB conversion is given the package name of the bound class as
 * its context path.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantProcess;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantprocessrequest.PackingAssistantProcessRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantprocessresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantprocessresponse.PackingAssistantProcessResponse;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantProcess extends WebServiceProcess {

    /**
     * Business bean looked up from Main again on every doExecute call; the header response is
     * later read from this same instance.
     */
    private InterfaceBOSPackingAssistantProcess interfaceBOSPackingAssistantProcess;

    @Override
    public WebServiceResponse doExecute(Session session,
            ProxyCallbackProgressListener proxyPL,
            WebServiceRequest webServiceRequest) throws JAXBException, Exception {

        WebServiceResponse webServiceResponse = new WebServiceResponse();
        this.interfaceBOSPackingAssistantProcess = (InterfaceBOSPackingAssistantProcess) Main.getBean(InterfaceBOSPackingAssistantProcess.class);

        //Conversion of XML-Request into PackingAssistantProcessRequest
        String jaxbContext = PackingAssistantProcessRequest.class.getPackage().getName();
        // Body and header arrive as separate objects cast to String, so a request holding any
        // other type fails here with ClassCastException before any business work starts.
        PackingAssistantProcessRequest request = (PackingAssistantProcessRequest) convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceRequest());

            //Conversion of XML-Request header into ABSServiceHeader
            jaxbContext = ABSServiceHeader.class.getPackage().getName();
            ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceHeaderRequest());
            // Done before the business call, so the request already carries the header's function
            // while that call runs.
            webServiceRequest.setFunction(msgHeader.getFunction());

        webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantProcess.processPackingAssistantProcess(session, request, msgHeader));

            jaxbContext = ABSServiceResponse.class.getPackage().getName();
            // Must stay after the business call: the header reply is fetched from the same bean
            // only once processPackingAssistantProcess has finished.
            webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,interfaceBOSPackingAssistantProcess.getABSServerResponse()));
        return webServiceResponse;
    }

    public static String convertToXML(long packingNoteID, String statusCode) throws JAXBException, FileNotFoundException, IOException, Exception {
        String jaxbContext = PackingAssistantProcessResponse.class.getPackage().getName();
        ObjectFactory objFactory =new ObjectFactory();
        // Example: packingNoteID 42 and statusCode "OK" give a response with PNID 42 and SC set
        // from ABSUtil.formatXMLString("OK"), which is then marshalled into the returned string.
        PackingAssistantProcessResponse processResponseType = convertPersistenObjectToToXML(objFactory, packingNoteID, statusCode);
        String convertedToXML = convertObjectToXML(jaxbContext, processResponseType);
        return convertedToXML;
    }


    /**
     * converts the persisten object to the xml object
     * @param objFactoryResp factory for the response objects
     * @param packingNoteID id of the packing note
     * @param statusCode status code of the processing
     * @return the filled response object
     * @throws javax.xml.bind.JAXBException
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public static PackingAssistantProcessResponse convertPersistenObjectToToXML(ObjectFactory objFactoryResp, long packingNoteID, String statusCode)
            throws JAXBException, FileNotFoundException, IOException {
        PackingAssistantProcessResponse packingAssistantProcessResponse = objFactoryResp.createPackingAssistantProcessResponse();

        packingAssistantProcessResponse.setPNID(packingNoteID);
        packingAssistantProcessResponse.setSC(ABSUtil.formatXMLString(statusCode));

        return packingAssistantProcessResponse;
    }
}
