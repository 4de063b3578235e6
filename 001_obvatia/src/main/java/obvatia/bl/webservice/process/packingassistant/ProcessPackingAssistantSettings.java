/*
 * Serves the packing assistant settings web-service call: doExecute unmarshals body and header
 * XML, sets the request function from the header, lets the settings business bean build the reply
 * and marshals that bean's header response. The static convertToXML maps one PDASettings object
 * onto the settings response in four parts: the flag and option values, the plant with its
 * address, the container ID code ranges and the plant departments. A null PDASettings yields an
 * empty response with none of these parts.
 */
package obvatia.bl.webservice.process.packingassistant;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PDASettings;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.packingassistant.InterfaceBOSPackingAssistantSettings;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsrequest.PackingAssistantSettingsRequest;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.ContainerIDCodeRangeType;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.PackingAssistantSettingsResponse;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.PackingAssistantSettingsType;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.PlantDepartmentType;
import obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse.PlantType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBException;

public class ProcessPackingAssistantSettings extends WebServiceProcess {

    /**
     * Reassigned from Main on every doExecute; the business call and the header-response fetch
     * after it both use this instance.
     */
    private InterfaceBOSPackingAssistantSettings interfaceBOSPackingAssistantSettings;

    @Override
    public WebServiceResponse doExecute(Session session,
            ProxyCallbackProgressListener proxyPL,
            WebServiceRequest webServiceRequest) throws JAXBException, Exception {

        WebServiceResponse webServiceResponse = new WebServiceResponse();
        this.interfaceBOSPackingAssistantSettings = (InterfaceBOSPackingAssistantSettings) Main.getBean(InterfaceBOSPackingAssistantSettings.class);

        //Conversion of XML-Request into PackingAssistantSettingsRequest
        String jaxbContext = PackingAssistantSettingsRequest.class.getPackage().getName();
        PackingAssistantSettingsRequest request = (PackingAssistantSettingsRequest) convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceRequest());

            //Conversion of XML-Request header into ABSServiceHeader
            jaxbContext = ABSServiceHeader.class.getPackage().getName();
            ABSServiceHeader msgHeader = (ABSServiceHeader) convertXMLToObject(jaxbContext,(String)webServiceRequest.getWebServiceHeaderRequest());
            webServiceRequest.setFunction(msgHeader.getFunction());

        webServiceResponse.setWebServiceResponse(interfaceBOSPackingAssistantSettings.processPackingAssistantSettings(session, request, msgHeader));

