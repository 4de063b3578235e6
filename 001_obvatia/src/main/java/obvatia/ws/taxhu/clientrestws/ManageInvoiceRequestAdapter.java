/*
 * Builds the batch request that submits invoices. Each DTO becomes an invoice operation that
 * carries its invoice XML in Base64, is numbered from 1 and is tagged create, storno or modify.
 * The loop concatenates the CRC32 of each Base64 string. After the loop the basic and user headers
 * are built from a single request ID and timestamp, and the user header also receives the finished
 * CRC string. The exchange token, the headers and the operations together make up the returned
 * ManageInvoiceRequest.
 */
package obvatia.ws.taxhu.clientrestws;

import obvatia.bl.billing.HuTaxToken;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.ws.taxhu.types.BasicHeaderType;
import obvatia.ws.taxhu.types.InvoiceOperationListType;
import obvatia.ws.taxhu.types.InvoiceOperationType;
import obvatia.ws.taxhu.types.ManageInvoiceRequest;
import obvatia.ws.taxhu.types.OperationType;
import obvatia.ws.taxhu.types.UserHeaderType;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.CRC32;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class ManageInvoiceRequestAdapter<T extends DTOManageInvoiceRequest> implements ITaxHuAdapter {

    /**
     * An empty list gives an operation list with no entries and an empty CRC string.
     */
    List<T> request;
    ManageInvoiceRequest invoiceRequest;
    private HuTaxToken token;
    private PlantTaxExportSettings credentials;
    private Plant plant;

    public ManageInvoiceRequestAdapter(List<T> exportedInvoice, HuTaxToken token, PlantTaxExportSettings credentials, Plant plant) {
        this.request = exportedInvoice;
        this.token = token;
        this.plant = plant;
        this.invoiceRequest = new ManageInvoiceRequest();
        this.credentials = credentials;
    }

    @Override
    public <T> T convert() throws Exception {
        // If any of the three checked inputs is null, the result is null rather than a partial
        // request; plant is not checked.
        if (request == null) {
            return null;
        }

        if (token == null) {
            return null;
        }

        if (credentials == null) {
            return null;
        }

        invoiceRequest.setExchangeToken(token.getDecodedToken());

        StringBuffer invoiceCRC32Sum = new StringBuffer();
        // Operation indexes start at 1 and follow the order of the list.
        int index = 1;
        InvoiceOperationListType invoiceOperationListType = new InvoiceOperationListType();
        for (DTOManageInvoiceRequest invoice : request) {
            InvoiceOperationType invoiceOperationType = new InvoiceOperationType();
            invoiceOperationType.setIndex(index++);
            invoiceOperationType.setOperation(getOperation(invoice));
            String invoiceStringEncoded = getInvoiceEncodedBase64(invoice);
            // The CRC is computed over the UTF-8 bytes of the Base64 text, not over the raw XML.
            byte[] invoiceEncodedBase64 = invoiceStringEncoded.getBytes(StandardCharsets.UTF_8);
            invoiceOperationType.setInvoice(invoiceStringEncoded);
            invoiceOperationListType.getInvoiceOperation().add(invoiceOperationType);
            // Values are appended with no separator, e.g. checksums 123 and 4567 give "1234567".
            invoiceCRC32Sum.append(getCRC32Value(invoiceEncodedBase64));
        }
        invoiceRequest.setInvoiceOperations(invoiceOperationListType);
        // getTime returns the current instant; the same Date goes to both headers so they agree.
        Date timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
        // One request ID is shared by the basic and user headers.
        String reqID = credentials.getRequestID();
        ITaxHuAdapter basicHeader = new BasicHeaderRequestAdapter<>(reqID, timestamp);
        invoiceRequest.setHeader((BasicHeaderType) basicHeader.convert());
        // This must run after the loop, because the user header needs the complete CRC string.
        ITaxHuAdapter userHeader = new UserHeaderRequestAdapter<>(credentials, reqID, invoiceCRC32Sum, timestamp);
        invoiceRequest.setUser((UserHeaderType) userHeader.convert());
        return (T) invoiceRequest;
    }

    private OperationType getOperation(DTOManageInvoiceRequest invoice) {
        if (invoice.getCreditedInvoiceInfo() == null) {
            return OperationType.CREATE;
        } else if (invoice.getCreditedInvoiceInfo().getCredited() == 1) {
            return OperationType.STORNO;
        } else {
            return OperationType.MODIFY;
        }
    }

    private String getCRC32Value(byte[] invoiceEncodedBase64) {
        CRC32 crc = new CRC32();
        crc.update(invoiceEncodedBase64);
        // getValue returns the unsigned 32-bit checksum as a long, so the text is a decimal
        // between 0 and 4294967295.
        String invoiceData = String.valueOf(crc.getValue());
        return invoiceData;
    }

    private String getInvoiceEncodedBase64(DTOManageInvoiceRequest invoice) throws Exception {
        ITaxHuAdapter invoiceType = new InvoiceTypeRequestAdapter<>(invoice, credentials, plant);
        // The invoice adapter must return non-null, because getXML reads the object's class.
        String invoiceXMLString = getXML(invoiceType.convert());
        byte[] encoded = Base64.getEncoder().encode(invoiceXMLString.getBytes(StandardCharsets.UTF_8));
        String result = new String(encoded, StandardCharsets.UTF_8);
        return result;
    }

    protected String getXML(Object object) throws JAXBException {
        // A new context is created on each call from the runtime class, so any JAXB-bound type
        // passed in can be marshalled.
        JAXBContext jContext = JAXBContext.newInstance(object.getClass());
        Marshaller marshaller = jContext.createMarshaller();
        // Formatted output adds line breaks and indentation, which become part of the Base64 text
        // and therefore of its CRC.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        StringWriter stringWriter = new StringWriter();
        marshaller.marshal(object, stringWriter);
        return stringWriter.getBuffer().toString();
    }
}
