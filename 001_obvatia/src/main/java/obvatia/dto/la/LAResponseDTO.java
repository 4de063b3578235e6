package obvatia.dto.la;

import obvatia.dto.MobileWebUserDTO;

import java.util.List;

/**
 * What the linen assistant is answered with: besides the web user's data, as the call asks, the products of the
 * customer's distribution points with their stock to be there, its deliveries and its replenishment schedules.
 */
public class LAResponseDTO extends MobileWebUserDTO {

    private static final long serialVersionUID = 1L;

    private List<LADistributionPointProductDTO> distributionPointProducts;
    private List<LANormStockDTO> normStock;
    private List<LADeliveryDTO> deliveries;
    private List<LAReplenishmentScheduleDTO> replenishmentSchedules;

    public List<LADistributionPointProductDTO> getDistributionPointProducts() {
        return distributionPointProducts;
    }

    public void setDistributionPointProducts(List<LADistributionPointProductDTO> distributionPointProducts) {
        this.distributionPointProducts = distributionPointProducts;
    }

    public List<LANormStockDTO> getNormStock() {
        return normStock;
    }

    public void setNormStock(List<LANormStockDTO> normStock) {
        this.normStock = normStock;
    }

    public List<LADeliveryDTO> getDeliveries() {
        return deliveries;
    }

    public void setDeliveries(List<LADeliveryDTO> deliveries) {
        this.deliveries = deliveries;
    }

    public List<LAReplenishmentScheduleDTO> getReplenishmentSchedules() {
        return replenishmentSchedules;
    }

    public void setReplenishmentSchedules(List<LAReplenishmentScheduleDTO> replenishmentSchedules) {
        this.replenishmentSchedules = replenishmentSchedules;
    }
}
