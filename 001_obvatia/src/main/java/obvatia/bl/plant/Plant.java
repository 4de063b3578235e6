/*
 * Holds one plant as a plain bean: code, description, name, the Country it is in, the Language it
 * works in, an Address, phone and fax numbers, a start and end date for an invoice remark, and an
 * e-mail address. Some fields are declared after the first methods, but this changes nothing,
 * since every field is an instance field with a null default. Each setter only assigns its field
 * and checks nothing.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;

import java.sql.Date;

/**
 * A plant (laundry) of the company, known by its code, with the country it is in and the language it works in.
 */
public class Plant extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    /**
     * Country and Language are separate references, and neither one is derived from the other.
     */
    private Country country;
    private Language language;
    private String name;
    private Address address;

    public Plant() {
    }

    /**
     * Passes a known id to PersistentObject.
     */
    public Plant(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored Address object, not a copy.
     */
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Declared after the first accessors, but they work the same as the fields above.
     */
    private String phoneNo;
    private String faxNo;
    /**
     * These two java.sql.Date values are stored independently, so any order between start and end
     * is up to the callers; either may be null.
     */
    private Date invoiceRemarkStartDate;
    private Date invoiceRemarkEndDate;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    public Date getInvoiceRemarkStartDate() {
        return invoiceRemarkStartDate;
    }

    public void setInvoiceRemarkStartDate(Date invoiceRemarkStartDate) {
        this.invoiceRemarkStartDate = invoiceRemarkStartDate;
    }

    public Date getInvoiceRemarkEndDate() {
        return invoiceRemarkEndDate;
    }

    public void setInvoiceRemarkEndDate(Date invoiceRemarkEndDate) {
        this.invoiceRemarkEndDate = invoiceRemarkEndDate;
    }

    /** The address the plant's customers mail to. */
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
