/*
 * Gives callers credit-card operations from a payment-service class that is loaded by name at run
 * time, so this code compiles without that module. The constructor gets an instance from the
 * class's static getInstance factory and keeps it. Each other method looks up its target method
 * again by name and exact parameter types, then invokes it on that instance. Any lookup or
 * invocation failure goes to ExceptionHandlerServer.handle with a message naming the jar. If
 * handle returns, the method falls back to false or null.
 */
package obvatia.proxy;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.lang.reflect.Method;

public class ProxyCreditCardServiceEfsNet {
	
	/**
	 * Set only by the constructor and stays null if getInstance failed; later calls then fail
	 * inside invoke and are routed to the handler.
	 */
	Object creditCardExternalService;
	String absPaymentServicesName = "ABSPaymentServices.jar";

	public ProxyCreditCardServiceEfsNet(String urlServiceProvider, String storeID, String storeKey) throws ServerArchipelException {
		try {
			Method methodGetInstance = Class.forName("obvatia.paymentservice.CreditCardServiceEfsNet").getMethod("getInstance",
					new Class[] { String.class , String.class , String.class });
			// The receiver is null because getInstance is static; the three strings are passed in
			// the same order as the parameter types.
			creditCardExternalService = methodGetInstance.invoke(null, urlServiceProvider, storeID, storeKey);
		}
		catch (Exception ex) { 
			ExceptionHandlerServer.handle(ex, "Module "+absPaymentServicesName+" version 2 was not installed");
		}
	}
	
	public void setDebug(boolean debugMode) throws ServerArchipelException {
		try {
			Method methodSetDebugMode = Class.forName("obvatia.paymentservice.CreditCardServiceEfsNet").getMethod("setDebugMode",
					new Class[] { boolean.class });
			// The boolean is boxed for invoke's varargs and unboxed to match boolean.class.
			methodSetDebugMode.invoke(creditCardExternalService, debugMode);
		}
		catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Module "+absPaymentServicesName+" was not installed");
		}
	}

	public boolean isEFSOnline() throws ServerArchipelException {
		boolean result = false;
		try {
			// Passing (Object[]) null means no arguments for the no-arg checkService. The cast
			// assumes it returns a Boolean.
			result = ((Boolean)Class.forName("obvatia.paymentservice.CreditCardServiceEfsNet").getMethod("checkService", new Class[]{}).
					invoke(creditCardExternalService, (Object[]) null)).booleanValue();
		}
		catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Module "+absPaymentServicesName+" was not installed");
		}
		return result;
	}
	
	public Object chargeCreditCard( String creditCardNumber,
            String expirationYear,
            String expirationMonth,
            double amount,
            String transactionReferenceNumber,
            String verifValue,
            String cardName) throws ServerArchipelException {
		Object response = null;
		try {
			Method methodChargeTransaction = Class.forName("obvatia.paymentservice.CreditCardServiceEfsNet").
			getMethod("chargeTransaction",
						new Class[] { String.class, String.class, String.class, double.class, String.class, String.class, String.class });
			// The amount is boxed to Double here and unboxed by invoke to match the double.class
			// parameter.
			response = methodChargeTransaction.invoke(creditCardExternalService, creditCardNumber, expirationYear, expirationMonth, amount, 
					transactionReferenceNumber, verifValue, cardName);
		}
		catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Module "+absPaymentServicesName+" was not installed");
		}
		return response;
	}
	public Object refundPayTransaction( String transactionCode,
            String transactionReferenceNumber,
            double transactionAmount) throws ServerArchipelException {
		Object response = null;
		try {
			Method methodRefundTransaction = Class.forName("obvatia.paymentservice.CreditCardServiceEfsNet").
			getMethod("refundPayTransaction",
						new Class[] { String.class, String.class, double.class });
			response = methodRefundTransaction.invoke(creditCardExternalService, transactionCode, transactionReferenceNumber, transactionAmount);
			
		}
		catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "Module "+absPaymentServicesName+" was not installed");
		}
		return response;
	}
	
}
