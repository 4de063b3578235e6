package obvatia.dal.customer;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;

/**
 * The persistence of the price lists of customers. The customers of a main account inherit its price lists; what
 * is done for each is logged and told to the progress listener (when there is one).
 */
public interface IPDPriceListPerCustomer {

    /** The customers of the main account get the price list of the main account, unless they have it already. */
    void addPriceListOfMA(ABSResourceBundle res, ScheduledProcessLogFile log, ProxyCallbackProgressListener proxyPL, PriceListPerCustomer plpc)
            throws ServerArchipelException;

    /** The price lists of the customers of the main account that are its old one become its new one. */
    void updatePriceListOfMA(ABSResourceBundle res, ScheduledProcessLogFile log, ProxyCallbackProgressListener proxyPL, PriceListPerCustomer plpOld,
            PriceListPerCustomer plpc) throws ServerArchipelException;

    /** The customers of the main account lose its price list. */
    void deletePriceListOfMA(ABSResourceBundle res, ScheduledProcessLogFile log, ProxyCallbackProgressListener proxyPL, PriceListPerCustomer plpc)
            throws ServerArchipelException;
}
