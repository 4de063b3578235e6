package obvatia.dto;

import java.io.Serializable;

/**
 * A customer of a web user, as the mobile apps list it.
 */
public record MobileCustomerDTO(long id, long number, String name) implements Serializable {
}
