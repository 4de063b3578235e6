package obvatia.stubs.taxhu;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.JAXBContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import obvatia.ws.taxhu.clientrestws.UserHeaderRequestAdapter;
import obvatia.ws.taxhu.types.BasicHeaderType;
import obvatia.ws.taxhu.types.BasicResultType;
import obvatia.ws.taxhu.types.InvoiceData;
import obvatia.ws.taxhu.types.InvoiceOperationType;
import obvatia.ws.taxhu.types.ManageInvoiceRequest;
import obvatia.ws.taxhu.types.ManageInvoiceResponse;
import obvatia.ws.taxhu.types.TokenExchangeRequest;
import obvatia.ws.taxhu.types.TokenExchangeResponse;
import obvatia.ws.taxhu.types.UserHeaderType;

/**
 * Stand-in for the Hungarian tax authority's invoice service (NAV Online Invoice), which cannot be had here. It
 * listens on this machine (HTTP, XML posted to <code>/tokenExchange</code> and <code>/manageInvoice</code>) and
 * knows the technical users it is given. It checks each request as the service does: the user's password hash, the
 * request's signature (SHA-512 of the request ID, its time, the user's signature key and the CRC32 sums of the
 * invoices sent), and for invoices an exchange token it gave (encoded with the user's exchange key) and that was not
 * used yet; it keeps the invoices it took under the transaction ID it answers with.
 */
public class TaxHuInvoiceServiceStandIn {

    private final HttpServer server;

    private final Map<String, String[]> users = new HashMap<>();

    private final Set<String> tokens = new HashSet<>();

    private final Map<String, List<InvoiceData>> transactions = new HashMap<>();

    /** Listens on the port (0: a free one). */
    public TaxHuInvoiceServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/tokenExchange", exchange -> answer(exchange, TokenExchangeRequest.class));
        server.createContext("/manageInvoice", exchange -> answer(exchange, ManageInvoiceRequest.class));
        server.start();
    }

    /** Listens on the port of the first argument for the technical user the others give. */
    public static void main(String[] args) throws IOException {
        new TaxHuInvoiceServiceStandIn(Integer.parseInt(args[0])).addUser(args[1], args[2], args[3], args[4], args[5]);
    }

    /** The address the plant's settings name. */
    public String getURL() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a technical user of the tax number. */
    public synchronized void addUser(String login, String password, String signatureKey, String exchangeKey, String taxNumber) {
        users.put(login, new String[] { password, signatureKey, exchangeKey, taxNumber });
    }

    /** The invoices the transaction took, or <code>null</code> for an unknown transaction. */
    public synchronized List<InvoiceData> getInvoices(String transactionID) {
        return transactions.get(transactionID);
    }

    private void answer(HttpExchange exchange, Class<?> requestClass) throws IOException {
        try {
            Object request = JAXBContext.newInstance(requestClass).createUnmarshaller().unmarshal(exchange.getRequestBody());
            Object response;
            synchronized (this) {
                response = request instanceof TokenExchangeRequest ? tokenExchange((TokenExchangeRequest) request) : manageInvoice((ManageInvoiceRequest) request);
            }
            StringWriter xml = new StringWriter();
            JAXBContext.newInstance(response.getClass()).createMarshaller().marshal(response, xml);
            byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private TokenExchangeResponse tokenExchange(TokenExchangeRequest request) throws Exception {
        TokenExchangeResponse response = new TokenExchangeResponse();
        String[] user = users.get(request.getUser().getLogin());
        response.setResult(check(request.getHeader(), request.getUser(), ""));
        if (response.getResult().getErrorCode() == null) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(user[2].getBytes(StandardCharsets.UTF_8), "AES"));
            response.setEncodedExchangeToken(Base64.getEncoder().encodeToString(cipher.doFinal(token.getBytes(StandardCharsets.UTF_8))));
        }
        return response;
    }

    private ManageInvoiceResponse manageInvoice(ManageInvoiceRequest request) throws Exception {
        ManageInvoiceResponse response = new ManageInvoiceResponse();
        StringBuilder crc32Sums = new StringBuilder();
        List<InvoiceData> invoices = new ArrayList<>();
        for (InvoiceOperationType operation : request.getInvoiceOperations().getInvoiceOperation()) {
            CRC32 crc = new CRC32();
            crc.update(operation.getInvoice().getBytes(StandardCharsets.UTF_8));
            crc32Sums.append(crc.getValue());
            invoices.add((InvoiceData) JAXBContext.newInstance(InvoiceData.class).createUnmarshaller()
                    .unmarshal(new ByteArrayInputStream(Base64.getDecoder().decode(operation.getInvoice()))));
        }
        BasicResultType result = check(request.getHeader(), request.getUser(), crc32Sums.toString());
        if (result.getErrorCode() == null && !tokens.remove(request.getExchangeToken()))
            result = error("INVALID_EXCHANGE_TOKEN", "The exchange token is not valid");
        response.setResult(result);
        if (result.getErrorCode() == null) {
            String transactionID = "T" + (transactions.size() + 1);
            transactions.put(transactionID, invoices);
            response.setTransactionId(transactionID);
        }
        return response;
    }

    private BasicResultType check(BasicHeaderType header, UserHeaderType userHeader, String crc32Sums) throws Exception {
        String[] user = users.get(userHeader.getLogin());
        if (user == null || !UserHeaderRequestAdapter.sha512(user[0]).equals(userHeader.getPasswordHash()) || !user[3].equals(userHeader.getTaxNumber()))
            return error("INVALID_SECURITY_USER", "Unknown user or wrong password");
        String signed = header.getRequestId() + UserHeaderRequestAdapter.formatTimestamp(header.getTimestamp().toGregorianCalendar().getTime()) + user[1] + crc32Sums;
        if (!UserHeaderRequestAdapter.sha512(signed).equals(userHeader.getRequestSignature()))
            return error("INVALID_REQUEST_SIGNATURE", "The request signature is not valid");
        BasicResultType result = new BasicResultType();
        result.setFuncCode("OK");
        return result;
    }

    private static BasicResultType error(String code, String message) {
        BasicResultType result = new BasicResultType();
        result.setFuncCode("ERROR");
        result.setErrorCode(code);
        result.setMessage(message);
        return result;
    }
}
