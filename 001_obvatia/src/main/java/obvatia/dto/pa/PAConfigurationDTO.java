package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A setting of the packing assistant in the plant: its name and value.
 */
public record PAConfigurationDTO(String name, String value) implements Serializable {
}
