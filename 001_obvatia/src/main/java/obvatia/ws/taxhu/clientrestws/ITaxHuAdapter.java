package obvatia.ws.taxhu.clientrestws;

/**
 * Converts data of the program to the type of the Hungarian tax authority's invoice service that the adapter makes.
 */
public interface ITaxHuAdapter {

    /** The converted object, or <code>null</code> when there is nothing to convert. */
    <T> T convert() throws Exception;
}
