package obvatia.ts.exchangecart;

import java.awt.Dimension;

/**
 * The exchange-cart station: the size of its small buttons, which its multi-read screens share.
 */
public class TSAppExchangeCart {

    public static final Dimension DIM_SMALL_BUTTON = new Dimension(180, 60);

    private TSAppExchangeCart() {
    }
}
