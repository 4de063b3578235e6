package obvatia.bl.billing;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.WearerFunction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS
{

	

	public StringBuffer exportCallZipXML(Contact call) throws ServerArchipelException 
	{
		try
		{
			StringBuffer line = new StringBuffer(
												 ST+"Call"+ED+
												 ST+"ND"+ED+sdf.format(call.getNewDate())+ST+"/ND"+ED+
												 ST+"P"+ED+(call.getContactPerson()==null?"":call.getContactPerson().getContactPersonNumber()+"")+ST+"/P"+ED+
                                                 ST+"Cat"+ED+getTextToExport(call.getContactCategory().getCode())+ST+"/Cat"+ED+
                                                 ST+"S"+ED+call.getStatus()+ST+"/S"+ED+
                                                 ST+"N"+ED+getTextToExport(call.getContactNotes())+ST+"/N"+ED+
                                                 ST+"FN"+ED+getTextToExport(call.getFollowUpNotes())+ST+"/FN"+ED+
												 ST+"/Call"+ED);
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		}
	}
	
	public String exportCallXML(Contact call) throws ServerArchipelException 
	{
		try
		{
			String line = "";
			line = "<Call>" + "\r\n" +
					"\t" + "<NewDate>" + sdf.format(call.getNewDate()) + "</NewDate>" + "\r\n" +
					"\t" + "<Person>" + (call.getContactPerson()==null?"":call.getContactPerson().getContactPersonNumber()+"") + "</Person>" + "\r\n" +
					"\t" + "<Category>" + getTextToExport(call.getContactCategory().getCode()) + "</Category>" + "\r\n" +
					"\t" + "<Status>" + call.getStatus() + "</Status>" + "\r\n" +
					"\t" + "<Notes>" + getTextToExport(call.getContactNotes()) + "</Notes>" + "\r\n" + 
					"\t" + "<FollowupNotes>" + getTextToExport(call.getFollowUpNotes()) + "</FollowupNotes>" + "\r\n" +
					"</Call>" + "\r\n";
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "";
		}
	}
	
	public void exportDepartment(long custID) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return; 
	    	    
		try
		{
			StringBuffer line = new StringBuffer("");
			try
			{
				if (isUsedZip())
					line = exportDepartmentZipXML(custID, true);
				else
					line = new StringBuffer(exportDepartmentXML(custID, true));
			}
			catch(Exception e)
			{
				writeInLog(e.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());
			}
			if (line == null || line.toString().equals("")) return;			
			String filename = "Department" + "_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}
	
	public String exportDepartmentXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return "";
	    
		try
		{
			String line = "";
			if (createFileYN)
				line += "<Departments>" + "\r\n";
			else
				line += "<DeptData CustID =\"" + custID + "\">" + "\r\n";
			String active = "";
			
			ArrayList departments = new ArrayList();
			try
			{
				departments = pdDepartment.getInfoCollection(custID, false);
			}
			catch(Exception ex)
			{
			    ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			    writeInLog(ex.getMessage());
			}

			if (departments == null) return "";
			
			StringBuilder lineSB = new StringBuilder();
			for (Iterator it = departments.iterator(); it.hasNext(); ) 
			{
				Department dept = (Department)it.next();
				if (dept.getDescription()==null) continue;
				
				lineSB.append(
						   "\t"+"<Dept>" + "\r\n" + "\t\t"+"<DeptID>" + dept.getID() + "</DeptID>" + "\r\n"+ "\t" + "\t" +
						   "<Description>" + getTextToExport(dept.getDescription()) + "</Description>" + "\r\n" 
						   );
						   
				active = (dept.isActive()) ? "Y" : "N";
				
				lineSB.append(
						   "\t\t"+"<Active>"+active+"</Active>" + "\r\n" +
						   "\t"+"</Dept>" + "\r\n"
						   );
			}
			
			
			line += lineSB.toString();
						
			if (createFileYN)
				line += "</Departments>" + "\r\n";
			else
				line += "</DeptData>" + "\r\n";
							
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "";
		}
	}
	
	public StringBuffer exportDepartmentZipXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return null;
	    
		try
		{
			StringBuffer line = new StringBuffer("");
			if (createFileYN)
                line.append(ST+"Departments"+ED);
			else
				line.append(ST+"DpD CustID =\"" + custID + "\""+ED);

			try
			{
			    StringBuffer lineDept = pdDepartment.getInfoPDACollection(custID);
			    if (lineDept == null) return null;
			    line.append(lineDept);
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}
			
			if (createFileYN)
                line.append(ST+"/Departments"+ED);
			else
				line.append(ST+"/DpD" + ED);
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		}
	}

	public void exportFunction(long custID) throws ServerArchipelException
	{
		if (!BKLModuleActive) return;
		    
		try
		{
			StringBuffer line = new StringBuffer("");
			try
			{
				if (isUsedZip())
					line = exportFunctionZipXML(custID, true);
				else
					line = new StringBuffer(exportFunctionXML(custID, true));
			}
			catch(Exception e)
			{
				writeInLog(e.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());
			}

			if (line == null || line.toString().equals("")) return;
			
			String filename = "Function" + "_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}
	
	public String exportFunctionXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return "";
	    
		try
		{
			String line = "";
			if (createFileYN)
				line += "<Functions>"+"\r\n";
			else
				line += "<FctData CustID =\"" + custID + "\">";
			
			ArrayList functions = new ArrayList();
			
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, custID, 9);
			try
			{
				functions = pdWearerFunction.getShortCollection(sc);
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}

			if (functions == null || functions.size() <= 0) return "";

			StringBuilder lineSB = new StringBuilder();

			for (Iterator it = functions.iterator(); it.hasNext(); ) 
			{
				WearerFunction wf = (WearerFunction)it.next();
				if (wf.getDescription()==null) continue;
				
				lineSB.append(
						   "\t"+"<Function>" + "\r\n" + "\t\t"+"<FunctionID>" + wf.getID() + "</FunctionID>" + "\r\n"+ "\t" + "\t" +
						   "<Description>" + getTextToExport(wf.getDescription()) + "</Description>" + "\r\n" + "\t" +
						   "</Function>" + "\r\n"
						   );
			}

			line += lineSB.toString();
			
			if (createFileYN)
				line += "</Functions>"+"\r\n";
			else
				line += "</FctData>";
						
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "";
		}
	}
	
	public StringBuffer exportFunctionZipXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return null;
	    
		try
		{
			StringBuffer line = new StringBuffer("");
			if (createFileYN)
                line.append(ST+"Functions"+ED);
			else
				line.append(ST+"FctD CustID =\"" + custID + "\""+ED);
			
			ArrayList functions = new ArrayList();
			
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, custID, 9);
			try
			{
				functions = pdWearerFunction.getShortCollection(sc);
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}

			if (functions == null || functions.size() <= 0) return null;
			
			WearerFunction wf = null;
			
			for (Iterator it = functions.iterator(); it.hasNext(); ) 
			{
				wf = (WearerFunction)it.next();
				if (wf.getDescription()==null) continue;
				
				line.append(ST+"Fun I=\""+wf.getID()+"\" D=\""+getTextToExport(wf.getDescription())+"\" /"+ED); 
			}
			
			if (createFileYN)
				line.append(ST+"/Functions"+ED);
			else
				line.append(ST+"/FctD" + ED);
						
			functions.clear();
			functions = null;
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		}
	}

	public void exportLocker(long custID) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return; 
	    
		try
		{
			StringBuffer line = new StringBuffer("");
			try
			{
				if (isUsedZip())
					line = exportLockerZipXML(custID, true);
				else
					line = new StringBuffer(exportLockerXML(custID, true));
			}
			catch(Exception e)
			{
				writeInLog(e.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());
			}
			
			if (line == null || line.toString().equals("")) return;
			
			String filename = "Locker" + "_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}
	public String exportLockerXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return "";
		try
		{
			String line = "";
			
			if (createFileYN)
				line = "<Lockers>"+"\r\n";
			else
				line = "<LockerData CustID =\"" + custID + "\">"+"\r\n";

			// only lockers with status 1
		    SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", 1, custID,        9);
            sc.addCondition("lockerStatus", 1, 1,    9);
            
            ArrayList lockers = pdLocker.getCollection(sc);
			if (lockers == null || lockers.size() <= 0) return "";

			StringBuilder lineSB = new StringBuilder();
			
			Locker locker = null;
			for (Iterator it = lockers.iterator(); it.hasNext(); ) 
			{
				locker = (Locker)it.next();
				lineSB.append(
						   "\t"+"<Locker>" + "\r\n" + "\t\t"+"<LockerID>" + locker.getID() + "</LockerID>" + "\r\n"+ "\t" + "\t" +
						   "<Bank>" + getTextToExport(locker.getBank()) + "</Bank>" + "\r\n" + "\t" + "\t" +
						   "<Locker>" + getTextToExport(locker.getLocker()) + "</Locker>" + "\r\n" + "\t" +
						   "</Locker>" + "\r\n"
						   );
			}
			
			line += lineSB.toString();
			
			if (createFileYN)
				line += "</Lockers>"+"\r\n";
			else
				line += "</LockerData>"+"\r\n";
							
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "";
		}
	}
	public StringBuffer exportLockerZipXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return null;
	    
		try
		{
			StringBuffer line = new StringBuffer();
			if (createFileYN)
                line.append(ST + "Lockers" + ED);
			else
				line.append(ST +"LkD CustID =\"" + custID + "\""+ED);
			
			
		    SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", 1, custID,        9);
            sc.addCondition("lockerStatus", 1, 1,    9);
            
            ArrayList lockers = pdLocker.getCollection(sc);
            if (lockers == null || lockers.size() <= 0) return null;
			
			Locker locker = null;
			for (Iterator it = lockers.iterator(); it.hasNext(); ) 
			{
				locker = (Locker)it.next();
			    line.append(ST + "Lok I=\"" + locker.getID() + "\" B=\"" + getTextToExport(locker.getBank()) + "\" L=\"" + getTextToExport(locker.getLocker()) + "\" /" + ED);
			}
			
			if (createFileYN)
				line.append(ST + "/Lockers" + ED);
			else
				line.append(ST +"/LkD" + ED);
			
			lockers.clear();
			lockers = null;
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		}
	}

	public void exportEmblemTemplate(long custID) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return; 
	    
		try
		{
			StringBuffer line = new StringBuffer();
			try
			{
				if (isUsedZip())
					line = exportEmblemTemplateZipXML(custID, true);
				else
					line = new StringBuffer(exportEmblemTemplateXML(custID, true));
			}
			catch(Exception e)
			{
				writeInLog(e.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());
			}

			if (line == null)	return;

			
			String filename = "EmblemTemplate" + "_" + String.valueOf(custID) + ".xml";
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}
	public StringBuffer exportEmblemTemplateZipXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return null;
	    
		try
		{
			StringBuffer line = new StringBuffer();
			
			if (createFileYN)
                line.append(ST+"EmblemTemplates"+ED);
			else
				line.append(ST+"EmbTD CustID =\"" + custID + "\""+ED);

			try
			{
			    StringBuffer lineEmb = pdEmblemTemplate.getPDACollection(custID);
			    if (lineEmb == null) return null;
			    line.append(lineEmb);
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}
			
			if (createFileYN)
				line.append(ST+"/EmblemTemplates"+ED);
			else
				line.append(ST+"/EmbTD" + ED);

			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return null;
		}
	}
	public String exportEmblemTemplateXML(long custID, boolean createFileYN) throws ServerArchipelException
	{
	    if (!BKLModuleActive) return "";
	    
		try
		{
			String line = "";
			
			if (createFileYN)
				line = "<EmblemTemplates>"+"\r\n";
			else
				line = "<EmblemTmpData CustID =\"" + custID + "\">"+"\r\n";
			
			
			String active = "";


			ArrayList emblemTemplates = new ArrayList();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, custID,     9);
			try
			{
				emblemTemplates = pdEmblemTemplate.getInfoCollection(sc);
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage(), 3);
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}

			if (emblemTemplates == null || emblemTemplates.size() <= 0) return "";
			
			StringBuilder lineSB = new StringBuilder();

			for (Iterator it = emblemTemplates.iterator(); it.hasNext(); ) 
			{
				EmblemTemplate emblem = (EmblemTemplate)it.next();
				if (emblem.getDescription()==null) continue;
				
				lineSB.append(
						   "\t"+"<EmblemTemplate>" + "\r\n" + "\t\t"+"<EmblemTemplateID>" + emblem.getID() + "</EmblemTemplateID>" + "\r\n"+ "\t" + "\t" +
						   "<Description>" + getTextToExport(emblem.getDescription()) + "</Description>" + "\r\n" 
						   );
						   
				active = (emblem.isActive()) ? "Y" : "N";
				
				lineSB.append(
						   "\t\t"+"<Active>"+active+"</Active>" + "\r\n" +
						   "\t"+"</EmblemTemplate>" + "\r\n"
						   );
			
			}
			
			
			line += lineSB.toString();
			
			
			if (createFileYN)
				line += "</EmblemTemplates>" + "\r\n";
			else
				line += "</EmblemTmpData>" + "\r\n";
							
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			return "";
		}
	}

	public void exportInvoice(InvoiceHeader invoiceHeader, ArrayList invoiceSpecialCharges) throws Exception
	{
		try
		{
			StringBuffer line = new StringBuffer("");
			try
			{
			    if (isUsedZip())
			        line = exportInvoiceZipXML(invoiceHeader, invoiceSpecialCharges, true);
			    else
			        line = new StringBuffer(exportInvoiceXML(invoiceHeader, invoiceSpecialCharges, true));
			}
			catch(Exception ex)
			{
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
			}
			if (line == null || line.toString().equals("")) return;			
			xmlFileReturned.add("Inv_" + invoiceHeader.getInvoiceNumber() + ".xml");
			xmlFileReturned.add(line.toString());
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
		}
	}

}
