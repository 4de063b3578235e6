package obvatia.bl.plant;

import java.util.concurrent.atomic.AtomicLong;

import obvatia.bl.PersistentObject;

/**
 * What a plant needs to report its invoices to the Hungarian tax authority: the address of the authority's invoice
 * service, the plant's technical user there (login, password, signature key and exchange key) and its tax number.
 */
public class PlantTaxExportSettings extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private static final AtomicLong REQUESTS = new AtomicLong();

    private Plant plant;
    private String serviceURL;
    private String login;
    private String password;
    private String signatureKey;
    private String exchangeKey;
    private String taxNumber;

    public PlantTaxExportSettings() {
    }

    public PlantTaxExportSettings(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSignatureKey() {
        return signatureKey;
    }

    public void setSignatureKey(String signatureKey) {
        this.signatureKey = signatureKey;
    }

    public String getExchangeKey() {
        return exchangeKey;
    }

    public void setExchangeKey(String exchangeKey) {
        this.exchangeKey = exchangeKey;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    /** A new ID for a request to the service, unique for the plant's user (at most 30 characters). */
    public String getRequestID() {
        return "RID" + System.currentTimeMillis() + REQUESTS.incrementAndGet();
    }
}
