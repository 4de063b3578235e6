/*
 * Holds one soil ticket: the customer and stop where the linen was counted, the ticket's own
 * number, the invoice number it is billed under, the count date, and its lines. Every member is a
 * plain getter or setter, so no field is checked or derived, and only the caller links the ticket
 * to its lines.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The count of soiled linen picked up at a stop, by invoice.
 */
public class SoilTicket extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Stop stop;
    private long soilTicketNumber;
    private long invoiceNumber;
    private Date countDate;
    /**
     * Null until set. The getter hands out this same list, so adding to it changes the ticket, and
     * setting it does not set the soilTicket back-reference of each line.
     */
    private ArrayList<SoilTicketLine> allSoilLines;

    public SoilTicket() {
    }

    public SoilTicket(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public long getSoilTicketNumber() {
        return soilTicketNumber;
    }

    public void setSoilTicketNumber(long soilTicketNumber) {
        this.soilTicketNumber = soilTicketNumber;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }

    public ArrayList<SoilTicketLine> getAllSoilLines() {
        return allSoilLines;
    }

    public void setAllSoilLines(ArrayList<SoilTicketLine> allSoilLines) {
        this.allSoilLines = allSoilLines;
    }
}
