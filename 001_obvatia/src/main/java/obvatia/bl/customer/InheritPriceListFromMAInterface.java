/*
 * Runs up to three price-list inheritance operations for a master account, in the fixed order add,
 * update, delete, and reports progress to an optional callback. The constructor picks the server
 * message bundle for the current session's language. That bundle, a per-operation
 * scheduled-process log and the progress proxy are handed to the matching data-layer method, and
 * the transaction is committed after each one. Exceptions go to the server exception handler. The
 * finally block always tries to end the log and the progress process.
 */
package obvatia.bl.customer;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Timestamp;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InheritPriceListFromMAInterface implements MethodObject
{
    private ABSResourceBundle res;
    /**
     * Read once when the object is built, so the language, business unit and plant used later all
     * come from the session that was current at construction.
     */
    private Session session = AppServer.getCurrentSession();
    
    private IPDPriceListPerCustomer pdPriceListPerCustomer;
    
    
    public InheritPriceListFromMAInterface()
    {
        // The language is the session language code lowercased and the country is the JVM default,
        // e.g. code "NL" with default country "BE" gives locale nl_BE.
        res = ABSResourceBundle.getBundle("ServerMessages_Res", new Locale(session.getCurrentLanguage().getCode().toLowerCase(), Locale.getDefault().getCountry()));
    }
    
    /**
     * The three flags are independent and any combination runs; plpOld is only passed on by the
     * update step.
     */
    public void inheritPriceListMA(boolean add, boolean update, boolean delete, CallbackObject pl,PriceListPerCustomer plpOld,PriceListPerCustomer plpc)throws ServerArchipelException
    {
        ScheduledProcessLogFile log = null;
        ProxyCallbackProgressListener proxyPL = null;
        
        if(pl != null)
        {
            // Stays null when no callback is given, which is why every progress call below is
            // guarded.
            proxyPL = new ProxyCallbackProgressListener(pl);
        }
        
        try
        {
        
            if(proxyPL != null)
            {
                proxyPL.startProcess();
            }

            if(add)
            {
                // Each operation opens its own log, named after the operation and stamped with the
                // current time, at the destination configured for the current business unit's
                // plant.
                log = new ScheduledProcessLogFile("CreatePriceListsOfMasterAccount", ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())), "", 3, ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant()));
                pdPriceListPerCustomer.addPriceListOfMA(res, log, proxyPL,plpc);
                // Committing per operation means an add that succeeded stays committed even if the
                // later update or delete fails.
                Transaction.commit();
            }
            if(update)
            {
                log = new ScheduledProcessLogFile("UpdatePriceListsOfMasterAccount", ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())), "", 3, ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant()));
                pdPriceListPerCustomer.updatePriceListOfMA(res, log, proxyPL,plpOld,plpc);
                Transaction.commit();
            }
            if(delete)
            {
               log = new ScheduledProcessLogFile("DeletePriceListsOfMasterAccount", ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())), "", 3, ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant()));
               pdPriceListPerCustomer.deletePriceListOfMA(res, log, proxyPL,plpc);
               Transaction.commit();
            }
            // At this point log refers to whichever operation ran last.
            if(log != null)
            {
                log.addMessageLine("");
            }

        }
        catch(Exception ex)
        {
            // A failure in any step skips the remaining operations and their commits, and is
            // passed to the handler here.
            ExceptionHandlerServer.handle(ex);
        }
        finally
        {
            // Cleanup has its own try so a failure while ending the log is handled rather than
            // escaping from finally.
            try
            {
                if(log != null)
                {
                    log.end();
                }

                if(proxyPL != null)
                {
                    proxyPL.endProcess(session);
                }
            }
            catch(Exception ex)
            {
                ExceptionHandlerServer.handle(ex);
            }
            
        }
        
    }
    
}
