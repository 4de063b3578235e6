package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An address: street with number, zip code and city.
 */
public class Address extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String street;
    private String zipCode;
    private String city;

    public Address() {
    }

    public Address(long id) {
        super(id);
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
