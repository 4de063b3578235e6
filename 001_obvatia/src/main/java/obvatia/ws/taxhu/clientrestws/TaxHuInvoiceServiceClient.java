/*
 * Sends the invoice service's operations as XML over HTTP. tokenExchange builds its own header and
 * signed user part from the plant's settings, while manageInvoice posts a request the caller has
 * built. Both go through post, which marshals the request with JAXB, posts it to the service
 * address with the operation name appended, and unmarshals the body. They then go through check,
 * which turns a result other than OK into an exception.
 */
package obvatia.ws.taxhu.clientrestws;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.JAXBContext;

import obvatia.bl.billing.HuTaxToken;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.exceptions.ServerArchipelException;
import obvatia.ws.taxhu.types.BasicHeaderType;
import obvatia.ws.taxhu.types.BasicResultType;
import obvatia.ws.taxhu.types.ManageInvoiceRequest;
import obvatia.ws.taxhu.types.ManageInvoiceResponse;
import obvatia.ws.taxhu.types.TokenExchangeRequest;
import obvatia.ws.taxhu.types.TokenExchangeResponse;
import obvatia.ws.taxhu.types.UserHeaderType;

/**
 * Calls the Hungarian tax authority's invoice service at the address of the plant's settings: the request's XML is
 * posted to the operation (<code>tokenExchange</code>, <code>manageInvoice</code>) and the answer's XML read back;
 * an answer whose result is not OK is thrown with its error code and message.
 */
public class TaxHuInvoiceServiceClient {

    private final PlantTaxExportSettings settings;

    public TaxHuInvoiceServiceClient(PlantTaxExportSettings settings) {
        this.settings = settings;
    }

    /** A token for one report of invoices. */
    public HuTaxToken tokenExchange() throws Exception {
        String requestID = settings.getRequestID();
        // One moment, taken once, goes into both the header and the signature, so the two carry
        // the same time.
        Date timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
        TokenExchangeRequest request = new TokenExchangeRequest();
        ITaxHuAdapter header = new BasicHeaderRequestAdapter<>(requestID, timestamp);
        request.setHeader((BasicHeaderType) header.convert());
        // The CRC sum is empty because a token exchange carries no invoices to sign.
        ITaxHuAdapter user = new UserHeaderRequestAdapter<>(settings, requestID, "", timestamp);
        request.setUser((UserHeaderType) user.convert());
        TokenExchangeResponse response = post("tokenExchange", request, TokenExchangeResponse.class);
        check(response.getResult());
        return new HuTaxToken(response.getEncodedExchangeToken(), settings.getExchangeKey());
    }

    /** Reports the invoices of the request; the service's transaction ID. */
    public String manageInvoice(ManageInvoiceRequest request) throws Exception {
        ManageInvoiceResponse response = post("manageInvoice", request, ManageInvoiceResponse.class);
        check(response.getResult());
        return response.getTransactionId();
    }

    private <R> R post(String operation, Object request, Class<R> responseClass) throws Exception {
        StringWriter xml = new StringWriter();
        JAXBContext.newInstance(request.getClass()).createMarshaller().marshal(request, xml);
        // The operation name is appended after a slash, so a service address ending in a slash
        // gives a double slash. A new HTTP client is made for each call.
        HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(settings.getServiceURL() + "/" + operation))
                .header("Content-Type", "application/xml").POST(HttpRequest.BodyPublishers.ofString(xml.toString())).build(),
                HttpResponse.BodyHandlers.ofString());
        // The body is read whatever the HTTP status. A body that is not the expected answer fails
        // in unmarshalling or in the cast.
        return responseClass.cast(JAXBContext.newInstance(responseClass).createUnmarshaller().unmarshal(new StringReader(answer.body())));
    }

    private static void check(BasicResultType result) throws ServerArchipelException {
        // Any code but OK, null included, throws with the text "errorCode: message".
        if (!"OK".equals(result.getFuncCode()))
            throw new ServerArchipelException(result.getErrorCode() + ": " + result.getMessage());
    }
}
