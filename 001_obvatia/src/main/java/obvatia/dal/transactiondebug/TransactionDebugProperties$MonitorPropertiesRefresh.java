/*
 * Background thread that calls TransactionDebugProperties.refresh() every 30 seconds, forever,
 * until it is interrupted.
 */
package obvatia.dal.transactiondebug;

import static obvatia.dal.transactiondebug.TransactionDebugProperties.refresh;

class MonitorPropertiesRefresh extends Thread
{
    @Override
    public void run()
    {
        try
        {
            for (;;)
            {
                // The sleep comes first, so the first refresh runs 30 seconds after the thread
                // starts.
                Thread.sleep(30000);
                refresh();
            }
        }
        catch (InterruptedException e)
        {
            // Interruption is the only exit from the loop, and returning here ends the thread.
            return;
        }
    }
}
