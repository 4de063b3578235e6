package obvatia.dal.garment;

/**
 * Finds the purchase prices of the articles of purchase requisitions. How it searches is set per finder: whether
 * the delivery days of the requisition are updated from the price found, and whether a price is searched by the
 * article's first volume too.
 */
public class PurchaseRequisitionPriceFinderDefault {

    private boolean updateDeliveryDays = true;

    private boolean searchAlsoByVol1;

    public boolean isUpdateDeliveryDays() {
        return updateDeliveryDays;
    }

    public void setUpdateDeliveryDays(boolean updateDeliveryDays) {
        this.updateDeliveryDays = updateDeliveryDays;
    }

    public boolean isSearchAlsoByVol1() {
        return searchAlsoByVol1;
    }

    public void setSearchAlsoByVol1(boolean searchAlsoByVol1) {
        this.searchAlsoByVol1 = searchAlsoByVol1;
    }
}