            jaxbContext = ABSServiceResponse.class.getPackage().getName();
            // Kept after the business call so the header reply is fetched only once processing has
            // finished.
            webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(jaxbContext,interfaceBOSPackingAssistantSettings.getABSServerResponse()));
        return webServiceResponse;
    }

    public static String convertToXML(PDASettings pdaSettings) throws JAXBException, FileNotFoundException, IOException {
        String jaxbContext = PackingAssistantSettingsResponse.class.getPackage().getName();
        ObjectFactory objFactory =new ObjectFactory();
        PackingAssistantSettingsResponse settingsResponse = convertPersistenObjectToXML(objFactory, pdaSettings);
        String convertedToXML = convertObjectToXML(jaxbContext, settingsResponse);
        return convertedToXML;
    }


    /**
     * converts the persisten object to the xml object
     * @param objFactoryResp factory for the response objects
     * @param pdaSettings settings to convert
     * @return the filled response object
     * @throws javax.xml.bind.JAXBException
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    public static PackingAssistantSettingsResponse convertPersistenObjectToXML(ObjectFactory objFactoryResp, PDASettings pdaSettings)
            throws JAXBException, FileNotFoundException, IOException {
        PackingAssistantSettingsResponse settingsResponse = objFactoryResp.createPackingAssistantSettingsResponse();

        // Null settings return the bare response; none of the four parts below is set.
        if (pdaSettings == null) {
            return settingsResponse;
        }

        // Past the null check, getPlantDepartment, getMobileDevice, getPlant and the plant's
        // address are dereferenced without checks, so any of them being null throws
        // NullPointerException.
        PackingAssistantSettingsType settingsType = objFactoryResp.createPackingAssistantSettingsType();
        PlantType plantType = objFactoryResp.createPlantType();
        ContainerIDCodeRangeType containerIDCodeRangeType = objFactoryResp.createContainerIDCodeRangeType();
        PlantDepartmentType plantDepartmentType = objFactoryResp.createPlantDepartmentType();

        // Flag and option values are copied as they are; the department and the mobile device are
        // reduced to their IDs.
        settingsType.setDNC(pdaSettings.getDelNoteAddForCounting());
        settingsType.setPDID(pdaSettings.getPlantDepartment().getID());
        settingsType.setACS(pdaSettings.isAllowScanContainers());
        settingsType.setDNPP(pdaSettings.getDelNotePrintAndProcessing());
        settingsType.setMDID(pdaSettings.getMobileDevice().getID());
        settingsType.setDNENR(pdaSettings.isDelNoteReqEmployeeNumber());
        settingsType.setAORD(pdaSettings.getAcceptOtherRouteDay());
        settingsType.setOPI(pdaSettings.getOutscanPoolItems());
        settingsType.setPCS(pdaSettings.isPrintContainerSticker());
        settingsType.setSPN(pdaSettings.getScanPackingNote());
        settingsType.setASB(pdaSettings.isAllowScanBundles());
        settingsType.setPOF(pdaSettings.getPrintOrderForm());

        settingsResponse.setSettings(settingsType);

        plantType.setPID(pdaSettings.getPlant().getID());
        // Plant strings go through ABSUtil.formatXMLString, as do the range and department text
        // fields below, while the numeric IDs are set directly.
        plantType.setPN(ABSUtil.formatXMLString(pdaSettings.getPlant().getName()));
        plantType.setS(ABSUtil.formatXMLString(pdaSettings.getPlant().getAddress().getStreet()));
        plantType.setC(ABSUtil.formatXMLString(pdaSettings.getPlant().getAddress().getCity()));
        plantType.setZIP(ABSUtil.formatXMLString(pdaSettings.getPlant().getAddress().getZipCode()));
        plantType.setST(ABSUtil.formatXMLString(pdaSettings.getPlant().getAddress().getState()));

        settingsResponse.setPlant(plantType);

        //CONTAINER ID CODE RANGE TYPE
        containerIDCodeRangeType = objFactoryResp.createContainerIDCodeRangeType();
            // getCIDR returns the live list held by the range type, as JAXB list getters do, so
            // entries added to cidrList end up in the element attached after the loop without any
            // setter.
            List cidrList = containerIDCodeRangeType.getCIDR();
            for (UniqueIdConfiguration uc : pdaSettings.getAllContainerIDCodeRanges()) {
                ContainerIDCodeRangeType.CIDR cid = objFactoryResp.createContainerIDCodeRangeTypeCIDR();
                                // The length is narrowed to short, keeping only its low 16 bits: a
                                // length of 40000 would be sent as -25536, while lengths up to
                                // 32767 pass unchanged.
                                cid.setL((short) uc.getLength());
                                cid.setMINR(ABSUtil.formatXMLString(uc.getMinimumRange()));
                                cid.setMAXR(ABSUtil.formatXMLString(uc.getMaximumRange()));
                            cidrList.add(cid);
            }
        // Set even when there are no ranges, giving a range element with no CIDR entries; a null
        // collection from getAllContainerIDCodeRanges throws NullPointerException in the loop
        // above.
        settingsResponse.setContainerIDCodeRange(containerIDCodeRangeType);

        //PLANT DEPARTMENTS TYPE
        plantDepartmentType = objFactoryResp.createPlantDepartmentType();
            // Same live-list pattern as the ranges: each PD entry added to pdList ends up in the
            // departments element set after the loop.
            List pdList = plantDepartmentType.getPD();
            // Lists every department from getAllPlantDepartments, apart from the single department
            // whose ID went into PDID above; two departments give two PD entries in iteration
            // order.
            for (PlantDepartment pd : pdaSettings.getAllPlantDepartments()) {
                PlantDepartmentType.PD pdT = objFactoryResp.createPlantDepartmentTypePD();
                                pdT.setPDIDS(pd.getID());
                                pdT.setPDC(ABSUtil.formatXMLString(pd.getCode()));
                                pdT.setPDD(ABSUtil.formatXMLString(pd.getDescription()));
                            pdList.add(pdT);
            }
        settingsResponse.setPlantDepartments(plantDepartmentType);

        return settingsResponse;
    }
}
