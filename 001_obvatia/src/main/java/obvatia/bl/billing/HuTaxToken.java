package obvatia.bl.billing;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The exchange token the Hungarian tax authority's invoice service gives for one report of invoices: encoded
 * (AES-128, base64) with the exchange key of the plant's technical user.
 */
public class HuTaxToken {

    private final String encodedToken;
    private final String exchangeKey;

    public HuTaxToken(String encodedToken, String exchangeKey) {
        this.encodedToken = encodedToken;
        this.exchangeKey = exchangeKey;
    }

    /** The token as the service expects it back with the invoices. */
    public String getDecodedToken() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(exchangeKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encodedToken)), StandardCharsets.UTF_8);
    }
}
