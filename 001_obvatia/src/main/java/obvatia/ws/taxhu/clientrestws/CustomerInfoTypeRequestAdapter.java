/*
 * Builds a CustomerInfoType from the customer part of an invoice request, filling in the name, an
 * address and, when a VAT number is present, a tax number. The address combines the request's own
 * location fields with the customer's country code. It is passed through AddressTypeRequestAdapter
 * as an Address, so that adapter's conversion rules apply.
 */
package obvatia.ws.taxhu.clientrestws;

import obvatia.bl.customer.Address;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.ws.taxhu.types.AddressType;
import obvatia.ws.taxhu.types.CustomerInfoType;
import obvatia.ws.taxhu.types.TaxNumberType;

public class CustomerInfoTypeRequestAdapter<T extends DTOManageInvoiceRequest> implements ITaxHuAdapter {

    /**
     * Created once per adapter, so repeated convert calls fill and return the same instance.
     */
    CustomerInfoType custInfo = new CustomerInfoType();
    private T request;

    public CustomerInfoTypeRequestAdapter(T request) {
        this.request = request;
    }

    @Override
    public <T> T convert() throws Exception {
        if (request == null) {
            return null;
        }
        // Only the whole request is checked for null; a null customer info throws
        // NullPointerException here.
        custInfo.setCustomerName(request.getCustomerInfo().getName());
        custInfo.setCustomerAddress(createAddress());
        if (request.getCustomerInfo().getVatNumber() != null) {
            custInfo.setCustomerTaxNumber(createTaxNumer(request.getCustomerInfo().getVatNumber()));
        }
        return (T) custInfo;
    }

    private AddressType createAddress() throws Exception {
        Address address = new Address();
        // State takes the customer's country code, while County below takes the request-level
        // country value.
        address.setState(request.getCustomerInfo().getCountryCode());
        address.setZipCode(request.getZipCode());
        address.setCity(request.getCity());
        address.setStreet(request.getStreet());
        address.setHouseNrExt(request.getHouseNumber());
        address.setCounty(request.getCountry());
        ITaxHuAdapter addr = new AddressTypeRequestAdapter<>(address);
        return (AddressType) addr.convert();
    }

    // The taxpayer id is the first 8 characters of the VAT number
    private TaxNumberType createTaxNumer(String vatNumber) throws Exception {
        TaxNumberType taxNumberType = new TaxNumberType();
        // The VAT number needs at least 8 characters, otherwise substring throws
        // StringIndexOutOfBoundsException.
        taxNumberType.setTaxpayerId(vatNumber.substring(0, 8));
        return taxNumberType;
    }

}
