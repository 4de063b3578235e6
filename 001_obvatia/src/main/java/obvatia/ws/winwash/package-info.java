/**
 * The types of the WinWash washing-line service (namespace <code>http://lavans.nl/winwash</code>): its elements
 * are qualified by that namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://lavans.nl/winwash", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package obvatia.ws.winwash;
