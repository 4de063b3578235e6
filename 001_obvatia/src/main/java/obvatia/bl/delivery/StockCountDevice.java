/*
 * Pairs one mobile device with one stock count schedule as a bean with two references and no
 * logic. Because its ID is the schedule's, the id given to the second constructor is the
 * schedule's ID, not a value of its own.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.MobileDevice;

/**
 * A mobile device that counts the stock of a stock count schedule; its ID is the schedule's.
 */
public class StockCountDevice extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private StockCountSchedule stockCountSchedule;
    private MobileDevice mobileDevice;

    public StockCountDevice() {
    }

    public StockCountDevice(long id) {
        super(id);
    }

    public StockCountSchedule getStockCountSchedule() {
        return stockCountSchedule;
    }

    public void setStockCountSchedule(StockCountSchedule stockCountSchedule) {
        this.stockCountSchedule = stockCountSchedule;
    }

    public MobileDevice getMobileDevice() {
        return mobileDevice;
    }

    public void setMobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }
}
