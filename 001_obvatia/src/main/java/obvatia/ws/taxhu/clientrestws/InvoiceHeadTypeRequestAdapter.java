/*
 * Builds the head of a reported invoice from the request, the plant and its tax settings. The
 * plant becomes the supplier, with its address converted by the address adapter. The customer part
 * comes from the customer-info adapter, fed the same request. The date helper is shared with the
 * invoice-data adapter, so issue and delivery dates are written alike.
 */
package obvatia.ws.taxhu.clientrestws;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.ws.taxhu.types.AddressType;
import obvatia.ws.taxhu.types.CustomerInfoType;
import obvatia.ws.taxhu.types.InvoiceHeadType;
import obvatia.ws.taxhu.types.TaxNumberType;

/** The head of an invoice: the plant as supplier (its tax number from the plant's settings), the customer, date and currency. */
public class InvoiceHeadTypeRequestAdapter<T extends DTOManageInvoiceRequest> implements ITaxHuAdapter {

    private T request;
    private PlantTaxExportSettings credentials;
    private Plant plant;

    public InvoiceHeadTypeRequestAdapter(T request, PlantTaxExportSettings credentials, Plant plant) {
        this.request = request;
        this.credentials = credentials;
        this.plant = plant;
    }

    @Override
    public <T> T convert() throws Exception {
        // Only the request is checked. The settings and the plant must be set, because their
        // getters are called unguarded.
        if (request == null) {
            return null;
        }
        InvoiceHeadType head = new InvoiceHeadType();
        TaxNumberType supplierTaxNumber = new TaxNumberType();
        supplierTaxNumber.setTaxpayerId(credentials.getTaxNumber());
        head.setSupplierTaxNumber(supplierTaxNumber);
        head.setSupplierName(plant.getName());
        ITaxHuAdapter supplierAddress = new AddressTypeRequestAdapter<>(plant.getAddress());
        // The address adapter answers null for a missing address, so an empty address is put in
        // instead and the supplier address is always set.
        head.setSupplierAddress(plant.getAddress() != null ? (AddressType) supplierAddress.convert() : new AddressType());
        ITaxHuAdapter customerInfo = new CustomerInfoTypeRequestAdapter<>(request);
        head.setCustomerInfo((CustomerInfoType) customerInfo.convert());
        head.setInvoiceDeliveryDate(toXMLDate(request.getInvoiceDate()));
        head.setCurrencyCode(request.getCurrencyCode());
        // BigDecimal.valueOf keeps the double's shortest decimal form, so a rate of 385.2 is sent
        // as 385.2 and not as its binary expansion.
        head.setExchangeRate(BigDecimal.valueOf(request.getExchangeRate()));
        return (T) head;
    }

    /** The date without its time, as the service's dates are. */
    static XMLGregorianCalendar toXMLDate(java.util.Date date) throws Exception {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        XMLGregorianCalendar xmlDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
        // The calendar is taken in the default time zone. Time, milliseconds and zone are then
        // cleared, so only the local calendar day is written.
        xmlDate.setTime(DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED);
        xmlDate.setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
        xmlDate.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
        return xmlDate;
    }
}
