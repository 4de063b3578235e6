package obvatia.bl.scan;

import obvatia.bl.billing.InvoiceHeader;

/**
 * A charge of the garment charges appendix of an invoice: of a wearer of a department of the invoiced customer, in a
 * week of a year.
 */
public interface IGarmentChargesAppxRptStralfors {

    InvoiceHeader getInvoiceHeader();

    long getWearerNumber();

    int getYear();

    int getWeek();

    long getDepartmentNumber();

    String getDepartmentDesc();
}
