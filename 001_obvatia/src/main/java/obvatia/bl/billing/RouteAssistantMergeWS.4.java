package obvatia.bl.billing;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The WebServices for a Route, which uses the Processdata classes to retrieve the data needed for the PDA.
 */
@Service
@Scope(value="prototype")
public class RouteAssistantMergeWS extends RouteAssistantEUWS {

    public StringBuilder exportFinishingMethodsXML(Plant plant) throws ServerArchipelException {
        if (!BKLModuleActive) {
            return null;
        }
        Language plantLanguage = plant.getLanguage();
        try {
            StringBuilder line = new StringBuilder(SIZEBUFF);

            line.append(IRouteAssistantBasicWebServices.ST + "FMS" + IRouteAssistantBasicWebServices.ED);
            try {
                line.append(this.pdFinishingMethod.getPDACollection(plantLanguage));
            } catch (Exception ex) {
                writeInLog(ex.getMessage(), 3, ex);
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/FMS" + IRouteAssistantBasicWebServices.ED);
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
            return null;
        }

    }//end exportFinishingMethodsXML

    public StringBuilder exportFlagsXML(Plant plant) throws ServerArchipelException {
        if (!BKLModuleActive) {
            return null;
        }
        Language plantLanguage = plant.getLanguage();
        try {
            StringBuilder line = new StringBuilder(SIZEBUFF);
            line.append(IRouteAssistantBasicWebServices.ST + "Flags" + IRouteAssistantBasicWebServices.ED);
            ArrayList flags = new ArrayList();

            try {
                flags = pdFlag.getAllFlagsNoAutomatic((short)1, true);
            } catch (Exception ex) {
                writeInLog(ex.getMessage(), 3, ex);
            }

            if (debugLevel >= 1) {
                writeInLog(this.log, "Number of flags exported " + ((flags != null) ? flags.size() : 0), 5);
            }
            if (flags == null) {
                return line;
            }

            Iterator it = flags.iterator();
            Flag flag = null;
            while (it.hasNext()) {
                flag = (Flag) it.next();
                line.append(IRouteAssistantBasicWebServices.ST + "Flag" + getNameValue("ID", flag.getID()) +
                        getNameValue("Des", getDescriptionToExport(flag, plantLanguage)) +
                        "/" + IRouteAssistantBasicWebServices.ED);
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/Flags" + IRouteAssistantBasicWebServices.ED);
            flags.clear();
            flags = null;
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
            return null;
        }
    }//end exportFlagsXML

    public StringBuilder exportFunctionXML(long custID) throws ServerArchipelException {

        if (!BKLModuleActive) {
            return null;
        }

        StringBuilder line = new StringBuilder(SIZEBUFF);
        line.append(IRouteAssistantBasicWebServices.ST + "FctD CustID =\"" + custID + "\"" + IRouteAssistantBasicWebServices.ED);

        ArrayList functions = new ArrayList();
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", 1, Long.valueOf(custID), 9);
        try {
            functions = pdWearerFunction.getShortCollection(sc);
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3);
        }

        if (functions == null || functions.size() <= 0) {
            return null;
        }

        try {
            Iterator it = functions.iterator();
            WearerFunction wf = null;
            while (it.hasNext()) {
                wf = (WearerFunction) it.next();
                if (wf.getDescription() != null) {
                    line.append(IRouteAssistantBasicWebServices.ST + "Fun" + getNameValue("I", wf.getID()) +
                            getNameValue("D", wf.getDescription()) + " /" + IRouteAssistantBasicWebServices.ED);

                }
            }//end Iterator
            line.append(IRouteAssistantBasicWebServices.ST + "/FctD" + IRouteAssistantBasicWebServices.ED);
            functions.clear();
            functions = null;
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
            return null;
        }
    }//end exportFunctionXML

    public StringBuilder exportProductsXML() throws Exception {
        if (!BKLModuleActive) {
            return null;
        }

        try {
            if (debugLevel >= 1) {
                writeInLog(this.log, "Number of products exported " + ((exportedProducts != null) ? exportedProducts.size() : 0), 5); }
            StringBuilder line = new StringBuilder(SIZEBUFF);
            line.append(IRouteAssistantBasicWebServices.ST + "Products" + IRouteAssistantBasicWebServices.ED);
            if (exportedProducts == null) {
                return null;
            }

            Iterator it = exportedProducts.iterator();
            Product p = null;
            ProductSize ps = null;
            while (it.hasNext()) {
                p = (Product) it.next();
                line.append(IRouteAssistantBasicWebServices.ST + "P" + getNameValue("PID", p.getID()) + getNameValue("C", getTextToExport(p.getCode())) +
                        getNameValue("D", getTextToExport(p.getStrDescription())) + IRouteAssistantBasicWebServices.ED +
                        IRouteAssistantBasicWebServices.ST + "Ss" + IRouteAssistantBasicWebServices.ED);
                Iterator its = p.getAllProductSizes().iterator();
                StringBuffer sizeLine = new StringBuffer("");
                while(its.hasNext()){
                    ps = (ProductSize) its.next();
                    sizeLine.append(IRouteAssistantBasicWebServices.ST + "S I=\"" + ps.getID() + "\" C=\"" + getTextToExport(ps.getCode()) + "\"/" + IRouteAssistantBasicWebServices.ED);
                }
                line.append(sizeLine.toString() + IRouteAssistantBasicWebServices.ST + "/Ss" + IRouteAssistantBasicWebServices.ED +
                        IRouteAssistantBasicWebServices.ST + "/P" + IRouteAssistantBasicWebServices.ED );
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/Products" + IRouteAssistantBasicWebServices.ED);
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
            return null;
        }
    }//end exportProductsXML

    public StringBuilder exportLockerXML(long custID) throws ServerArchipelException {

        if (!BKLModuleActive) {
            return null;
        }

        StringBuilder line = new StringBuilder(SIZEBUFF);
        line.append(IRouteAssistantBasicWebServices.ST + "LkD CustID =\"" + custID + "\"" + IRouteAssistantBasicWebServices.ED);

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", 1, Long.valueOf(custID), 9);
        sc.addCondition("lockerStatus", 1, Integer.valueOf(1), 9);

        ArrayList lockers = this.pdLocker.getCollection(sc);
        if (lockers == null || lockers.size() <= 0) {
            return null;
        }

        Iterator it = lockers.iterator();
        Locker locker = null;
        while (it.hasNext()) {
            locker = (Locker) it.next();

            line.append(IRouteAssistantBasicWebServices.ST + "Lok" + getNameValue("I", locker.getID()) +
                    getNameValue("B", locker.getBank()) + getNameValue("L", locker.getLocker()) +
                    "/" + IRouteAssistantBasicWebServices.ED);
        }

        try {
            line.append(IRouteAssistantBasicWebServices.ST + "/LkD" + IRouteAssistantBasicWebServices.ED);
            lockers.clear();
            lockers = null;
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
        }
        return null;
    }

    /**
     * Method to export the EmblemTemplate(s) for a customer.
     * @param custID
     * @return
     * @throws ServerArchipelException
     */
    public StringBuilder exportEmblemTemplateXML(long custID) throws ServerArchipelException {
        StringBuffer lineEmb = null;
        StringBuilder line = null;

        if (!BKLModuleActive) {
            return null;
        }

        line = new StringBuilder();
        line.append(IRouteAssistantBasicWebServices.ST + "EmbTD CustID =\"" + custID + "\"" + IRouteAssistantBasicWebServices.ED);

        try {
            lineEmb = this.pdEmblemTemplate.getPDACollection(custID, true);
            if (lineEmb == null) {
                return null;
            }
            line.append(lineEmb);
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3);
        }

        line.append(IRouteAssistantBasicWebServices.ST + "/EmbTD" + IRouteAssistantBasicWebServices.ED);
        return line;
    }

    public StringBuilder exportCustomerProductsXML(Plant plant, long custID, Date dateRoute) throws ServerArchipelException {

        if (!BKLModuleActive) return new StringBuilder("");

        StringBuilder line = new StringBuilder(SIZEBUFF);
        line.append(IRouteAssistantBasicWebServices.ST + "CPD CustID =\"" + custID + "\"" + IRouteAssistantBasicWebServices.ED);

        ArrayList custproducts = pdProduct.getAllProductListPerCustomerforPDAExport(custID, plant.getLanguage().getID(),dateRoute);

        if(custproducts==null || custproducts.size()==0) return new StringBuilder("");
        try {
            Iterator it = custproducts.iterator();
            Product p = null;
            FinishingMethod fm = null;
            while (it.hasNext()) {

                p = (Product) it.next();
                line.append(IRouteAssistantBasicWebServices.ST + "P" + getNameValue("ID", p.getID() ) +IRouteAssistantBasicWebServices.ED+IRouteAssistantBasicWebServices.ST + "FMS"+IRouteAssistantBasicWebServices.ED );

                ArrayList finMethodProducts = pdProduct.getAllFinMethodPLPCForPDAExport(custID, p.getID(),dateRoute);
                if(finMethodProducts!=null && finMethodProducts.size()>0){
                    Iterator itFM=finMethodProducts.iterator();
                    while (itFM.hasNext()) {
                         fm = (FinishingMethod) itFM.next();
                         line.append(IRouteAssistantBasicWebServices.ST + "F" + " I=\""+fm.getID()+"\"/" +IRouteAssistantBasicWebServices.ED);
                    }
                }
                line.append(IRouteAssistantBasicWebServices.ST + "/FMS"+IRouteAssistantBasicWebServices.ED+IRouteAssistantBasicWebServices.ST + "/P"+IRouteAssistantBasicWebServices.ED);

                if(!exportedProducts.contains(p))
                    this.exportedProducts.add(p);
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/CPD" + IRouteAssistantBasicWebServices.ED);
            custproducts.clear();

            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
        }
        return null;
    }//End exportCustomerProductsXML


    /**
     * exportWearerXML
     * @param custID long
     * @param dateRoute Date
     * @return StringBuilder
     * @throws ServerArchipelException
     */
    public StringBuilder exportWearerXML(long custID, Date dateRoute) throws ServerArchipelException {
        StringBuilder line = new StringBuilder(SIZEBUFF);

        if (!BKLModuleActive) return null;

        WearerEmployment wemp = null;
        String active;
        WearerInventory wi = null;

        line.append(IRouteAssistantBasicWebServices.ST).append("WeaD CustID =\"").append(custID).append("\"").append(IRouteAssistantBasicWebServices.ED);

        ArrayList wearers = pdWearer.getCollectionForPDA(dateRoute, custID);
        if (wearers == null || wearers.size() <= 0)
            return null;

        Language pdaPlantLanguage = this.plant.getLanguage();
        Iterator it = wearers.iterator();
        int count = 0;
        while (it.hasNext()) {
            wemp = (WearerEmployment) it.next();
            count++;

            if(count > maxwearerspda){
                line.append(IRouteAssistantBasicWebServices.ST + "/WeaD" + IRouteAssistantBasicWebServices.ED);

                countMaxWearers = true;
                return line;
            }

            line.append(IRouteAssistantBasicWebServices.ST + "Wea" + getNameValue("ID", wemp.getWearer().getID()) + getNameValue("Nr", wemp.getWearer().getWearerNumber()) +
                    getNameValue("FM", wemp.getWearer().getFullName()) + getNameValue("FN", wemp.getWearer().getFirstName()) + getNameValue("EmbN", wemp.getWearer().getEmblemName()) +
                    getNameValue("Ad", wemp.getWearer().getCustomerEmployeeNumber()) + getNameValue("Dpt", wemp.getDistributionPoint().getDepartment().getID())).toString();
            if (wemp.getWearerFunction() != null){
                line.append(getNameValue("FW", wemp.getWearerFunction().getID()));
            }
            else{
                line.append(getNameValue("FW", "", false));
            }


            line.append(getNameValue("LID", (wemp.getLocker() == null ? "" : String.valueOf(wemp.getLocker().getID()))) +
                    getNameValue("Bk", (wemp.getLocker() == null ? "" : wemp.getLocker().getBank())) +
                    getNameValue("Lk", (wemp.getLocker() == null ? "" : wemp.getLocker().getLocker())));

            active = ((wemp.getWearer().getDateActive().compareTo(dateRoute) <= 0) && (wemp.getWearer().getDateInactive().compareTo(dateRoute) >= 0)) ? "Y" : "N";
            line.append(getNameValue("A", active, false));
            line.append(IRouteAssistantBasicWebServices.ED);

            line.append(IRouteAssistantBasicWebServices.ST + "I" + IRouteAssistantBasicWebServices.ED);

            ArrayList winv = pdWearerInventory.getInfoWearerInventoryForPDA(wemp.getID(), dateRoute, pdaPlantLanguage);
            if(winv != null){
                Iterator itWI = winv.iterator();
                while (itWI.hasNext()) {
                    wi = (WearerInventory) itWI.next();

                    if(exportedProducts != null && exportedProducts.contains(wi.getProduct())){
                        line.append(IRouteAssistantBasicWebServices.ST + "P" + getNameValue("I", wi.getProduct().getID())).append(
                            getNameValue("S", wi.getSizeDefinition().getID())).append(
                            getNameValue("SC", wi.getSizeDefinition().getCode())).append(
                            getNameValue("F", wi.getFinishingMethod().getID())).append(
                            getNameValue("Q", wi.getMaxInventory())).append(
                            getNameValue("C", wi.getChangesPerWeek())).append(
                            getNameValue("T", (wi.getEmblemTemplate() == null ? "" : String.valueOf(wi.getEmblemTemplate().getID())), false)).append(
                            getNameValue("R", (wi.getActualPrice() == null ? "0" : floatFormat.format(wi.getActualPrice().getPrice())), false));
                    }

                    if(wi.getAllModifications()!= null && !wi.getAllModifications().isEmpty()){
                        List<WearerInventoryModification> allModifications = wi.getAllModifications();
                        for(WearerInventoryModification wim : allModifications){
                            line.append(getNameValue( "M" + wim.getSequenceNumber(), wim.getDescription()));
                            line.append(getNameValue( "MG"+ wim.getSequenceNumber(), wim.getLegacyModificationCode()));
                        }
                    }
                    line.append("/").append(IRouteAssistantBasicWebServices.ED);
                }
            }
            line.append(IRouteAssistantBasicWebServices.ST + "/I" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "/Wea" + IRouteAssistantBasicWebServices.ED);
        }

        if (countMaxWearers)
            this.writeInLog(this.log, "Maximum " + maxwearerspda + " wearers exported for customer: " + custID, 1);

        try {
            line.append(IRouteAssistantBasicWebServices.ST + "/WeaD" + IRouteAssistantBasicWebServices.ED);
            return line;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
        }
        return null;
    }//end exportWearerXML

    /**
     * The method to export the files, which belong to a Customer (so for all the exportedCustomers we have:
     * -Departments
     * -Functions
     * -Lockers
     * -EmblemTemplates
     * -Wearers
     * -CustomerProducts
     * -CustomerContracts
     * @param customerExported
     * @param routeControl
     * @throws ServerArchipelException
     */
    public void exportFilesOnCustomer(ArrayList customerExported, RouteControl routeControl) throws ServerArchipelException {
        //First store the XML items of each file temporarily, and append them after all customers are done.
        StringBuilder lineDepartments = new StringBuilder(SIZEBUFF);
        StringBuilder lineFunctions = new StringBuilder(SIZEBUFF);
        StringBuilder lineLockers = new StringBuilder(SIZEBUFF);
        StringBuilder lineEmblemTmps = new StringBuilder(SIZEBUFF);
        StringBuilder lineWearers = new StringBuilder(SIZEBUFF);
        StringBuilder lineCustProds = new StringBuilder(SIZEBUFF);
        StringBuilder lineCustContracts = new StringBuilder(SIZEBUFF);

        if (debugLevel >= 6) {
            writeInLog("Number of Customers to export: " + customerExported.size(), 5); }

        Iterator it = customerExported.iterator();
        Customer cust = null;
        StringBuilder tmpBuffer = null;

        while (it.hasNext()) {
            cust = (Customer) it.next();

            //Departments
            tmpBuffer = exportDepartmentXML(cust.getID());
            if (tmpBuffer != null) {
                lineDepartments.append(tmpBuffer.toString()); }

            //Functions
            tmpBuffer = exportFunctionXML(cust.getID());
            if (tmpBuffer != null) {
                lineFunctions.append(tmpBuffer.toString()); }

            //Lockers
            tmpBuffer = exportLockerXML(cust.getID());
            if (tmpBuffer != null) {
                lineLockers.append(tmpBuffer.toString()); }

            //EmblemTemplates
            tmpBuffer = exportEmblemTemplateXML(cust.getID());
            if (tmpBuffer != null) {
                lineEmblemTmps.append(tmpBuffer.toString()); }

            //Customer Products
            tmpBuffer = exportCustomerProductsXML(plant, cust.getID(), routeControl.getDrivingDate());
            if (tmpBuffer != null) {
                lineCustProds.append(tmpBuffer.toString()); }

            //Wearers
            tmpBuffer = exportWearerXML(cust.getID(), routeControl.getDrivingDate());
            if (tmpBuffer != null) {
                lineWearers.append(tmpBuffer.toString()); }

            //Customer Contracts
            tmpBuffer = exportCustomerContractsXML(cust, routeControl);
            if (tmpBuffer != null) {
                lineCustContracts.append(tmpBuffer.toString());
            }
        }

        this.fillReturnedString(lineDepartments, "departmentsXML");
        this.fillReturnedString(lineFunctions, "functionsXML");
        this.fillReturnedString(lineLockers, "lockersXML");
        this.fillReturnedString(lineEmblemTmps, "emblemTemplatesXML");
        this.fillReturnedString(lineWearers, "wearersXML");
        this.fillReturnedString(lineCustProds, "customerProductsXML");
        this.fillReturnedString(lineCustContracts, "customerContractsXML");
    }//End exportFilesOnCustomer

    /**
     * Method to export the Customer contracts XML.
     * @return
     * @throws ServerArchipelException
     */
    public StringBuilder exportCustomerContractsXML(Customer cust, RouteControl routeControl) throws ServerArchipelException {
        if (!hasModuleContract) {
            return null; }

        try {
            StringBuilder strLine = new StringBuilder(SIZEBUFF);
            long currentLang = -1;

            if (this.plant != null) {
                currentLang = this.plant.getLanguage().getID();
            }
            else {
                currentLang = this.session.getCurrentLanguage().getID();
            }

            StringBuffer strBuf = this.pdProductListPerCustomer.getPDAContractCustomer(
                    cust.getID(), cust.getNumber(), routeControl.getID(), routeControl.getDrivingDate(),
                    ABSUtil.getABSDayOfWeek(routeControl.getDrivingDate()), currentLang, true);

            if(strBuf != null && strBuf.toString() != null){

                strLine.append(IRouteAssistantBasicWebServices.ST + "CustContractData" + " CustID =\"").append(cust.getID()).append("\"" + IRouteAssistantBasicWebServices.ED);
                strLine.append(strBuf);
                strLine.append(IRouteAssistantBasicWebServices.ST + "/CustContractData" + IRouteAssistantBasicWebServices.ED);
            }
            return strLine;
        } catch (Exception ex) {
            writeInLog(ex.getMessage(), 3, ex);
        }
        return null;
    }//end exportCustomerContractsXML

    /**
     * exportDepartmentXML
     * @param custID long
     * @return StringBuilder
     * @throws ServerArchipelException
     */
    public StringBuilder exportDepartmentXML(long custID)throws ServerArchipelException{
        if (!BKLModuleActive) {
            return null;
        }
        StringBuilder line = new StringBuilder(SIZEBUFF);
        line.append(IRouteAssistantBasicWebServices.ST+"DpD CustID =\"").append(custID).append("\""+IRouteAssistantBasicWebServices.ED);

        StringBuffer lineDept = null;

        try{
        lineDept=this.pdDepartment.getInfoPDACollection(custID);
        if(lineDept==null){return null;}
        line.append(lineDept);
        }catch(Exception ex){
           writeInLog(ex.getMessage(),3,ex);
        }
        line.append(IRouteAssistantBasicWebServices.ST+"/DpD"+IRouteAssistantBasicWebServices.ED);
        return line;
    }//End exportDepartmentXML

    /**
     * exportCallXML
     * @param call Contact
     * @return StringBuilder
     * @throws ServerArchipelException
     */
    public StringBuilder exportCallXML(Contact call) throws ServerArchipelException{
        try{
            StringBuilder line = new StringBuilder(SIZEBUFF);
            line.append(IRouteAssistantBasicWebServices.ST + "Call " +
                    getNameValue("ND", sdf.format(call.getNewDate()), false) + getNameValue("P", (call.getContactPerson() != null ? (call.getContactPerson().getContactPersonNumber() + "") : "")) +
                    getNameValue("Cat", call.getContactCategory().getCode())).append(
                    getNameValue("S", call.getStatus())).append(
                    getNameValue("N", call.getContactNotes())).append(
                    getNameValue("FN", call.getFollowUpNotes()) + "/" + IRouteAssistantBasicWebServices.ED);

            return line;
        }catch(Exception ex){
            writeInLog(ex.getMessage(),3,ex);
        }
        return null;
    }//End exportCallXML

}//End RouteAssistantMergeWS
