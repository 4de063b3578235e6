package obvatia.bl.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.product.ProductSize;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This is an implementation of ILeanLiftProcedures
 *
 */
@Service
@Scope("prototype")
public class LeanLiftProcedures implements ILeanLiftProcedures, MethodObject {

	public static byte EXPORT_OK = 0;

	private ABSResourceBundle res = null;
	private Session session = null;
	private IPDProduct pdProduct; 
	private IPDWorkOrder pdWorkOrder;

	public LeanLiftProcedures() {
		res = ABSResourceBundle.getBundle("ServerMessages_Res");
		session = AppServer.getCurrentSession();
	}

	/**
	 * it will return the directory where we have to export garments to (PDA JOB)
	 * or products to (Stock-taking)
	 */
	protected String getExportDirectory(boolean hasKARDEXSHUTTLE) throws Exception {
		if (hasKARDEXSHUTTLE) {
			return AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPDIRSTOCKHANDLING");
		} else {
			return AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "EXPDIRLEANLIFT");
		}
	}

	/**
	 * This is the filename we use for the export of products
	 */
	private String getExportedProductFileName(boolean hasKARDEXSHUTTLE) throws Exception {
		if (hasKARDEXSHUTTLE) {
			return "PRODUCT.EXP";
		} else {
			return "LEANLIFT.EXP";
		}
	}

	public void exportProducts(boolean hasKARDEXSHUTTLE) throws ServerArchipelException {
		boolean printedOK = false;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		String msgFile = "";
		try {
			// check whether the export folder/directory exists
			msgFile = res.getString("msgExpDirNotValid");
			String directory = getExportDirectory(hasKARDEXSHUTTLE);
			ABSUtil.checkFolderExists(directory);
			// check whether we can write to the file
			msgFile = res.getString("msgExpFileNotCreated");
			File file = new File(directory, getExportedProductFileName(hasKARDEXSHUTTLE));
			fos = new FileOutputStream(file.getAbsolutePath(), false);
			osw = new OutputStreamWriter(fos);
			/*
			 * get the products to export in an ArrayList
			 */
			ArrayList productSizes = getAllProductsToExport();
			if (productSizes == null || productSizes.size() <= 0)
				throw new Exception(res.getString("msgNoProductsToExp"));
			Iterator it = productSizes.iterator();
			while (it.hasNext()) {
				ProductSize productSize = (ProductSize) it.next();
				osw.write(getLineToExport(productSize));
				osw.flush();
			}
			printedOK = true;
		} catch (FileNotFoundException fnfe) {
			ExceptionHandlerServer.handle(fnfe, msgFile);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, res.getString("msgFailedtoExport"));
		} finally {
			try {
				if (osw != null)
					osw.close();
				if (fos != null)
					fos.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, res.getString("msgFailedToCloseE"));
			}
		}
	}

	/**
	 * This method returns all active products that record passive stock and have
	 * volume units greater than 0
	 */
	protected ArrayList getAllProductsToExport() throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("active", 1, "Y", 9);
		sc.addCondition("recordPassiveStock", 1, "Y", 9);
		sc.addCondition("volumeUnits", 3, Long.valueOf(0), 9);
		return pdProduct.getCollectionToExportForLeanLift(sc);
	}

	/**
	 * This method returns one line to be exported for the product size in productSize
	 */
	protected String getLineToExport(ProductSize productSize) {
		String str = ABSUtil.getFixLengthString(productSize.getProduct().getLegacyProductCode(), 6)
				+ ABSUtil.getFixLengthString(productSize.getProduct().getStrDescription(), 30)
				+ ABSUtil.getFixLengthLong(productSize.getProduct().getVolumeUnits(), 3, true) + ABSUtil.getFixLengthString(productSize.getLegacySizeCode(), 3) + "\r\n";
		return str;
	}

	/**
	 * exports garment pick order for given PO/WO keys to LeanLift application
	 * @param poWO
	 * @param hasKARDEXSHUTTLE
	 * @return
	 * @throws Exception
	 */
	protected byte exportGarmentPickList(long[] poWO, boolean hasKARDEXSHUTTLE) throws Exception {
		boolean fExists = false;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		File exportDirLeanLift = null;
		File fExp = null;

		// check the export path:
		try {
			exportDirLeanLift = new File(getExportDirectory(hasKARDEXSHUTTLE));
		} catch (Exception e) {
			return 1;
		}

		try {
			if (!exportDirLeanLift.exists())
				exportDirLeanLift.mkdirs();
			fExp = new File(exportDirLeanLift, getExportedGarmentFileName(hasKARDEXSHUTTLE));
		} catch (Exception e) {
			return 1;
		}
		// check if file already exists and if we can write to it:
		fExists = fExp.exists();
		if (fExists && !fExp.canWrite() && hasKARDEXSHUTTLE)
			throw new Exception(res.getString("file") + " " + getExportedGarmentFileName(hasKARDEXSHUTTLE) + " " + res.getString("msgLocked"));
		try {
			// open the file:
			fos = new FileOutputStream(fExp.toString(), true);
			osw = new OutputStreamWriter(fos);
		} catch (Exception e) {
			return 2;
		} // cannot open File

		try {
			// retrieve the collection of replacements/shop orders to export:
			ArrayList lst = pdWorkOrder.getCollectionForLeanliftExport(poWO);
			if (lst == null)
				return 11; // failed
			Iterator it = lst.iterator();
			while (it.hasNext()) {
				WorkOrder wo = (WorkOrder) it.next();
				/*
				 * Fixed (!!) export parameters
				 * Customernumber = 6 chars
				 * Department Number = 3 chars
				 * EmployeeNumber = 6 chars
				 * ReferenceNumber = 6 chars
				 * JCode = J? Just to say that it is a Job. And to avoid that the export file stays empty
				 */
				osw.write(formatString(wo.getCustomer().getLegacyCustomerNumber(), 6, true, ' '));
				osw.write(formatString(wo.getDepartment().getLegacyDepartmentCode(), 3, true, ' '));
				osw.write(formatString(String.valueOf(wo.getWearerEmployment().getID()), 6, true, ' '));
				String won = String.valueOf(wo.getWorkOrderNumber());
				osw.write(formatString(won.substring(Math.max(0, won.length() - 6)), 6, true, '0'));
				osw.write("J");
				osw.write(formatString(wo.getLineNumber(), 6)); // line number
				osw.write(formatString(wo.getRemark(), 30)); // text
				osw.write(formatString(wo.getWebUserName(), 3)); // transaction code
				osw.write(formatString(wo.isReplacement() ? "N" : "G", 1)); // garment type
				osw.write(formatString(String.valueOf(wo.getDeliverFrom()), 6, true, '0')); // stock to pick from
				osw.write(formatString(wo.getCustomer().getLegalName(), 24, true, ' ')); // description
				if (hasKARDEXSHUTTLE) {
					osw.write(formatString(wo.getWearerEmployment().getWearer().getRemark(), 80, true, ' '));
					// delivery mode is always exported as "4"
					osw.write(formatString(" 4", 2, true, ' '));
				}
				// ascii 13 (0x0D) and ascii 10 (0x0A)
				osw.write("\r\n");
			}
		} catch (IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			return 3;
		} finally {
			try {
				if (osw != null)
					osw.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				return 3;
			}
		}

		if (fExists)
			return 11; // info, file exists but records would be added to it...
		else
			return 10; // everything was OK

	} // exportGarmentPickList

	/**
	 * Returns the exported garment filename for the customer / organization
	 * 
	 * @return
	 */
	private String getExportedGarmentFileName(boolean hasKARDEXSHUTTLE) throws Exception {
		if (hasKARDEXSHUTTLE) {
			return "SHUTTLE.exp";
		} else {
			return "LEANPICK.ORG";
		}
	}

	/**
	 * It takes a string and formats it. If the string length is bigger than
	 * strLen then the remainder part of the string is removed. for example if str =
	 * "1234567" and strLen = 5 then formatString(str, strLen) returns "12345"
	 * 
	 * If the string length is smaller than strLen then the remaining places are
	 * filled by spaces. for example if str = "12345" and strLen =
	 * 10 then formatString(str, strLen) returns "12345 " (there are 5 entpy places
	 * at the end filed with spaces)
	 * 
	 * @param str
	 *            the original string
	 * @param strLen
	 *            the string length to be used
	 * @param rightAlign
	 *            if true the string is right aligned (this means that the free
	 *            places are added to the left side of the string) and if false the
	 *            string remains left aligned
	 * @return the new string
	 */
	private String formatString(String str, int strLen, boolean rightAlign) {
		return this.formatString(str, strLen, rightAlign, ' ');
	}

	/**
	 * It takes a string and formats it. If the string length is bigger than
	 * strLen then the remainder part of the string is removed. for example if str =
	 * "1234567" and strLen = 5 then formatString(str, strLen) returns "12345"
	 * 
	 * If the string length is smaller than strLen then the remaining places are
	 * filled by the filler. for example if str = "12345" and strLen =
	 * 10 then formatString(str, strLen) returns "12345 " (there are 5 entpy places
	 * at the end filed with spaces)
	 * 
	 * @param str
	 *            the original string
	 * @param strLen
	 *            the string length to be used
	 * @param rightAlign
	 *            if true the string is right aligned (this means that the free
	 *            places are added to the left side of the string) and if false the
	 *            string remains left aligned
	 * @param filler
	 *            the character to be used to fill in the blanc spaces (left or
	 *            right to the string)
	 * @return the new string
	 */
	private String formatString(String str, int strLen, boolean rightAlign, char filler) {
		String hlp = str;
		if (hlp == null) {
			hlp = "";
		}

		if (hlp.length() > strLen) {
			hlp = hlp.substring(0, strLen);
		}
		if (rightAlign) {
			hlp = ABSUtil.LeftPad(hlp.trim(), strLen, filler);
		} else {
			hlp = ABSUtil.rightPad(hlp.trim(), strLen, filler);
		}
		return hlp;
	}

	/**
	 * It takes a string and formats it. If the string length is bigger than
	 * strLen then the remainder part of the string is removed. for example if str =
	 * "1234567" and strLen = 5 then formatString(str, strLen) returns "12345"
	 * 
	 * If the string length is smaller than strLen then the remaining places are
	 * filled by spaces in the right position. for example if str = "12345" and strLen =
	 * 10 then formatString(str, strLen) returns "12345 " (there are 5 entpy places
	 * at the end filed with spaces)
	 * 
	 * @param str
	 *            the original string
	 * @param strLen
	 *            the string length to be used
	 * @return the new string
	 */
	private String formatString(String str, int strLen) {
		return this.formatString(str, strLen, false, ' ');
	}

	/**
	 * It takes a string and formats it. If the string length is bigger than
	 * strLen then the remainder part of the string is removed. for example if str =
	 * "1234567" and strLen = 5 then formatString(str, strLen) returns "12345"
	 * 
	 * If the string length is smaller than strLen then the remaining places are
	 * filled by the given filler in the right position. for example if str = "12345"
	 * and strLen = 10 then formatString(str, strLen) returns "12345 " (there are 5
	 * entpy places at the end filed with spaces)
	 * 
	 * @param str
	 *            the original string
	 * @param strLen
	 *            the string length to be used
	 * @param filler
	 *            the character to be used to fill in the blanc spaces (left or
	 *            right to the string)
	 * @return the new string
	 */
	private String formatString(String str, int strLen, char filler) {
		return this.formatString(str, strLen, false, filler);
	}

} // LeanLiftProcedures
