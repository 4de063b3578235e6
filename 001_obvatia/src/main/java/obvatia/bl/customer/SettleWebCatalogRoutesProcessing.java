package obvatia.bl.customer;

/**
 * The settling of the routes of web catalog orders; its listener serves processes that report to no one.
 */
public class SettleWebCatalogRoutesProcessing {

    /**
     * A progress listener for a process on the server that nobody watches: what it is told goes nowhere.
     */
    public static class MyDummyProgressListener extends obvatia.bl.customer.MyDummyProgressListener {
    }
}
