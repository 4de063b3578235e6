package obvatia.bl.billing;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {
  
  public void exportFlags(Plant localPlant) throws Exception {
    if (!this.BKLModuleActive) {
      return;
    }
    try {
      StringBuffer line = new StringBuffer("");
      try {
        if (isUsedZip()) {
          line = exportFlagsZipXML(localPlant);
        } else {
          line = new StringBuffer(exportFlagsXML(localPlant));
        } 
      } catch (Exception e) {
        writeInLog(e.getMessage());
      } 
      if (line == null)
        return; 
      this.xmlFileReturned.add("Flags.xml");
      this.xmlFileReturned.add(line.toString());
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
    } 
  }
  
  public StringBuffer exportFlagsZipXML(Plant pdPlant) throws ServerArchipelException {
    if (!this.BKLModuleActive)
      return null; 
    Language pdLanguage = pdPlant.getLanguage();
    try {
      StringBuffer line = new StringBuffer(IRouteAssistantBasicWebServices.ST + "Flags" + IRouteAssistantBasicWebServices.ED);
      ArrayList<Flag> listFlags = new ArrayList();
      try {
        listFlags = this.pdFlag.getAllFlagsNoAutomatic((short)1, true);
      } catch (Exception ex) {
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        writeInLog(ex.getMessage());
      } 
      if (listFlags == null)
        return line; 
      for (Iterator it = listFlags.iterator(); it.hasNext(); ) {
        Flag currentFlag = (Flag)it.next();
        line.append(IRouteAssistantBasicWebServices.ST + "Flag" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "ID" + IRouteAssistantBasicWebServices.ED + currentFlag.getID() + IRouteAssistantBasicWebServices.ST + "/ID" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Des" + IRouteAssistantBasicWebServices.ED + 
            getDescriptionToExport(currentFlag, pdLanguage) + IRouteAssistantBasicWebServices.ST + "/Des" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "/Flag" + IRouteAssistantBasicWebServices.ED);
      } 
      line.append(IRouteAssistantBasicWebServices.ST + "/Flags" + IRouteAssistantBasicWebServices.ED);
      listFlags.clear();
      listFlags = null;
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return new StringBuffer("");
    } 
  }
  
  public String exportFlagsXML(Plant pdPlant) throws ServerArchipelException {
    if (!this.BKLModuleActive)
      return null; 
    Language pdLanguage = pdPlant.getLanguage();
    try {
      String line = "<Flags>\r\n";
      ArrayList<Flag> listFlags = new ArrayList();
      try {
        listFlags = this.pdFlag.getAllFlagsNoAutomatic((short)1, true);
      } catch (Exception ex) {
        writeInLog(ex.getMessage());
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      } 
      if (listFlags == null)
        return ""; 
      Iterator<Flag> it = listFlags.iterator();
      StringBuilder lineSB = new StringBuilder();
      while (it.hasNext()) {
        Flag currentFlag = it.next();
        lineSB.append("\t<Flag>\r\n\t\t<FlagID>" + currentFlag.getID() + "</FlagID>" + "\r\n");
        String desc = getTextToExport(getDescriptionToExport(currentFlag, pdLanguage));
        lineSB.append("\t\t<Description>" + desc + "</Description>" + "\r\n" + "\t" + 
            "</Flag>" + "\r\n");
      } 
      line = line + lineSB.toString();
      line = line + "</Flags>" + "\r\n";
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return "";
    } 
  }
  
  public void exportFinishingMethods(Plant pdPlant) throws Exception {
    if (!this.BKLModuleActive)
      return; 
    try {
      String filename = "FinishingMethods.xml";
      StringBuffer line = new StringBuffer("");
      try {
        if (isUsedZip()) {
          line = exportFinishingMethodsZipXML(pdPlant);
        } else {
          line = new StringBuffer(exportFinishingMethodsXML(pdPlant));
        } 
      } catch (Exception e) {
        writeInLog(e.getMessage());
      } 
      if (line == null || 
        line.toString().equals(""))
        return; 
      this.xmlFileReturned.add(filename);
      this.xmlFileReturned.add(line.toString());
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
    } 
  }
  
  public StringBuffer exportFinishingMethodsZipXML(Plant pdPlant) throws ServerArchipelException {
    if (!this.BKLModuleActive)
      return null; 
    Language pdLanguage = pdPlant.getLanguage();
    try {
      StringBuffer line = new StringBuffer(IRouteAssistantBasicWebServices.ST + "FMS" + IRouteAssistantBasicWebServices.ED);
      try {
        line.append(this.pdFinishingMethod.getPDACollection(pdLanguage));
      } catch (Exception ex) {
        writeInLog(ex.getMessage());
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      } 
      line.append(IRouteAssistantBasicWebServices.ST + "/FMS" + IRouteAssistantBasicWebServices.ED);
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return null;
    } 
  }
  
  public String exportFinishingMethodsXML(Plant pdPlant) throws ServerArchipelException {
    if (!this.BKLModuleActive)
      return ""; 
    Language pdLanguage = pdPlant.getLanguage();
    try {
      String line = "<FinishingMethods>\r\n";
      ArrayList<FinishingMethod> listFinishingMethods = new ArrayList();
      try {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("active", 1, "Y", 9);
        listFinishingMethods = this.pdFinishingMethod.getCollection(sc);
      } catch (Exception ex) {
        writeInLog(ex.getMessage());
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      } 
      if (listFinishingMethods == null || listFinishingMethods
        .size() <= 0)
        return ""; 
      Iterator<FinishingMethod> it = listFinishingMethods.iterator();
      StringBuilder lineSB = new StringBuilder();
      while (it.hasNext()) {
        FinishingMethod currentFinMethod = it.next();
        lineSB.append("\t<FinMethod>\r\n\t\t<ID>" + currentFinMethod.getID() + 
            "</ID>" + "\r\n");
        String desc = getTextToExport(getDescriptionToExport(currentFinMethod, pdLanguage));
        lineSB.append("\t\t<Desc>" + desc + "</Desc>" + "\r\n" + "\t" + 
            "</FinMethod>" + "\r\n");
      } 
      line = line + lineSB.toString();
      line = line + "</FinishingMethods>" + "\r\n";
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return "";
    } 
  }
  
  public void exportProducts() throws Exception {
    if (!this.BKLModuleActive)
      return; 
    try {
      String filename = "Products.xml";
      StringBuffer line = new StringBuffer("");
      try {
        if (isUsedZip()) {
          line = exportProductsZipXML();
        } else {
          line = new StringBuffer(exportProductsXML());
        } 
      } catch (Exception ex) {
        writeInLog(ex.getMessage());
        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      } 
      if (line == null || line.toString().equals(""))
        return; 
      this.xmlFileReturned.add(filename);
      this.xmlFileReturned.add(line.toString());
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
    } 
  }
  
  public StringBuffer exportProductsZipXML() throws Exception {
    if (!this.BKLModuleActive)
      return null; 
    try {
      StringBuffer line = new StringBuffer(IRouteAssistantBasicWebServices.ST + "Products" + IRouteAssistantBasicWebServices.ED);
      if (this.exportedProducts == null)
        return null; 
      Iterator<Product> it = this.exportedProducts.iterator();
      Product currentProduct = null;
      ProductSize currentProdSize = null;
      while (it.hasNext()) {
        currentProduct = it.next();
        line.append(IRouteAssistantBasicWebServices.ST + "P" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "PID" + IRouteAssistantBasicWebServices.ED + currentProduct.getID() + IRouteAssistantBasicWebServices.ST + 
            "/PID" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "C" + IRouteAssistantBasicWebServices.ED + getTextToExport(currentProduct.getCode()) + IRouteAssistantBasicWebServices.ST + 
            "/C" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "D" + IRouteAssistantBasicWebServices.ED + getTextToExport(currentProduct.getStrDescription()) + 
            IRouteAssistantBasicWebServices.ST + "/D" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Ss" + IRouteAssistantBasicWebServices.ED);
        Iterator<ProductSize> its = currentProduct.getAllProductSizes().iterator();
        StringBuffer sizeLine = new StringBuffer("");
        while (its.hasNext()) {
          currentProdSize = its.next();
          sizeLine.append(IRouteAssistantBasicWebServices.ST + "S I=\"" + currentProdSize.getID() + 
              "\" C=\"" + getTextToExport(currentProdSize.getCode()) + "\" /" + IRouteAssistantBasicWebServices.ED);
        } 
        line.append(sizeLine.toString() + IRouteAssistantBasicWebServices.ST + "/Ss" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "/P" + IRouteAssistantBasicWebServices.ED);
      } 
      line.append(IRouteAssistantBasicWebServices.ST + "/Products" + IRouteAssistantBasicWebServices.ED);
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return null;
    } 
  }
  
  public String exportProductsXML() throws Exception {
    if (!this.BKLModuleActive)
      return ""; 
    try {
      String line = "<Products>\r\n";
      if (this.exportedProducts == null)
        return ""; 
      Iterator<Product> it = this.exportedProducts.iterator();
      StringBuilder lineSB = new StringBuilder();
      StringBuilder sizeLineSB = new StringBuilder();
      while (it.hasNext()) {
        Product currentProduct = it.next();
        // the buffers hold only the current product
        lineSB.setLength(0);
        sizeLineSB.setLength(0);
        lineSB.append("\t<Product>\r\n\t<ProductID>" + currentProduct.getID() + 
            "</ProductID>" + "\r\n" + "\t" + "<Code>" + 
            getTextToExport(currentProduct.getCode()) + "</Code>" + "\r\n" + "\t" + 
            "<Description>" + getTextToExport(currentProduct.getStrDescription()) + "</Description>" + 
            "\r\n" + "\t" + "<Sizes>" + "\r\n");
        Iterator<ProductSize> its = currentProduct.getAllProductSizes().iterator();
        while (its.hasNext()) {
          ProductSize currentProdSize = its.next();
          sizeLineSB.append("\t\t<Size SizeID=\"" + currentProdSize.getID() + 
              "\" Code=\"" + getTextToExport(currentProdSize.getCode()) + "\" />" + "\r\n");
        } 
        line = line + lineSB.toString() + sizeLineSB.toString() + "\t" + 
          "</Sizes>" + "\r\n" + "\t" + "</Product>" + "\r\n";
      } 
      line = line + "</Products>" + "\r\n";
      return line;
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
      return "";
    } 
  }
  
  public void exportWearer(long custID, Date dateRoute) throws Exception {
    if (!this.BKLModuleActive)
      return; 
    try {
      String filename = "Wearer_" + String.valueOf(custID) + ".xml";
      StringBuffer line = new StringBuffer("");
      try {
        if (isUsedZip()) {
          line = exportWearerZipXML(custID, dateRoute, true);
        } else {
          line = new StringBuffer(exportWearerXML(custID, dateRoute, true));
        } 
      } catch (Exception e) {
        writeInLog(e.getMessage());
        ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
      } 
      if (line == null || line
        .toString().equals(""))
        return; 
      this.xmlFileReturned.add(filename);
      this.xmlFileReturned.add(line.toString());
    } catch (Exception ex) {
      writeInLog(ex.getMessage(), 3);
      ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
    } 
  }
}
