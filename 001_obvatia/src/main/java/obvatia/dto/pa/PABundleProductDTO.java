package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A product of the items of a bundle, with how many of them there are.
 */
public record PABundleProductDTO(long productID, int quantity) implements Serializable {
}
