package obvatia.dal.customer;

import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of standard delivery lines.
 */
public interface IPDStandardDeliveryLine {

    /** Inserts the line with its amounts per day. */
    long create(StandardDeliveryLine po) throws ServerArchipelException;

    /** Updates the line; its amounts per day too, when it has them. */
    void store(StandardDeliveryLine po) throws ServerArchipelException;

    /** Deletes the line with its amounts per day. */
    void remove(StandardDeliveryLine po) throws ServerArchipelException;

    /**
     * The standard delivery lines of the products of the distribution point active on the date, each with its
     * product (and its size) and its amounts per day.
     */
    ArrayList<StandardDeliveryLine> getStandardDeliveryLinesOfDistributionPoint(long distributionPointID, Date date) throws ServerArchipelException;

    /**
     * The standard delivery lines of the product of a distribution point active on the date, each with its delivery
     * scheme, and with its amounts per day when asked.
     */
    List<StandardDeliveryLine> getStandardDeliveryLineForPLPD(long productListPerDistributionPointID, Date date, boolean withAmounts)
            throws ServerArchipelException;

    /**
         * Renews the standard delivery lines that end in the period, of the customers (by number, cluster and invoice
         * frequency, -1 any) and products (by code) in the ranges: each gets a line of its own that starts the day after
         * it ends, unless its product of the distribution point has a line then already. Each line is logged and told
         * to the progress listener with its status; in a test run nothing is stored.
         *
         * @return the number of lines renewed (in a test run: that would be)
         */
    long processRenewal(long custMin, long custMax, Date fromDate, Date toDate, String prodMin, String prodMax, String minCluster,
            String maxCluster, long freq, boolean testRun, FileWriter log, String statusOk, String statusExists,
            ProxyCallbackProgressListener proxyPL) throws ServerArchipelException, IOException;

    /** The customer's standard delivery lines with a fixed rented quantity on the date, with their products and sizes. */
    ArrayList<StandardDeliveryLine> getLinesToRecordLostCustomer(long customerID, Date date) throws ServerArchipelException;
}
