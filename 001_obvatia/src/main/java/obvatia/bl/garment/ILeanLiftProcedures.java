package obvatia.bl.garment;

import obvatia.exceptions.ServerArchipelException;

/**
 * The interface of the LeanLift (Kardex) stores: the products they keep are exported to them.
 */
public interface ILeanLiftProcedures {

    /**
     * Exports the active products that record their stock, each size a line, to the store's product file (of the
     * Kardex shuttle, when asked).
     */
    void exportProducts(boolean hasKARDEXSHUTTLE) throws ServerArchipelException;
}
