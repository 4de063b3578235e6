/*
 * Assigns a general price list to a market segment for one currency and kind of price, with a
 * priority, as a persistent record that only holds these values. Unlike the per-customer link it
 * carries a currency and no dates.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The general price list a market segment uses for a currency and price type, with its priority.
 */
public class PriceListPerMarketSegment extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Currency currency;
    private MarketSegment marketSegment;
    /**
     * Neither this code nor the priority is checked by its setter; both are plain shorts stored as
     * given and are 0 on a new record.
     */
    private short priceType;
    private GeneralPriceList generalPriceList;
    private short priority;

    public PriceListPerMarketSegment() {
    }

    public PriceListPerMarketSegment(long id) {
        super(id);
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public MarketSegment getMarketSegment() {
        return marketSegment;
    }

    public void setMarketSegment(MarketSegment marketSegment) {
        this.marketSegment = marketSegment;
    }

    public short getPriceType() {
        return priceType;
    }

    public void setPriceType(short priceType) {
        this.priceType = priceType;
    }

    public GeneralPriceList getGeneralPriceList() {
        return generalPriceList;
    }

    public void setGeneralPriceList(GeneralPriceList generalPriceList) {
        this.generalPriceList = generalPriceList;
    }

    public short getPriority() {
        return priority;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }
}
