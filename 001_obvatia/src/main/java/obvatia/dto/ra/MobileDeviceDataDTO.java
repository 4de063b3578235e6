package obvatia.dto.ra;

import obvatia.dto.MobileResponseDTO;

import java.util.List;

/**
 * All the route assistant needs on the driver's device: his route controls, the packing notes they deliver and
 * the reason codes each type of route transaction may be given.
 */
public class MobileDeviceDataDTO extends MobileResponseDTO {

    private static final long serialVersionUID = 1L;

    private List<RouteDTO> routes;
    private List<RouteDeliveryDTO> deliveries;
    private List<TransactionTypeReasonDTO> transactionTypeReasons;

    public List<RouteDTO> getRoutes() {
        return routes;
    }

    public void setRoutes(List<RouteDTO> routes) {
        this.routes = routes;
    }

    public List<RouteDeliveryDTO> getDeliveries() {
        return deliveries;
    }

    public void setDeliveries(List<RouteDeliveryDTO> deliveries) {
        this.deliveries = deliveries;
    }

    public List<TransactionTypeReasonDTO> getTransactionTypeReasons() {
        return transactionTypeReasons;
    }

    public void setTransactionTypeReasons(List<TransactionTypeReasonDTO> transactionTypeReasons) {
        this.transactionTypeReasons = transactionTypeReasons;
    }
}
