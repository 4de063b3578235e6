package obvatia.bl.billing;

/**
 * The web services of the route assistant on the drivers' hand-held devices (PDA). The XML texts exchanged with a
 * device write a tag's brackets as {@link #ST} and {@link #ED}, so that the text passes through the web service
 * unescaped; the device turns them back into brackets. (It declares no methods, so that the services stay beans of
 * their classes.)
 */
public interface IRouteAssistantBasicWebServices {

    /** The opening bracket of a tag in a text for the device. */
    String ST = "!lt;";

    /** The closing bracket of a tag in a text for the device. */
    String ED = "!gt;";
}
