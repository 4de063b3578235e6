/*
 * Serves the packing assistant route web-service call: doExecute unmarshals body and header XML,
 * sets the request function from the header, passes both with the session to the route business
 * bean, and marshals that bean's header response. The static convertToXML turns a list of
 * RouteControl objects into the XML body reply, one R element per route control carrying its ID,
 * route number, description and the new, in-progress and completed quantities.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantRoute;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantrouterequest.PackingAssistantRouteRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse.PackingAssistantRouteResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse.PackingAssistantRouteType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantRoute extends WebServiceProcess {

    /**
     * Set from Main on each doExecute call and used both for the business call and for the
     * header-response fetch that follows it.
     */
    private InterfaceBOSPackingAssistantRoute interfaceBOSPackingAssistantRoute;

    @Override
    public WebServiceResponse doExecute(Session session,
            ProxyCallbackProgressListener proxyPL,
            WebServiceRequest webServiceRequest) throws JAXBException, Exception {

        WebServiceResponse webServiceResponse = new WebServiceResponse();
        this.interfaceBOSPackingAssistantRoute = (InterfaceBOSPackingAssistantRoute) Main.getBean(InterfaceBOSPackingAssistantRoute.class);

        //Conversion of XML-Request into PackingAssistantRouteRequest
        String jaxbContext = PackingAssistantRouteRequest.class.getPackage().getName();
        PackingAssistantRouteRequest request = (PackingAssistantRouteRequest) convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceRequest());

            //Conversion of XML-Request header into ABSServiceHeader
            jaxbContext = ABSServiceHeader.class.getPackage().getName();
            ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceHeaderRequest());
            webServiceRequest.setFunction(msgHeader.getFunction());

        webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantRoute.processPackingAssistantRoute(session, request, msgHeader));

            jaxbContext = ABSServiceResponse.class.getPackage().getName();
            // Stays after the route business call so the header reply is taken from the bean once
            // that call has finished.
            webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,interfaceBOSPackingAssistantRoute.getABSServerResponse()));
        return webServiceResponse;
    }

    public static String convertToXML(ArrayList<RouteControl> rcList) throws JAXBException, FileNotFoundException, IOException {
        String jaxbContext = PackingAssistantRouteResponse.class.getPackage().getName();
        ObjectFactory objFactory =new ObjectFactory();
        PackingAssistantRouteResponse routeResponse = convertPersistenObjectToXML(objFactory, rcList);
        String convertedToXML = convertObjectToXML(jaxbContext, routeResponse);
        return convertedToXML;
    }


    /**
     * converts the persisten object to the xml object
     * @param objFactoryResp factory for the response objects
     * @param rcList route controls to convert
     * @return the filled response object
     * @throws javax.xml.bind.JAXBException
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public static PackingAssistantRouteResponse convertPersistenObjectToXML(ObjectFactory objFactoryResp, ArrayList rcList)
            throws JAXBException, FileNotFoundException, IOException {
        // rcList is a raw ArrayList that the loop casts to ArrayList<RouteControl>, so an element
        // of another type throws ClassCastException while iterating.
        PackingAssistantRouteResponse routeResponse = objFactoryResp.createPackingAssistantRouteResponse();
        PackingAssistantRouteType routeType  = objFactoryResp.createPackingAssistantRouteType();

        // A null list returns a response with no route control element at all, whereas an empty
        // list falls through and sets a route control element holding no R entries.
        if (rcList == null) {
            return routeResponse;
        } else {
            for (RouteControl rc : (ArrayList<RouteControl>) rcList) {

                PackingAssistantRouteType.R r = objFactoryResp.createPackingAssistantRouteTypeR();
                    r.setRCID(rc.getID());
                    // Assumes each RouteControl has a non-null DTO route; otherwise this line
                    // throws NullPointerException.
                    r.setRNR(rc.getDTORoute().getRouteNumber());
                    r.setD(ABSUtil.formatXMLString(rc.getDTORoute().getDescription()));
                    r.setQN(Integer.valueOf(rc.getQtyNew()));
                    r.setQP(Integer.valueOf(rc.getQtyInProgress()));
                    r.setQC(Integer.valueOf(rc.getQtyCompleted()));

                routeType.getR().add(r);
            }
            // Set once after the loop; for a list of three route controls routeType holds three R
            // entries in list order.
            routeResponse.setRouteControl(routeType);
        }

        return routeResponse;
    }
}
