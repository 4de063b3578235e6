package obvatia.bl.billing;
import obvatia.bl.plant.Plant;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.pdaroutedatausuploadrequest.PDARouteDataUSUploadRequest;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/* +*****************************************************************+
* This class implements the business management of MERGE Assistant. Imports from PC and EXports for PDA components
*+*****************************************************************+
 */
@Service @Scope("prototype") public class RouteAssistantMergeWS extends RouteAssistantEUWS 
{
   
    private ArrayList<Stop> stopsPerRoute;
    
    
    protected StringBuilder exportDeliveryNotesXML(RouteControl routeControl, Plant plant, String pdaVers) throws ServerArchipelException
    {
        StringBuilder line = new StringBuilder(SIZEBUFF);
        if (debugLevel >= 1) writeInLog("Export Delivery Notes",1);
        
        try
        {
            straightEvenReturnProcessing.getAllDeliveriesAndPickUps(routeControl, -1L, -1L, true, true, false, null, true);
            Transaction.commit();
        }
        catch (Exception ex)
        {
            Transaction.rollback();
            writeInLog("Error straightEvenReturnProcessing : getAllDeliveriesAndPickUps  per route ID= " + routeControl.getID(),3, ex);
        }
        try
        {
            fillBussHrs(stopsPerRoute);
            double vers = Double.parseDouble(pdaVers);
            Iterator itStops = stopsPerRoute.iterator();
            Stop s = null;
            while (itStops.hasNext())
            {
                s = (Stop) itStops.next();
                s.setRouteControl(routeControl);
                String result = pdPackingNote.getDelInfoForPDAEU(s, plant, routeControl, vers);
                // strip the Delnotes wrapper and escape the markup
                result = result.replaceAll("<Delnotes>", "");
                result = result.replaceAll("</Delnotes>", "");
                result = result.replaceAll("StopID=\\\"", "StopID=\"");
                result = result.replaceAll("<",IRouteAssistantBasicWebServices.ST);
                result = result.replaceAll(">",IRouteAssistantBasicWebServices.ED);
                line.append(result);
            }
            return line;
        }
        catch (Exception e)
        {
            // unexpected error!
            writeInLog("Error when load delivery notes per stops for route control ID ! " + routeControl.getID(),3, e);
            return null;
        }
    }

    protected StringBuilder exportBussHrsXML()
    {
        StringBuilder line = new StringBuilder(SIZEBUFF);

        String result = getBussHrsXML(false);
        result = result.replaceAll("<",IRouteAssistantBasicWebServices.ST);
        result = result.replaceAll(">",IRouteAssistantBasicWebServices.ED);
        line.append(result);
        return line;
    }

    private void fillReturnedString(StringBuilder strLine, String strName)
    {
        if (debugLevel >= 6) writeInLog(log,"Exported " + strName, 5);
        if (strLine != null && !"".equals(strLine.toString())) xmlReturned.put(strName, strLine.toString());
    }

