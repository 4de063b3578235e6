/*
 * Copies a customer address into the invoice service's address type. The house number extension is
 * joined to the street. A null address gives null rather than an empty address.
 */
package obvatia.ws.taxhu.clientrestws;

import obvatia.bl.customer.Address;
import obvatia.ws.taxhu.types.AddressType;

public class AddressTypeRequestAdapter<T extends Address> implements ITaxHuAdapter {

    private T address;

    public AddressTypeRequestAdapter(T address) {
        this.address = address;
    }

    @Override
    public <T> T convert() throws Exception {
        if (address == null) {
            return null;
        }
        AddressType addressType = new AddressType();
        addressType.setCountryCode(address.getState());
        addressType.setRegion(address.getCounty());
        addressType.setPostalCode(address.getZipCode());
        addressType.setCity(address.getCity());
        // Street "Main" with extension "12a" gives "Main 12a"; a null extension leaves the street
        // as it is.
        addressType.setAdditionalAddressDetail(address.getHouseNrExt() != null ? address.getStreet() + " " + address.getHouseNrExt() : address.getStreet());
        return (T) addressType;
    }
}
