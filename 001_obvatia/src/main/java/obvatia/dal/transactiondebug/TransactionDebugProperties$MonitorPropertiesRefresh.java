package obvatia.dal.transactiondebug;

class MonitorPropertiesRefresh extends Thread
{
    @Override
    public void run()
    {
        try
        {
            for (;;)
            {
                Thread.sleep(30000);
                refresh();
            }
        }
        catch (InterruptedException e)
        {
            return;
        }
    }
}
