/*
 * A postal address held as free text: street and a second street line, house number extension,
 * city, county, state and zip code. No field is validated or normalized.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An address: street, city, state and zip code.
 */
public class Address extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String street;
    private String city;
    /**
     * A plain string, not a reference to States, so nothing here ties the address to a state's tax
     * rates.
     */
    private String state;
    /**
     * Kept as a string, so leading zeros and letters survive.
     */
    private String zipCode;
    private String street2;
    private String houseNrExt;
    private String county;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getHouseNrExt() {
        return houseNrExt;
    }

    public void setHouseNrExt(String houseNrExt) {
        this.houseNrExt = houseNrExt;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
