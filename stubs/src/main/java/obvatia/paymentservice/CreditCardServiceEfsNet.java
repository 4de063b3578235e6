package obvatia.paymentservice;

import java.io.Serializable;

/**
 * Stand-in for the EFSNet credit-card payment module (<code>ABSPaymentServices.jar</code>, class
 * <code>obvatia.paymentservice.CreditCardServiceEfsNet</code>), which cannot be had here. The server's
 * <code>ProxyCreditCardServiceEfsNet</code> loads it by name, so it is found only when this module is on the
 * classpath. It charges nothing: every charge and refund is declined, and the answer says what was declined.
 */
public class CreditCardServiceEfsNet {

    private final String urlServiceProvider;
    private final String storeID;
    private final String storeKey;
    private boolean debugMode;

    private CreditCardServiceEfsNet(String urlServiceProvider, String storeID, String storeKey) {
        this.urlServiceProvider = urlServiceProvider;
        this.storeID = storeID;
        this.storeKey = storeKey;
    }

    /** The service for the store at the provider's address. */
    public static CreditCardServiceEfsNet getInstance(String urlServiceProvider, String storeID, String storeKey) {
        return new CreditCardServiceEfsNet(urlServiceProvider, storeID, storeKey);
    }

    /** In debug mode each request and its answer are printed. */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Whether the service can be asked: the provider's address and the store's id and key are all given. */
    public boolean checkService() {
        return notEmpty(urlServiceProvider) && notEmpty(storeID) && notEmpty(storeKey);
    }

    public Response chargeTransaction(String creditCardNumber, String expirationYear, String expirationMonth, double amount,
            String transactionReferenceNumber, String verifValue, String cardName) {
        String card = creditCardNumber == null ? "" : creditCardNumber.substring(Math.max(0, creditCardNumber.length() - 4));
        return declined(transactionReferenceNumber, amount, "Charge of " + amount + " to the card ending " + card + " declined");
    }

    public Response refundPayTransaction(String transactionCode, String transactionReferenceNumber, double transactionAmount) {
        return declined(transactionReferenceNumber, transactionAmount,
                "Refund of " + transactionAmount + " declined: transaction " + transactionCode + " was never charged");
    }

    private Response declined(String referenceNumber, double amount, String message) {
        Response response = new Response(referenceNumber, amount, message);
        if (debugMode)
            System.out.println("EFSNet stand-in, store " + storeID + ": " + referenceNumber + ": " + message);
        return response;
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /** The answer to a charge or refund: never approved. */
    public static class Response implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String referenceNumber;
        private final double amount;
        private final String message;

        Response(String referenceNumber, double amount, String message) {
            this.referenceNumber = referenceNumber;
            this.amount = amount;
            this.message = message;
        }

        public boolean isApproved() {
            return false;
        }

        public String getReferenceNumber() {
            return referenceNumber;
        }

        public double getAmount() {
            return amount;
        }

        public String getMessage() {
            return message;
        }
    }
}
