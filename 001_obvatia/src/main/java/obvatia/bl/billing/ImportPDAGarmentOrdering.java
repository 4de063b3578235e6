package obvatia.bl.billing;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.GarmentTransaction;
import obvatia.bl.plant.Plant;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDGarmentTransaction;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Imports the garment orderings the drivers made on their devices (garment module BKLBASIS) as garment transactions
 * for the office to carry out: garments flagged, garments to replace, changes of wearers' inventories and of
 * customers' contract inventories.
 */
@Service
@Scope("prototype")
@AbsTransactional
public class ImportPDAGarmentOrdering {

    private IPDGarmentTransaction pdGarmentTransaction;

    private CallbackObject pl;

    private Plant plant;

    private String pdaCode;

    private RALogFile log;

    private int debugLevel;

    /** Starts an import that reports its progress to the caller (none when <code>null</code>) where a step names none. */
    public void initialize(CallbackObject pl) {
        this.pl = pl;
    }

    /** The plant and device the import is for, and the log (with its level of detail) it writes to. */
    public void setPlantLogFile(Plant plant, String pdaCode, RALogFile log, int debugLevel) {
        this.plant = plant;
        this.pdaCode = pdaCode;
        this.log = log;
        this.debugLevel = debugLevel;
    }

    /** Imports the flagged garments (Barcode, Flag) of each customer; whether all were imported. */
    public boolean importGarmFlags(CallbackObject pl, ArrayList garmFlagsPerCust, String version) throws ServerArchipelException {
        for (Object perCust : garmFlagsPerCust == null ? new ArrayList<>() : garmFlagsPerCust)
            for (Object garment : ((GarmFlagsPerCustXML) perCust).getGarmFlags())
                create(pl, (PerCustRouteXML) perCust, "FLAG", value(garment, "Barcode"), value(garment, "Flag"), null, null, 1, null);
        return true;
    }

    /** Imports the garments (Barcode, ReasonCode) of each customer to replace, asked for on the date (today when none). */
    public boolean importGarmToReplace(CallbackObject pl, ArrayList garmToReplacePerCust, Date requestDate, String version) throws ServerArchipelException {
        for (Object perCust : garmToReplacePerCust == null ? new ArrayList<>() : garmToReplacePerCust)
            for (Object garment : ((GarmToReplacePerCustXML) perCust).getGarmToReplaces())
                create(pl, (PerCustRouteXML) perCust, "REPLACE", value(garment, "Barcode"), value(garment, "ReasonCode"), null, null, 1, requestDate);
        return true;
    }

    /**
     * Imports the changes of the wearers' inventories (Wearer, Product, Size, Fin, Qty) of each customer, made on the
     * date (today when none).
     */
    public boolean importInvTrans(CallbackObject pl, ArrayList invTransPerCust, Date transactionDate, String version) throws ServerArchipelException {
        for (Object perCust : invTransPerCust == null ? new ArrayList<>() : invTransPerCust)
            for (Object t : ((InvTransPerCustXML) perCust).getInvTrans())
                create(pl, (PerCustRouteXML) perCust, "INV", value(t, "Wearer"), value(t, "Product"), value(t, "Size"), value(t, "Fin"),
                        value(t, "Qty") == null ? 0 : Double.parseDouble(value(t, "Qty")), transactionDate);
        return true;
    }

    /** Imports the transactions of the customers' contract inventories. */
    public boolean importInvContractTrans(CallbackObject pl, ArrayList invTransContractPerCust, String version) throws ServerArchipelException {
        for (Object element : invTransContractPerCust == null ? new ArrayList<>() : invTransContractPerCust) {
            InvContractTransPerCustXML t = (InvContractTransPerCustXML) element;
            create(pl, t, "CONTRACT", null, t.getProductCode(), t.getSizeCode(), t.getFinCode(), t.getQuantity(), t.getTransactionDate());
        }
        return true;
    }

    private static String value(Object values, String name) {
        return (String) ((HashMap) values).get(name);
    }

    private void create(CallbackObject caller, PerCustRouteXML perCust, String kind, String garment, String code, String sizeCode, String finCode,
            double quantity, Date date) throws ServerArchipelException {
        GarmentTransaction transaction = new GarmentTransaction();
        transaction.setCustomer(new Customer(perCust.getCustID()));
        transaction.setStop(perCust.getStopID() > 0 ? new Stop(perCust.getStopID()) : null);
        transaction.setTransactionKind(kind);
        transaction.setGarment(garment);
        transaction.setCode(code);
        transaction.setSizeCode(sizeCode);
        transaction.setFinCode(finCode);
        transaction.setQuantity(quantity);
        transaction.setTransactionDate(date != null ? date : new Date(System.currentTimeMillis()));
        pdGarmentTransaction.create(transaction);
        if (log != null && debugLevel >= 1)
            log.write("Imported " + kind + " of device " + pdaCode + " (plant " + plant.getCode() + ") for customer " + perCust.getCustID(), 1);
        CallbackObject progress = caller != null ? caller : pl;
        if (progress != null)
            progress.addMessage("Imported " + kind + " for customer " + perCust.getCustID());
    }
}
