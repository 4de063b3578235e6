package obvatia.ws.taxhu.clientrestws;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.ws.taxhu.types.UserHeaderType;

/**
 * The technical user of the plant with the request's signature: the SHA-512 (hexadecimal, upper case) of the
 * request ID, the request's time (UTC, <code>yyyyMMddHHmmss</code>), the user's signature key and the CRC32 sums
 * of the invoices the request carries (none for a token exchange).
 */
public class UserHeaderRequestAdapter<T> implements ITaxHuAdapter {

    private PlantTaxExportSettings credentials;
    private String requestID;
    private CharSequence invoiceCRC32Sum;
    private Date timestamp;

    public UserHeaderRequestAdapter(PlantTaxExportSettings credentials, String requestID, CharSequence invoiceCRC32Sum, Date timestamp) {
        this.credentials = credentials;
        this.requestID = requestID;
        this.invoiceCRC32Sum = invoiceCRC32Sum;
        this.timestamp = timestamp;
    }

    @Override
    public <T> T convert() throws Exception {
        UserHeaderType user = new UserHeaderType();
        user.setLogin(credentials.getLogin());
        user.setPasswordHash(sha512(credentials.getPassword()));
        user.setTaxNumber(credentials.getTaxNumber());
        user.setRequestSignature(sha512(requestID + formatTimestamp(timestamp) + credentials.getSignatureKey() + invoiceCRC32Sum));
        return (T) user;
    }

    public static String formatTimestamp(Date timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(timestamp);
    }

    public static String sha512(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
