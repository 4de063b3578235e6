package obvatia.bl.billing;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.VGarmentSalesHistory;
import obvatia.bl.scan.IGarmentChargesAppxRptStralfors;
import obvatia.bl.scan.VEmblemHistory;
import obvatia.bl.scan.VIssueHistory;
import obvatia.bl.scan.VRepairHistory;
import obvatia.dal.billing.IPDCustomerBillingComment;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dto.billing.DTOInvoiceHeaderForExportStralfors;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ExportInvoicesToStralfors implements MethodObject {

  private NumberFormat numberFormatAmount;

  private NumberFormat nf0;

  private long numberOfRecordsPerPlant = 0;
  private long numberOfRecordsPerPayBy = 0;
  private int acceptGiroFormat = 0;
  private int plantSeqNr = 0;

  private String formatString(String text, int strLen, boolean rightAlign, char filler) {
    String hlp = text;

    if (hlp == null) {
      hlp = "";
    }

    if (filler != '\0') {
      if (rightAlign) {
        hlp = ABSUtil.LeftPad(hlp.trim(), strLen, filler);
      } else {
        hlp = ABSUtil.rightPad(hlp.trim(), strLen, filler);
      }
    }

    return hlp;
  }

  private String formatString(String text, int strLen) {
    return formatString(text, strLen, false, '\0');
  }

  private String formatString(String text, int strLen, char filler) {
    return formatString(text, strLen, false, filler);
  }

  public static String formatNumber(long nr, int strLen, boolean leadZero, boolean truncLeft) {
    String hlp = String.valueOf(nr);

    if (nr < 0) {
      hlp = "";
    }
    hlp = hlp.trim();
    return hlp;
  }

  private String formatAmount(double amount, int noOfChars, boolean ifZeroReturnSpaces) {
    String hlp;

    if (amount == 0 && ifZeroReturnSpaces) {
      hlp = "";
    } else {
      hlp = numberFormatAmount.format(amount);
    }

    if (hlp.indexOf(",") > 0) {
      hlp = hlp.replaceAll(",", ".");
    }
    return hlp;
  }

  private String formatQuantity(double qty, int noOfChars, boolean ifZeroReturnSpaces) {
    String hlp;

    if (qty == 0 && ifZeroReturnSpaces) {
      hlp = "";
    } else {
      hlp = nf0.format(qty);
    }

    return hlp;
  }

  private String removeCrLF(String input) {
    String sbuf = "";

    if (input == null) {
      return "";
    }
    sbuf = input.replaceAll("\n", "");
    sbuf = sbuf.replaceAll("\r", "");
    sbuf = sbuf.replaceAll("\r\n", "");
    return sbuf;
  }

  private String removeSpaces(String input) {
    String sbuf = "";

    if (input == null) {
      return "";
    }
    sbuf = input.replaceAll(" ", "");
    return sbuf;
  }

  protected void showMessage(FileWriter fw, String message) {
    if (fw != null) {
      try {
        addToLog(fw, message);
      } catch (IOException ex) {
        ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
      }
    }
  }

  protected void addToLog(FileWriter fw, String message) throws IOException {
    fw.write(message + "\r\n");
  }

  protected File createLogFile(String fileName) {
    return createLogFile("Log", fileName);
  }

  protected File createLogFile(String directory, String fileName) {
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy'_'HH'h'mm");
    String logMask = sdf.format(cal.getTime());

    fileName = fileName + "_" + logMask + ".txt";

    String folder = null;

    if (ABSFolders.getInstance().getLogFolder().length() > 0) {
      folder = ABSFolders.getInstance().getLogFolder();
    } else {
      folder = "STRALFORS";
    }
    HelperTools.makeFolder(folder);
    return new File(folder, fileName);
  }

  private void closeLog(FileWriter fw) {
    try {
      if (fw != null) {
        fw.close();
      }
    } catch (Exception ex) {
      ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("expInvToStralfors"));
    }
  }

  private static class MyComparator implements Comparator<IGarmentChargesAppxRptStralfors>, Serializable {
    @Override
    public int compare(IGarmentChargesAppxRptStralfors obj1, IGarmentChargesAppxRptStralfors obj2) {

      long type1 = -1;
      long type2 = -1;
      int compValue = 0;

      type1 = obj1.getInvoiceHeader().getCustomer().getDefaultBU().getID();
      type2 = obj2.getInvoiceHeader().getCustomer().getDefaultBU().getID();

      compValue = compareNumbers(type1, type2);
      if (compValue != 0) {
        return compValue;
      }

      type1 = obj1.getInvoiceHeader().getCustomer().getID();
      type2 = obj2.getInvoiceHeader().getCustomer().getID();

      compValue = compareNumbers(type1, type2);
      if (compValue != 0) {
        return compValue;
      }

      if (!(obj1 instanceof VEmblemHistory)) {
        int integ1 = obj1.getYear();
        int integ2 = obj2.getYear();

        compValue = compareNumbers(integ1, integ2);
        if (compValue != 0) {
          return compValue;
        }

        integ1 = obj1.getWeek();
        integ2 = obj2.getWeek();

        compValue = compareNumbers(integ1, integ2);
        if (compValue != 0) {
          return compValue;
        }

        type1 = obj1.getDepartmentNumber();
        type2 = obj2.getDepartmentNumber();

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }

        type1 = obj1.getWearerNumber();
        type2 = obj2.getWearerNumber();

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }
      } else {
        type1 = (((VEmblemHistory) obj1).getCustomerNumber());
        type2 = (((VEmblemHistory) obj2).getCustomerNumber());

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }

        type1 = (((VEmblemHistory) obj1).getDepartmentNumber());
        type2 = (((VEmblemHistory) obj2).getDepartmentNumber());

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }

        type1 = (((VEmblemHistory) obj1).getDistribPointNumber());
        type2 = (((VEmblemHistory) obj2).getDistribPointNumber());

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }

        type1 = obj1.getWearerNumber();
        type2 = obj2.getWearerNumber();

        compValue = compareNumbers(type1, type2);
        if (compValue != 0) {
          return compValue;
        }

        compValue = ABSUtil.compareStrings(((VEmblemHistory) obj1).getProductCode(), ((VEmblemHistory) obj2).getProductCode());
        if (compValue != 0) {
          return compValue;
        }

        compValue = ABSUtil.compareStrings(((VEmblemHistory) obj1).getSizeCode(), ((VEmblemHistory) obj2).getSizeCode());
        if (compValue != 0) {
          return compValue;
        }
      }

      if (obj1 instanceof VIssueHistory) {
        compValue = ABSUtil.compareStrings(((VIssueHistory) obj1).getProductCode(), ((VIssueHistory) obj2).getProductCode());
        if (compValue != 0) {
          return compValue;
        }
      }

      if (obj1 instanceof VRepairHistory) {
        compValue = ABSUtil.compareStrings(((VRepairHistory) obj1).getRepairCode(), ((VRepairHistory) obj2).getRepairCode());
        if (compValue != 0) {
          return compValue;
        }
      }

      if (obj1 instanceof VGarmentSalesHistory) {
        compValue = ABSUtil.compareStrings(((VGarmentSalesHistory) obj1).getProductCode(), ((VGarmentSalesHistory) obj2).getProductCode());
        if (compValue != 0) {
          return compValue;
        }

        compValue = ABSUtil.compareStrings(((VGarmentSalesHistory) obj1).getSizeCode(), ((VGarmentSalesHistory) obj2).getSizeCode());
        if (compValue != 0) {
          return compValue;
        }
      }

      return compValue;
    }

    private int compareNumbers(long n1, long n2) {
      if (n1 == n2) {
        return 0;
      } else if (n1 < n2) {
        return -1;
      } else {
        return 1;
      }
    }
  }

  private ArrayList groupSalesLines(ArrayList salesLines) {
    if (salesLines == null) {
      return null;
    }

    ArrayList sorted = new ArrayList();
    Iterator it = salesLines.iterator();
    VGarmentSalesHistory salesHist = null;
    VGarmentSalesHistory prev = null;
    int qty = 0;
    double amount = 0;

    while (it.hasNext()) {
      salesHist = (VGarmentSalesHistory) it.next();
      if (!salesHist.equalsProductDepartmentWearer(prev) && prev != null) {
        prev.setQuantity(qty);
        prev.setAmount(amount);
        sorted.add(prev);
        qty = 0;
        amount = 0;
      }
      qty = qty + salesHist.getQuantity();
      amount = amount + salesHist.getAmount();
      prev = salesHist;
    }
    if (prev != null) {
      prev.setQuantity(qty);
      prev.setAmount(amount);
      sorted.add(prev);
    }

    return sorted;
  }

  private ArrayList groupPrepChargeLines(ArrayList prepChargeLines) {
    if (prepChargeLines == null) {
      return null;
    }

    ArrayList sorted = new ArrayList();
    Iterator it = prepChargeLines.iterator();
    VIssueHistory salesHist = null;
    VIssueHistory prev = null;
    int qty = 0;
    double amount = 0;

    while (it.hasNext()) {
      salesHist = (VIssueHistory) it.next();
      if ((prev != null) && !salesHist.equalsProductDepartmentWearer(prev)) {
        prev.setQuantity(qty);
        prev.setPrepCharge(amount);
        sorted.add(prev);
        qty = 0;
        amount = 0;
      }
      qty = qty + salesHist.getQuantity();
      amount = amount + salesHist.getPrepCharge();
      prev = salesHist;
    }

    if (prev != null) {
      prev.setQuantity(qty);
      prev.setPrepCharge(amount);
      sorted.add(prev);
    }

    return sorted;
  }

  private ArrayList groupEmblemLines(ArrayList emblemLines) {
    if (emblemLines == null) {
      return null;
    }

    ArrayList sorted = new ArrayList();
    Iterator it = emblemLines.iterator();
    VEmblemHistory salesHist = null;
    VEmblemHistory prev = null;
    int qty = 0;
    double amount = 0;

    while (it.hasNext()) {
      salesHist = (VEmblemHistory) it.next();
      if ((prev != null) && !salesHist.equalsProductDepartmentWearer(prev)) {
        prev.setQuantity(qty);
        prev.setAmount(amount);
        sorted.add(prev);
        qty = 0;
        amount = 0;
      }
      qty = qty + salesHist.getQuantity();
      amount = amount + salesHist.getAmount();
      prev = salesHist;
    }

    if (prev != null) {
      prev.setQuantity(qty);
      prev.setAmount(amount);
      sorted.add(prev);
    }

    return sorted;
  }

  private ArrayList groupRepairLines(ArrayList repairLines) {
    if (repairLines == null) {
      return null;
    }

    ArrayList sorted = new ArrayList();
    Iterator it = repairLines.iterator();
    VRepairHistory salesHist = null;
    VRepairHistory prev = null;
    double minutes = 0;
    double amount = 0;
    int quantity = 0;

    while (it.hasNext()) {
      salesHist = (VRepairHistory) it.next();
      if ((prev != null) && !salesHist.equalsRepairDepartmentWearer(prev)) {
        prev.setMinutes(minutes);
        prev.setAmount(amount);
        prev.setQuantity(quantity);
        sorted.add(prev);
        minutes = 0;
        amount = 0;
        quantity = 0;
      }
      quantity = quantity + salesHist.getQuantity();
      minutes = minutes + salesHist.getMinutes();
      amount = amount + salesHist.getAmount();
      prev = salesHist;
    }

    if (prev != null) {
      prev.setQuantity(quantity);
      prev.setMinutes(minutes);
      prev.setAmount(amount);
      sorted.add(prev);
    }

    return sorted;
  }

  private String getPayByCustomerRecordDTO(AcceptGiroReferenceProcedures acceptGiroReferenceProcedures,
      InvoiceHeader ih, BankInstitution laundryBank, ArrayList allInvoices, int envelopeNr) {
    // Builds the pipe-separated "PB" record of the pay-by customer of ih, with amounts
    // and dates taken over all invoices that this customer pays for.

    numberOfRecordsPerPlant++;
    numberOfRecordsPerPayBy = 1;

    Date maxDueDate = ih.getPaymentTermsDueDate();
    Date maxInvoiceDate = ih.getInvoiceDate();
    Date minStartDate = ih.getStartDate();
    Date maxEndDate = ih.getEndDate();

    Date nullDate = ABSUtil.getABSMaxDate();

    double sumTotalAmountExclVat = 0;
    double sumTaxAmount = 0;
    double sumPayThisAmount = 0;

    if (allInvoices != null && allInvoices.size() > 0) {
      if (ih.getPayByCustomer() != null) {
        // sum up all home invoices with payby = ih.getpay..
        DTOInvoiceHeaderForExportStralfors oih = null;
        Iterator it = allInvoices.iterator();
        while (it.hasNext()) {
          oih = (DTOInvoiceHeaderForExportStralfors) it.next();
          if (oih != null && oih.getPaybycustomer_link_id() > 0 && oih.getPaybycustomer_link_id() == ih.getPayByCustomer().getID()) {
            sumTotalAmountExclVat = sumTotalAmountExclVat + ABSUtil.round(oih.getTotalamountexclvat(), 2);
            sumTaxAmount = sumTaxAmount + ABSUtil.round((ABSUtil.round(oih.getPaythisamount(), 2) - ABSUtil.round(oih.getTotalamountexclvat(), 2)), 2);
            sumPayThisAmount = sumPayThisAmount + ABSUtil.round(oih.getPaythisamount(), 2);

            if (oih.getPaymenttermsduedate() != null && ABSUtil.compareSQLDates(oih.getPaymenttermsduedate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getPaymenttermsduedate(), maxDueDate) > 0) {
              maxDueDate = oih.getPaymenttermsduedate();
            }

            if (oih.getInvoiceDate() != null && ABSUtil.compareSQLDates(oih.getInvoiceDate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getInvoiceDate(), maxInvoiceDate) > 0) {
              maxInvoiceDate = oih.getInvoiceDate();
            }
            if (oih.getEndDate() != null && ABSUtil.compareSQLDates(oih.getEndDate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getEndDate(), maxEndDate) > 0) {
              maxEndDate = oih.getEndDate();
            }
            if (oih.getStartDate() != null && ABSUtil.compareSQLDates(oih.getStartDate(), nullDate) != 0 && ABSUtil.compareSQLDates(oih.getStartDate(), minStartDate) < 0) {
              minStartDate = oih.getStartDate();
            }

          }
        }
      }
    }

    String sbuff = "PB" + "|";

    sbuff = sbuff + formatNumber(plantSeqNr, 2, false, true) + "|";
    sbuff = sbuff + formatNumber(envelopeNr, 4, false, true) + "|";

    sbuff = sbuff + formatString(ih.getPayByCustomer().getName(), 40) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getExtraname1(), 40) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getExtraname2(), 40) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getContactPersonName(), 40) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getInvoiceAddress().getStreet(), 30) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getInvoiceAddress().getStreet2(), 30) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getCountry().getCode(), 3) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getInvoiceAddress().getZipCode(), 15) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getInvoiceAddress().getCity(), 30) + "|";

    String hlp = "";

    if (ih.getPayByCustomer().getCustomerBillingInfo() != null) {
      hlp = getDescription(ih.getPayByCustomer().getCustomerBillingInfo().getPaymentTerms(), ih.getDebtor().getLanguage());
      hlp = removeCrLF(hlp);
    }
    sbuff = sbuff + formatString(hlp, 40) + "|";

    sbuff = sbuff + formatNumber(ih.getPayByCustomer().getNumber(), 12, false, true) + "|";
    sbuff = sbuff + formatDate(maxDueDate) + "|";
    sbuff = sbuff + formatDate(maxInvoiceDate) + "|";
    sbuff = sbuff + formatString(ih.getPayByCustomer().getCurrency().getCode(), 3) + "|";

    sbuff = sbuff + formatAmount(sumTotalAmountExclVat, 12, false) + "|";
    sbuff = sbuff + formatAmount(sumTaxAmount, 12, false) + "|";
    sbuff = sbuff + formatAmount(sumPayThisAmount, 12, false) + "|";

    sbuff = sbuff + formatDate(minStartDate) + "|";
    sbuff = sbuff + formatDate(maxEndDate) + "|";

    hlp = "N";
    String hlp2 = "";

    if (ih.getPayByCustomer().getPaymentType() == 5) {
      if (existsAcceptGiroAppendixDefined(ih.getPayByCustomer().getID())) {
        hlp = "Y";
        if (ih.getPayByCustomer().getCustomerBillingInfo() != null) {
          hlp2 = ih.getPayByCustomer().getCustomerBillingInfo().getBankAccount();
        }
      }
    }
    sbuff = sbuff + formatString(hlp, 1) + "|";
    sbuff = sbuff + formatString(hlp2, 10) + "|";

    hlp = "";
    if (ih.getPayByCustomer().getPaymentType() == 5 && acceptGiroFormat == 4) {
      hlp = computeOCRLineForPayByCustomer(acceptGiroReferenceProcedures, ih, ih.getPayByCustomer().getNumber());
    }
    sbuff = sbuff + formatString(hlp, 30) + "|";

    hlp = "";
    if (ih.getPayByCustomer().getCustomerBillingInfo() != null && ih.getPayByCustomer().getCustomerBillingInfo().getBankInstitution() != null) {
      hlp = ih.getPayByCustomer().getCustomerBillingInfo().getBankInstitution().getLaundryBankAccount();
    }

    sbuff = sbuff + formatString(hlp, 30) + "|";

    hlp = "";
    if (laundryBank != null) {
      hlp = getFormattedCreditorNumber(laundryBank.getInternalIdCode());
    }
    sbuff = sbuff + formatString(hlp, 8) + "|";

    hlp = "";
    try {
      if (ih.getPayByCustomer() != null) {
        hlp = pdCustomerBillingComment.getDescriptionForStralfors(ih.getPayByCustomer().getID());
      }
    } catch (Exception ex) {
      ExceptionHandlerServer.handleWithLogOnly(ex, "");
    }
    hlp = removeCrLF(hlp);
    sbuff = sbuff + formatString(hlp, 300) + "|";

    hlp = "";

    if (ih.getPayByCustomer() != null) {
      hlp = formatNumber(ih.getPayByCustomer().getInvoiceCopies(), 1, false, false);
    }
    sbuff = sbuff + hlp;

    return (sbuff + "\r\n");
  }

  private String getPayByListDetailsDTO(InvoiceHeader ih, ArrayList allInvoices, int envelopeNr)
      throws ServerArchipelException {
    ArrayList payByInvoices = new ArrayList();
    Iterator itp = null;// payByInvoices
    DTOInvoiceHeaderForExportStralfors oih = null;
    String sbuff = "";

    try {
      if (allInvoices != null) {
        if (ih.getPayByCustomer() != null) {
          itp = allInvoices.iterator();
          while (itp.hasNext()) {
            oih = (DTOInvoiceHeaderForExportStralfors) itp.next();
            if (oih.getPayBycbicustomer_id() > 0 && oih.getPayBycbicustomer_id() == ih.getPayByCustomer().getID()) {
              payByInvoices.add(oih);
            }
          }
        }
      }

      if (payByInvoices == null || payByInvoices.size() == 0) {
        // no pay by details
        return "";
      }

      InvoiceHeader child = null;
      Iterator itc = null;
      ArrayList childs = null;

      itp = payByInvoices.iterator();
      StringBuilder sbuffSB = new StringBuilder();
      while (itp.hasNext()) {
        oih = (DTOInvoiceHeaderForExportStralfors) itp.next();
        InvoiceHeader oihIH = pdInvoiceHeader.fromDTOToInvoiceHeader(oih);
        sbuffSB.append(getPayByDetailRecord(null, oihIH, envelopeNr));
      }
      sbuff = sbuff + sbuffSB.toString();
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    }

    return sbuff;
  }

  protected ABSResourceBundle res;
  private IPDInvoiceHeader pdInvoiceHeader;
  private IPDCustomerBillingComment pdCustomerBillingComment;

}
