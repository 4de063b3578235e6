package obvatia.bl.billing;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.exceptions.ExceptionHandlerServer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Export part of the route assistant web services: builds the wearer, wearer inventory
 * and customer product data for the PDA as xml text.
 */

@Service
@Scope(value="prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {
	
	/**
	 * get string buffer for wearers to export that works for large number of them
	 */
	public StringBuffer exportWearerZipXML(long custID, Date dateRoute, boolean createFileYN) throws Exception  {
		if (!BKLModuleActive) return null;
		StringBuffer line = new StringBuffer("");

		try {

			if (createFileYN) {
				line.append(ST+"Wearers"+ED);
			} else {
				line.append(ST+"WeaD CustID =\""+custID+"\""+ED);
			}
			String active="";
			ArrayList res = pdWearer.getCollectionForPDA(dateRoute, custID);
			if (res!=null&&res.size()>0) {
				Iterator it = res.iterator();
				int count = 0;
				WearerEmployment wemp = null;
				while (it.hasNext()) {
					wemp = (WearerEmployment)it.next();
					count++;
					if (count>this.maxwearerspda) {
						if (createFileYN) line.append(ST+"/Wearers"+ED);
						else line.append(ST+"/WeaD"+ED);
						countMaxWearers=true;
						return line;
					}
					
					line.append(ST+"Wea"+ED+ST+"ID"+ED+wemp.getWearer().getID()+ST+"/ID"+ED+
							ST+"Nr"+ED+wemp.getWearer().getWearerNumber()+ST+"/Nr"+ED+ST+"FM"+ED+
							getTextToExport(wemp.getWearer().getFullName())+ST+"/FM"+ED+
							ST+"FN"+ED+getTextToExport(wemp.getWearer().getFirstName())+
							ST+"/FN"+ED+ ST+"EmbN"+ED+getTextToExport(wemp.getWearer().getEmblemName())+ST+"/EmbN"+ED+
							ST+"Ad"+ED+getTextToExport(wemp.getWearer().getCustomerEmployeeNumber()) +ST+"/Ad"+ED+
							ST+"Dpt"+ED+wemp.getDistributionPoint().getDepartment().getID()+ST+"/Dpt"+ED);
					if (wemp.getWearerFunction()!=null) {
						line.append(ST+"FW"+ED+wemp.getWearerFunction().getID()+ST+"/FW"+ED);
					} else {
						line.append(ST+"FW/"+ED);
					}
					if (wemp.getLocker()!=null) {
						line.append(ST+"LID"+ED+wemp.getLocker().getID()+ST+"/LID"+ED+
								ST+"Bk"+ED+getTextToExport(wemp.getLocker().getBank())+ST+"/Bk"+ED+
								ST+"Lk"+ED+getTextToExport(wemp.getLocker().getLocker())+ST+"/Lk"+ED);
					} else {
						line.append(ST+"LID/"+ED+ST+"Bk/"+ED+ST+"Lk/"+ED);
					}
					active = "N";
					if ((wemp.getWearer().getDateActive().compareTo(dateRoute)<=0) &&
							(wemp.getWearer().getDateInactive().compareTo(dateRoute)>=0)) {
						active="Y";
					}

					line.append(ST+"A"+ED+active+ST+"/A"+ED);
					line.append(ST+"I"+ED);

					ArrayList winv = pdWearerInventory.getInfoWearerInventoryForPDA(wemp.getID(), dateRoute);
					if(winv!=null){
						Iterator itWI = winv.iterator();
						WearerInventory wi = null;
						while(itWI.hasNext()){
							wi = (WearerInventory)itWI.next();
							if(checkProductIsExported(wi.getProduct().getID())){
								line.append(ST+"P"+ED+
										ST+"I"+ED+ wi.getProduct().getID()+
										ST+"/I"+ED+
										ST+"S"+ED+ wi.getSizeDefinition().getID()+
										ST+"/S"+ED+
										ST+"F"+ED+ wi.getFinishingMethod().getID()+
										ST+"/F"+ED+
										ST+"Q"+ED+ wi.getMaxInventory()+
										ST+"/Q"+ED+
										ST+"C"+ED+ wi.getChangesPerWeek()+
										ST+"/C"+ED+
										ST+"T"+ED+ (wi.getEmblemTemplate()!=null? wi.getEmblemTemplate().getID()+"":"")+
										ST+"/T"+ED+
										ST+"R"+ED+ (wi.getActualPrice()!=null? floatFormat.format(wi.getActualPrice().getPrice()):"0")+
										ST+"/R"+ED+
										ST+"/P"+ED);
							}
						}
						line.append(ST+"/I"+ED+ST+"/Wea"+ED);
					}//end if winv!=null
				}
				if (createFileYN) line.append(ST+"/Wearers"+ED);
				else line.append(ST+"/WeaD"+ED);
				return line;
			}
			
		} catch (Exception ex) {
			this.writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
		
		return null;		

	}

	/**
	 * Get the string of the wearer list of the customer to export
	 * @param custID
	 */
	public String exportWearerXML(long custID, Date dateRoute, boolean createFileYN) throws Exception {
		if (!BKLModuleActive) return "";
		String line = "";
		try {

			if (createFileYN) {
				line+="<Wearers>\r\n";
			} else {
				line+="<WearerData CustID =\""+custID+"\">"+"\r\n";
			}
			String active="";
			ArrayList res = pdWearer.getCollectionForPDA(dateRoute, custID);
			if (res!=null&&res.size()>0) {
				Iterator it = res.iterator();
				int count = 0;
				while (it.hasNext()) {
					WearerEmployment wemp = (WearerEmployment)it.next();
					count++;
					if (count>this.maxwearerspda) {
						if (createFileYN) line+="</Wearers>\r\n";
						else line+="</WearerData>\r\n";
						countMaxWearers=true;
						return line;
					}
					line+="\t<Wearer>\r\n"+
					"\t\t<ID>"+wemp.getWearer().getID()+"</ID>"+"\r\n"+
					"\t"+"\t"+"<Nr>"+wemp.getWearer().getWearerNumber()+"</Nr>"+"\r\n"+
					"\t"+"\t"+"<FName>"+getTextToExport(wemp.getWearer().getFullName())+"</FName>"+"\r\n"+
					"\t"+"\t"+"<FirstName>"+getTextToExport(wemp.getWearer().getFirstName())+"</FirstName>"+"\r\n"+
					"\t"+"\t"+"<EmblemName>"+getTextToExport(wemp.getWearer().getEmblemName())+"</EmblemName>"+"\r\n"+
					"\t"+"\t"+"<Admin>"+getTextToExport(wemp.getWearer().getCustomerEmployeeNumber())+"</Admin>"+"\r\n"+
					"\t"+"\t"+"<Dpt>"+wemp.getDistributionPoint().getDepartment().getID()+"</Dpt>"+"\r\n"
					;
					if (wemp.getWearerFunction()!=null) {
						line+="\t\t<Fun>"+wemp.getWearerFunction().getID()+"</Fun>"+"\r\n";
					} else {
						line+="\t\t<Fun></Fun>"+"\r\n";
					}
					if (wemp.getLocker()!=null) {
						line+="\t\t<LockID>"+wemp.getLocker().getID()+"</LockID>"+"\r\n"+
						"\t"+"\t"+"<Bank>"+getTextToExport(wemp.getLocker().getBank())+"</Bank>"+"\r\n"+
						"\t"+"\t"+"<Lock>"+getTextToExport(wemp.getLocker().getLocker())+"</Lock>"+"\r\n";
					} else {
						line+="\t\t<LockID></LockID>"+"\r\n"+
										"\t\t<Bank></Bank>"+"\r\n"+
										"\t\t<Lock></Lock>"+"\r\n";
					}
					active = "N";
					if ((wemp.getWearer().getDateActive().compareTo(dateRoute)<=0) &&
							(wemp.getWearer().getDateInactive().compareTo(dateRoute)>=0)) {
						active="Y";
					}
					line+="\t\t<Active>"+active+"</Active>"+"\r\n";
					line+="\t\t<Inventory>"+"\r\n";
					ArrayList winv = pdWearerInventory.getInfoWearerInventoryForPDA(wemp.getID(), dateRoute);
					if(winv!=null){
						Iterator itWI = winv.iterator();
						while(itWI.hasNext()){
							WearerInventory wi = (WearerInventory)itWI.next();
							if(checkProductIsExported(wi.getProduct().getID())){
								line+= "\t\t\t<Product>"+"\r\n"+
										"\t\t\t\t<PID>"+ wi.getProduct().getID()+"</PID>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<SID>"+ wi.getSizeDefinition().getID()+"</SID>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<FID>"+ wi.getFinishingMethod().getID()+"</FID>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<Qty>"+ wi.getMaxInventory()+"</Qty>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<Chg>"+ wi.getChangesPerWeek()+"</Chg>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<TID>"+ (wi.getEmblemTemplate()!=null? wi.getEmblemTemplate().getID()+"":"")+"</TID>"+"\r\n"+
										"\t"+"\t"+"\t"+"\t"+ "<Price>"+ (wi.getActualPrice()!=null? floatFormat.format(wi.getActualPrice().getPrice()):"0")+"</Price>"+"\r\n"+										
										"\t"+"\t"+"\t"+"</Product>"+"\r\n";
							}
						}
						line+="\t\t</Inventory>"+"\r\n"+
						"\t</Wearer>"+"\r\n";
					}//end if winv!=null
				}
				if (createFileYN) line+="</Wearers>\r\n";
				else line+="</WearerData>\r\n";
				return line;
			}
			
		} catch (Exception ex) {
			this.writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
		
		return "";		

	}
	
	/**
	 * Get the product list for the customer to export by xml structure	
	 * @param plant
	 * @param custID
	 */
	public void exportCustomerProducts(Plant plant, long custID, Date dateRoute) throws Exception {
		if (!BKLModuleActive) return;
		try {
			String filename = "CustomerProduct_"+String.valueOf(custID)+".xml";

			StringBuffer strAux = new StringBuffer("");
			try {
				if (this.isUsedZip()) strAux= this.exportCustomerProductsZipXML(plant, custID, dateRoute, true);
				else strAux = new StringBuffer(exportCustomerProductsXML(plant, custID, dateRoute, true));
			} catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			if (strAux!=null&&!strAux.toString().equals("")) {
				this.xmlFileReturned.add(filename);
				this.xmlFileReturned.add(strAux.toString());
			} else return;
		} catch (Exception ex) {
			this.writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}		
	}

	/**
	 * Get the product list for the customer to export but not save to a file
	 * @param plant
	 * @param custID
	 */
	public String exportCustomerProductsXML(Plant plant, long custID, Date dateRoute, boolean createFileYN) throws Exception {
		if (!BKLModuleActive) return "";
		try {
			String line = "";
			
			if (createFileYN) {
				line+="<CustProducts>\r\n";
			} else {
				line+="<CustProductData CustID =\""+custID+"\">"+"\r\n";
			}
			ArrayList custproducts = pdProduct.getAllProductListPerCustomerforPDAExport(custID, plant.getLanguage().getID(), dateRoute);
			if (custproducts==null||custproducts.size()<=0) return "";	
			
			Iterator it = custproducts.iterator();
			StringBuilder lineSB = new StringBuilder();
			while (it.hasNext()) {
				Product p = (Product)it.next();
				lineSB.append("\t<Prod>"+
            			"\t\t<ProdID>"+p.getID()+"</ProdID>"+"\r\n"+
            			"\t"+"\t"+"<FinMethods>");
				
				ArrayList finMethodProducts = pdProduct.getAllFinMethodPLPCForPDAExport(custID, p.getID(), dateRoute);
            	Iterator itFM = finMethodProducts.iterator();
            	FinishingMethod fm = null;
            	while (itFM.hasNext()) {
            		fm = (FinishingMethod)itFM.next();
            		lineSB
            		.append( "\t\t\t<FID>"+fm.getID()+" </FID>");
            	}
            	lineSB.append(
        				"\t\t</FinMethods>"+
            			"\t</Prod>");	
            	if (!exportedProducts.contains(p)) exportedProducts.add(p);
			}
			
			line +=lineSB.toString();
			
	       	if (createFileYN) {
	       		line+="</CustProducts>\r\n";
	       	} else {
	       		line+="</CustProductData>\r\n";
	   		}
	       	
			return line;	
			
		} catch (Exception ex) {
			this.writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
		return "";		
	}

	/**
	 * Get the product list for the customer to export but not save to a file
	 * @param plant
	 * @param custID
	 * @param createFileYN
	 */
	public StringBuffer exportCustomerProductsZipXML(Plant plant, long custID, Date dateRoute, boolean createFileYN) 
	throws Exception{
		if (!BKLModuleActive) return new StringBuffer("");
		
			try {		
			
				StringBuffer line = new StringBuffer("");
				
				if (createFileYN) {
					line.append(ST+"CustProducts"+ED);
				} else {
					line.append(ST+"CPD CustID =\""+custID+"\""+ED);
				}
				ArrayList custproducts = pdProduct.getAllProductListPerCustomerforPDAExport(custID, plant.getLanguage().getID(), dateRoute);
				if (custproducts==null||custproducts.size()<=0) return new StringBuffer("");	
				Iterator it = custproducts.iterator();
				Product p = null;
				FinishingMethod fm = null;
				while (it.hasNext()) {
					p = (Product)it.next();			
	            	line.append(ST+"P"+ED+
	            			ST+"ID"+ED+p.getID()+ST+"/ID"+ED+			
	            			ST+"FMS"+ED);	
					ArrayList finMethodProducts = pdProduct.getAllFinMethodPLPCForPDAExport(custID, p.getID(), dateRoute);
	            	Iterator itFM = finMethodProducts.iterator();
	            	while (itFM.hasNext()) {
	            		fm = (FinishingMethod)itFM.next();
	            		line
	            		.append( ST+"F I=\""+fm.getID()+"\"/"+ED);
	            	}
	            	line.append(ST+"/FMS"+ED+
	            			ST+"/P"+ED);				
	            	if (!this.exportedProducts.contains(p)) this.exportedProducts.add(p);
				}
		       	if (createFileYN) {
		       		line.append(ST+"/CustProducts"+ED);
		       	} else {
		       		line.append(ST+"/CPD"+ED);
		   		}
		       	custproducts.clear();
				return line;	
				
			} catch (Exception ex) {
				this.writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}			return null;	
	}
}
