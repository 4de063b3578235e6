package obvatia.ws.usaepay.web.domain;

import obvatia.bl.PersistentObject;
import obvatia.util.ABSUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.time.LocalDate;

public class PaymentDto extends PersistentObject {
	
	/** The merchant id. */
	private long merchantId;

	/** The currency. */
	private long currency;

	/** The ref num. */
	private String refNum;

	/** The last4. */
	private String last4;

	/** The payment method. */
	private String paymentMethod;

	/** The date paid. */
	private transient Date datePaid;

	/** The paid amount. */
	private double paidAmount;
	
	/** The invoice number. */
	private long invoiceNumber;
	
	/** The multiple invoices. */
	private String multipleInvoices;

	/**
	 * Instantiates a new payment dto.
	 */
	public PaymentDto() {
		this(-1);
	}
	
	/**
	 * Instantiates a new payment dto.
	 *
	 * @param id the id
	 */
	public PaymentDto(long id) {
		super(id);
		fillDefaultValues();
	}

	/**
	 * Fill default values.
	 */
	public void fillDefaultValues() {
		merchantId = -1;
		currency = -1;
		refNum = "";
		last4 = "";
		paymentMethod = "";
		datePaid = Date.valueOf(LocalDate.now());
		paidAmount = 0.00;
	}

	/**
	 * Gets the merchant id.
	 *
	 * @return the merchant id
	 */
	public long getMerchantId() {
		return merchantId;
	}

	/**
	 * Sets the merchant id.
	 *
	 * @param merchantId the new merchant id
	 */
	public void setMerchantId(long merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * Gets the currency.
	 *
	 * @return the currency
	 */
	public long getCurrency() {
		return currency;
	}

	/**
	 * Sets the currency.
	 *
	 * @param currency the new currency
	 */
	public void setCurrency(long currency) {
		this.currency = currency;
	}

	/**
	 * Gets the ref num.
	 *
	 * @return the ref num
	 */
	public String getRefNum() {
		return refNum;
	}

	/**
	 * Sets the ref num.
	 *
	 * @param refNum the new ref num
	 */
	public void setRefNum(String refNum) {
		this.refNum = refNum;
	}

	/**
	 * Gets the last 4.
	 *
	 * @return the last 4
	 */
	public String getLast4() {
		return last4;
	}

	/**
	 * Sets the last 4.
	 *
	 * @param last4 the new last 4
	 */
	public void setLast4(String last4) {
		this.last4 = last4;
	}

	/**
	 * Gets the payment method.
	 *
	 * @return the payment method
	 */
	public String getPaymentMethod() {
		return paymentMethod;
	}

	/**
	 * Sets the payment method.
	 *
	 * @param paymentMethod the new payment method
	 */
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	/**
	 * Gets the date paid.
	 *
	 * @return the date paid
	 */
	public Date getDatePaid() {
		return datePaid;
	}

	/**
	 * Sets the date paid.
	 *
	 * @param datePaid the new date paid
	 */
	public void setDatePaid(Date datePaid) {
		this.datePaid = datePaid;
	}

	/**
	 * Gets the paid amount.
	 *
	 * @return the paid amount
	 */
	public double getPaidAmount() {
		return paidAmount;
	}

	/**
	 * Sets the paid amount.
	 *
	 * @param paidAmount the new paid amount
	 */
	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

	/**
	 * Write object.
	 *
	 * @param s the s
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	synchronized private void writeObject(ObjectOutputStream s)
			throws IOException {

		s.defaultWriteObject();
		s.writeLong(ABSUtil.fromDateToLong(datePaid));
	}

	/**
	 * Read object.
	 *
	 * @param s the s
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ClassNotFoundException the class not found exception
	 */
	private void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException {

		s.defaultReadObject();
		datePaid = ABSUtil.fromLongToDate(s.readLong());
	}

	/**
	 * Gets the invoice number.
	 *
	 * @return the invoice number
	 */
	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	/**
	 * Sets the invoice number.
	 *
	 * @param invoiceNumber the new invoice number
	 */
	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	/**
	 * Gets the multiple invoices.
	 *
	 * @return the multiple invoices
	 */
	public String getMultipleInvoices() {
		return multipleInvoices;
	}

	/**
	 * Sets the multiple invoices.
	 *
	 * @param multipleInvoices the new multiple invoices
	 */
	public void setMultipleInvoices(String multipleInvoices) {
		this.multipleInvoices = multipleInvoices;
	}

} // class PaymentDto
