package obvatia.bl.billing;

import java.util.ArrayList;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantTaxExportSettings;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.ws.taxhu.clientrestws.ManageInvoiceRequestAdapter;
import obvatia.ws.taxhu.clientrestws.TaxHuInvoiceServiceClient;
import obvatia.ws.taxhu.types.ManageInvoiceRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The plant process that reports a Hungarian plant's new invoices to the tax authority's invoice service: a token
 * is asked for with the plant's technical user, the invoices are converted to one <code>ManageInvoiceRequest</code>
 * and sent with it, and each invoice keeps the ID of the service's transaction that took it. The program keeps no
 * link from a credit note to the invoice it credits, so each invoice is reported as a new one.
 */
@Service
@Scope(value = "prototype")
public class ProcessExportInvoicesTaxHu implements MethodObject {

    private Plant plant;

    private IPDPlant pdPlant;

    private IPDPlantTaxExportSettings pdPlantTaxExportSettings;

    private IPDGenericInvoiceHeaderForExport pdInvoiceHeaderForExport;

    public void initialize(Plant plant) {
        this.plant = plant;
    }

    /** Reports the invoices; the service's transaction ID, or <code>null</code> when there was none to report. */
    public String exportInvoices(ProxyCallbackProgressListener proxyPL) throws Exception {
        pdPlant.load(plant);
        PlantTaxExportSettings settings = pdPlantTaxExportSettings.getForPlant(plant.getID());
        if (settings == null)
            throw new ServerArchipelException("The plant " + plant.getCode() + " has no settings for the tax authority's invoice service");
        ArrayList<InvoiceHeader> invoices = pdInvoiceHeaderForExport.getInvoicesForTaxHuExport(plant.getID());
        if (invoices.isEmpty()) {
            proxyPL.setMessage("No invoices to report");
            return null;
        }
        Currency forint = plant.getCountry() != null && plant.getCountry().getDefaultCurrency() != null ? plant.getCountry().getDefaultCurrency()
                : invoices.get(0).getCurrency();
        ArrayList<DTOManageInvoiceRequest> request = new ArrayList<>();
        for (InvoiceHeader invoice : invoices)
            request.add(new DTOManageInvoiceRequest(invoice, null, forint));
        TaxHuInvoiceServiceClient client = new TaxHuInvoiceServiceClient(settings);
        ManageInvoiceRequest manageInvoiceRequest = new ManageInvoiceRequestAdapter<>(request, client.tokenExchange(), settings, plant).convert();
        String transactionID = client.manageInvoice(manageInvoiceRequest);
        for (InvoiceHeader invoice : invoices)
            pdInvoiceHeaderForExport.updateInvoiceForTaxHuExport(invoice.getID(), transactionID);
        proxyPL.setMessage(invoices.size() + " invoices reported in transaction " + transactionID);
        return transactionID;
    }
}