    @AbsTransactional @Override
    public HashMap downloadRouteDataUS(String plantCode, String pdaCode, String versionPDA) throws ServerArchipelException
    {
        Timestamp today;
        try
        {
            today = new Timestamp(System.currentTimeMillis());

            ObjectFactory objFactory = new ObjectFactory();
            xmlReturned.clear();
            msgResponse = objFactory.createABSServiceResponse();
            msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
            msgResponse.setMessage(" ");
            msgResponse.setResponseCode("OK");
            msgResponse.setCode(" ");
            exportedProducts.clear();

            int status = isValidRequest(plantCode, pdaCode, true, "Download to PDA") ;
            if (status!=0)
            {
                if (status>0)
                {
                    msgResponse.setMessageID("PDAROUTEDATAUSDOWNLOAD");
                    msgResponse.setResponseCode("WARNING");
                    String codeError = "";
                    switch (status) {
                        case 1:
                        {
                            codeError ="PDA001";
                            break;
                        }
                        case 2:
                        {
                            codeError ="PDA002";
                            break;
                        }
                        case 3:
                        {
                            codeError ="PDA003";
                            break;
                        }
                        case 4:
                        {
                            codeError ="PDA004";
                            break;
                        }
                        default:
                        {
                            msgResponse.setCode(codeError);
                            break;
                        }
                    }
                    msgResponse.setCode(codeError);
                    msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
                }
                else
                {
                       msgResponse.setResponseCode("ERROR");
                       msgResponse.setCode("PDA005");
                       msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
                }
                 return xmlReturned;

            }
   

            writeInLog("START downloadRouteData for plant " + plantCode + " mobile " + pdaCode + " at : " + sdftLogUS.format(today),1);
            writeInLog("RA Merge application version: " + versionPDA);

            
            fillSystemSettings(plant);
            setVersionPDA(versionPDA);
            debugLevel = getDebugLevel(plant);

            RouteControl routeControl = (RouteControl) routeControlList.get(0);
            if (hasKNT)
            {
                pdStop.updateEmailStatusForStops(routeControl.getID());
                // check whether status needs to be updated
                boolean b = pdStop.hasRCStopsWithEmailStatusNeedsToCreatePDF(routeControl.getID());
                pdRouteControl.updateRouteControlEmailCNTUsageRpt(routeControl.getID() , b ? 1: 0);
            }
            session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlantOfRouteControl(routeControl.getID()));

            writeInLog(" BusinessUnit(determined as first businessunit of plant of routecontrol) "
                        + session.getCurrentBusinessUnit().getCode() + " " + session.getCurrentBusinessUnit().getDescription());
            session.getCurrentBusinessUnit().setPlant(plant);

            fillReturnedString(exportConfigXML(plant,routeControl),"configXML");
            fillReturnedString(exportAdjReasonsXML(plant.getLanguage()),"adjreasonXML");
            fillReturnedString(exportRouteControlXML(routeControl),"routeXML");
            fillReturnedString(exportContactCategoryXML(plant), "contactCategoriesXML");

            exportStops(routeControl, plant);
            exportFilesOnCustomer(exportedCusts, routeControl);

            if (BKLModuleActive)
            {
                fillReturnedString(exportFlagsXML(plant),"flagsXML");
                fillReturnedString(exportFinishingMethodsXML(plant),"finishingMethodsXML");
                fillReturnedString(exportProductsXML(),"productsXML");
            }

            fillReturnedString(exportDeliveryNotesXML(routeControl, plant, versionPDA),"deliveryNotesXML");

            // after everything is downloaded to the PDA, set route control POCKET PC STATUS to 'IN PROGRESS' (1).
            try
            {
                routeControl.setPocketPCStatus(1);
                pdRouteControl.storeInfo(routeControl);
                updateMobileDevice(versionPDA);
                Transaction.commit();
                writeInLog(" Route " + routeControl.getRoute().getRouteNumber() + " for " + sdftLogUS.format(routeControl.getDrivingDate()) + " successfully downloaded ");
            }
            catch (Exception e)
            {
                // unexpected error!
                writeInLog("Error when update route control for route control ID ! " + routeControl.getID() + " error msg" + e.getMessage(),3, e);
            }
            return xmlReturned;
        }
        catch(Exception ex)
        {
            writeInLog("Error dowloading data from ABSSolute ! " + ex.getMessage(),3, ex) ;
            Transaction.rollback();
            return xmlReturned;
        }
        finally
        {
            today = new Timestamp(System.currentTimeMillis());
            writeInLog("END downloadRouteData " + sdftLogUS.format(today),1);
            if (log != null) log.close();
        }
    }

    private void setMessageResponse(String messageID, String message, String code, String responseCode)
    {
        msgResponse.setMessageID(messageID);
        msgResponse.setMessage(message);
        msgResponse.setResponseCode(responseCode);
        msgResponse.setCode(code);
    }

      
    @AbsTransactional
    public void uploadRouteData(PDARouteDataUSUploadRequest pdaDataRequest) throws ServerArchipelException
    {
        Timestamp today = new Timestamp(System.currentTimeMillis());
        ObjectFactory objFactory = new ObjectFactory();
        xmlReturned.clear();

        String plantCode = pdaDataRequest.getPDARouteDataUSUpload().getPlantCode();
        String pdaCodeAndVersion = pdaDataRequest.getPDARouteDataUSUpload().getPDACode();
        String pdaCode = null;
        String versionPDA = null;
        // the PDA code may carry the application version after ";;"
        String[] codeAndVersion = pdaCodeAndVersion.split(";;");
        pdaCode = codeAndVersion[0];
        if (codeAndVersion.length == 2)
        {
            versionPDA = codeAndVersion[1];
        }

        try
        {

            msgResponse= objFactory.createABSServiceResponse();
            setMessageResponse("PDAROUTEDATAUSDOWNLOAD"," ","OK", " ");
            int status=isValidRequest(plantCode, pdaCode, false, "Upload from PDA");
            session.setBusinessUnit(pdBusinessUnit.getFirstBusinessUnitOfPlant(plant.getID()));
            writeInLog(" BusinessUnit(determined as first businessunit of plant of routecontrol) "
                           + session.getCurrentBusinessUnit().getCode() + " " + session.getCurrentBusinessUnit().getDescription());
            session.getCurrentBusinessUnit().setPlant(plant);

            debugLevel = getDebugLevel(plant);

            writeInLog("START import for plant " + plantCode + " and mobile " + pdaCode + " at : " + sdftLogUS.format(today));
            if (versionPDA != null) writeInLog("RA Merge application version: " + versionPDA);

            if (status!=0)
            {
                if (status>0)
                {
                    setMessageResponse("PDAROUTEDATAUSUPLOAD"," ","WARNING", " ");
                    String codeError = "";
                    if (status==1) codeError="PDA001";
                    if (status==2) codeError="PDA002";
                    setMessageResponse("PDAROUTEDATAUSUPLOAD",ErrorMessages.getInstance().getMessage(codeError),codeError, " ");
                    return;
                }
                else
                {
                    setMessageResponse("PDAROUTEDATAUSUPLOAD",ErrorMessages.getInstance().getMessage("PDA005"),"PDA005","ERROR");
                    return;
                }
            }

            if (debugLevel >= 6)
            {
                writeInLog("Received XML strings :",5);
                writeInLog("GarmentFlags: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentFlags()),5);
                writeInLog("InvTransactions: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryTransactions()),5);
                writeInLog("Invoices: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInvoices()),5);
                writeInLog("GarmToReplace: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentsToReplace()),5);
                writeInLog("Safety: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getSafetyChecks()),5);

                writeInLog("Transaction: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryContractTransactions()),5);
                writeInLog("Transaction: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getDeliveryTransactions()),5);
                writeInLog("Transaction: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getStopTransactions()),5);
                writeInLog("Transaction: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getRouteTransactions()),5);
                writeInLog("Transaction: " + getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getSignatures()),5);

            }
            ArrayList safetyRoute = import20Safety(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getSafetyChecks()));
            ArrayList garmentFlagsPerCust = importGarmentFlags(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentFlags()));
            ArrayList garmentToReplacePerCust = importGarmentToReplace(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllGarmentsToReplace()));
            ArrayList invTransPerCust = importInvTrans(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryTransactions()));
            ArrayList invTransContractPerCust = importInvContractTrans(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInventoryContractTransactions()));
            ArrayList invoices = importInvoiceXML(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getAllInvoices()));
            ArrayList delSignatures = null;
            if (getSettlementActive())
            {
                invoices = importSign20XML(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getSignatures()), invoices);
            }
            else
            {
                delSignatures = importDelSign20XML(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getSignatures()));
            }
            ArrayList callWavs = importCall20XML(getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getContactCalls()));
            importNoTransaction(safetyRoute, plant, pdaCode, garmentFlagsPerCust, garmentToReplacePerCust,
                invTransPerCust, invTransContractPerCust, invoices);
            processTrans20(plantCode, pdaCode, getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getDeliveryTransactions()), false, false, true,null,null); // deliveryTrans
            processTrans20(plantCode, pdaCode, getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getStopTransactions()), false, true, false,callWavs,delSignatures); // stopTrans
            processTrans20(plantCode, pdaCode, getXML20WS(pdaDataRequest.getPDARouteDataUSUpload().getRouteTransactions()), true, false, false,null,null); // routeTrans
            Transaction.commit();
        }
        catch(Exception ex)
        {
            writeInLog("Error upload data from ABSSolute ! " + ex.getMessage(),3, ex) ;
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error upload data from ABSSolute ! " + ex.getMessage());
            msgResponse.setResponseCode("ERROR");
            msgResponse.setCode("PDA005");
            msgResponse.setMessage(ErrorMessages.getInstance().getMessage("PDA005"));
        }
        finally
        {
            today = new Timestamp(System.currentTimeMillis());
        }
    }


  
}
