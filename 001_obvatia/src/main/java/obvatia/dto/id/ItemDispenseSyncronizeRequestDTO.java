package obvatia.dto.id;

import java.io.Serializable;
import java.util.List;

/**
 * What an item dispenser synchronizes: the web user's login, the dispenser's workstation, the transaction (type) it
 * dispenses items with and the ID codes of the items it dispensed since it last did.
 */
public record ItemDispenseSyncronizeRequestDTO(
        String webUserLoginName, String webUserPassword, String workstationCode, long transactionTypeID,
        List<String> dispensedIdCodes) implements Serializable {
}
