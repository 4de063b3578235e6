/*
 * Holds one invoice header for an export: its ID, the parent header, four dates, two amounts and
 * two pay-by customer IDs. The class has only a getter and setter per field, so whatever fills it
 * sets each value one by one; unset longs stay 0, unset amounts 0.0 and unset dates null.
 */
package obvatia.dto.billing;

import java.io.Serializable;
import java.sql.Date;

/**
 * An invoice to export to Stralfors as the export's query gives it: its key, dates and amounts, and its pay-by customer:
 * the customer its debtor is linked to as pay-by customer, and the customer whose billing information names it.
 */
public class DTOInvoiceHeaderForExportStralfors implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Zero when left unset by whoever fills the header.
	 */
	private long parentInvoiceHeaderID;
	private Date invoiceDate;
	private Date startDate;
	private Date endDate;
	private Date paymenttermsduedate;
	/**
	 * Kept apart from the total excluding VAT because both amounts are carried.
	 */
	private double paythisamount;
	private double totalamountexclvat;
	/**
	 * The customer the debtor is linked to as pay-by customer.
	 */
	private long paybycustomer_link_id;
	/**
	 * The customer whose billing information names the invoice, which can differ from the linked
	 * pay-by customer above.
	 */
	private long payBycbicustomer_id;

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public long getParentInvoiceHeaderID() {
		return parentInvoiceHeaderID;
	}

	public void setParentInvoiceHeaderID(long parentInvoiceHeaderID) {
		this.parentInvoiceHeaderID = parentInvoiceHeaderID;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getPaymenttermsduedate() {
		return paymenttermsduedate;
	}

	public void setPaymenttermsduedate(Date paymenttermsduedate) {
		this.paymenttermsduedate = paymenttermsduedate;
	}

	public double getPaythisamount() {
		return paythisamount;
	}

	public void setPaythisamount(double paythisamount) {
		this.paythisamount = paythisamount;
	}

	public double getTotalamountexclvat() {
		return totalamountexclvat;
	}

	public void setTotalamountexclvat(double totalamountexclvat) {
		this.totalamountexclvat = totalamountexclvat;
	}

	public long getPaybycustomer_link_id() {
		return paybycustomer_link_id;
	}

	public void setPaybycustomer_link_id(long paybycustomer_link_id) {
		this.paybycustomer_link_id = paybycustomer_link_id;
	}

	public long getPayBycbicustomer_id() {
		return payBycbicustomer_id;
	}

	public void setPayBycbicustomer_id(long payBycbicustomer_id) {
		this.payBycbicustomer_id = payBycbicustomer_id;
	}
}
