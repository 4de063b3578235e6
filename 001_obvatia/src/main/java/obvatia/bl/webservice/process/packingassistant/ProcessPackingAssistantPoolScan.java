/*
 * Handles the packing-assistant pool scan web service call, and builds the XML reply that
 * describes one scan result. doExecute follows the same pipeline as the other packing-assistant
 * processes. It unmarshals the body and the header, sets the function on the request, calls the
 * bean from Main, and marshals the bean's server response as the reply header. convertToXML always
 * writes the packing note ID, the status code and the unique item and bundle IDs. It adds a flag
 * list, a product and a packing note line only when the matching argument is non-null. Missing
 * descriptions here become null rather than the empty string used by the line-list converter.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantPoolScan;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanrequest.PackingAssistantPoolScanRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse.PackingAssistantFlagType;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse.PackingAssistantPackingNoteLineType;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse.PackingAssistantPoolScanResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse.PackingAssistantProductType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantPoolScan extends WebServiceProcess
{
    /**
     * Assigned on every doExecute and read twice in it: once to process the scan, then for its
     * server response.
     */
    private InterfaceBOSPackingAssistantPoolScan interfaceBOSPackingAssistantPoolScan;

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
        PackingAssistantPoolScanRequest request;
        ABSServiceHeader msgHeader;
        // Looked up from Main on each call.
        interfaceBOSPackingAssistantPoolScan = Main.getBean( InterfaceBOSPackingAssistantPoolScan.class );
        // convert request string to java object
        String jaxbContext = PackingAssistantPoolScanRequest.class.getPackage().getName();
        // The request body must unmarshal to a PackingAssistantPoolScanRequest root, or the cast
        // fails.
        request = (PackingAssistantPoolScanRequest) convertXMLToObject( jaxbContext, (String) webServiceRequest.getWebServiceRequest() );
        // convert service header string to java object
        jaxbContext = ABSServiceHeader.class.getPackage().getName();
        // The header string is unmarshalled with the ABSServiceHeader bindings package as the JAXB
        // context.
        msgHeader = (ABSServiceHeader) convertXMLToObject( jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest() );
        // Copies the header's function onto the request before the bean processes the scan.
        webServiceRequest.setFunction( msgHeader.getFunction() );
        // call the bl xml ( service ) , we have to pass the request java object and the
        // service header java object
        webServiceResponse.setWebServiceResponse( interfaceBOSPackingAssistantPoolScan.processPackingAssistantPoolScan( session, request, msgHeader ) );
        // convert service response persistent object to xml string
        jaxbContext = ABSServiceResponse.class.getPackage().getName();
        // The server response is taken after processPackingAssistantPoolScan has run, then
        // marshalled as the reply header.
        webServiceResponse.setWebServiceHeaderResponse( convertObjectToXML( jaxbContext, interfaceBOSPackingAssistantPoolScan.getABSServerResponse() ) );
        return webServiceResponse;
    }

    /**
     * The method produces the xml string for the pool scan result
     * @param packingNoteID
     * @param statusCode
     * @param uniqueItemID
     * @param uniqueBundleID
     * @param flagList
     * @param uiPool
     * @param pnl
     * @param languageID
     * @return xml string 
     */
    public static String convertToXML( long packingNoteID, String statusCode, long uniqueItemID, long uniqueBundleID, ArrayList flagList, UniqueItemPool uiPool, PackingNoteLine pnl,
            long languageID ) throws JAXBException, FileNotFoundException, IOException, Exception
    {
        PackingAssistantPoolScanResponse poolscanResponseType;
        String jaxbContext = PackingAssistantPoolScanResponse.class.getPackage().getName();
        ObjectFactory objFactory = new ObjectFactory();
        // All scan data is passed through unchanged; the language arrives as an ID and becomes a
        // Language object inside the converter.
        poolscanResponseType = convertPersistenObjectToToXML( objFactory, packingNoteID, statusCode, uniqueItemID, uniqueBundleID, flagList, uiPool, pnl, languageID );
        String convertedToXML = convertObjectToXML( jaxbContext, poolscanResponseType );
        return convertedToXML;
    }

    /**
     * The method converts the pool scan result to the PackingAssistantPoolScanResponse
     * 
     * @param objFactoryResp - object factory instance 
     * @param flagList
     * @param uiPool
     * @param pnl
     * @return PackingAssistantPoolScanResponse 
     * @throws JAXBException
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static PackingAssistantPoolScanResponse convertPersistenObjectToToXML( ObjectFactory objFactoryResp, long packingNoteID, String statusCode, long uniqueItemID,
            long uniqueBundleID, ArrayList flagList, UniqueItemPool uiPool, PackingNoteLine pnl, long languageID ) throws JAXBException, FileNotFoundException, IOException
    {
        // A Language built only from its ID is used as the lookup key for every description getter
        // below.
        Language language = new Language( languageID );
        PackingAssistantPoolScanResponse packingAssistantPoolScanResponse = objFactoryResp.createPackingAssistantPoolScanResponse();
        PackingAssistantFlagType packingAssistantFlagType = objFactoryResp.createPackingAssistantFlagType();
        PackingAssistantPackingNoteLineType packingAssistantPackingNoteLineType = objFactoryResp.createPackingAssistantPackingNoteLineType();
        PackingAssistantProductType packingAssistantProductType = objFactoryResp.createPackingAssistantProductType();
        // These four values are set whatever the optional arguments hold. The status code is
        // escaped, and the IDs are copied as given.
        packingAssistantPoolScanResponse.setPackingNoteID( packingNoteID );
        packingAssistantPoolScanResponse.setStatusCode( ABSUtil.formatXMLString( statusCode ) );
        packingAssistantPoolScanResponse.setUniqueItemID( uniqueItemID );
        packingAssistantPoolScanResponse.setUniqueBundleID( uniqueBundleID );

        // A null flag list leaves the flag element unset. An empty list still sets an empty flag
        // container.
        if( flagList != null )
        {
            PackingAssistantFlagType.PAF pafType;
            // Unchecked cast of the raw list. An element that is not a UniqueItemFlag throws a
            // ClassCastException in the loop.
            for( UniqueItemFlag uiFlag : (ArrayList<UniqueItemFlag>) flagList )
            {
                pafType = objFactoryResp.createPackingAssistantFlagTypePAF();
                pafType.setFC( ABSUtil.formatXMLString( uiFlag.getCode() ) );
                // With no description in the language, D is set to null, not "". Otherwise the
                // description text is escaped.
                pafType.setD( uiFlag.getDescription( language ) != null ? ABSUtil.formatXMLString( uiFlag.getDescription( language ).getDescription() ) : null );
                pafType.setFT( ABSUtil.formatXMLString( uiFlag.getFreeText() ) );
                pafType.setP( uiFlag.getPriority() );
                pafType.setC( ABSUtil.formatXMLString( uiFlag.getColor() ) );
                // The transfer value is cast to short, the type the A setter takes.
                pafType.setA( (short) uiFlag.getTransfer() );
                packingAssistantFlagType.getPAF().add( pafType );
            }
            packingAssistantPoolScanResponse.setFlag( packingAssistantFlagType );
        }
        // A non-null pool adds exactly one PR element. Its product, size definition and finishing
        // method must all be non-null.
        if( uiPool != null )
        {
            PackingAssistantProductType.PR prType;
            prType = objFactoryResp.createPackingAssistantProductTypePR();
            prType.setPC( ABSUtil.formatXMLString( uiPool.getProduct().getCode() ) );
            // The product description follows the null-stays-null rule, and a present text is
            // escaped.
            prType.setPD( uiPool.getProduct().getDescription( language ) != null ? ABSUtil.formatXMLString( uiPool.getProduct().getDescription( language ).getDescription() ) : null );
            // The size definition description follows the same rule as the product description.
            prType.setSD( uiPool.getSizeDefinition().getDescription( language ) != null ? ABSUtil.formatXMLString( uiPool.getSizeDefinition().getDescription( language ).getDescription() )
                    : null );
            // The finishing method description follows the same rule as the product description.
            prType.setFMD( uiPool.getFinishingMethod().getDescription( language ) != null ? ABSUtil.formatXMLString( uiPool.getFinishingMethod().getDescription( language )
                    .getDescription() ) : null );
            packingAssistantProductType.getPR().add( prType );
            packingAssistantPoolScanResponse.setProduct( packingAssistantProductType );
        }
        // A non-null line adds exactly one PAPNL element, with its amounts converted through
        // decimal strings to the longs the unsignedInt fields take.
        if( pnl != null )
        {
            PackingAssistantPackingNoteLineType.PAPNL papnlType;
            papnlType = objFactoryResp.createPackingAssistantPackingNoteLineTypePAPNL();
            papnlType.setPNLID( pnl.getID() );
            papnlType.setQO( DatatypeConverter.parseUnsignedInt( String.valueOf( pnl.getToBeDeliveredAmount() ) ) );
            papnlType.setQD( DatatypeConverter.parseUnsignedInt( String.valueOf( pnl.getDeliveredAmount() ) ) );
            // The minimum and maximum fall back to "0", giving 0, when the line has no product
            // list per customer.
            papnlType.setMINQ( DatatypeConverter.parseUnsignedInt( pnl.getProductListPerCustomer() != null ? String.valueOf( pnl.getProductListPerCustomer().getMinQtyToDeliver() )
                    : "0" ) );
            papnlType.setMAXQ( DatatypeConverter.parseUnsignedInt( pnl.getProductListPerCustomer() != null ? String.valueOf( pnl.getProductListPerCustomer().getMaxQtyToDeliver() )
                    : "0" ) );
            papnlType.setSB( DatatypeConverter.parseUnsignedInt( String.valueOf( pnl.getScannedBundles() ) ) ); // number of scanned bundles for this packing note line
            packingAssistantPackingNoteLineType.getPAPNL().add( papnlType );
            packingAssistantPoolScanResponse.setPackingnoteline( packingAssistantPackingNoteLineType );

        }
        // Optional parts whose argument was null stay unset on the returned response.
        return packingAssistantPoolScanResponse;
    }
}
