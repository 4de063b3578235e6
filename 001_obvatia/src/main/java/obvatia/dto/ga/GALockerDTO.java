package obvatia.dto.ga;

import java.io.Serializable;

/**
 * A locker of a customer: its bank, status and the wearer's employment it is connected to (0 for none).
 */
public record GALockerDTO(long id, String bank, int lockerStatus, long wearerEmploymentID) implements Serializable {
}
