/*
 * Turns a CUSTOMER web-service request into changes on a stored customer without wiping out what
 * the request leaves out. The constructor presets Customer's writable primitive number properties,
 * except ID and systemUserID, to -999. The request's setters then overwrite what it gives, while
 * the Obj setters record yes/no values in givenFlags instead of setting primitive booleans.
 * copyGivenTo first copies the set numbers and non-null values by reflection, merging the billing,
 * EDI and locker parts into the stored ones, and then applies the recorded flags. Flags recorded
 * after a call take effect only on a later call.
 */
package obvatia.bl.customer;

import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A customer as a CUSTOMER web-service request gives it: a number it leaves out is {@link #NOT_GIVEN}, an object it
 * leaves out <code>null</code>, and each yes/no field (<code>set…Obj</code>) is kept only when given, so that what the
 * request gives can be copied onto a stored customer ({@link #copyGivenTo(Customer)}).
 */
public class CustomerWebSrv extends Customer {

    private static final long serialVersionUID = 1L;

    /** A number the request leaves out. */
    public static final int NOT_GIVEN = -999;

    /** The properties of the customer the parts are merged into, not replaced. */
    private static final Class<?>[] PARTS = {CustomerBillingInfo.class, CustomerEDIInfo.class, CustomerLockerManagement.class};

    /** The yes/no fields given, by their (nested) property. */
    private final Map<String, Boolean> givenFlags = new LinkedHashMap<String, Boolean>();

    /** A customer whose numbers are all not given. */
    public CustomerWebSrv() {
        // For example, a long property gets -999L and a double gets -999.0, so copy can later skip
        // them. Byte, char and boxed number properties are not preset and keep their defaults.
        try {
            for (PropertyDescriptor d : PropertyUtils.getPropertyDescriptors(Customer.class))
                if (d.getWriteMethod() != null && isNumber(d) && !isOwnKey(d.getName()))
                    d.getWriteMethod().invoke(this, convert(d.getPropertyType()));
        } catch (ReflectiveOperationException e) {
            // A checked reflection failure cannot leave this constructor as is, so it is rethrown
            // unchecked with the cause kept.
            throw new IllegalStateException(e);
        }
    }

    private static boolean isNumber(PropertyDescriptor d) {
        Class<?> t = d.getPropertyType();
        return t == int.class || t == long.class || t == short.class || t == double.class || t == float.class;
    }

    private static boolean isOwnKey(String property) {
        // These keys are neither preset in the constructor nor copied in copy, so the request
        // never overwrites the stored customer's keys.
        return property.equals("ID") || property.equals("systemUserID");
    }

    private static Object convert(Class<?> type) {
        if (type == long.class)
            return (long) NOT_GIVEN;
        if (type == short.class)
            return (short) NOT_GIVEN;
        if (type == double.class)
            return (double) NOT_GIVEN;
        if (type == float.class)
            return (float) NOT_GIVEN;
        // int is the remaining case and takes the constant as it is; the other branches cast, so
        // the value fits the setter's parameter type when invoked reflectively.
        return NOT_GIVEN;
    }

    private void given(String property, Boolean value) {
        // A null leaves no entry, so an absent flag keeps the stored customer's value.
        if (value != null)
            givenFlags.put(property, value);
    }

    public Boolean getLockerManagementObj() {
        // Null when the request gave no lockerManagement flag.
        return givenFlags.get("lockerManagement");
    }

    /** The customer's ILN number, when the request gives one. */
    public void setIlnNumberObj(String ilnNumber) {
        // Blank or null input is ignored; otherwise the trimmed text is parsed, so " 4012 "
        // becomes 4012, and text that is not a number throws NumberFormatException.
        if (ilnNumber != null && !ilnNumber.trim().isEmpty())
            setIlnNumber(Long.parseLong(ilnNumber.trim()));
    }

    public void setInheritMAPriceListObj(Boolean value) {
        given("inheritMAPriceList", value);
    }

    public void setRestrictOnMAProductsObj(Boolean value) {
        given("restrictOnMAProducts", value);
    }

    public void setSoilCountObj(Boolean value) {
        given("soilCount", value);
    }

    public void setInternetOrderingObj(Boolean value) {
        given("internetOrdering", value);
    }

    public void setImportOccupancyHHTObj(Boolean value) {
        given("importOccupancyHHT", value);
    }

    public void setInscanBasedForecastObj(Boolean value) {
        given("inscanBasedForecast", value);
    }

    public void setCompletnessCheckContainerObj(Boolean value) {
        given("completnessCheckContainer", value);
    }

    public void setBulkDeliveryObj(Boolean value) {
        given("bulkDelivery", value);
    }

    public void setUsesBundlesObj(Boolean value) {
        given("usesBundles", value);
    }

    public void setCorrectShortagesObj(Boolean value) {
        given("correctShortages", value);
    }

    public void setCorrectOverDeliveriesObj(Boolean value) {
        given("correctOverDeliveries", value);
    }

    public void setPasserByCustomerObj(Boolean value) {
        given("passerByCustomer", value);
    }

    public void setSignatureRequiredObj(Boolean value) {
        given("signatureRequired", value);
    }

    public void setSuppressPrintDelNoteObj(Boolean value) {
        // Records under the same key as setSuppressPrintDelNoteBatchObj, so whichever of the two
        // is called last decides the value.
        given("suppressPrintDelNoteBatch", value);
    }

    public void setDeliveryNoteWithPricesObj(Boolean value) {
        given("deliveryNoteWithPrices", value);
    }

    public void setWeeklyMinInvAmountObj(Boolean value) {
        given("weeklyMinInvAmount", value);
    }

    public void setSplitInvoicesPerActivityObj(Boolean value) {
        given("splitInvoicesPerActivity", value);
    }

    public void setDirectInvDeliveriesObj(Boolean value) {
        given("directInvDeliveries", value);
    }

    public void setDirectInvCleanWeightsObj(Boolean value) {
        given("directInvCleanWeights", value);
    }

    public void setDirectInvSoilWeightsObj(Boolean value) {
        given("directInvSoilWeights", value);
    }

    public void setDirectInvSalesNotesObj(Boolean value) {
        given("directInvSalesNotes", value);
    }

    public void setTaxableObj(Boolean value) {
        given("taxable", value);
    }

    public void setConsolidatedInvoiceObj(Boolean value) {
        // A dotted key that targets the customer's billing info; copyGivenTo skips it when the
        // customer has none once the values are copied.
        given("customerBillingInfo.consolidatedInvoice", value);
    }

    public void setUseCoverPageObj(Boolean value) {
        given("useCoverPage", value);
    }

    public void setAttachInvoiceCopiesObj(Boolean value) {
        given("customerBillingInfo.attachInvoiceCopies", value);
    }

    public void setConsolidatedReportInvoiceObj(Boolean value) {
        given("customerBillingInfo.consolidatedReportInv", value);
    }

    public void setStatementPerCustomerObj(Boolean value) {
        given("customerBillingInfo.statementPerCustomer", value);
    }

    public void setSuppressPrintDelNoteBatchObj(Boolean value) {
        given("suppressPrintDelNoteBatch", value);
    }

    public void setLockerManagementObj(Boolean value) {
        // A top-level flag of the customer, distinct from the nested locker-management flag below.
        given("lockerManagement", value);
    }

    public void setUseLockerObligatedObj(Boolean value) {
        given("customerLockerManagement.useLockerObligated", value);
    }

    public void setUsesGarmentDispenserObj(Boolean value) {
        given("usesGarmentDispenser", value);
    }

    public void setCodeGarmentsUniquelyObj(Boolean value) {
        given("codeGarmentsUniquely", value);
    }

    public void setCOGAllowedOnlyPLPCObj(Boolean value) {
        given("COGAllowedOnlyPLPC", value);
    }

    public void setSwingSuitDeliveryObj(Boolean value) {
        given("swingSuitDelivery", value);
    }

    public void setAllowAutomaticSalesObj(Boolean value) {
        given("allowAutomaticSales", value);
    }

    public void setSeasonAutoflagAllowedObj(Boolean value) {
        given("seasonAutoflagAllowed", value);
    }

    public void setDepositStockAllowedObj(Boolean value) {
        given("depositStockAllowed", value);
    }

    public void setChargeRestockingFeeObj(Boolean value) {
        given("chargeRestockingFee", value);
    }

    public void setChargeStockChargeObj(Boolean value) {
        given("chargeStockCharge", value);
    }

    public void setChargeResidualValueObj(Boolean value) {
        given("chargeResidualValue", value);
    }

    public void setChargeLossChargeObj(Boolean value) {
        given("chargeLossCharge", value);
    }

    public void setChargeWashFirstIssueObj(Boolean value) {
        given("chargeWashFirstIssue", value);
    }

    public void setChargePreChargeObj(Boolean value) {
        given("chargePreCharge", value);
    }

    public void setFlatRatedTypeChargeObj(Boolean value) {
        given("flatRatedTypeCharge", value);
    }

    /**
     * Copies what the request gives onto the customer: the numbers other than {@link #NOT_GIVEN}, the texts, dates,
     * objects and lists other than <code>null</code> (its billing, EDI and locker information field by field, new
     * when it has none), then the
     * yes/no fields given (those of a part the customer has not are left).
     */
    public void copyGivenTo(Customer customer) throws ReflectiveOperationException {
        // Values are copied before flags because copy may create a billing, EDI or locker part
        // that a dotted flag then needs.
        copy(this, customer);
        for (Map.Entry<String, Boolean> flag : givenFlags.entrySet()) {
            // The text before the first dot names the part, for example customerBillingInfo in
            // customerBillingInfo.statementPerCustomer.
            int dot = flag.getKey().indexOf('.');
            // A top-level flag is always set; a nested flag is set only when its part is non-null,
            // so no part is created just to hold a flag.
            if (dot < 0 || PropertyUtils.getProperty(customer, flag.getKey().substring(0, dot)) != null)
                PropertyUtils.setProperty(customer, flag.getKey(), flag.getValue());
        }
    }

    private static void copy(Object from, Object to) throws ReflectiveOperationException {
        for (PropertyDescriptor d : PropertyUtils.getPropertyDescriptors(to.getClass())) {
            // Skips the class property, which has no setter, the two keys, and primitive booleans
            // and chars, which have no not-given marker. It also skips any property the source
            // cannot read.
            if (d.getReadMethod() == null || d.getWriteMethod() == null || isOwnKey(d.getName()) || d.getPropertyType() == boolean.class
                    || d.getPropertyType() == char.class || !PropertyUtils.isReadable(from, d.getName()))
                continue;
            Object value = PropertyUtils.getProperty(from, d.getName());
            // Null and -999 mean left out; anything else, including 0, is copied.
            if (value == null || value instanceof Number && ((Number) value).doubleValue() == NOT_GIVEN)
                continue;
            // A part is merged into the stored part, so fields the request's part leaves null or
            // at -999 keep their stored values. Nothing inside a part is preset to -999, so its
            // numbers left at 0 are copied.
            if (isPart(value.getClass())) {
                Object current = d.getReadMethod().invoke(to);
                if (current == null) {
                    // Needs the part's public no-argument constructor; the new part is attached to
                    // the target before it is filled.
                    current = value.getClass().getConstructor().newInstance();
                    d.getWriteMethod().invoke(to, current);
                }
                // Recurses over the part's own properties with the same rules as the top level.
                copy(value, current);
            } else
                d.getWriteMethod().invoke(to, value);
        }
    }

    private static boolean isPart(Class<?> type) {
        for (Class<?> part : PARTS)
            if (part == type)
                return true;
        return false;
    }
}
